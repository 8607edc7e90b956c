// Stand-in for FML's @EventBusSubscriber: the loader registers the class's static @SubscribeEvent methods on the named bus.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** The physical sides on which the class is registered. */
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    /** The mod the subscriber belongs to. */
    String modid() default "";

    /** The bus to register on: the game bus (NeoForge.EVENT_BUS) or the mod's own bus. */
    Bus bus() default Bus.GAME;

    enum Bus {
        GAME,
        MOD
    }
}
