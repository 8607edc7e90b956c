/*
 * Builds the mod's main creative tab against the launcher's registries and checks its display
 * list. It checks the size, that no item repeats, the three machines that lead it, and that the
 * incomplete circuit is left out.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.pridarex.registry.ModRegistries;

import java.util.HashSet;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class CreativeTabTest {
    @Test
    void tabShowsTheModsItemsInTheCodesOrder() {
        HolderLookup.Provider registries = TestGame.start().registryAccess();
        CreativeModeTab tab = ModRegistries.MAIN_TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, registries));
        List<Item> items = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertEquals(83, items.size());
        // Matching sizes of the list and its set show that none of the 83 items appears twice.
        assertEquals(83, new HashSet<>(items).size());
        assertEquals(List.of(ModRegistries.NUCLEAR_ENRICHER_ITEM.get(), ModRegistries.NUCLEAR_REPROCESSOR_ITEM.get(),
                ModRegistries.PARALLEL_CHEMICAL_OXIDIZER_ITEM.get()), items.subList(0, 3));
        assertFalse(items.contains(ModRegistries.INCOMPLETE_NUCLEAR_CONTROL_CIRCUIT.get()));
    }
}
