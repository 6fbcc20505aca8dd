package com.veldemex.bedspawnward.spawn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The hostility decision, kept free of Forge types.
 * <p>
 * A hostile entity stays blocked unless the allow list names it, and any other
 * entity is blocked exactly when the block list names it. The allow list wins
 * over the block list.
 */
public final class HostilePolicy
{
    private final Set<String> blocked;

    private HostilePolicy(Set<String> blocked)
    {
        this.blocked = blocked;
    }

    /**
     * @param universallyHostileIds every entity id classed as hostile
     * @param allowed the ids removed from hostility
     * @param forced the ids added to hostility
     */
    public static HostilePolicy of(Collection<String> universallyHostileIds, String[] allowed, String[] forced)
    {
        // Copied so the caller's collection is never modified.
        Set<String> result = new HashSet<String>(universallyHostileIds);
        // Forced ids are added before allowed ids are removed, so an id in both lists ends up
        // allowed. For example, "minecraft:zombie" in both lists is not blocked.
        result.addAll(cleaned(forced));
        result.removeAll(cleaned(allowed));
        return new HostilePolicy(result);
    }

    /** Trimmed ids with the empty ones dropped, so a stray comma is not a rule. */
    private static List<String> cleaned(String[] configured)
    {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < configured.length; i++)
        {
            // After trimming, " minecraft:creeper " matches "minecraft:creeper". Matching is
            // otherwise exact and case-sensitive.
            String id = configured[i].trim();
            if (!id.isEmpty())
            {
                ids.add(id);
            }
        }
        return ids;
    }

    public boolean isBlocked(String entityId)
    {
        return blocked.contains(entityId);
    }

    /** How many entities this decision blocks. */
    public int blockedCount()
    {
        return blocked.size();
    }

    /**
     * Configured ids that match no entity and are likely typos: ids that could
     * never be registry names, or that carry the namespace of an installed mod.
     */
    public static List<String> mistakenIds(Collection<String> knownIds, String[] configured)
    {
        return unknown(knownIds, configured, true);
    }

    /**
     * Configured ids that match no entity because their mod's namespace is not
     * installed.
     */
    public static List<String> absentModIds(Collection<String> knownIds, String[] configured)
    {
        return unknown(knownIds, configured, false);
    }

    /**
     * Every configured id that is not registered lands in exactly one of the two lists, chosen by
     * the mistakes flag. Registered ids land in neither.
     */
    private static List<String> unknown(Collection<String> knownIds, String[] configured, boolean mistakes)
    {
        Set<String> namespaces = new HashSet<String>();
        for (String id : knownIds)
        {
            namespaces.add(namespaceOf(id));
        }
        List<String> result = new ArrayList<String>();
        for (String id : cleaned(configured))
        {
            if (knownIds.contains(id))
            {
                continue;
            }
            // "Minecraft:Zombie" fails the lowercase rule, so it is a mistake. "minecraft:zombi"
            // is also a mistake because its namespace is installed. "somemod:thing" with no
            // somemod entities is absent.
            boolean mistaken = !couldBeRegistered(id) || namespaces.contains(namespaceOf(id));
            if (mistaken == mistakes)
            {
                result.add(id);
            }
        }
        return result;
    }

    /**
     * Registry names are lowercase and contain no whitespace; an id that breaks
     * either rule cannot name any entity.
     */
    static boolean couldBeRegistered(String id)
    {
        // Locale.ROOT keeps the lowercase test independent of the server's default locale.
        if (!id.equals(id.toLowerCase(Locale.ROOT)))
        {
            return false;
        }
        for (int i = 0; i < id.length(); i++)
        {
            if (Character.isWhitespace(id.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    static String namespaceOf(String id)
    {
        int colon = id.indexOf(':');
        // With no colon, or a colon at index 0 or 1, the namespace is "minecraft". So "zombie"
        // gives "minecraft" and "mymod:x" gives "mymod".
        return colon > 1 ? id.substring(0, colon) : "minecraft";
    }
}
