package com.veldemex.bedspawnward.spawn;

import com.veldemex.bedspawnward.config.WardConfig;
import com.veldemex.bedspawnward.diagnostics.WardLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.monster.IMob;
import net.minecraft.util.ResourceLocation;

/**
 * Decides which entity classes the mod treats as hostile.
 * <p>
 * It reads every entity class in the game's registry, takes the ones that are
 * {@link IMob}, and then applies the two configured lists.
 */
public final class HostileClassifier
{
    /**
     * Replaced whole by rebuild and reset, and never changed after that. The volatile write
     * therefore hands spawn checks either the old set or the new one, each complete.
     */
    private static volatile Set<Class<?>> blockedClasses = Collections.emptySet();

    /** Reclassifies every registered entity. */
    public static void rebuild()
    {
        Map<String, Class<?>> byId = new LinkedHashMap<String, Class<?>>();
        List<String> hostileIds = new ArrayList<String>();
        for (ResourceLocation id : EntityList.func_180124_b())
        {
            Class<? extends Entity> type = EntityList.getClass(id);
            if (type == null)
            {
                // An id with no class is skipped. It can never be blocked, and it does not count
                // as known, so configuring it draws a warning.
                continue;
            }
            String key = id.toString();
            byId.put(key, type);
            // Hostility here means implementing IMob. Any other class is blocked only when the
            // block list names it.
            if (IMob.class.isAssignableFrom(type))
            {
                hostileIds.add(key);
            }
        }

        // Known ids include non-hostile entities, so a block-list entry naming a passive mob is
        // valid and draws no warning.
        List<String> knownIds = new ArrayList<String>(byId.keySet());
        warnAboutUnknown(knownIds, WardConfig.allowedEntities, "allowedEntities");
        warnAboutUnknown(knownIds, WardConfig.blockedEntities, "blockedEntities");
        HostilePolicy policy = HostilePolicy.of(hostileIds, WardConfig.allowedEntities, WardConfig.blockedEntities);
        Set<Class<?>> blocked = new HashSet<Class<?>>();
        for (Map.Entry<String, Class<?>> entry : byId.entrySet())
        {
            // The policy decides by id and the result is mapped back to classes. If two ids share
            // one class, that class is blocked when either id is.
            if (policy.isBlocked(entry.getKey()))
            {
                blocked.add(entry.getValue());
            }
        }
        // Published only after the set is filled. Until then, checks keep using the previous set.
        blockedClasses = blocked;
        WardLog.transition("hostile classification rebuilt: {} of {} registered entities are blocked", blocked.size(), byId.size());
    }

    /** Forgets the classification. */
    public static void reset()
    {
        blockedClasses = Collections.emptySet();
    }

    /**
     * True when proximity should deny this entity. Before a rebuild nothing is
     * blocked.
     */
    public static boolean isBlocked(Entity entity)
    {
        // Exact class match: a subclass that is not registered under its own id is not blocked.
        return blockedClasses.contains(entity.getClass());
    }

    /**
     * Logs configured ids that name no registered entity. An id that looks
     * wrong or carries the namespace of an installed mod is warned about as a
     * mistake; an id whose mod is not installed is only noted as skipped.
     */
    static void warnAboutUnknown(List<String> knownIds, String[] configured, String key)
    {
        List<String> mistaken = HostilePolicy.mistakenIds(knownIds, configured);
        for (int i = 0; i < mistaken.size(); i++)
        {
            WardLog.warn("Config {} names {}, which no entity uses. That entry does nothing.", key, mistaken.get(i));
        }
        List<String> absent = HostilePolicy.absentModIds(knownIds, configured);
        for (int i = 0; i < absent.size(); i++)
        {
            WardLog.transition("config {} names {}, whose mod is not installed, so it is skipped", key, absent.get(i));
        }
    }

    private HostileClassifier()
    {
    }
}
