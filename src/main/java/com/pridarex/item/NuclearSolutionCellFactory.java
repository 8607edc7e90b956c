/*
 * Creates Nuclear Solution Cell items, choosing at runtime between an AE2-aware class and the
 * standalone cell. The AE2 class is looked up by name only when both the ae2 and appmek mods are
 * loaded, so it is never loaded otherwise. Any reflective or linkage failure is logged and falls
 * back to NuclearSolutionCellItem. registerOptionalAe2CellHandler calls that same class's static
 * registerCellHandler under the same mod check.
 */
package com.pridarex.item;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

public final class NuclearSolutionCellFactory {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String AE2_IMPL = "com.pridarex.integration.ae2.Ae2NuclearSolutionCellItem";

    private NuclearSolutionCellFactory() {
    }

    public static Item create(Item.Properties properties, long capacityMb) {
        if (hasAe2Integration()) {
            try {
                // Passing true runs the class's static initialization here. A missing dependency
                // then surfaces as a LinkageError, which the catch below handles.
                Class<?> impl = Class.forName(AE2_IMPL, true, NuclearSolutionCellFactory.class.getClassLoader());
                // The AE2 class must expose a public constructor taking (Item.Properties, long).
                Constructor<?> ctor = impl.getConstructor(Item.Properties.class, long.class);
                Item item = (Item) ctor.newInstance(properties, capacityMb);
                LOGGER.info("Nuclear Expansion: enabling AE2/AppMek integration for {} mB solution cell", capacityMb);
                return item;
            } catch (ReflectiveOperationException | LinkageError error) {
                LOGGER.error("Nuclear Expansion: AE2/AppMek detected but optional cell integration failed; using standalone Mekanism cell", error);
            }
        }
        return new NuclearSolutionCellItem(properties, capacityMb);
    }

    public static void registerOptionalAe2CellHandler() {
        if (!hasAe2Integration()) {
            return;
        }
        try {
            Class<?> impl = Class.forName(AE2_IMPL, true, NuclearSolutionCellFactory.class.getClassLoader());
            Method register = impl.getMethod("registerCellHandler");
            // The receiver is null because registerCellHandler is invoked as a static method.
            register.invoke(null);
            LOGGER.info("Nuclear Expansion: registered custom AE2/AppMek Nuclear Solution Cell handler");
        } catch (ReflectiveOperationException | LinkageError error) {
            LOGGER.error("Nuclear Expansion: failed to register custom AE2/AppMek Nuclear Solution Cell handler", error);
        }
    }

    private static boolean hasAe2Integration() {
        return ModList.get().isLoaded("ae2") && ModList.get().isLoaded("appmek");
    }
}
