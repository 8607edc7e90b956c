// Stand-in for Minecraft's Player: a name, an inventory, hands, the open menu and the messages it was sent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private ItemStack offhand = ItemStack.EMPTY;
    /** The open menu, or null when none is open. */
    @Nullable
    public AbstractContainerMenu containerMenu;
    private final List<Component> receivedMessages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            offhand = stack;
        }
    }

    public abstract boolean isCreative();

    public abstract boolean isSpectator();

    public String getScoreboardName() {
        return name;
    }

    /** Chat (false) or action bar (true) message; both are recorded in order. */
    public void displayClientMessage(Component message, boolean actionBar) {
        receivedMessages.add(message);
    }

    @Override
    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
    }

    /** Every message sent to this player, oldest first (for checks by tests). */
    public List<Component> getReceivedMessages() {
        return Collections.unmodifiableList(receivedMessages);
    }

    /** NeoForge's extension: opens a menu whose client side reads the extra data written here. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return OptionalInt.empty();
    }

    /** NeoForge's extension: opens a menu whose extra data is the block position. */
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
        }
        containerMenu = null;
    }
}
