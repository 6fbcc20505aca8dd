package com.veldemex.bedspawnward.spawn;

/**
 * Whether a spawn check should be denied, kept free of the event objects it is
 * read from.
 * <p>
 * The checks are passed in so the decision order can be exercised without the
 * game: a spawn already denied, from a spawner, or with no service running is
 * left alone; otherwise it is denied when its position is protected and its
 * entity is blocked.
 */
public final class SpawnDecision
{
    /**
     * @param <T> the spawn being weighed
     */
    public interface Check<T>
    {
        boolean test(T spawn);
    }

    /**
     * A false result means leave the spawn alone; this never allows a spawn. Checks run in order
     * and stop at the first decision. The entity check runs only inside a protected position.
     */
    public static <T> boolean shouldDeny(boolean alreadyDenied, boolean fromSpawner, boolean serviceAvailable,
                                         Check<T> positionProtected, Check<T> entityBlocked, T spawn)
    {
        if (alreadyDenied || fromSpawner || !serviceAvailable)
        {
            return false;
        }
        if (!positionProtected.test(spawn))
        {
            return false;
        }
        return entityBlocked.test(spawn);
    }

    private SpawnDecision()
    {
    }
}
