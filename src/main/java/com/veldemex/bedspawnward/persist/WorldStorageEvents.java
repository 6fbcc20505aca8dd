/*
 * Connects each server dimension's saved ward data to the running ward service through Forge world
 * events. On load, the data is fetched or created and bound, and the live ward is attached; a
 * refused file is reported to the service instead. On unload, any bound ward is detached and the
 * noted problem is cleared.
 */
package com.veldemex.bedspawnward.persist;

import com.veldemex.bedspawnward.ward.DimensionWard;
import com.veldemex.bedspawnward.ward.WardService;

import net.minecraft.world.World;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Binds each dimension to the data of the world loading it, and releases it when the world
 * unloads.
 */
public final class WorldStorageEvents {

    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event) {
        World world = event.getWorld();
        if (world.field_72995_K) {
            return;
        }
        WardService service = WardService.current();
        if (service == null) {
            return;
        }
        int dimension = world.field_73011_w.getDimension();
        DimensionWardData data = DimensionWardData.forWorld(world);
        DimensionWard ward = data.bind(dimension);
        // bind returns null only when the file was refused, so its reason is passed on and nothing
        // is attached.
        if (ward == null) {
            service.noteStorageProblem(dimension, data.location(), data.unusableReason());
            return;
        }
        service.attach(ward);
    }

    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        World world = event.getWorld();
        if (world.field_72995_K) {
            return;
        }
        WardService service = WardService.current();
        if (service == null) {
            return;
        }
        int dimension = world.field_73011_w.getDimension();
        // forWorld returns the already registered object, so this is the ward attached at load, or
        // null if it was refused.
        DimensionWard ward = DimensionWardData.forWorld(world).boundWard();
        if (ward != null) {
            service.detach(dimension, ward);
        }
        service.forgetStorageProblem(dimension);
    }
}
