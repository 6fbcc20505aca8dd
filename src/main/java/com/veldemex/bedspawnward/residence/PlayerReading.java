package com.veldemex.bedspawnward.residence;

import java.util.UUID;

/**
 * What one pass over the server player list captured about one player, and the verdict evaluated
 * from it.
 */
public final class PlayerReading {
	public UUID player;
	public String name;
	/** The dimension the player is in this tick. */
	public int dimension;
	public boolean alive;
	public double x;
	public double y;
	public double z;
	public boolean hasRespawnPoint;
	/**
	 * The bed coordinates are left over from an earlier tick when there is no respawn point. They
	 * mean something only while hasRespawnPoint is true.
	 */
	public int bedX;
	public int bedY;
	public int bedZ;
	/**
	 * A new reading starts as MISSING. read() sets this field on every path, so the default only
	 * lasts until the first read.
	 */
	public BedState bedState = BedState.MISSING;
	/**
	 * The home matched to this bed, or null when none was found. Recorded whether or not residence is
	 * counting.
	 */
	public UUID homeId;
	/**
	 * Evaluation overwrites this, so the default only stands until a reading is evaluated.
	 */
	public ResidenceRules.Blocker blocker = ResidenceRules.Blocker.NO_RESPAWN_POINT;
	/**
	 * A player the tick could not read. This one is skipped this tick and read again the next.
	 */
	public boolean unread;

	public enum BedState {
		/** A bed the game accepts is at the respawn point. */
		VALID,
		/** There is no respawn point, or the respawn point holds no bed. */
		MISSING,
		/** The respawn point is in a chunk that cannot be read right now, so the bed is not known. */
		NOT_LOADED
	}
}
