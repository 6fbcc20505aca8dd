/*
 * Listens for spawn checks and denies one when SpawnDecision says so. The event's own denial
 * state, spawner flag and whether a ward service exists are passed in with two checks: one asks
 * the service whether the spot is protected, and one asks HostileClassifier whether the entity's
 * class is blocked. Any failure except a VirtualMachineError is swallowed and logged once, until
 * reset clears the flag.
 */
package com.veldemex.bedspawnward.spawn;

import com.veldemex.bedspawnward.diagnostics.WardLog;
import com.veldemex.bedspawnward.ward.WardService;

import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Denies hostile spawns inside a protected radius around a home bed.
 * <p>
 * This prevents a mob from being created; it never removes one that already
 * exists.
 */
public final class SpawnGate
{
    private static final SpawnDecision.Check<LivingSpawnEvent.CheckSpawn> POSITION_PROTECTED =
        new SpawnDecision.Check<LivingSpawnEvent.CheckSpawn>()
        {
            @Override
            public boolean test(LivingSpawnEvent.CheckSpawn event)
            {
                WardService service = WardService.current();
                // The service is fetched again here, so a service that is gone by now yields false
                // instead of a null dereference.
                if (service == null)
                {
                    return false;
                }
                int dimension = event.getWorld().field_73011_w.getDimension();
                return service.isProtected(dimension, event.getX(), event.getY(), event.getZ());
            }
        };

    private static final SpawnDecision.Check<LivingSpawnEvent.CheckSpawn> ENTITY_BLOCKED =
        new SpawnDecision.Check<LivingSpawnEvent.CheckSpawn>()
        {
            @Override
            public boolean test(LivingSpawnEvent.CheckSpawn event)
            {
                // Before HostileClassifier.rebuild has run, its blocked set is empty, so this
                // returns false.
                return HostileClassifier.isBlocked(event.getEntity());
            }
        };

    private static volatile boolean failureLogged;

    /** Runs late on purpose: it should see what every other mod already decided. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onCheckSpawn(LivingSpawnEvent.CheckSpawn event)
    {
        try
        {
            // Position is tested before entity, so the classifier is consulted only for protected
            // spots.
            boolean deny = SpawnDecision.shouldDeny(event.getResult() == Event.Result.DENY,
                event.isSpawner(), WardService.current() != null, POSITION_PROTECTED, ENTITY_BLOCKED, event);
            // The result is only ever raised to DENY; other results are left as they are.
            if (deny)
            {
                event.setResult(Event.Result.DENY);
            }
        }
        catch (Throwable failure)
        {
            // Errors such as running out of memory are rethrown; any other failure lets the spawn
            // go ahead unchanged.
            if (failure instanceof VirtualMachineError)
            {
                throw (VirtualMachineError) failure;
            }
            if (!failureLogged)
            {
                failureLogged = true;
                WardLog.error("Spawn check failed and was skipped. Spawning continues unchanged. This is reported once per world.", failure);
            }
        }
    }

    public static void reset()
    {
        failureLogged = false;
    }
}
