/*
 * Exposes the advanced smithing table to AE2 as a crafting machine, so pattern providers can push
 * smithing-table patterns into it. registerCapabilities wraps the table block entity in a
 * SmithingCraftingMachine for any side asked. pushPattern accepts only an encoded smithing pattern
 * with exactly three input groups, each holding exactly one item. It hands template, base and
 * addition to the block entity, and only after the table accepts them removes one unit from each
 * input counter.
 */
package com.pridarex.integration.ae2;

import appeng.api.AECapabilities;
import appeng.api.crafting.IPatternDetails;
import appeng.api.ids.AEComponents;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.implementations.blockentities.PatternContainerGroup;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;

import com.pridarex.advancedsmithing.blockentity.AdvancedSmithingTableBlockEntity;
import com.pridarex.registry.ModRegistries;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class Ae2AdvancedSmithingIntegration {
  private Ae2AdvancedSmithingIntegration() {
  }

  public static void registerCapabilities(RegisterCapabilitiesEvent event) {
    // The side is ignored; every face gets a fresh wrapper around the same table.
    event.registerBlockEntity(
        AECapabilities.CRAFTING_MACHINE,
        (BlockEntityType) ModRegistries.ADVANCED_SMITHING_TABLE_BLOCK_ENTITY.get(),
        (blockEntity, side) -> new SmithingCraftingMachine((AdvancedSmithingTableBlockEntity) blockEntity));
  }

  private record SmithingCraftingMachine(AdvancedSmithingTableBlockEntity smithing) implements ICraftingMachine {
    @Override
    public PatternContainerGroup getCraftingMachineInfo() {
      // Grouping shown by AE2 for this machine: the table item as icon, its translated name, and
      // one literal tooltip line.
      return new PatternContainerGroup(
          AEItemKey.of(ModRegistries.ADVANCED_SMITHING_TABLE_ITEM.get()),
          Component.translatable("block.pridarex.advanced_smithing_table"),
          List.of(Component.literal("Mekanism: Nuclear Expansion")));
    }

    @Override
    public boolean pushPattern(IPatternDetails patternDetails, KeyCounter[] inputs, Direction ejectionDirection) {
      // Every false return leaves the inputs untouched.
      if (patternDetails == null
          || patternDetails.getDefinition() == null
          || patternDetails.getDefinition().get(AEComponents.ENCODED_SMITHING_TABLE_PATTERN) == null
          || inputs == null
          || inputs.length != 3) {
        return false;
      }
      // Inputs are read by position as template, base, addition.
      ItemStack template = singleItem(inputs[0]);
      ItemStack base = singleItem(inputs[1]);
      ItemStack addition = singleItem(inputs[2]);
      if (template.isEmpty() || base.isEmpty() || addition.isEmpty()) {
        return false;
      }
      // The table is asked before anything is consumed, so a refused plan leaves all three
      // counters intact.
      if (!smithing.acceptAe2SmithingPlan(template, base, addition, ejectionDirection)) {
        return false;
      }
      consumeSingle(inputs[0]);
      consumeSingle(inputs[1]);
      consumeSingle(inputs[2]);
      return true;
    }

    @Override
    public boolean acceptsPlans() {
      return true;
    }

    private static ItemStack singleItem(KeyCounter counter) {
      // Anything but one key with an amount of exactly 1 is rejected. For example, a counter
      // holding 2 of one item, or a non-item key, yields EMPTY, which makes pushPattern fail.
      if (counter == null || counter.size() != 1) {
        return ItemStack.EMPTY;
      }
      Object2LongMap.Entry<AEKey> entry = counter.getFirstEntry();
      if (entry == null || entry.getLongValue() != 1L || !(entry.getKey() instanceof AEItemKey itemKey)) {
        return ItemStack.EMPTY;
      }
      return itemKey.toStack();
    }

    private static void consumeSingle(KeyCounter counter) {
      // Relies on singleItem having already confirmed a single entry. removeZeros drops the key
      // once its count reaches 0.
      Object2LongMap.Entry<AEKey> entry = counter.getFirstEntry();
      if (entry != null) {
        counter.remove(entry.getKey(), 1L);
        counter.removeZeros();
      }
    }
  }
}
