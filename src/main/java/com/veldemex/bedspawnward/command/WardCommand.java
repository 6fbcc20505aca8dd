/*
 * Handles one operator command, bedspawnward or bsw, whose first word picks a subcommand. The
 * remaining words are then checked separately for each subcommand. Every subcommand except reload
 * needs WardService.current() and stops with a message when it is null. Report, dimension and
 * refresh only read snapshots, while addtime, establish and clear must also pass the
 * allowStateCommands gate and then change homes through the service. Residence is credited one
 * tick at a time through credit, and ResidenceTicker.announce runs after a home becomes
 * established. Output is gathered as lines, many of them built by WardReport, and each line is
 * sent as its own chat message.
 */
package com.veldemex.bedspawnward.command;

import com.veldemex.bedspawnward.config.ConfigFile;
import com.veldemex.bedspawnward.config.WardConfig;
import com.veldemex.bedspawnward.config.WardConfigSpec;
import com.veldemex.bedspawnward.home.HomeView;
import com.veldemex.bedspawnward.residence.PlayerReading;
import com.veldemex.bedspawnward.residence.ResidenceTicker;
import com.veldemex.bedspawnward.ward.WardPos;
import com.veldemex.bedspawnward.ward.WardService;
import com.veldemex.bedspawnward.ward.WardSnapshot;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;

/**
 * The /bedspawnward command: reports ward state and, when allowed, changes it.
 */
public final class WardCommand extends CommandBase {

    /**
     * The main command word; the alias method adds "bsw" as a short form.
     */
    private static final String NAME = "bedspawnward";

    /**
     * Used only as first-word completions. The dispatcher also accepts "here", which is not in
     * this list, so it is never suggested.
     */
    private static final List<String> SUBCOMMANDS = Arrays.asList(
            "report", "dimension", "refresh", "reload",
            "addtime", "establish", "clear");

    @Override
    public String func_71517_b() {
        return NAME;
    }

    /**
     * The dispatcher throws this same usage line when there are no words or the subcommand is
     * unknown.
     */
    @Override
    public String func_71518_a(final ICommandSender sender) {
        return "/bedspawnward <report|dimension|refresh|reload|addtime|establish|clear>";
    }

    @Override
    public int func_82362_a() {
        // Permission level 2 is the operator level.
        return 2;
    }

    @Override
    public List<String> func_71514_a() {
        return Arrays.asList("bsw");
    }

    /**
     * Suggests names only where a player is expected: the second word of report, establish and
     * clear, and the third word of addtime, whose second word is the minutes. Every other position
     * gets an empty list.
     */
    @Override
    public List<String> func_184883_a(
            final MinecraftServer server,
            final ICommandSender sender,
            final String[] args,
            final BlockPos targetPos) {
        if (args.length == 1) {
            return CommandBase.func_175762_a(args, SUBCOMMANDS);
        }

        // Lowercased with Locale.ROOT, as in the dispatcher, so that matching does not change with
        // locale-specific case rules.
        final String subcommand = args[0].toLowerCase(Locale.ROOT);
        final boolean namesPlayerFirst = "report".equals(subcommand)
                || "establish".equals(subcommand)
                || "clear".equals(subcommand);

        if (args.length == 2 && namesPlayerFirst) {
            return CommandBase.func_71530_a(args, server.func_71213_z());
        }
        if (args.length == 3 && "addtime".equals(subcommand)) {
            return CommandBase.func_71530_a(args, server.func_71213_z());
        }
        return Collections.emptyList();
    }

    /**
     * Dispatches on the first word, ignoring case. "here" runs report, and no words or any other
     * first word ends with the usage message.
     */
    @Override
    public void func_184881_a(final MinecraftServer server, final ICommandSender sender, final String[] args)
            throws CommandException {

        if (args.length == 0) {
            throw new WrongUsageException(func_71518_a(sender));
        }

        final String subcommand = args[0].toLowerCase(Locale.ROOT);

        if ("report".equals(subcommand) || "here".equals(subcommand)) {
            report(server, sender, args);
        } else if ("dimension".equals(subcommand)) {
            reportDimension(sender, args);
        } else if ("refresh".equals(subcommand)) {
            refresh(sender);
        } else if ("reload".equals(subcommand)) {
            reload(sender);
        } else if ("addtime".equals(subcommand)) {
            addTime(server, sender, args);
        } else if ("establish".equals(subcommand)) {
            establish(server, sender, args);
        } else if ("clear".equals(subcommand)) {
            clear(server, sender, args);
        } else {
            throw new WrongUsageException(func_71518_a(sender));
        }
    }

    /**
     * The four {@code report} forms, distinguished by word count rather than by
     * string matching: {@code report}, {@code report <player>},
     * {@code report <x> <y> <z>}, and both.
     */
    enum Shape {
        SELF(false, -1),
        PLAYER(true, -1),
        POSITION(false, 1),
        PLAYER_AND_POSITION(true, 2),
        WRONG(false, -1);

        private final boolean namesPlayer;
        /**
         * The args index of the x word, or -1 for forms that take no position; WRONG has neither a
         * player nor a position.
         */
        private final int positionIndex;

        Shape(final boolean namesPlayer, final int positionIndex) {
            this.namesPlayer = namesPlayer;
            this.positionIndex = positionIndex;
        }

        boolean namesPlayer() {
            return namesPlayer;
        }

        /**
         * Derived from positionIndex rather than stored separately, so the two can never disagree.
         */
        boolean namesPosition() {
            return positionIndex >= 0;
        }

        /**
         * Where the position words begin.
         */
        int positionIndex() {
            return positionIndex;
        }
    }

    /**
     * The shape for a word count, the subcommand word included.
     */
    static Shape reportShape(final int wordCount) {
        // Example: "report Alex 10 64 -5" is five words, giving PLAYER_AND_POSITION with x at
        // index 2. Three words, such as "report 10 64", fit no form and give WRONG.
        if (wordCount == 1) {
            return Shape.SELF;
        }
        if (wordCount == 2) {
            return Shape.PLAYER;
        }
        if (wordCount == 4) {
            return Shape.POSITION;
        }
        if (wordCount == 5) {
            return Shape.PLAYER_AND_POSITION;
        }
        return Shape.WRONG;
    }

    /**
     * Reports the ward at a position and, when a player is named or is running it,
     * that player's residence.
     */
    private void report(final MinecraftServer server, final ICommandSender sender, final String[] args)
            throws CommandException {
        // Only reads, so there is no allowStateCommands check, but it still needs a running
        // service.
        final WardService service = WardService.current();
        if (service == null) {
            send(sender, "No world is running, so there is nothing to report.");
            return;
        }

        final Shape shape = reportShape(args.length);
        if (shape == Shape.WRONG) {
            throw new WrongUsageException("/bedspawnward report [<player>] [<x> <y> <z>]");
        }

        // The subject is the named player, or the sender when the sender is a player, or null for
        // any other sender; when null, no residence lines are added.
        final EntityPlayerMP subject = shape.namesPlayer()
                ? func_184888_a(server, sender, args[1])
                : sender instanceof EntityPlayerMP ? (EntityPlayerMP) sender : null;

        // Dimension and default position follow the subject when there is one, so a report on a
        // named player uses where that player stands, not where the sender is.
        final int dimension = subject != null
                ? subject.field_71093_bK : sender.func_130014_f_().field_73011_w.getDimension();
        // The position words are parsed with this as the sender, which ties them to the named
        // player when one is given.
        final ICommandSender positionSource = subject != null ? subject : sender;
        final BlockPos pos = shape.namesPosition()
                ? CommandBase.func_175757_a(positionSource, args, shape.positionIndex(), false)
                : subject != null ? subject.func_180425_c() : sender.func_180425_c();

        final WardSnapshot snapshot = service.snapshot(dimension, pos.func_177958_n(), pos.func_177956_o(),
                pos.func_177952_p());
        final List<String> lines = new ArrayList<>();
        WardReport.position(lines, snapshot, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        WardReport.dimension(lines, snapshot);
        // A loaded dimension lists its lanterns too.
        if (snapshot.isDimensionLoaded()) {
            WardReport.lanterns(lines, snapshot);
        }

        // Residence lines need a player, so a non-player sender who names no player gets only the
        // ward lines.
        if (subject != null) {
            residence(lines, server, service, subject);
        }
        sendAll(sender, lines);
    }

    /**
     * Reports a dimension's ward and, when that dimension is not loaded, which
     * dimensions hold one at all.
     */
    private void reportDimension(final ICommandSender sender, final String[] args) throws CommandException {
        final WardService service = WardService.current();
        if (service == null) {
            send(sender, "No world is running, so there is nothing to report.");
            return;
        }
        // An absent id means the sender's dimension.
        if (args.length > 2) {
            throw new WrongUsageException("/bedspawnward dimension [<id>]");
        }
        final int dimension = args.length == 2
                ? CommandBase.func_175755_a(args[1]) : sender.func_130014_f_().field_73011_w.getDimension();

        // The position is zero because this report uses only the dimension and lantern parts of
        // the snapshot.
        final WardSnapshot snapshot = service.snapshot(dimension, 0.0, 0.0, 0.0);
        final List<String> lines = new ArrayList<>();
        WardReport.dimension(lines, snapshot);
        if (snapshot.isDimensionLoaded()) {
            WardReport.lanterns(lines, snapshot);
        } else {
            // Printed only for an unloaded dimension, since its lanterns cannot be listed then.
            lines.add("Dimensions this mod holds a ward for right now: " + service.dimensions() + ".");
        }
        sendAll(sender, lines);
    }

    /**
     * Queues every Ward Lantern in the sender's dimension to be shown lit or dark again.
     */
    private void refresh(final ICommandSender sender) {
        final WardService service = WardService.current();
        if (service == null) {
            send(sender, "No world is running.");
            return;
        }
        // Always the sender's own dimension; refresh is never passed the args, so any extra words
        // are ignored.
        final int dimension = sender.func_130014_f_().field_73011_w.getDimension();
        // A dimension that is not loaded is reported instead.
        final WardSnapshot snapshot = service.snapshot(dimension, 0.0, 0.0, 0.0);
        if (!snapshot.isDimensionLoaded()) {
            final List<String> lines = new ArrayList<>();
            WardReport.dimension(lines, snapshot);
            sendAll(sender, lines);
            return;
        }
        // The count of lanterns queued. Zero gets its own message instead of "Queued 0".
        final int queued = service.refreshLanterns(dimension);
        if (queued == 0) {
            send(sender, "Dimension " + dimension + " holds no Ward Lantern to look at.");
            return;
        }
        send(sender, "Queued " + queued + " Ward Lantern(s) in dimension " + dimension
                + " to be shown lit or dark again.");
        send(sender, "  Any of them whose block is gone loses its record, as a chunk load would also do.");
    }

    /**
     * Reads the configuration file again and reports what changed.
     */
    private void reload(final ICommandSender sender) {
        final ConfigFile.Applied applied = ConfigFile.reload();
        send(sender, "Read " + ConfigFile.location().getName() + ".");
        // The file note is printed whether or not anything changed.
        if (applied.fileNote() != null) {
            send(sender, "  " + applied.fileNote());
        }
        // This return comes before the corrections loop, so corrections are printed only when at
        // least one change is also reported.
        if (applied.changedNothing()) {
            send(sender, "  Nothing changed.");
            return;
        }
        for (final String change : applied.changes()) {
            send(sender, "  " + change);
        }
        // Values outside their range are reported with the value used instead.
        for (final WardConfig.Correction correction : applied.corrections()) {
            send(sender, "  " + correction.key() + " was " + correction.previous() + ", outside "
                    + correction.min() + " to " + correction.max() + ". Using " + correction.corrected()
                    + " instead.");
        }
    }

    /**
     * Credits the named minutes of residence to the home at a player's respawn bed,
     * at most what that home still needs.
     */
    private void addTime(final MinecraftServer server, final ICommandSender sender,
            final String[] args) throws CommandException {
        // The gate is checked before the word count and the service, so a disabled gate refuses
        // even a malformed addtime.
        if (refusedByGate(sender)) {
            return;
        }
        if (args.length < 2 || args.length > 3) {
            throw new WrongUsageException("/bedspawnward addtime <minutes> [<player>]");
        }
        final WardService service = WardService.current();
        if (service == null) {
            send(sender, "No world is running.");
            return;
        }
        // At most one week of minutes.
        final int minutes = CommandBase.func_175764_a(args[1], 0, WardConfigSpec.MAX_MINUTES);
        // The minutes word is limited to 0 through MAX_MINUTES. A third word, when present, names
        // the subject.
        final EntityPlayerMP subject = args.length == 3 ? func_184888_a(server, sender, args[2]) : func_71521_c(sender);

        final PlayerReading reading = ResidenceTicker.statusOf(subject, service);
        // Checked against the subject's dimension, not the sender's, because the credit goes to
        // the subject's bed home.
        if (refusedByDisabledDimension(sender, reading.dimension)) {
            return;
        }
        final HomeView home = bedHome(service, reading);
        if (home == null) {
            send(sender, "Refused. No home matches " + subject.func_70005_c_()
                    + "'s respawn bed in dimension " + reading.dimension + ", so there is nothing to credit.");
            return;
        }
        // An established home is refused before any ticks are worked out, so nothing is credited.
        if (home.isEstablished()) {
            send(sender, "Refused. That home is already established, so its residence is complete.");
            return;
        }

        // Minutes become ticks here. Zero minutes gives zero ticks, which ticksToCredit passes
        // through unchanged, so nothing is credited.
        final long asked = minutes * WardService.ticksPerMinute();
        final Credited credited = credit(service, reading.dimension, home.id(), asked);
        send(sender, "Credited " + credited.ticks() + " tick(s) to " + WardReport.describe(home) + ".");
        // Only a credit that completed the home announces it; otherwise the home is looked up
        // again to show its new total.
        if (credited.established()) {
            ResidenceTicker.announce(server, service, reading.dimension, home.id());
            send(sender, "  It is now established.");
        } else {
            // Read again after crediting to get the new residence; a null result prints no
            // progress line.
            final HomeView after = service.home(reading.dimension, home.id());
            if (after != null) {
                send(sender, "  It now holds " + WardReport.minutes(after.residenceTicks())
                        + " of " + WardReport.minutes(WardService.requiredResidenceTicks()) + " residence.");
            }
        }
    }

    /**
     * How much was credited to one home, and whether that completed it.
     */
    static final class Credited {
        /**
         * The measured growth in residence, which can be smaller than the ticks asked for.
         */
        private final long ticks;
        private final boolean established;

        Credited(final long ticks, final boolean established) {
            this.ticks = ticks;
            this.established = established;
        }

        long ticks() {
            return ticks;
        }

        boolean established() {
            return established;
        }
    }

    /**
     * Credits up to the asked ticks to a home one at a time, stopping once it is
     * established, and reports how much its residence grew.
     */
    static Credited credit(final WardService service, final int dimension,
            final UUID homeId, final long asked) {
        // A home that cannot be found gets nothing and is reported as not established.
        final HomeView home = service.home(dimension, homeId);
        if (home == null) {
            return new Credited(0, false);
        }
        final long before = home.residenceTicks();
        // Capped by ticksToCredit, so no more is attempted than the home still needs.
        final long ticks = ticksToCredit(asked, before);
        boolean established = false;
        // Makes one creditResidenceTick call per tick and stops as soon as a call returns true, so
        // no tick is spent after the home is established.
        for (long i = 0; i < ticks && !established; i++) {
            established = service.creditResidenceTick(dimension, homeId);
        }
        final HomeView after = service.home(dimension, homeId);
        // Growth is the difference between residence before and after, not the number of calls
        // made; if the home is gone by then, zero is reported. Example: 900 before and 1000 after
        // gives 100.
        return new Credited(after == null ? 0 : after.residenceTicks() - before, established);
    }

    /**
     * How many of the asked ticks to credit: at most what the home still needs,
     * counting that need as at least one tick.
     */
    static long ticksToCredit(final long asked, final long residenceTicks) {
        // Example: with a requirement of 1000 ticks and 900 held, asking 300 credits 100 and
        // asking 50 credits 50. With 1000 or more held, the need is clamped to 1, so one tick is
        // still attempted.
        final long needed = Math.max(1, WardService.requiredResidenceTicks() - residenceTicks);
        return Math.min(asked, needed);
    }

    /**
     * Establishes the home at a player's respawn bed at once, or completes one that
     * is still maturing there.
     */
    private void establish(final MinecraftServer server, final ICommandSender sender,
            final String[] args) throws CommandException {
        // Same order as addtime: the gate, then the word count, then the running service.
        if (refusedByGate(sender)) {
            return;
        }
        if (args.length > 2) {
            throw new WrongUsageException("/bedspawnward establish [<player>]");
        }
        final WardService service = WardService.current();
        if (service == null) {
            send(sender, "No world is running.");
            return;
        }
        final EntityPlayerMP subject = args.length == 2 ? func_184888_a(server, sender, args[1]) : func_71521_c(sender);

        final PlayerReading reading = ResidenceTicker.statusOf(subject, service);
        if (refusedByDisabledDimension(sender, reading.dimension)) {
            return;
        }
        // The next three refusals confirm a bed in this order: a respawn point exists, a bed is
        // present there, and its chunk is loaded.
        if (!reading.hasRespawnPoint) {
            send(sender, "Refused. " + subject.func_70005_c_() + " has no respawn point in dimension "
                    + reading.dimension + ". A home is anchored at a bed, so sleep in one first.");
            return;
        }
        // A home anchored where there is no bed would go dormant at once.
        if (reading.bedState == PlayerReading.BedState.MISSING) {
            send(sender, "Refused. There is no bed at " + subject.func_70005_c_()
                    + "'s respawn point (" + reading.bedX + ", " + reading.bedY + ", " + reading.bedZ + "),"
                    + " so a home anchored there would go dormant at once.");
            return;
        }
        // A bed in a chunk that is not loaded cannot be confirmed.
        if (reading.bedState == PlayerReading.BedState.NOT_LOADED) {
            send(sender, "Refused. " + subject.func_70005_c_() + "'s respawn point (" + reading.bedX
                    + ", " + reading.bedY + ", " + reading.bedZ + ") is in a chunk that is not loaded,"
                    + " so no bed can be confirmed there. Go nearer and run this again.");
            return;
        }

        // Looked up by bed position, so a home already at the bed is completed or left alone, and
        // no second home is created.
        final HomeView existing = service.homeAt(reading.dimension, reading.bedX, reading.bedY, reading.bedZ);
        if (existing != null && existing.isEstablished()) {
            send(sender, "Nothing to do. " + WardReport.describe(existing) + " is already established.");
            return;
        }
        if (existing != null) {
            // The home exists but is still maturing, so credit what it still needs.
            final Credited credited = credit(service, reading.dimension, existing.id(),
                    Math.max(1, WardService.requiredResidenceTicks()));
            final List<String> lines = new ArrayList<>();
            // The outcome is reported either way, whether or not the credit completed the home.
            WardReport.matured(lines, credited.established(), existing.anchor(), reading.dimension,
                    WardConfig.bedProtectionRadius);
            sendAll(sender, lines);
            if (credited.established()) {
                ResidenceTicker.announce(server, service, reading.dimension, existing.id());
            }
            return;
        }

        final WardPos anchor = new WardPos(reading.bedX, reading.bedY, reading.bedZ);
        // A new home is anchored at the bed and tied to the subject's id; null means the service
        // refused it.
        final UUID homeId = service.establishHome(reading.dimension, anchor, subject.func_110124_au());
        if (homeId == null) {
            // A loaded dimension means the home was refused as not enabled; otherwise the
            // dimension's stored data was unavailable.
            final WardSnapshot snapshot = service.snapshot(reading.dimension, reading.bedX, reading.bedY, reading.bedZ);
            // The two ways a home is refused are reported apart.
            send(sender, snapshot.isDimensionLoaded()
                    ? "Refused. Dimension " + reading.dimension + " is not in enabledDimensions."
                    : "Refused. This dimension's stored data is not available, so a home here would"
                            + " not survive a restart. The server log says why.");
            return;
        }
        send(sender, "Established a home at " + anchor + " in dimension " + reading.dimension
                + ", protecting " + WardConfig.bedProtectionRadius + " blocks on each axis.");
        // Announced only after a home has actually been created.
        ResidenceTicker.announce(server, service, reading.dimension, homeId);
    }

    /**
     * Removes a player's established home, or else the home at their respawn bed.
     */
    private void clear(final MinecraftServer server, final ICommandSender sender, final String[] args)
            throws CommandException {
        // Clear has no enabled-dimension check, so a home in a dimension outside enabledDimensions
        // can still be removed.
        if (refusedByGate(sender)) {
            return;
        }
        if (args.length > 2) {
            throw new WrongUsageException("/bedspawnward clear [<player>]");
        }
        final WardService service = WardService.current();
        if (service == null) {
            send(sender, "No world is running.");
            return;
        }
        final EntityPlayerMP subject = args.length == 2 ? func_184888_a(server, sender, args[1]) : func_71521_c(sender);

        final PlayerReading reading = ResidenceTicker.statusOf(subject, service);
        // The established home is chosen first, even when the respawn bed now holds a different
        // home that is still maturing.
        HomeView home = service.establishedHomeOf(reading.dimension, reading.player);
        if (home == null) {
            // Fall back to a home at the respawn bed that is still maturing.
            home = bedHome(service, reading);
        }
        if (home == null) {
            send(sender, "Refused. " + subject.func_70005_c_() + " has no home in dimension "
                    + reading.dimension + ".");
            return;
        }
        // Description and anchor are read before removal, so both messages can still use them once
        // the home is gone.
        final String described = WardReport.describe(home);
        final WardPos anchor = home.anchor();
        send(sender, service.removeHome(reading.dimension, home.id())
                ? "Removed the " + described + ". Its protection has stopped and the lanterns have been derived again."
                : "Refused. The " + described + " at " + anchor + " could not be removed.");
    }

    /**
     * Adds the player's residence against the home at their respawn bed and
     * against their established home.
     */
    private static void residence(
            final List<String> lines,
            final MinecraftServer server,
            final WardService service,
            final EntityPlayerMP subject) {
        // The bed home and the established home may be the same or may differ, and both are passed
        // so each can be shown. Member names come only from the bed home.
        final PlayerReading reading = ResidenceTicker.statusOf(subject, service);
        final HomeView bedHome = bedHome(service, reading);
        final HomeView established = service.establishedHomeOf(reading.dimension, reading.player);

        WardReport.residence(lines, subject.func_70005_c_(), reading, bedHome, established,
                WardService.requiredResidenceTicks(), memberNames(server, bedHome));
    }

    /**
     * The home at the respawn bed: by id when one is recorded, by position otherwise.
     */
    private static HomeView bedHome(final WardService service, final PlayerReading reading) {
        // A recorded id takes precedence: if that id no longer resolves, null is returned without
        // falling back to the position.
        if (reading.homeId != null) {
            return service.home(reading.dimension, reading.homeId);
        }
        // With no recorded id and no respawn point, there is nothing to look up.
        return reading.hasRespawnPoint
                ? service.homeAt(reading.dimension, reading.bedX, reading.bedY, reading.bedZ)
                : null;
    }

    /**
     * Names for the members from the server's profile cache, or "unknown".
     */
    private static List<String> memberNames(final MinecraftServer server, final HomeView home) {
        final List<String> names = new ArrayList<>();
        if (home == null) {
            return names;
        }
        for (final UUID member : home.members()) {
            // With no server, every member is "unknown"; a member missing from the profile cache
            // is also "unknown". Names keep the order of home.members().
            final GameProfile profile = server == null
                    ? null : server.func_152358_ax().func_152652_a(member);
            names.add(profile == null ? "unknown" : profile.getName());
        }
        return names;
    }

    /**
     * Refuses a change in a dimension that is not enabled.
     */
    static boolean refusedByDisabledDimension(final ICommandSender sender, final int dimension) {
        // Returns true only after sending the refusal, so callers simply return; false sends
        // nothing.
        if (WardService.isDimensionEnabled(dimension)) {
            return false;
        }
        send(sender, "Refused. Dimension " + dimension
                + " is not in enabledDimensions, so no home there may mature or protect. Nothing was changed.");
        return true;
    }

    /**
     * Refuses a state change unless {@code allowStateCommands} is set.
     */
    static boolean refusedByGate(final ICommandSender sender) {
        // Same contract as refusedByDisabledDimension: true means the refusal has already been
        // sent.
        if (WardConfig.allowStateCommands) {
            return false;
        }
        send(sender, "Refused. Set allowStateCommands to true in the configuration to change"
                + " state. Nothing was changed.");
        return true;
    }

    /**
     * Sends each line as its own chat message, in list order.
     */
    private static void sendAll(final ICommandSender sender, final List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            send(sender, lines.get(i));
        }
    }

    private static void send(final ICommandSender sender, final String message) {
        sender.func_145747_a(new TextComponentString(message));
    }
}
