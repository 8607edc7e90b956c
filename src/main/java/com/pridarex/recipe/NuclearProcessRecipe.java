/*
 * Defines a data-driven recipe that turns one or two chemical inputs into a chemical output plus
 * an optional item, tagged with the machine kind that should run it. CODEC reads recipe JSON and
 * STREAM_CODEC syncs recipes over the network. Both build instances through the constructor, which
 * clamps every numeric field to a floor. matches checks input stacks against the amounts returned
 * by the public accessors, which pass through PridaRexConfig, while both codecs read the raw
 * stored fields. itemResult builds the item product for both assemble and getResultItem.
 */
package com.pridarex.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.pridarex.blockentity.MachineBlockEntity;
import com.pridarex.config.PridaRexConfig;
import com.pridarex.registry.ModRecipes;
import com.pridarex.util.ChemicalUtil;

import java.util.Locale;
import java.util.Optional;

import mekanism.api.chemical.Chemical;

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
 * One custom recipe for all Nuclear Expansion machines.
 *
 * <p>The {@code machine} field selects which machine family runs the recipe; all of them share
 * the same recipe type.</p>
 */
public final class NuclearProcessRecipe implements Recipe<NuclearProcessInput> {
    /**
     * Upper-cases the JSON string before valueOf, so any casing of a constant's name resolves to
     * that constant, and encoding writes the lower-case name; an unknown name makes valueOf throw
     * IllegalArgumentException inside the decoder.
     */
    private static final Codec<MachineBlockEntity.MachineKind> MACHINE_CODEC = Codec.STRING.xmap(
            value -> MachineBlockEntity.MachineKind.valueOf(value.toUpperCase(Locale.ROOT)),
            value -> value.name().toLowerCase(Locale.ROOT));

    /**
     * Amount fields are read through the raw field getters rather than the public accessors, so
     * encoding writes the clamped stored values, not the PridaRexConfig results. secondary_input
     * and secondary_amount may be omitted, and the amount then defaults to 0. The order of fields
     * here must match the constructor's parameter order.
     */
    public static final MapCodec<NuclearProcessRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            MACHINE_CODEC.fieldOf("machine").forGetter(NuclearProcessRecipe::machine),
            ResourceLocation.CODEC.fieldOf("primary_input").forGetter(NuclearProcessRecipe::primaryInput),
            Codec.LONG.fieldOf("primary_amount").forGetter(r -> r.primaryAmount),
            ResourceLocation.CODEC.optionalFieldOf("secondary_input").forGetter(NuclearProcessRecipe::secondaryInput),
            Codec.LONG.optionalFieldOf("secondary_amount", 0L).forGetter(r -> r.secondaryAmount),
            ResourceLocation.CODEC.fieldOf("chemical_output").forGetter(NuclearProcessRecipe::chemicalOutput),
            Codec.LONG.fieldOf("chemical_output_amount").forGetter(r -> r.chemicalOutputAmount),
            ResourceLocation.CODEC.fieldOf("item_output").forGetter(NuclearProcessRecipe::itemOutput),
            Codec.INT.fieldOf("item_output_amount").forGetter(r -> r.itemOutputAmount),
            Codec.INT.fieldOf("duration").forGetter(NuclearProcessRecipe::durationTicks),
            Codec.INT.fieldOf("energy_per_tick").forGetter(NuclearProcessRecipe::energyPerTick)
    ).apply(instance, NuclearProcessRecipe::new));

    /**
     * The reader must consume fields in exactly the order written here. writeEnum sends the
     * ordinal, so both sides need the same MachineKind constant order. The secondary id is
     * preceded by a presence flag and written only when present, while secondaryAmount is always
     * written, as 0 when absent. Decoding reruns the constructor clamps, which leave already
     * clamped values unchanged.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, NuclearProcessRecipe> STREAM_CODEC = StreamCodec.of((buf, recipe) -> {
        buf.writeEnum(recipe.machine);
        buf.writeResourceLocation(recipe.primaryInput);
        buf.writeLong(recipe.primaryAmount);
        buf.writeBoolean(recipe.secondaryInput.isPresent());
        recipe.secondaryInput.ifPresent(buf::writeResourceLocation);
        buf.writeLong(recipe.secondaryAmount);
        buf.writeResourceLocation(recipe.chemicalOutput);
        buf.writeLong(recipe.chemicalOutputAmount);
        buf.writeResourceLocation(recipe.itemOutput);
        buf.writeVarInt(recipe.itemOutputAmount);
        buf.writeVarInt(recipe.durationTicks);
        buf.writeVarInt(recipe.energyPerTick);
    }, buf -> new NuclearProcessRecipe(
            buf.readEnum(MachineBlockEntity.MachineKind.class),
            buf.readResourceLocation(),
            buf.readLong(),
            buf.readBoolean() ? Optional.of(buf.readResourceLocation()) : Optional.empty(),
            buf.readLong(),
            buf.readResourceLocation(),
            buf.readLong(),
            buf.readResourceLocation(),
            buf.readVarInt(),
            buf.readVarInt(),
            buf.readVarInt()));

    private final MachineBlockEntity.MachineKind machine;
    private final ResourceLocation primaryInput;
    private final long primaryAmount;
    private final Optional<ResourceLocation> secondaryInput;
    private final long secondaryAmount;
    private final ResourceLocation chemicalOutput;
    private final long chemicalOutputAmount;
    private final ResourceLocation itemOutput;
    private final int itemOutputAmount;
    private final int durationTicks;
    private final int energyPerTick;

    public NuclearProcessRecipe(MachineBlockEntity.MachineKind machine,
                                ResourceLocation primaryInput,
                                long primaryAmount,
                                Optional<ResourceLocation> secondaryInput,
                                long secondaryAmount,
                                ResourceLocation chemicalOutput,
                                long chemicalOutputAmount,
                                ResourceLocation itemOutput,
                                int itemOutputAmount,
                                int durationTicks,
                                int energyPerTick) {
        this.machine = machine;
        this.primaryInput = primaryInput;
        // Non-positive amounts are raised to 1; for example, primary_amount -5 is stored as 1.
        this.primaryAmount = Math.max(1L, primaryAmount);
        this.secondaryInput = secondaryInput;
        // Without a secondary input, the amount is forced to 0 whatever the JSON gave; for
        // example, secondary_amount 50 with no secondary_input stores 0. With a secondary input,
        // the amount is at least 1.
        this.secondaryAmount = secondaryInput.isPresent() ? Math.max(1L, secondaryAmount) : 0L;
        this.chemicalOutput = chemicalOutput;
        this.chemicalOutputAmount = Math.max(1L, chemicalOutputAmount);
        this.itemOutput = itemOutput;
        // An item amount of 0 is allowed and means no item product. Duration is at least 1 tick,
        // and energy per tick is at least 0.
        this.itemOutputAmount = Math.max(0, itemOutputAmount);
        this.durationTicks = Math.max(1, durationTicks);
        this.energyPerTick = Math.max(0, energyPerTick);
    }

    @Override
    public boolean matches(NuclearProcessInput input, Level level) {
        // Fails on an empty primary stack, on a different chemical, or on less than the
        // config-processed amount; for example, if primaryAmount() returns 100, a stack of 99
        // fails.
        if (input.primary().isEmpty() || input.primary().getAmount() < primaryAmount()
                || !ChemicalUtil.is(input.primary(), primaryInput)) {
            return false;
        }

        // With no secondary input required, the secondary stack is not inspected, so anything in
        // it still matches.
        if (secondaryInput.isEmpty()) {
            return true;
        }

        // A required secondary must be non-empty, be that chemical and hold at least
        // secondaryAmount().
        return !input.secondary().isEmpty()
                && input.secondary().getAmount() >= secondaryAmount()
                && ChemicalUtil.is(input.secondary(), secondaryInput.get());
    }

    @Override
    public ItemStack assemble(NuclearProcessInput input, HolderLookup.Provider registries) {
        // The input is ignored; each call builds a new result through itemResult.
        return itemResult();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return itemResult();
    }

    @Override
    public boolean isSpecial() {
        // Special recipes are not shown in the vanilla recipe book.
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.NUCLEAR_PROCESS_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipes.NUCLEAR_PROCESS_TYPE.get();
    }

    public ItemStack itemResult() {
        // The amount goes through the config-scaled accessor and is clamped to the stack size.
        int configuredAmount = itemOutputAmount();
        // A processed amount of 0 or less means the recipe yields no item.
        if (configuredAmount <= 0) {
            return ItemStack.EMPTY;
        }

        // ITEM is a defaulted registry whose unknown ids resolve to AIR, so the AIR check is what
        // catches an unresolvable item_output id.
        Item item = BuiltInRegistries.ITEM.get(itemOutput);
        if (item == null || item == Items.AIR) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = new ItemStack(item);
        // For example, 80 for an item with a max stack size of 64 gives 64, and 80 for an item
        // with a max of 16 gives 16.
        stack.setCount(Math.min(configuredAmount, stack.getMaxStackSize()));
        return stack;
    }

    public Chemical outputChemical() {
        // Resolves the chemical by id on every call.
        return ChemicalUtil.byId(chemicalOutput);
    }

    public MachineBlockEntity.MachineKind machine() {
        return machine;
    }

    public ResourceLocation primaryInput() {
        return primaryInput;
    }

    /**
     * matches compares against this processed value, not the raw field.
     */
    public long primaryAmount() {
        return PridaRexConfig.primaryProcessAmount(primaryAmount);
    }

    public Optional<ResourceLocation> secondaryInput() {
        return secondaryInput;
    }

    public long secondaryAmount() {
        return PridaRexConfig.secondaryProcessAmount(secondaryAmount);
    }

    public ResourceLocation chemicalOutput() {
        return chemicalOutput;
    }

    public long chemicalOutputAmount() {
        return PridaRexConfig.chemicalProcessOutput(chemicalOutputAmount);
    }

    public ResourceLocation itemOutput() {
        return itemOutput;
    }

    /**
     * itemResult uses this processed value, so a config result of 0 or less removes the item
     * output.
     */
    public int itemOutputAmount() {
        return PridaRexConfig.itemProcessOutput(itemOutputAmount);
    }

    public int durationTicks() {
        return durationTicks;
    }

    public int energyPerTick() {
        return energyPerTick;
    }

    /**
     * Hands the recipe registry the shared CODEC for JSON and STREAM_CODEC for network sync.
     */
    public static final class Serializer implements RecipeSerializer<NuclearProcessRecipe> {
        @Override
        public MapCodec<NuclearProcessRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, NuclearProcessRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
