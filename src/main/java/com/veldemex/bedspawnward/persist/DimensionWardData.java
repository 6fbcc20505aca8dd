package com.veldemex.bedspawnward.persist;

import com.veldemex.bedspawnward.diagnostics.WardLog;
import com.veldemex.bedspawnward.home.Home;
import com.veldemex.bedspawnward.home.HomeView;
import com.veldemex.bedspawnward.ward.DimensionWard;
import com.veldemex.bedspawnward.ward.WardPos;
import com.veldemex.bedspawnward.ward.WardService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

/**
 * The saved homes and lanterns of one dimension.
 */
public final class DimensionWardData extends WorldSavedData {
    public static final String NAME = "bedspawnward";

    /**
     * The format this class writes. Files with a higher format number are refused.
     */
    static final int FORMAT_VERSION = 1;

    private static final String KEY_VERSION = "version";
    private static final String KEY_HOMES = "homes";
    private static final String KEY_ID = "id";
    private static final String KEY_X = "x";
    private static final String KEY_Y = "y";
    private static final String KEY_Z = "z";
    private static final String KEY_RESIDENCE = "residence";
    private static final String KEY_ESTABLISHED = "established";
    private static final String KEY_MESSAGE_SENT = "messageSent";
    private static final String KEY_ANCHOR_VALID = "anchorValid";
    private static final String KEY_MEMBERS = "members";
    private static final String KEY_LANTERNS = "lanterns";

    /**
     * Staging area between {@link #func_76184_a(NBTTagCompound)} and {@link #bind(int)}.
     * Both are cleared once the ward has been built from them.
     */
    private final List<Home> restored = new ArrayList<Home>();
    private final List<WardPos> restoredLanterns = new ArrayList<WardPos>();

    /**
     * Raw NBT of records and lanterns that did not parse. They are written back unchanged,
     * so a damaged record is not quietly deleted.
     */
    private final List<NBTTagCompound> unreadableLanterns = new ArrayList<NBTTagCompound>();
    private final List<NBTTagCompound> unreadableRecords = new ArrayList<NBTTagCompound>();
    /** Home records whose id was already read from an earlier record. */
    private final List<NBTTagCompound> repeatedRecords = new ArrayList<NBTTagCompound>();
    private int droppedMembers;
    /** True after func_76184_a has run to completion; false if the parse threw. */
    private boolean readCompleted;
    /**
     * Set by {@link #forStorage} when no saved data existed and a new object was made.
     */
    private boolean createdFresh;

    /**
     * Non-null when the file exists but could not be trusted. The file is not overwritten
     * in that case: a damaged or newer-format file must survive until someone looks at it.
     */
    private String unusableReason;

    /**
     * The file content kept while it cannot be used, so saving while refused writes it back
     * as it was instead of an empty file.
     */
    private NBTTagCompound preserved;

    /** Where this data was read from, kept for messages that reach an operator. */
    private String location = "data/" + NAME + ".dat";

    /** The live, bound state, or null until {@link #bind(int)} succeeds. */
    private DimensionWard ward;

    public DimensionWardData(String name) {
        super(name);
    }

    /** The data of the dimension {@code world} represents, from that world's own save. */
    public static DimensionWardData forWorld(World world) {
        String folder = world.field_73011_w.getSaveFolder();
        String location = (folder == null ? "" : folder + "/") + "data/" + NAME + ".dat";
        return forStorage(world.getPerWorldStorage(), location);
    }

    /**
     * Looks up, and if needed creates, the data in {@code storage}. An object that was loaded
     * but whose read did not complete is marked unusable.
     */
    static DimensionWardData forStorage(MapStorage storage, String location) {
        // A load whose read threw can still come back here as an object, so readCompleted, not
        // null, is what tells a failed file from a missing one.
        DimensionWardData data = (DimensionWardData) storage.func_75742_a(
                DimensionWardData.class, NAME);
        if (data == null) {
            // Nothing was saved yet: start empty and register the new object.
            data = new DimensionWardData(NAME);
            // A fresh object never runs func_76184_a, so readCompleted stays false; without this
            // flag, the next lookup (for example on unload) would wrongly mark it unusable.
            data.createdFresh = true;
            storage.func_75745_a(NAME, data);
        } else if (!data.readCompleted && !data.createdFresh && data.unusableReason == null) {
            // The read was started but did not finish, so the file is not trusted.
            data.unusableReason = "the file could not be parsed";
        }
        // Set on every lookup, so messages name the path given by the latest caller.
        data.location = location;
        return data;
    }

    /**
     * Hands out the live ward for {@code dimension}, rebuilding it from the saved data on
     * the first call. Returns {@code null} when the file could not be trusted.
     */
    public DimensionWard bind(int dimension) {
        // Later calls return the same ward and do not repeat the warnings below.
        if (ward != null) {
            return ward;
        }
        // The file was present but refused.
        if (unusableReason != null) {
            // Logged and null on every call while refused, since no ward is ever built from a
            // refused file.
            WardLog.error("Bed Spawn Ward cannot use the file {} for dimension {}: {}. "
                    + "It is left exactly as it is and will not be overwritten. "
                    + "Homes in this dimension protect nothing, and no new home is made there, "
                    + "until the file is repaired or removed. Stop the server first, because "
                    + "the game can keep the file open.",
                    location, dimension, unusableReason);
            return null;
        }
        if (!unreadableRecords.isEmpty() || !repeatedRecords.isEmpty() || droppedMembers > 0) {
            WardLog.error("Bed Spawn Ward kept {} unreadable home record(s) and {} repeated "
                    + "home record(s) unchanged, and skipped {} member entry(ies) without "
                    + "an id, in {} for dimension {}. The other homes loaded normally.",
                    unreadableRecords.size(), repeatedRecords.size(), droppedMembers,
                    location, dimension);
        }
        if (!unreadableLanterns.isEmpty()) {
            WardLog.error("Bed Spawn Ward kept {} unreadable lantern record(s) unchanged in {} "
                    + "for dimension {}. The other lanterns loaded normally.",
                    unreadableLanterns.size(), location, dimension);
        }
        // From here on, saving reads homes and lanterns from the ward, so the staging lists are
        // emptied.
        ward = new DimensionWard(dimension, WardService.isDimensionEnabled(dimension), restored,
                restoredLanterns);
        restored.clear();
        restoredLanterns.clear();
        return ward;
    }

    /** The live ward, or {@code null} before {@link #bind(int)} has run. */
    public DimensionWard boundWard() {
        return ward;
    }

    /** Why the file was not trusted, or {@code null} when it was read normally or absent. */
    public String unusableReason() {
        return unusableReason;
    }

    /** Where the file is, as shown to operators. */
    public String location() {
        return location;
    }

    public void func_76184_a(NBTTagCompound nbt) {
        // Clear the done-flag first so a mid-read exception leaves it false, which is
        // how forStorage tells a failed read from a completed one.
        readCompleted = false;
        // Reset in case the object is reused across a failed parse.
        restored.clear();
        restoredLanterns.clear();
        unreadableLanterns.clear();
        unreadableRecords.clear();
        repeatedRecords.clear();
        droppedMembers = 0;
        unusableReason = null;
        preserved = null;
        // If read throws, readCompleted stays false and every list holds only what was parsed
        // before the throw.
        read(nbt);
        readCompleted = true;
    }

    private void read(NBTTagCompound nbt) {
        // Type 99 matches any numeric tag, so a version stored as a byte or short is accepted too.
        if (!nbt.func_150297_b(KEY_VERSION, 99)) {
            // Our own files always carry this, so its absence means the file was moved in or
            // written by something else.
            refuse(nbt, "it has no format version, so it was not written by this mod intact");
            return;
        }
        int version = nbt.func_74762_e(KEY_VERSION);
        // Any version up to FORMAT_VERSION, including zero or negative, is read as the current
        // format.
        if (version > FORMAT_VERSION) {
            refuse(nbt, "it was written by a newer version of the mod (format " + version
                    + ", this version reads " + FORMAT_VERSION + ")");
            return;
        }
        // Both lists are checked before any record is read, so a damaged file is refused
        // as a whole.
        NBTTagList homes = recordList(nbt, KEY_HOMES);
        // Refusing here, before any record is read, leaves the staging lists empty for a refused
        // file.
        if (homes == null) {
            refuse(nbt, "its home list is damaged");
            return;
        }
        NBTTagList lanterns = recordList(nbt, KEY_LANTERNS);
        if (lanterns == null) {
            refuse(nbt, "its lantern list is damaged");
            return;
        }
        for (int i = 0; i < lanterns.func_74745_c(); i++) {
            NBTTagCompound record = lanterns.func_150305_b(i);
            WardPos node = readPosition(record);
            if (node == null) {
                // A copy is kept, so later changes to the loaded tag do not alter what is written
                // back.
                unreadableLanterns.add(record.func_74737_b());
            } else {
                restoredLanterns.add(node);
            }
        }
        // Holds only ids of homes that parsed, so an unreadable record does not block a later,
        // readable one with the same id.
        Set<UUID> seen = new HashSet<UUID>();
        for (int i = 0; i < homes.func_74745_c(); i++) {
            NBTTagCompound record = homes.func_150305_b(i);
            if (record.func_186855_b(KEY_ID) && seen.contains(record.func_186857_a(KEY_ID))) {
                // Only the first record of a home id is used; later ones are kept as they were.
                repeatedRecords.add(record.func_74737_b());
                continue;
            }
            Home home = readHome(record);
            if (home == null) {
                unreadableRecords.add(record.func_74737_b());
            } else {
                seen.add(home.id());
                restored.add(home);
            }
        }
    }

    public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        if (unusableReason != null) {
            // A refused file is written back exactly as it was read.
            if (preserved != null) {
                // Each top-level key is copied back, so the written file matches the one that was
                // read.
                for (String key : preserved.func_150296_c()) {
                    nbt.func_74782_a(key, preserved.func_74781_a(key).func_74737_b());
                }
            }
            return nbt;
        }
        nbt.func_74768_a(KEY_VERSION, FORMAT_VERSION);
        NBTTagList homes = new NBTTagList();
        Set<UUID> written = new HashSet<UUID>();
        // Live homes come first, so on the next load they are the first record of their id and the
        // kept copies stay repeated.
        for (HomeView home : currentHomes()) {
            homes.func_74742_a(writeHome(home));
            written.add(home.id());
        }
        for (NBTTagCompound record : unreadableRecords) {
            homes.func_74742_a(record.func_74737_b());
        }
        for (NBTTagCompound record : repeatedRecords) {
            // Kept copies of a home that no longer exists are dropped along with it.
            if (written.contains(record.func_186857_a(KEY_ID))) {
                homes.func_74742_a(record.func_74737_b());
            }
        }
        nbt.func_74782_a(KEY_HOMES, homes);
        NBTTagList lanterns = new NBTTagList();
        for (WardPos node : currentLanterns()) {
            lanterns.func_74742_a(writePosition(node));
        }
        for (NBTTagCompound record : unreadableLanterns) {
            lanterns.func_74742_a(record.func_74737_b());
        }
        nbt.func_74782_a(KEY_LANTERNS, lanterns);
        return nbt;
    }

    @Override
    public boolean func_76188_b() {
        if (unusableReason != null) {
            // A refused file is never written.
            return false;
        }
        // Also dirty when the ward changed, even if the base flag was never set.
        return super.func_76188_b() || ward != null && ward.isDirty();
    }

    @Override
    public void func_76186_a(boolean dirty) {
        super.func_76186_a(dirty);
        if (!dirty && ward != null) {
            // Clearing the flag means the data was saved.
            ward.markSaved();
        }
    }

    private void refuse(NBTTagCompound nbt, String reason) {
        // The whole tag is copied, so the refused content survives unchanged until the next save
        // writes it back.
        unusableReason = reason;
        preserved = nbt.func_74737_b();
    }

    /**
     * The tag list stored under {@code key}, an empty list when it is absent, or {@code null}
     * when it is present but not a list of records. A wrongly-typed value is treated like any
     * other damaged file rather than trusted.
     */
    private static NBTTagList recordList(NBTTagCompound nbt, String key) {
        if (!nbt.func_74764_b(key)) {
            return new NBTTagList();
        }
        NBTBase raw = nbt.func_74781_a(key);
        if (!(raw instanceof NBTTagList)) {
            return null;
        }
        NBTTagList list = (NBTTagList) raw;
        // An empty list has no element type yet, so only a non-empty list is checked for compound
        // (type 10) elements.
        if (list.func_74745_c() > 0 && list.func_150303_d() != 10) {
            return null;
        }
        return list;
    }

    private Collection<? extends HomeView> currentHomes() {
        // Before bind, the staged records are saved as read, so a save that comes early does not
        // empty the file.
        return ward != null ? ward.homes() : restored;
    }

    private Collection<WardPos> currentLanterns() {
        return ward != null ? ward.lanterns() : restoredLanterns;
    }

    private static NBTTagCompound writePosition(WardPos node) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a(KEY_X, node.x());
        tag.func_74768_a(KEY_Y, node.y());
        tag.func_74768_a(KEY_Z, node.z());
        return tag;
    }

    private static WardPos readPosition(NBTTagCompound tag) {
        // All three coordinates must be numeric; a missing one makes the whole lantern unreadable.
        if (!tag.func_150297_b(KEY_X, 99)
                || !tag.func_150297_b(KEY_Y, 99)
                || !tag.func_150297_b(KEY_Z, 99)) {
            return null;
        }
        return new WardPos(tag.func_74762_e(KEY_X), tag.func_74762_e(KEY_Y), tag.func_74762_e(KEY_Z));
    }

    private static NBTTagCompound writeHome(HomeView home) {
        NBTTagCompound tag = new NBTTagCompound();
        // The id is stored as two longs, idMost and idLeast, which is what the id check on reading
        // looks for.
        tag.func_186854_a(KEY_ID, home.id());
        tag.func_74768_a(KEY_X, home.anchor().x());
        tag.func_74768_a(KEY_Y, home.anchor().y());
        tag.func_74768_a(KEY_Z, home.anchor().z());
        tag.func_74772_a(KEY_RESIDENCE, home.residenceTicks());
        tag.func_74757_a(KEY_ESTABLISHED, home.isEstablished());
        tag.func_74757_a(KEY_MESSAGE_SENT, home.isMessageSent());
        tag.func_74757_a(KEY_ANCHOR_VALID, home.isAnchorValid());
        NBTTagList members = new NBTTagList();
        for (UUID member : home.members()) {
            NBTTagCompound entry = new NBTTagCompound();
            entry.func_186854_a(KEY_ID, member);
            members.func_74742_a(entry);
        }
        tag.func_74782_a(KEY_MEMBERS, members);
        return tag;
    }

    private Home readHome(NBTTagCompound tag) {
        if (!tag.func_186855_b(KEY_ID)
                || !tag.func_150297_b(KEY_X, 99)
                || !tag.func_150297_b(KEY_Y, 99)
                || !tag.func_150297_b(KEY_Z, 99)) {
            return null;
        }
        Home home = new Home(tag.func_186857_a(KEY_ID), new WardPos(
                tag.func_74762_e(KEY_X), tag.func_74762_e(KEY_Y), tag.func_74762_e(KEY_Z)));
        // A missing residence reads as 0, and a negative one is raised to 0.
        home.addResidenceTicks(Math.max(0L, tag.func_74763_f(KEY_RESIDENCE)));
        // A missing flag reads as false.
        if (tag.func_74767_n(KEY_ESTABLISHED)) {
            home.establish();
        }
        if (tag.func_74767_n(KEY_MESSAGE_SENT)) {
            // A message already sent is not sent again after a restart.
            home.markMessageSent();
        }
        // The anchor counts as valid when the field is missing.
        home.setAnchorValid(!tag.func_74764_b(KEY_ANCHOR_VALID)
                || tag.func_74767_n(KEY_ANCHOR_VALID));
        // A missing or wrongly typed member list reads as empty and is not counted as dropped.
        NBTTagList members = tag.func_150295_c(KEY_MEMBERS, 10);
        for (int i = 0; i < members.func_74745_c(); i++) {
            NBTTagCompound entry = members.func_150305_b(i);
            if (entry.func_186855_b(KEY_ID)) {
                home.addMember(entry.func_186857_a(KEY_ID));
            } else {
                // Unlike whole records, member entries without an id are only counted; the next
                // save does not write them back.
                droppedMembers++;
            }
        }
        return home;
    }
}
