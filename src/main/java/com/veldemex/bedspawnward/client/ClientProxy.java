/*
 * Runs only on the client. When models are registered, it points metadata 0 of the Ward Lantern
 * item at the inventory variant of a model named after that item. It reads
 * ModBlocks.wardLanternItem, so item registration must already have set that field; Forge finishes
 * item registration before it fires the model event.
 */
package com.veldemex.bedspawnward.client;

import com.veldemex.bedspawnward.ModBlocks;
import com.veldemex.bedspawnward.Tags;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(value = Side.CLIENT, modid = Tags.MOD_ID)
public final class ClientProxy {

    private ClientProxy() {
    }

    @SubscribeEvent
    public static void registerModels(final ModelRegistryEvent event) {
        // The lantern item uses its registry name's inventory model.
        ModelLoader.setCustomModelResourceLocation(
                ModBlocks.wardLanternItem, 0,
                new ModelResourceLocation(
                        ModBlocks.wardLanternItem.getRegistryName(), "inventory"));
    }
}
