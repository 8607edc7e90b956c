/*
 * A data-driven smithing recipe that needs three exact items by registry id, plus an optional
 * fluid and an optional chemical, each with a minimum amount. It yields a fixed item stack and
 * carries a duration and a per-tick energy cost. Recipes are read from data through CODEC and sent
 * over the network through STREAM_CODEC. Both paths end in the constructor, which clamps amounts
 * into valid ranges. matches chains the item, fluid and chemical checks, while the per-slot
 * helpers let callers test a single stack or a partly filled grid without building a full input.
 */
package com.pridarex.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.pridarex.registry.ModRecipes;
import com.pridarex.util.ChemicalUtil;

import java.util.Optional;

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
import net.neoforged.neoforge.fluids.FluidStack;

public final class AdvancedSmithingRecipe implements Recipe<AdvancedSmithingRecipeInput> {

    /**
     * Omitted keys take defaults: fluid_amount 0, chemical_amount 0, result_count 1, duration 100
     * and energy_per_tick 100. The constructor then corrects these, so a fluid_input with no
     * fluid_amount ends up needing 1 unit rather than 0.
     */
    public static final MapCodec<AdvancedSmithingRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ResourceLocation.CODEC.fieldOf("template").forGetter(AdvancedSmithingRecipe::templateItem),
            ResourceLocation.CODEC.fieldOf("base").forGetter(AdvancedSmithingRecipe::baseItem),
            ResourceLocation.CODEC.fieldOf("addition").forGetter(AdvancedSmithingRecipe::additionItem),
            ResourceLocation.CODEC.optionalFieldOf("fluid_input").forGetter(AdvancedSmithingRecipe::fluidInput),
            Codec.INT.optionalFieldOf("fluid_amount", 0).forGetter(AdvancedSmithingRecipe::fluidAmount),
            ResourceLocation.CODEC.optionalFieldOf("chemical_input").forGetter(AdvancedSmithingRecipe::chemicalInput),
            Codec.LONG.optionalFieldOf("chemical_amount", 0L).forGetter(AdvancedSmithingRecipe::chemicalAmount),
            ResourceLocation.CODEC.fieldOf("result").forGetter(AdvancedSmithingRecipe::resultItem),
            Codec.INT.optionalFieldOf("result_count", 1).forGetter(AdvancedSmithingRecipe::resultCount),
            Codec.INT.optionalFieldOf("duration", 100).forGetter(AdvancedSmithingRecipe::durationTicks),
            Codec.INT.optionalFieldOf("energy_per_tick", 100).forGetter(AdvancedSmithingRecipe::energyPerTick)
    ).apply(instance, AdvancedSmithingRecipe::new));

    /**
     * Network form built from writeRecipe and readRecipe, which must keep the same field order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AdvancedSmithingRecipe> STREAM_CODEC = StreamCodec.of(
            AdvancedSmithingRecipe::writeRecipe,
            AdvancedSmithingRecipe::readRecipe
    );

    private final ResourceLocation templateItem;
    private final ResourceLocation baseItem;
    private final ResourceLocation additionItem;
    /**
     * Empty means the recipe needs no fluid; fluidAmount is then forced to 0.
     */
    private final Optional<ResourceLocation> fluidInput;
    private final int fluidAmount;
    /**
     * Empty means no chemical is needed; chemicalAmount is then forced to 0.
     */
    private final Optional<ResourceLocation> chemicalInput;
    private final long chemicalAmount;
    private final ResourceLocation resultItem;
    private final int resultCount;
    private final int durationTicks;
    private final int energyPerTick;

    public AdvancedSmithingRecipe(
            final ResourceLocation templateItem,
            final ResourceLocation baseItem,
            final ResourceLocation additionItem,
            final Optional<ResourceLocation> fluidInput,
            final int fluidAmount,
            final Optional<ResourceLocation> chemicalInput,
            final long chemicalAmount,
            final ResourceLocation resultItem,
            final int resultCount,
            final int durationTicks,
            final int energyPerTick
    ) {
        this.templateItem = templateItem;
        this.baseItem = baseItem;
        this.additionItem = additionItem;
        this.fluidInput = fluidInput;
        // An amount only counts when the matching input is present, and it is at least 1. For
        // example, a fluid id with amount -5 stores 1, while no fluid id with amount 500 stores 0.
        this.fluidAmount = fluidInput.isPresent() ? Math.max(1, fluidAmount) : 0;
        this.chemicalInput = chemicalInput;
        this.chemicalAmount = chemicalInput.isPresent() ? Math.max(1L, chemicalAmount) : 0L;
        this.resultItem = resultItem;
        // Result count and duration are raised to at least 1, so a zero duration becomes 1 tick;
        // energy per tick may be 0 but not negative.
        this.resultCount = Math.max(1, resultCount);
        this.durationTicks = Math.max(1, durationTicks);
        this.energyPerTick = Math.max(0, energyPerTick);
    }

    @Override
    public boolean matches(final AdvancedSmithingRecipeInput input, final Level level) {
        // Amounts are required here, so a tank of the right fluid that holds too little still
        // fails the match.
        return this.matchesItems(input.template(), input.base(), input.addition())
                && this.matchesFluid(input.fluid(), true)
                && this.matchesChemical(input.chemical(), true);
    }

    /**
     * Each item must be non-empty and have exactly the registered id; stack size and components
     * are not checked.
     */
    public boolean matchesItems(final ItemStack template, final ItemStack base, final ItemStack addition) {
        return matchesItem(template, this.templateItem)
                && matchesItem(base, this.baseItem)
                && matchesItem(addition, this.additionItem);
    }

    /**
     * Slot numbers 0, 1 and 2 follow the same order as AdvancedSmithingRecipeInput.getItem; any
     * other slot returns false.
     */
    public boolean matchesItemRole(final int slot, final ItemStack stack) {
        return switch (slot) {
            case 0 -> matchesItem(stack, this.templateItem);
            case 1 -> matchesItem(stack, this.baseItem);
            case 2 -> matchesItem(stack, this.additionItem);
            default -> false;
        };
    }

    /**
     * Tests whether the recipe still fits the other slots when a stack goes into the given slot.
     * That slot is skipped and empty slots are accepted. For slot 1 with an empty template and a
     * wrong addition, the template check passes but the addition check returns false.
     */
    public boolean compatibleWithPresentItems(final int slot, final ItemStack template, final ItemStack base, final ItemStack addition) {
        if (slot != 0 && !template.isEmpty() && !matchesItem(template, this.templateItem)) {
            return false;
        }
        if (slot != 1 && !base.isEmpty() && !matchesItem(base, this.baseItem)) {
            return false;
        }
        if (slot != 2 && !addition.isEmpty() && !matchesItem(addition, this.additionItem)) {
            return false;
        }
        return true;
    }

    /**
     * With requireAmount false only the fluid type is compared, which allows a partly filled tank
     * to be accepted. A recipe with no fluid input accepts anything, including an empty stack.
     */
    public boolean matchesFluid(final FluidStack stack, final boolean requireAmount) {
        if (this.fluidInput.isEmpty()) {
            return true;
        }
        // The stack's fluid is turned into its registry id and compared with the stored id.
        if (stack.isEmpty() || !this.fluidInput.get().equals(BuiltInRegistries.FLUID.getKey(stack.getFluid()))) {
            return false;
        }
        return !requireAmount || stack.getAmount() >= this.fluidAmount;
    }

    /**
     * Mirrors matchesFluid for chemicals; the identity test is delegated to ChemicalUtil.is.
     */
    public boolean matchesChemical(final ChemicalStack stack, final boolean requireAmount) {
        if (this.chemicalInput.isEmpty()) {
            return true;
        }
        if (stack.isEmpty() || !ChemicalUtil.is(stack, this.chemicalInput.get())) {
            return false;
        }
        return !requireAmount || stack.getAmount() >= this.chemicalAmount;
    }

    /**
     * An empty stack never matches, even if the id would otherwise compare equal.
     */
    private static boolean matchesItem(final ItemStack stack, final ResourceLocation id) {
        return !stack.isEmpty() && id.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    /**
     * The output does not depend on the input; every call builds a new stack from resultStack.
     */
    @Override
    public ItemStack assemble(final AdvancedSmithingRecipeInput input, final HolderLookup.Provider registries) {
        return this.resultStack();
    }

    @Override
    public boolean canCraftInDimensions(final int width, final int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(final HolderLookup.Provider registries) {
        return this.resultStack();
    }

    /**
     * Builds a fresh stack each call, so callers may change it. An id that resolves to no item or
     * to air gives ItemStack.EMPTY instead of a stack of air.
     */
    public ItemStack resultStack() {
        final Item item = BuiltInRegistries.ITEM.get(this.resultItem);
        if (item == null || item == Items.AIR) {
            return ItemStack.EMPTY;
        }
        return new ItemStack(item, this.resultCount);
    }

    /**
     * Flagged special so the vanilla recipe book does not try to handle it.
     */
    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.ADVANCED_SMITHING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipes.ADVANCED_SMITHING_TYPE.get();
    }

    public ResourceLocation templateItem() {
        return this.templateItem;
    }

    public ResourceLocation baseItem() {
        return this.baseItem;
    }

    public ResourceLocation additionItem() {
        return this.additionItem;
    }

    public Optional<ResourceLocation> fluidInput() {
        return this.fluidInput;
    }

    public int fluidAmount() {
        return this.fluidAmount;
    }

    public Optional<ResourceLocation> chemicalInput() {
        return this.chemicalInput;
    }

    public long chemicalAmount() {
        return this.chemicalAmount;
    }

    public ResourceLocation resultItem() {
        return this.resultItem;
    }

    public int resultCount() {
        return this.resultCount;
    }

    public int durationTicks() {
        return this.durationTicks;
    }

    public int energyPerTick() {
        return this.energyPerTick;
    }

    /**
     * Reads in the exact order writeRecipe writes. Each optional id is preceded by a presence
     * flag, and the result goes back through the constructor, so the clamps apply again.
     */
    private static AdvancedSmithingRecipe readRecipe(final RegistryFriendlyByteBuf buf) {
        return new AdvancedSmithingRecipe(
                buf.readResourceLocation(),
                buf.readResourceLocation(),
                buf.readResourceLocation(),
                buf.readBoolean() ? Optional.of(buf.readResourceLocation()) : Optional.empty(),
                buf.readVarInt(),
                buf.readBoolean() ? Optional.of(buf.readResourceLocation()) : Optional.empty(),
                buf.readVarLong(),
                buf.readResourceLocation(),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readVarInt()
        );
    }

    /**
     * Amounts are written even when their input is absent, so the reader always reads a fixed
     * sequence of numbers.
     */
    private static void writeRecipe(final RegistryFriendlyByteBuf buf, final AdvancedSmithingRecipe recipe) {
        buf.writeResourceLocation(recipe.templateItem);
        buf.writeResourceLocation(recipe.baseItem);
        buf.writeResourceLocation(recipe.additionItem);
        buf.writeBoolean(recipe.fluidInput.isPresent());
        recipe.fluidInput.ifPresent(buf::writeResourceLocation);
        buf.writeVarInt(recipe.fluidAmount);
        buf.writeBoolean(recipe.chemicalInput.isPresent());
        recipe.chemicalInput.ifPresent(buf::writeResourceLocation);
        buf.writeVarLong(recipe.chemicalAmount);
        buf.writeResourceLocation(recipe.resultItem);
        buf.writeVarInt(recipe.resultCount);
        buf.writeVarInt(recipe.durationTicks);
        buf.writeVarInt(recipe.energyPerTick);
    }

    public static final class Serializer implements RecipeSerializer<AdvancedSmithingRecipe> {
        @Override
        public MapCodec<AdvancedSmithingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, AdvancedSmithingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
