/*
 * Opens the screen of each menu block in the mod and checks it against its menu. Each Case names a
 * block, the screen it must open, a widget to hover (exact simple class name) and a reader for one
 * menu value. check places the block, opens the screen and compares the client and server menus.
 * It then renders with the mouse on the widget and expects the title, the inventory and the
 * value's text in the drawn output. Clickable cases first click the widget and expect the server
 * value to change and the client's to follow. text turns a value into the string the screen should
 * show.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridarex.advancedsmithing.client.AdvancedSmithingTableScreen;
import com.pridarex.advancedsmithing.menu.AdvancedSmithingTableMenu;
import com.pridarex.client.MachineScreen;
import com.pridarex.menu.MachineMenu;
import com.pridarex.nucleartier.client.NuclearStorageScreen;
import com.pridarex.nucleartier.factory.client.NuclearFactoryScreen;
import com.pridarex.nucleartier.factory.client.NuclearSmeltingFactoryScreen;
import com.pridarex.nucleartier.factory.menu.NuclearFactoryMenu;
import com.pridarex.nucleartier.factory.menu.NuclearSmeltingFactoryMenu;
import com.pridarex.nucleartier.menu.NuclearStorageMenu;
import com.pridarex.parallel.ParallelChemicalOxidizerMenu;
import com.pridarex.parallel.ParallelChemicalOxidizerScreen;
import com.pridarex.quantumtier.client.QuantumStorageScreen;
import com.pridarex.quantumtier.factory.client.QuantumFactoryScreen;
import com.pridarex.quantumtier.factory.client.QuantumSmeltingFactoryScreen;
import com.pridarex.quantumtier.factory.menu.QuantumFactoryMenu;
import com.pridarex.quantumtier.factory.menu.QuantumSmeltingFactoryMenu;
import com.pridarex.quantumtier.materializer.client.QuantumMaterializerScreen;
import com.pridarex.quantumtier.materializer.menu.QuantumMaterializerMenu;
import com.pridarex.quantumtier.menu.QuantumStorageMenu;
import com.pridarex.registry.ModRegistries;
import com.pridarex.utility.client.UtilityBufferScreen;
import com.pridarex.utility.menu.UtilityBufferMenu;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import mekanism.api.text.IHasTextComponent;
import mekanism.common.util.text.TextUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ScreensTest {
    /**
     * A block with a menu, the screen it opens, the element (simple class name) that shows a menu
     * value while hovered, and that value; with click set, a click on that element must change the
     * value on the server and the screen must then show the new value.
     */
    private record Case(Supplier<? extends Block> block, Class<?> screen, String element, boolean click,
                        Function<AbstractContainerMenu, Object> value) {
    }

    /**
     * Cases with click false only check that the hovered widget's value is drawn. The
     * materializer's value is maxEnergy passed through TextUtils.format, so its expected text is
     * that formatted Component.
     */
    private static final List<Case> CASES = List.of(
            new Case(ModRegistries.NUCLEAR_ENRICHER, MachineScreen.class, "MachineRedstoneControlTab", true,
                    m -> ((MachineMenu) m).redstoneControl()),
            new Case(ModRegistries.PARALLEL_CHEMICAL_OXIDIZER, ParallelChemicalOxidizerScreen.class, "ParallelOxidizerRedstoneControlTab", true,
                    m -> ((ParallelChemicalOxidizerMenu) m).redstoneControl()),
            new Case(ModRegistries.ADVANCED_SMITHING_TABLE, AdvancedSmithingTableScreen.class, "AdvancedSmithingRedstoneControlTab", true,
                    m -> ((AdvancedSmithingTableMenu) m).redstoneControl()),
            new Case(ModRegistries.MULTI_CHEMICAL_BUFFER, UtilityBufferScreen.class, "GuiInnerScreen", false,
                    m -> ((UtilityBufferMenu) m).capacity()),
            new Case(ModRegistries.QUANTUM_MATERIALIZER, QuantumMaterializerScreen.class, "GuiVerticalPowerBar", false,
                    m -> TextUtils.format(((QuantumMaterializerMenu) m).maxEnergy())),
            new Case(ModRegistries.NUCLEAR_CHEMICAL_TANK, NuclearStorageScreen.class, "NuclearGasModeButton", true,
                    m -> ((NuclearStorageMenu) m).chemicalGasMode()),
            new Case(ModRegistries.NUCLEAR_SMELTING_FACTORY, NuclearSmeltingFactoryScreen.class, "NuclearFactoryRedstoneControlTab", true,
                    m -> ((NuclearSmeltingFactoryMenu) m).redstoneControl()),
            new Case(ModRegistries.NUCLEAR_ENRICHING_FACTORY, NuclearFactoryScreen.class, "NuclearAdvancedFactoryRedstoneControlTab", true,
                    m -> ((NuclearFactoryMenu) m).redstoneControl()),
            new Case(ModRegistries.QUANTUM_CHEMICAL_TANK, QuantumStorageScreen.class, "QuantumGasModeButton", true,
                    m -> ((QuantumStorageMenu) m).chemicalGasMode()),
            new Case(ModRegistries.QUANTUM_SMELTING_FACTORY, QuantumSmeltingFactoryScreen.class, "QuantumFactoryRedstoneControlTab", true,
                    m -> ((QuantumSmeltingFactoryMenu) m).redstoneControl()),
            new Case(ModRegistries.QUANTUM_ENRICHING_FACTORY, QuantumFactoryScreen.class, "QuantumAdvancedFactoryRedstoneControlTab", true,
                    m -> ((QuantumFactoryMenu) m).redstoneControl()));

    @Test
    void usingEachMenuBlockOpensItsScreenWhichShowsTheMenusValuesAndSendsItsButtons() {
        TestGame.start();
        // The number of distinct screen classes must be eleven, one per case, so no two cases test
        // the same screen.
        assertEquals(11, CASES.stream().map(c -> c.screen).distinct().count());
        // assertAll runs every case and reports all failing blocks together instead of stopping at
        // the first.
        assertAll(CASES.stream().map(c -> (Executable) () -> check(c)));
    }

    private static void check(Case c) {
        ServerLevel level = TestGame.level();
        ServerPlayer player = TestGame.player(level);
        Block block = c.block.get();
        // The block's toString labels every assertion message, so a failure names its block.
        String name = block.toString();
        TestGame.place(player, block, TestGame.POS);
        // ItemStack.matches compares item, count and components, so only a drawn stack of exactly
        // seven of this block counts as the inventory marker.
        ItemStack marker = new ItemStack(block, 7);
        player.getInventory().setItem(8, marker);

        Screen screen = TestGame.openScreen(player, TestGame.POS);
        // On the server side the open menu is the player's containerMenu; the client copy is taken
        // from the screen below.
        AbstractContainerMenu server = player.containerMenu;
        assertInstanceOf(c.screen, screen, name);
        AbstractContainerMenu client = ((AbstractContainerScreen<?>) screen).getMenu();
        // The screen must hold a menu object of its own, which must also be the local client
        // player's containerMenu, and both sides must agree on menu type and container id.
        assertNotSame(server, client, name);
        assertSame(client, Minecraft.getInstance().player.containerMenu, name);
        assertEquals(server.getType(), client.getType(), name);
        assertEquals(server.containerId, client.containerId, name);

        // Matching uses the exact simple name; orElseThrow names both the block and the missing
        // widget.
        AbstractWidget element = screen.children().stream().filter(w -> w.getClass().getSimpleName().equals(c.element))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow(() -> new AssertionError(name + ": no " + c.element));
        // Integer centre of the widget: for a widget at x 10 with width 21, the mouse goes to 10 +
        // 10 = 20.
        int x = element.getX() + element.getWidth() / 2;
        int y = element.getY() + element.getHeight() / 2;
        // Rendering with the mouse over the widget puts its hover text into what was drawn.
        GuiGraphics drawn = TestGame.render(screen, x, y);
        String title = screen.getTitle().getString();
        assertTrue(drawn.drawnTexts().contains(title), name + ": title " + title + " not in " + drawn.drawnTexts());
        // Menus with no slots draw no inventory, so the marker is looked for only when the client
        // menu has slots.
        if (!client.slots.isEmpty()) {
            assertTrue(drawn.drawnItems().stream().anyMatch(s -> ItemStack.matches(s, marker)), name + ": inventory not drawn");
        }
        // The value is read before any click so that a change can be detected.
        Object value = c.value.apply(server);
        if (c.click) {
            // mouseClicked must return true, meaning some element handled button 0 at that point.
            assertTrue(screen.mouseClicked(x, y, 0), name + ": click not taken");
            Object changed = c.value.apply(server);
            assertNotEquals(value, changed, name + ": the click did not reach the server menu");
            // After the client menu matches the server's new value, the screen is rendered again
            // so the new value's text is among the drawn lines.
            assertEquals(changed, c.value.apply(client), name + ": the client menu did not follow");
            value = changed;
            drawn = TestGame.render(screen, x, y);
        }
        // The expected text only has to appear inside some drawn line, not be a whole line.
        String shown = text(value);
        assertTrue(drawn.drawnTexts().stream().anyMatch(t -> t.contains(shown)), name + ": " + shown + " not in " + drawn.drawnTexts());

        player.closeContainer();
        assertNull(Minecraft.getInstance().screen, name + ": screen still open");
    }

    private static String text(Object value) {
        // A value that is an IHasTextComponent is shown through its text component even if it is
        // also an enum, because that check comes first. Other Components give their string, other
        // enums their constant name, and anything else String.valueOf.
        if (value instanceof IHasTextComponent hasText) {
            return hasText.getTextComponent().getString();
        }
        return value instanceof Component component ? component.getString()
                : value instanceof Enum<?> constant ? constant.name() : String.valueOf(value);
    }
}
