package com.veldemex.bedspawnward.residence;

import com.veldemex.bedspawnward.home.HomeView;
import com.veldemex.bedspawnward.ward.ProtectionVolume;
import com.veldemex.bedspawnward.ward.WardPos;

/**
 * The rules that decide whether a player's residence counts toward a home this tick, checked in a
 * fixed order.
 */
public final class ResidenceRules {
	/** Why a player's residence is not counting this tick, in the order the checks run. */
	public enum Blocker {
		/** Time counts. */
		NONE("residence time is counting"),
		/** The mod is not enabled in the player's dimension. */
		DIMENSION_DISABLED("this dimension is not in enabledDimensions"),
		/** The player has no respawn point in this dimension. */
		NO_RESPAWN_POINT("the player has no respawn point in this dimension"),
		/** The respawn point holds no bed. */
		BED_MISSING("there is no bed at the respawn point"),
		/** The respawn point is in an unloaded chunk, and no home of the player's is recorded there. */
		BED_NOT_LOADED("the respawn point is in an unloaded chunk and no home of theirs there says what it was"),
		/** No home matches this bed yet. */
		NO_HOME_AT_BED("no home matches this respawn bed yet"),
		/** The home is already established. */
		ESTABLISHED("the home is established, so its residence is complete"),
		/** This bed belongs to a candidate anchored at another bed; time counts only at the anchor. */
		NOT_THE_ANCHOR("this bed joined a candidate anchored at another bed, and only time at the anchor counts"),
		/** The anchor bed was last found missing or obstructed. */
		ANCHOR_NOT_USABLE("the home's anchor bed was last found missing or obstructed, so the game would not respawn a player there"),
		/** The player is dead. */
		DEAD("the player is dead"),
		/** The player is outside the residence area around the anchor. */
		OUTSIDE_AREA("the player is outside the residence area");

		private final String description;

		Blocker(String description) {
			this.description = description;
		}

		/** The rule in English, for the debug log. */
		public String description() {
			return description;
		}
	}

	private ResidenceRules() {
	}

	/**
	 * @param dimensionEnabled whether the mod is running in {@code reading.dimension}
	 * @param home             the home the player's respawn bed is bound to, established or candidate; null when no home exists at that bed
	 */
	public static Blocker blocker(PlayerReading reading, boolean dimensionEnabled, HomeView home, int residenceRadius) {
		// Each check returns at the first one that fails, so the reported blocker is the earliest
		// one in enum order. Reordering the checks changes the reason that status and the debug
		// log show.
		if (!dimensionEnabled) {
			return Blocker.DIMENSION_DISABLED;
		}
		if (!reading.hasRespawnPoint) {
			return Blocker.NO_RESPAWN_POINT;
		}
		if (reading.bedState == PlayerReading.BedState.MISSING) {
			return Blocker.BED_MISSING;
		}
		// A bed in an unloaded chunk stops here only when no home was found. When a member's home
		// is recorded there, the bed is treated like a valid one from here on.
		if (home == null) {
			return reading.bedState == PlayerReading.BedState.NOT_LOADED
					? Blocker.BED_NOT_LOADED
					: Blocker.NO_HOME_AT_BED;
		}
		if (home.isEstablished()) {
			return Blocker.ESTABLISHED;
		}
		WardPos anchor = home.anchor();
		// This compares the anchor with the player's respawn bed, not with where the player
		// stands. Members bound to other beds of the same candidate get NOT_THE_ANCHOR.
		if (anchor.x() != reading.bedX || anchor.y() != reading.bedY || anchor.z() != reading.bedZ) {
			return Blocker.NOT_THE_ANCHOR;
		}
		/* The anchor's usability is checked before the player's own state and position. */
		if (!home.isAnchorValid()) {
			return Blocker.ANCHOR_NOT_USABLE;
		}
		if (!reading.alive) {
			return Blocker.DEAD;
		}
		// The area is centred on the respawn bed, which is the same position as the anchor once
		// the check above has passed.
		if (!insideArea(reading.x, reading.y, reading.z, reading.bedX, reading.bedY, reading.bedZ, residenceRadius)) {
			return Blocker.OUTSIDE_AREA;
		}
		return Blocker.NONE;
	}

	/** Whether the position lies in the cube of the given radius around the anchor. */
	public static boolean insideArea(double x, double y, double z, int anchorX, int anchorY, int anchorZ, int residenceRadius) {
		return ProtectionVolume.cubeContains(anchorX, anchorY, anchorZ, residenceRadius, x, y, z);
	}

	/**
	 * Whether a player hears that a home is established: a member of it, in the home's dimension, and
	 * inside the residence area around its anchor.
	 */
	public static boolean receivesMessage(boolean member, int playerDimension, double x, double y, double z,
	                                       int homeDimension, WardPos anchor, int residenceRadius) {
		// The dimension and area are only checked for members.
		return member
				&& playerDimension == homeDimension
				&& insideArea(x, y, z, anchor.x(), anchor.y(), anchor.z(), residenceRadius);
	}
}
