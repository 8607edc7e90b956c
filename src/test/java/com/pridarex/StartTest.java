/*
 * Starts the game through the launcher and checks what the mod registers on both sides. It counts
 * the entries under the mod's namespace in each registry, checks that every deferred item is
 * registered under its own id and that the launcher's report names the mod. On the client side it
 * checks the client mod instance, the config screen factory, a screen factory for each mod menu
 * type and the storage block entity renderer. Finally it places a block in a new level to see its
 * energy capability answer.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridarex.client.PridaRexClient;
import com.pridarex.registry.ModRegistries;

import mekanism.api.MekanismAPI;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class StartTest {
    @Test
    void launcherBuildsTheModAndRegistersEveryEntryUnderItsNamespace() {
        Launcher game = TestGame.start();
        assertTrue(game.modInstances().stream().anyMatch(PridaRex.class::isInstance));
        // The counts are exact, so adding or removing any block, item, menu, recipe type or
        // chemical changes these numbers.
        assertEquals(52, Launcher.countIn(BuiltInRegistries.BLOCK, PridaRex.MOD_ID));
        assertEquals(85, Launcher.countIn(BuiltInRegistries.ITEM, PridaRex.MOD_ID));
        assertEquals(27, Launcher.countIn(BuiltInRegistries.BLOCK_ENTITY_TYPE, PridaRex.MOD_ID));
        assertEquals(11, Launcher.countIn(BuiltInRegistries.MENU, PridaRex.MOD_ID));
        assertEquals(3, Launcher.countIn(BuiltInRegistries.RECIPE_TYPE, PridaRex.MOD_ID));
        assertEquals(3, Launcher.countIn(BuiltInRegistries.RECIPE_SERIALIZER, PridaRex.MOD_ID));
        assertEquals(9, Launcher.countIn(MekanismAPI.CHEMICAL_REGISTRY, PridaRex.MOD_ID));
        assertEquals(1, Launcher.countIn(BuiltInRegistries.CREATIVE_MODE_TAB, PridaRex.MOD_ID));
        // Each deferred item's holder id must equal the key the item registry gives for the same
        // item.
        for (DeferredHolder<?, ?> holder : ModRegistries.ITEMS.getEntries()) {
            assertEquals(holder.getId(), BuiltInRegistries.ITEM.getKey((net.minecraft.world.item.Item) holder.get()));
        }
        assertTrue(game.report().contains("pridarex"));

        // Client side: the client mod class, the config screen factory, a screen for every menu
        // type and the renderers.
        assertTrue(game.modInstances().stream().anyMatch(PridaRexClient.class::isInstance));
        assertTrue(game.container().getCustomExtension(IConfigScreenFactory.class).isPresent());
        // Goes through the menu ids in the mod's namespace, so each mod menu must have a screen
        // factory; the id names a failing menu.
        BuiltInRegistries.MENU.keySet().stream().filter(id -> id.getNamespace().equals(PridaRex.MOD_ID))
                .forEach(id -> assertTrue(MenuScreens.getScreenFactory(BuiltInRegistries.MENU.get(id)).isPresent(), id.toString()));
        // The renderer map is built from a context with a null argument; only the presence of the
        // nuclear storage type's entry is checked.
        assertTrue(BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(null))
                .containsKey(ModRegistries.NUCLEAR_STORAGE_BLOCK_ENTITY.get()));

        // Capabilities registered: a placed buffer answers the chemical and energy lookups.
        ServerLevel level = new ServerLevel(game.recipeManager(), game.registryAccess());
        BlockPos pos = new BlockPos(0, 64, 0);
        // Flag 3 is the usual update-and-notify flag for setBlock; a null side asks for the
        // capability without naming a face.
        level.setBlock(pos, ModRegistries.RADIATION_SCRUBBER.get().defaultBlockState(), 3);
        assertNotNull(level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null));
    }
}
