// Stand-in for the part of NeoForge's loader that starts the Mixin library: a Java agent (-javaagent) that boots Mixin
// with the stand-in service, adds the mixin configs the mods name, and applies them to classes as they load.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    /** Classes that are never mixin targets here: the JDK, the Mixin library and ASM, and this agent. */
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/", "standin/mixin/");
    private static final Pattern MIXINS_TABLE = Pattern.compile("(?m)^\\s*\\[\\[mixins]]\\s*$");
    private static final Pattern CONFIG = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"");

    private MixinAgent() {
    }

    /**
     * Runs before main. The agent argument may list configs (comma separated); by default they are the {@code [[mixins]]}
     * entries of every {@code META-INF/neoforge.mods.toml} on the class path, as NeoForge reads them.
     */
    public static void premain(String args, Instrumentation instrumentation) {
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        MixinBootstrap.init();
        Set<String> configs = args == null || args.isBlank() ? configsFromModsToml() : Set.of(args.split(","));
        for (String config : configs) {
            Mixins.addConfiguration(config.trim());
        }
        // As a launcher does once its mods are known: leave the pre-init phase, so the configs become active.
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start the Mixin default phase", e);
        }
        IMixinTransformer transformer = StandinMixinService.transformer;
        if (transformer == null) {
            throw new IllegalStateException("The Mixin library did not offer a transformer");
        }
        instrumentation.addTransformer(new Transformer(transformer));
    }

    private static Set<String> configsFromModsToml() {
        Set<String> configs = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(MixinAgent.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                String toml;
                try (InputStream in = url.openStream()) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // Each [[mixins]] table runs up to the next table header; its config key names the file.
                Matcher table = MIXINS_TABLE.matcher(toml);
                while (table.find()) {
                    int end = toml.indexOf("\n[", table.end());
                    Matcher config = CONFIG.matcher(toml.substring(table.end(), end < 0 ? toml.length() : end));
                    if (config.find()) {
                        configs.add(config.group(1));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return configs;
    }

    /** Hands each class of the application class loader to Mixin before it is defined. */
    private record Transformer(IMixinTransformer transformer) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (loader == null || redefined != null || className == null) {
                return null;
            }
            for (String prefix : SKIPPED) {
                if (className.startsWith(prefix)) {
                    return null;
                }
            }
            String name = className.replace('/', '.');
            try {
                byte[] result = transformer.transformClassBytes(name, name, bytes);
                return result == bytes ? null : result;
            } catch (Throwable t) {
                // The JVM would drop an exception thrown here and load the class unchanged; a required mixin that
                // cannot be applied stops the game instead, as it does in NeoForge.
                System.err.println("Mixin could not transform " + name + ":");
                t.printStackTrace();
                System.out.flush();
                System.err.flush();
                Runtime.getRuntime().halt(1);
                return null;
            }
        }
    }
}
