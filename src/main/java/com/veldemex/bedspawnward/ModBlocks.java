/*
 * Registers one block, the Ward Lantern, and an item form for it through Forge registry events,
 * and keeps both in static fields for other code to read. The item takes the block's registry
 * name, so registerItems needs wardLantern already set by registerBlocks; this holds because Forge
 * fires block registration before item registration.
 */
package com.veldemex.bedspawnward;

import com.veldemex.bedspawnward.lantern.BlockWardLantern;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = Tags.MOD_ID)
public final class ModBlocks {

    public static BlockWardLantern wardLantern;
    public static Item wardLanternItem;

    private ModBlocks() {
    }

    @SubscribeEvent
    public static void registerBlocks(final RegistryEvent.Register<Block> event) {
        wardLantern = new BlockWardLantern();
        event.getRegistry().register(wardLantern);
    }

    @SubscribeEvent
    public static void registerItems(final RegistryEvent.Register<Item> event) {
        wardLanternItem = new ItemBlock(wardLantern)
                .setRegistryName(wardLantern.getRegistryName());
        event.getRegistry().register(wardLanternItem);
    }
}
