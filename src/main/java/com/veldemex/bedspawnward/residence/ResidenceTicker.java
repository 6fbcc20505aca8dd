package com.veldemex.bedspawnward.residence;

import com.veldemex.bedspawnward.config.WardConfig;
import com.veldemex.bedspawnward.diagnostics.WardLog;
import com.veldemex.bedspawnward.home.HomeView;
import com.veldemex.bedspawnward.upkeep.LoadedArea;
import com.veldemex.bedspawnward.ward.WardService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Reads every online player at the end of each server tick and credits residence time to the
 * {@link WardService}.
 *
 * <p>The ticker reads players and passes them to the rules in {@link ResidenceRules} and to the
 * service; it makes no decisions of its own.
 */
public final class ResidenceTicker {
	/** Translation key of the message sent when a home becomes established. */
	public static final String ESTABLISHED_MESSAGE_KEY = "bedspawnward.home.established";

	/** A home that became established this tick, with its dimension. */
	static final class EstablishedHome {
		final int dimension;
		final UUID homeId;

		EstablishedHome(int dimension, UUID homeId) {
			this.dimension = dimension;
			this.homeId = homeId;
		}
	}

	/** Reused from tick to tick and grown when more players are online. */
	private PlayerReading[] readings = new PlayerReading[0];
	/** Homes to credit this tick, as parallel arrays grown on demand; each home is credited once per tick. */
	private int[] creditDimensions = new int[4];
	private UUID[] creditHomes = new UUID[4];
	private int creditCount;

	/** Last blocker per player, kept only while debug logging is on. */
	private final Map<UUID, ResidenceRules.Blocker> lastBlocker = new HashMap<>();

	private boolean failureLogged;

	@SubscribeEvent
	public void onServerTick(TickEvent.ServerTickEvent event) {
		// The server tick event fires in both START and END. Acting only on END credits at most
		// one residence tick per server tick.
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		WardService service = WardService.current();
		MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
		// Nothing is read or credited while either of these is missing.
		if (service == null || server == null) {
			return;
		}
		try {
			List<EntityPlayerMP> players = server.func_184103_al().func_181057_v();
			int count = players.size();
			// The array never shrinks. Slots at count and above keep readings from earlier ticks
			// and are not looked at.
			ensureReadings(count);
			/* Every player is read before any of them is evaluated. */
			for (int i = 0; i < count; i++) {
				EntityPlayerMP player = players.get(i);
				try {
					read(player, readings[i]);
				} catch (RuntimeException ex) {
					/* A player that cannot be read is skipped this tick; the others still count. */
					readings[i].unread = true;
					reportOnce(ex);
				}
			}
			// Crediting happens after every player is evaluated, so a home with several counting
			// players still gets one credit.
			List<EstablishedHome> established = creditTick(service, readings, count);
			for (int i = 0; i < established.size(); i++) {
				EstablishedHome home = established.get(i);
				announce(server, service, home.dimension, home.homeId);
			}
		} catch (RuntimeException ex) {
			reportOnce(ex);
		}
	}

	/**
	 * Logs the first failure with its stack trace; later failures are not logged until {@link #reset()}.
	 */
	private void reportOnce(RuntimeException failure) {
		if (!failureLogged) {
			failureLogged = true;
			WardLog.error("Residence tracking failed and was skipped where it failed. It is retried every tick; this is reported once per world.", failure);
		}
	}

	@SubscribeEvent
	public void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// remove returns non-null only when a blocker was remembered, which happens only while
		// debug logging is on. So this line is logged only for players the log was tracking.
		if (lastBlocker.remove(event.player.func_110124_au()) != null && WardLog.isDebugEnabled()) {
			WardLog.transition("residence for player {} stopped: the player logged out", event.player.func_70005_c_());
		}
	}

	/** Clears the remembered blockers, the failure flag and the pending credits. */
	public void reset() {
		lastBlocker.clear();
		failureLogged = false;
		// Clearing the slots releases home ids left behind by a tick that failed partway through
		// crediting.
		for (int i = 0; i < creditHomes.length; i++) {
			creditHomes[i] = null;
		}
		creditCount = 0;
	}

	/**
	 * Evaluates each read player, credits every home with a counting player once through
	 * {@code service}, and returns the homes that became established.
	 */
	List<EstablishedHome> creditTick(WardService service, PlayerReading[] tickReadings, int count) {
		// Every slot below creditCount is set back to null once it has been credited.
		creditCount = 0;
		for (int i = 0; i < count; i++) {
			PlayerReading reading = tickReadings[i];
			if (reading.unread) {
				continue;
			}
			evaluate(service, reading, true);
			noteTransition(reading);
			// NONE is returned only when there is a home, so homeId is never null when it goes
			// into the credit list.
			if (reading.blocker == ResidenceRules.Blocker.NONE) {
				creditOnce(reading.dimension, reading.homeId);
			}
		}
		/* A list is only allocated on a tick where some home becomes established. */
		List<EstablishedHome> established = Collections.emptyList();
		for (int i = 0; i < creditCount; i++) {
			// A true result puts the home on the list that is announced after crediting.
			if (service.creditResidenceTick(creditDimensions[i], creditHomes[i])) {
				if (established.isEmpty()) {
					established = new ArrayList<>();
				}
				established.add(new EstablishedHome(creditDimensions[i], creditHomes[i]));
			}
			creditHomes[i] = null;
		}
		return established;
	}

	/**
	 * Fills {@code homeId} and {@code blocker} of {@code reading}. With {@code observe} the service is
	 * told about the bed that was seen; without it the home is only looked up.
	 */
	public static void evaluate(WardService service, PlayerReading reading, boolean observe) {
		boolean enabled = WardService.isDimensionEnabled(reading.dimension);
		HomeView home = null;
		// With no respawn point or a missing bed, home stays null. The rules report those cases
		// before they look at home.
		if (enabled && reading.hasRespawnPoint) {
			if (reading.bedState == PlayerReading.BedState.VALID) {
				home = observe
						? service.observeRespawnBed(reading.dimension, reading.player, reading.name, reading.bedX, reading.bedY, reading.bedZ)
						: service.matchFor(reading.dimension, reading.player, reading.bedX, reading.bedY, reading.bedZ);
			} else if (reading.bedState == PlayerReading.BedState.NOT_LOADED) {
				/* The bed cannot be checked, so a home recorded at that position is used, but only
				   when this player is one of its members. */
				home = service.homeAt(reading.dimension, reading.bedX, reading.bedY, reading.bedZ);
				// Without this check, a player whose respawn point sits on another player's
				// recorded home in an unloaded chunk would count toward that home.
				if (home != null && !home.hasMember(reading.player)) {
					home = null;
				}
			}
		}
		/* Reports a player in an enabled dimension who has no respawn point or no bed at it. */
		if (observe && enabled
				&& (!reading.hasRespawnPoint || reading.bedState == PlayerReading.BedState.MISSING)) {
			service.observeNoBed(reading.dimension, reading.player, reading.name);
		}
		reading.homeId = home == null ? null : home.id();
		reading.blocker = ResidenceRules.blocker(reading, enabled, home, WardConfig.residenceRadius);
	}

	/** Reads and evaluates one player without observing anything, for status reports. */
	public static PlayerReading statusOf(EntityPlayerMP player, WardService service) {
		// A fresh reading means a status report never touches the per-tick array the ticker
		// reuses.
		PlayerReading reading = new PlayerReading();
		read(player, reading);
		evaluate(service, reading, false);
		return reading;
	}

	/**
	 * Sends the established message to the home's members inside its residence area, unless the
	 * message is switched off, and logs the outcome.
	 */
	public static void announce(MinecraftServer server, WardService service, int dimension, UUID homeId) {
		HomeView home = service.home(dimension, homeId);
		// The home may be gone by announcement time. In that case nothing is sent or logged.
		if (home == null) {
			return;
		}
		if (!WardConfig.establishmentMessageEnabled) {
			WardLog.transition("home {} established; its message is switched off", homeId);
			return;
		}
		int radius = WardConfig.residenceRadius;
		List<EntityPlayerMP> players = server.func_184103_al().func_181057_v();
		int sent = 0;
		for (int i = 0; i < players.size(); i++) {
			EntityPlayerMP player = players.get(i);
			if (ResidenceRules.receivesMessage(home.hasMember(player.func_110124_au()),
					player.field_71093_bK, player.field_70165_t, player.field_70163_u, player.field_70161_v,
					dimension, home.anchor(), radius)) {
				player.func_145747_a(new TextComponentTranslation(ESTABLISHED_MESSAGE_KEY));
				sent++;
			}
		}
		WardLog.transition("home {} established; its message went to {} player(s)", homeId, sent);
	}

	/** Fills {@code into} with the player's state and the state of their respawn bed. */
	static void read(EntityPlayerMP player, PlayerReading into) {
		into.unread = false;
		into.player = player.func_110124_au();
		into.name = player.func_70005_c_();
		into.dimension = player.field_71093_bK;
		into.alive = player.func_70089_S();
		into.x = player.field_70165_t;
		into.y = player.field_70163_u;
		into.z = player.field_70161_v;
		/* No respawn point in the player's current dimension. */
		BlockPos bed = player.getBedLocation(player.field_71093_bK);
		if (bed == null) {
			into.hasRespawnPoint = false;
			into.bedState = PlayerReading.BedState.MISSING;
			return;
		}
		into.hasRespawnPoint = true;
		into.bedX = bed.func_177958_n();
		into.bedY = bed.func_177956_o();
		into.bedZ = bed.func_177952_p();
		WorldServer world = player.func_71121_q();
		// An unreadable chunk gives NOT_LOADED rather than MISSING, so the rules can fall back to
		// a recorded home.
		if (!LoadedArea.isReadable(world, bed.func_177958_n(), bed.func_177952_p(), 0)) {
			into.bedState = PlayerReading.BedState.NOT_LOADED;
			return;
		}
		IBlockState state = world.func_180495_p(bed);
		/* isBed lets the block decide, so beds from other mods count too. */
		into.bedState = state.func_177230_c().isBed(state, world, bed, player) ? PlayerReading.BedState.VALID : PlayerReading.BedState.MISSING;
	}

	private void ensureReadings(int count) {
		if (readings.length >= count) {
			return;
		}
		PlayerReading[] grown = new PlayerReading[count];
		// Existing PlayerReading objects are carried over, and only the new slots get new objects.
		System.arraycopy(readings, 0, grown, 0, readings.length);
		for (int i = readings.length; i < count; i++) {
			grown[i] = new PlayerReading();
		}
		readings = grown;
	}

	private void creditOnce(int dimension, UUID homeId) {
		for (int i = 0; i < creditCount; i++) {
			// Linear scan. The list holds one entry per distinct home credited this tick.
			if (creditDimensions[i] == dimension && creditHomes[i].equals(homeId)) {
				return;
			}
		}
		if (creditCount == creditHomes.length) {
			// The capacity doubles from the initial 4 to 8, then 16, and so on. creditCount is
			// never 0 at this point because the length starts at 4.
			int[] grownDimensions = new int[creditCount * 2];
			UUID[] grownHomes = new UUID[creditCount * 2];
			System.arraycopy(creditDimensions, 0, grownDimensions, 0, creditCount);
			System.arraycopy(creditHomes, 0, grownHomes, 0, creditCount);
			creditDimensions = grownDimensions;
			creditHomes = grownHomes;
		}
		creditDimensions[creditCount] = dimension;
		creditHomes[creditCount] = homeId;
		creditCount++;
	}

	/** Logs a player's blocker when it changes, while debug logging is on. */
	private void noteTransition(PlayerReading reading) {
		if (!WardLog.isDebugEnabled()) {
			/* Blockers are remembered only while debug logging can use them, so the map does not
			   keep growing otherwise. */
			if (!lastBlocker.isEmpty()) {
				lastBlocker.clear();
			}
			return;
		}
		ResidenceRules.Blocker previous = lastBlocker.get(reading.player);
		// A player with no remembered blocker gives null here, so their first blocker is always
		// logged.
		if (previous == reading.blocker) {
			return;
		}
		lastBlocker.put(reading.player, reading.blocker);
		if (reading.blocker == ResidenceRules.Blocker.NONE) {
			WardLog.transition("residence for player {} counting toward home {} in dimension {}",
					reading.name, reading.homeId, reading.dimension);
		} else {
			WardLog.transition("residence for player {} stopped: {}", reading.name, reading.blocker.description());
		}
	}
}
