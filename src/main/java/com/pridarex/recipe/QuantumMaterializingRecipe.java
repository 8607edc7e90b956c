/*
 * Defines the recipe that turns one item, a base chemical and a reagent chemical into an item
 * result. CODEC reads recipe JSON, filling in defaults for the base chemical, result count,
 * duration and energy. STREAM_CODEC syncs the same fields over the network, and both build
 * instances through the clamping constructor. matches checks a QuantumMaterializingInput against
 * the stored amounts as they are, with no config processing. resultStack builds the product for
 * both assemble and getResultItem.
 */
package com.pridarex.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.pridarex.registry.ModRecipes;
import com.pridarex.util.ChemicalUtil;

import mekanism.api.chemical.ChemicalStack;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

/**
 * Recipe for the Quantum Materializer. One item input is consumed together with
 * a base chemical (Nuclear Water by default) and one reagent chemical.
 */
public final class QuantumMaterializingRecipe implements Recipe<QuantumMaterializingInput> {
    /**
     * Base chemical id used whenever base_chemical_input is absent from the JSON.
     */
    private static final ResourceLocation NUCLEAR_WATER =
            ResourceLocation.fromNamespaceAndPath("pridarex", "nuclear_water");

    /**
     * Optional fields take these defaults: base_chemical_input is NUCLEAR_WATER, result_count is
     * 1, duration is 400 ticks and energy_per_tick is 20000; all other fields are required. The
     * getters are plain field accessors, so encoding writes the clamped values. The field order
     * must match the constructor's parameters.
     */
    public static final MapCodec<QuantumMaterializingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("item_input").forGetter(QuantumMaterializingRecipe::itemInput),
            ResourceLocation.CODEC.optionalFieldOf("base_chemical_input", NUCLEAR_WATER)
                    .forGetter(QuantumMaterializingRecipe::baseChemicalInput),
            Codec.LONG.fieldOf("nuclear_water_amount").forGetter(QuantumMaterializingRecipe::nuclearWaterAmount),
            ResourceLocation.CODEC.fieldOf("chemical_input").forGetter(QuantumMaterializingRecipe::chemicalInput),
            Codec.LONG.fieldOf("chemical_amount").forGetter(QuantumMaterializingRecipe::chemicalAmount),
            ResourceLocation.CODEC.fieldOf("result").forGetter(QuantumMaterializingRecipe::resultItem),
            Codec.INT.optionalFieldOf("result_count", 1).forGetter(QuantumMaterializingRecipe::resultCount),
            Codec.INT.optionalFieldOf("duration", 400).forGetter(QuantumMaterializingRecipe::durationTicks),
            Codec.INT.optionalFieldOf("energy_per_tick", 20_000).forGetter(QuantumMaterializingRecipe::energyPerTick))
            .apply(instance, QuantumMaterializingRecipe::new));

    /**
     * Field order here must match both the reader below and the constructor's parameter order.
     * Amounts use variable-length encoding, so small values take few bytes. Decoding reruns the
     * constructor clamps, which leave already clamped values unchanged.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, QuantumMaterializingRecipe> STREAM_CODEC =
            StreamCodec.of((buf, recipe) -> {
                buf.writeResourceLocation(recipe.itemInput);
                buf.writeResourceLocation(recipe.baseChemicalInput);
                buf.writeVarLong(recipe.nuclearWaterAmount);
                buf.writeResourceLocation(recipe.chemicalInput);
                buf.writeVarLong(recipe.chemicalAmount);
                buf.writeResourceLocation(recipe.resultItem);
                buf.writeVarInt(recipe.resultCount);
                buf.writeVarInt(recipe.durationTicks);
                buf.writeVarInt(recipe.energyPerTick);
            }, buf -> new QuantumMaterializingRecipe(
                    buf.readResourceLocation(),
                    buf.readResourceLocation(),
                    buf.readVarLong(),
                    buf.readResourceLocation(),
                    buf.readVarLong(),
                    buf.readResourceLocation(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readVarInt()));

    private final ResourceLocation itemInput;
    private final ResourceLocation baseChemicalInput;
    private final long nuclearWaterAmount;
    private final ResourceLocation chemicalInput;
    private final long chemicalAmount;
    private final ResourceLocation resultItem;
    private final int resultCount;
    private final int durationTicks;
    private final int energyPerTick;

    public QuantumMaterializingRecipe(ResourceLocation itemInput,
                                      ResourceLocation baseChemicalInput,
                                      long nuclearWaterAmount,
                                      ResourceLocation chemicalInput,
                                      long chemicalAmount,
                                      ResourceLocation resultItem,
                                      int resultCount,
                                      int durationTicks,
                                      int energyPerTick) {
        this.itemInput = itemInput;
        this.baseChemicalInput = baseChemicalInput;
        // Each chemical amount is stored as at least 1; for example, nuclear_water_amount 0
        // becomes 1, so at least one unit of each chemical is always required.
        this.nuclearWaterAmount = Math.max(1L, nuclearWaterAmount);
        this.chemicalInput = chemicalInput;
        this.chemicalAmount = Math.max(1L, chemicalAmount);
        this.resultItem = resultItem;
        // The result count is at least 1, so a resolvable result id always yields an item.
        // Duration is at least 1 tick, and energy per tick is at least 0.
        this.resultCount = Math.max(1, resultCount);
        this.durationTicks = Math.max(1, durationTicks);
        this.energyPerTick = Math.max(0, energyPerTick);
    }

    @Override
    public boolean matches(QuantumMaterializingInput input, Level level) {
        // Matches the item by registry id only, so the stack's count and components are ignored;
        // an empty slot fails at once.
        if (input.item().isEmpty()
                || !itemInput.equals(BuiltInRegistries.ITEM.getKey(input.item().getItem()))) {
            return false;
        }

        // The nuclearWater slot is checked against baseChemicalInput, which need not be Nuclear
        // Water. The amount is compared with the stored value directly; for example, 999 units
        // against a requirement of 1000 fails.
        ChemicalStack water = input.nuclearWater();
        if (water.isEmpty()
                || !ChemicalUtil.is(water, baseChemicalInput)
                || water.getAmount() < nuclearWaterAmount) {
            return false;
        }

        // The reagent must be the chemical_input chemical and hold at least chemicalAmount. The
        // checks run item, then base, then reagent, and stop at the first failure.
        ChemicalStack reagent = input.reagent();
        return !reagent.isEmpty()
                && ChemicalUtil.is(reagent, chemicalInput)
                && reagent.getAmount() >= chemicalAmount;
    }

    @Override
    public ItemStack assemble(QuantumMaterializingInput input, HolderLookup.Provider registries) {
        // The input is ignored; each call builds a new stack through resultStack.
        return resultStack();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return resultStack();
    }

    public ItemStack resultStack() {
        // ITEM resolves unknown ids to AIR, so an unresolvable result id gives an empty stack.
        // Otherwise the stack holds resultCount items as stored, with no stack-size cap.
        Item item = BuiltInRegistries.ITEM.get(resultItem);
        return item == null || item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item, resultCount);
    }

    @Override
    public boolean isSpecial() {
        // Special recipes are not shown in the vanilla recipe book.
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.QUANTUM_MATERIALIZING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipes.QUANTUM_MATERIALIZING_TYPE.get();
    }

    public ResourceLocation itemInput() {
        return itemInput;
    }

    public ResourceLocation baseChemicalInput() {
        return baseChemicalInput;
    }

    /**
     * Returns the stored amount unchanged, since this recipe applies no PridaRexConfig processing.
     */
    public long nuclearWaterAmount() {
        return nuclearWaterAmount;
    }

    public ResourceLocation chemicalInput() {
        return chemicalInput;
    }

    public long chemicalAmount() {
        return chemicalAmount;
    }

    public ResourceLocation resultItem() {
        return resultItem;
    }

    public int resultCount() {
        return resultCount;
    }

    public int durationTicks() {
        return durationTicks;
    }

    public int energyPerTick() {
        return energyPerTick;
    }

    /**
     * Hands the recipe registry the CODEC for JSON and the STREAM_CODEC for network sync.
     */
    public static final class Serializer implements RecipeSerializer<QuantumMaterializingRecipe> {
        @Override
        public MapCodec<QuantumMaterializingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, QuantumMaterializingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
