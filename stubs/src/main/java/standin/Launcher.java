// Stand-in loader (no library class): does what NeoForge and the game do to start the mod, and no more.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.Unpooled;
import mekanism.common.Mekanism;
import mekanism.generators.common.MekanismGenerators;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.CapabilityHooks;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Starts the mod once per JVM (the registries are static and can be filled only once):
 * {@link #start()} or {@link #start(Path)} from tests, {@link #main} from the command line.
 * Order: construct mods, registration, config loading, common setup (and its enqueued work),
 * capabilities, client events, recipe loading, recipe sync to the client and RecipesUpdatedEvent,
 * the JEI runtime.
 */
public final class Launcher {
    public static final String MOD_ID = "pridarex";
    /** Hosts that have a stand-in here; ModList answers true for them. */
    public static final List<String> HOSTS = List.of("minecraft", "neoforge", "mekanism", "mekanismgenerators", "jei", "ae2", "appmek");
    /** The physical side the stand-in game runs as: a client with its integrated server. */
    public static final Dist DIST = Dist.CLIENT;

    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final String JEI_PLUGIN_DESC = "Lmezz/jei/api/JeiPlugin;";

    private static Launcher instance;
    private static Throwable failed;

    private final Path configDir;
    private final ClassLoader loader = Launcher.class.getClassLoader();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private final List<Object> modInstances = new ArrayList<>();
    private final List<Class<?>> subscribers = new ArrayList<>();
    private final List<String> jeiPlugins = new ArrayList<>();
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();
    private final List<String> recipeErrors = new ArrayList<>();
    private final List<String> clientEvents = new ArrayList<>();
    private final RegistryAccess registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private RecipeManager serverRecipes;
    private RecipeManager clientRecipes;
    private standin.jei.JeiRuntime jei;

    private Launcher(Path configDir) {
        this.configDir = configDir.toAbsolutePath().normalize();
    }

    // ---- public API -------------------------------------------------------------------------

    /** Starts the mod with config/ under the working directory, or answers the running instance. */
    public static synchronized Launcher start() {
        return start(Path.of("config"));
    }

    /**
     * Starts the mod with the given config folder, or answers the instance already started (whose
     * config folder stays the one it was started with).
     */
    public static synchronized Launcher start(Path configDir) {
        if (failed != null) throw new IllegalStateException("The launch already failed in this JVM", failed);
        if (instance == null) {
            Launcher launcher = new Launcher(configDir);
            try {
                launcher.load();
            } catch (RuntimeException | Error e) {
                failed = e;
                throw e;
            }
            instance = launcher;
        }
        return instance;
    }

    /** The started instance, or null before {@link #start()}. */
    public static synchronized Launcher get() {
        return instance;
    }

    public static void main(String[] args) {
        try {
            Launcher launcher = start(args.length > 0 ? Path.of(args[0]) : Path.of("config"));
            System.out.println(launcher.report());
        } catch (Throwable e) {
            System.err.println("PridaRex stand-in launch failed: " + e);
            e.printStackTrace();
            System.exit(1);
        }
    }

    /** The loaded file of this mod's COMMON config (pridarex-common.toml under the config folder). */
    public Path configFile() {
        for (ModConfig config : ConfigTracker.INSTANCE.configSets.get(ModConfig.Type.COMMON)) {
            if (config.getModId().equals(MOD_ID)) {
                return config.getFullPath() != null ? config.getFullPath() : configDir.resolve(config.getFileName());
            }
        }
        throw new IllegalStateException("No COMMON config registered by " + MOD_ID);
    }

    /** Re-reads changed COMMON config files (ModConfigEvent.Reloading for each changed one). */
    public void reloadConfigs() {
        ConfigTracker.INSTANCE.reloadConfigs(ModConfig.Type.COMMON, configDir);
    }

    public ModContainer container() { return containers.get(MOD_ID); }
    public ModContainer container(String modId) { return containers.get(modId); }
    /** The constructed @Mod instances (PridaRex, and PridaRexClient when it is in the build). */
    public List<Object> modInstances() { return Collections.unmodifiableList(modInstances); }
    public RegistryAccess registryAccess() { return registryAccess; }
    /** The server's recipes, read from data/<ns>/recipe/**.json. */
    public RecipeManager recipeManager() { return serverRecipes; }
    /** The client's recipes, as received through the serializers' stream codecs. */
    public RecipeManager clientRecipeManager() { return clientRecipes; }
    /** Every recipe loaded on the server, in load order (sorted by id). */
    public List<RecipeHolder<?>> recipes() { return Collections.unmodifiableList(recipes); }
    /** Number of entries under the namespace in the registry. */
    public static int countIn(Registry<?> registry, String namespace) {
        return (int) registry.keySet().stream().filter(id -> id.getNamespace().equals(namespace)).count();
    }

    // ---- the start --------------------------------------------------------------------------

    private void load() {
        List<String> loaded = new ArrayList<>(HOSTS);
        loaded.add(MOD_ID);
        for (String id : loaded) ModList.get().addLoaded(id);

        List<Scanned> scanned = scanModClasses();
        startMekanism();
        ModContainer own = newContainer(MOD_ID);
        for (Scanned s : scanned) {
            if (s.mod != null && s.forThisDist(s.mod, "dist")) constructMod(s, own);
        }
        for (Scanned s : scanned) {
            if (s.subscriber != null && s.forThisDist(s.subscriber, "value")) registerSubscriber(s);
            if (s.jeiPlugin) jeiPlugins.add(s.name);
        }

        fireRegistration();
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        // Each mod bus gets the event in turn on this thread, while NeoForge dispatches
        // FMLCommonSetupEvent to mods in parallel and runs enqueued work on the main thread
        // afterwards.
        postToMods(setup);
        setup.runEnqueuedWork();
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        CapabilityHooks.registerVanillaProviders(capabilities); // NeoForge's own listener on its mod bus
        postToMods(capabilities);
        fireClientEvents();
        Language.inject(Language.loadDefault(loader, ModList.get().getLoadedIds()));
        loadRecipes();
        syncRecipes();
        startJei();
    }

    private ModContainer newContainer(String modId) {
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, bus);
        containers.put(modId, container);
        return container;
    }

    private void postToMods(Event event) {
        for (ModContainer container : containers.values()) container.getEventBus().post(event);
    }

    /** Mekanism's own content (its blocks, items, tile types) and Mekanism Generators' attach their registers to their own mod buses. */
    private void startMekanism() {
        Mekanism.registerAll(newContainer(Mekanism.MODID).getEventBus());
        MekanismGenerators.registerAll(newContainer(MekanismGenerators.MODID).getEventBus());
    }

    private void constructMod(Scanned s, ModContainer container) {
        String modId = (String) s.mod.get("value");
        if (!MOD_ID.equals(modId)) throw new IllegalStateException("@Mod class " + s.name + " names unknown mod id " + modId);
        try {
            Class<?> cls = Class.forName(s.name, true, loader);
            Constructor<?>[] constructors = cls.getConstructors();
            if (constructors.length != 1) throw new IllegalStateException("@Mod class " + s.name + " needs exactly one public constructor");
            modInstances.add(constructors[0].newInstance(arguments(constructors[0].getParameterTypes(), container, s.name)));
        } catch (ReflectiveOperationException e) {
            throw failure("Could not construct mod class " + s.name, e);
        }
    }

    private static Object[] arguments(Class<?>[] types, ModContainer container, String owner) {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Only IEventBus, ModContainer and Dist are supplied here, while FML also accepts an
            // FMLModContainer parameter, which fails with this launcher.
            if (types[i] == IEventBus.class) args[i] = container.getEventBus();
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = DIST;
            else throw new IllegalStateException(owner + " takes an unsupported argument " + types[i].getName());
        }
        return args;
    }

    private void registerSubscriber(Scanned s) {
        String modId = (String) s.subscriber.getOrDefault("modid", MOD_ID);
        if (modId.isEmpty()) modId = MOD_ID;
        boolean modBus = "MOD".equals(s.subscriber.get("bus"));
        IEventBus bus = modBus ? containers.get(modId).getEventBus() : NeoForge.EVENT_BUS;
        try {
            bus.register(Class.forName(s.name, true, loader));
        } catch (ClassNotFoundException e) {
            throw failure("Could not load subscriber " + s.name, e);
        }
        try {
            subscribers.add(Class.forName(s.name, false, loader));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One RegisterEvent per registry, block first, item second, then the others in their order. */
    private void fireRegistration() {
        // Mekanism's chemical registry joins BuiltInRegistries.REGISTRY when its API class loads.
        forceInit("mekanism.api.MekanismAPI");
        List<Registry<?>> order = new ArrayList<>();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) order.add(registry);
        order.sort(Comparator.comparingInt(r -> r.key().location().equals(Registries.BLOCK.location()) ? 0
                : r.key().location().equals(Registries.ITEM.location()) ? 1 : 2));
        for (Registry<?> registry : order) postToMods(new RegisterEvent(registry.key(), registry));
    }

    private void forceInit(String className) {
        try {
            Class.forName(className, true, loader);
        } catch (ClassNotFoundException ignored) {
            // not part of this build
        }
    }

    /** Client-side mod bus events; each is skipped when its class is not in the build yet. */
    private void fireClientEvents() {
        for (String name : List.of("net.neoforged.neoforge.client.event.RegisterMenuScreensEvent",
                "net.neoforged.neoforge.client.event.EntityRenderersEvent$RegisterRenderers",
                "net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent")) {
            Event event = newEventIfPresent(name);
            if (event != null) {
                postToMods(event);
                clientEvents.add(event.getClass().getSimpleName());
            }
        }
    }

    private Event newEventIfPresent(String className, Object... args) {
        Class<?> cls;
        try {
            cls = Class.forName(className, true, loader);
        } catch (ClassNotFoundException e) {
            return null;
        }
        for (Constructor<?> constructor : cls.getConstructors()) {
            if (constructor.getParameterCount() != args.length) continue;
            try {
                return (Event) constructor.newInstance(args);
            } catch (IllegalArgumentException ignored) {
                // another constructor of the same arity
            } catch (ReflectiveOperationException e) {
                throw failure("Could not create " + className, e);
            }
        }
        throw new IllegalStateException(className + " has no public constructor taking " + args.length + " argument(s)");
    }

    // ---- recipes ----------------------------------------------------------------------------

    /** Reads data/<ns>/recipe/**.json through the serializer named by "type"; id = ns:relative path. */
    private void loadRecipes() {
        Map<ResourceLocation, JsonObject> files = new TreeMap<>();
        forEachResource("data", (path, in) -> {
            String[] parts = path.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("recipe") || !parts[3].endsWith(".json")) return;
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5));
            JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            files.putIfAbsent(id, json.getAsJsonObject());
        });
        for (Map.Entry<ResourceLocation, JsonObject> file : files.entrySet()) {
            ResourceLocation id = file.getKey();
            try {
                JsonObject json = file.getValue().deepCopy();
                if (!json.has("type")) throw new IllegalStateException("missing \"type\"");
                ResourceLocation type = ResourceLocation.parse(json.remove("type").getAsString());
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
                if (serializer == null) throw new IllegalStateException("unknown recipe type " + type);
                // A neoforge:conditions block is not checked here, so the recipe is parsed like
                // any other, while NeoForge skips a recipe whose conditions fail.
                Recipe<?> recipe = serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow();
                recipes.add(holder(id, recipe));
            } catch (RuntimeException e) {
                recipeErrors.add(id + ": " + e.getMessage());
                System.err.println("Parsing error loading recipe " + id + ": " + e.getMessage());
            }
        }
        serverRecipes = new RecipeManager();
        serverRecipes.replaceRecipes(recipes);
    }

    /**
     * Sends every recipe to the client as the game's recipe packet does (id, serializer id, the
     * serializer's stream codec), builds the client RecipeManager from what is read back, and posts
     * RecipesUpdatedEvent on the game bus.
     */
    private void syncRecipes() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess);
        buf.writeVarInt(recipes.size());
        for (RecipeHolder<?> holder : recipes) {
            RecipeSerializer<?> serializer = holder.value().getSerializer();
            buf.writeResourceLocation(holder.id());
            buf.writeResourceLocation(BuiltInRegistries.RECIPE_SERIALIZER.getKey(serializer));
            encode(serializer, buf, holder.value());
        }
        List<RecipeHolder<?>> received = new ArrayList<>();
        int count = buf.readVarInt();
        for (int i = 0; i < count; i++) {
            ResourceLocation id = buf.readResourceLocation();
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(buf.readResourceLocation());
            received.add(holder(id, serializer.streamCodec().decode(buf)));
        }
        clientRecipes = new RecipeManager();
        clientRecipes.replaceRecipes(received);
        Event updated = newEventIfPresent("net.neoforged.neoforge.client.event.RecipesUpdatedEvent", clientRecipes);
        if (updated != null) NeoForge.EVENT_BUS.post(updated);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Recipe<?>> void encode(RecipeSerializer<T> serializer, RegistryFriendlyByteBuf buf, Recipe<?> recipe) {
        serializer.streamCodec().encode(buf, (T) recipe);
    }

    private static <T extends Recipe<?>> RecipeHolder<T> holder(ResourceLocation id, T recipe) {
        return new RecipeHolder<>(id, recipe);
    }

    /** Recipes loaded on the server, counted per recipe type id. */
    public Map<String, Integer> recipeCounts() {
        Map<String, Integer> counts = new TreeMap<>();
        for (RecipeHolder<?> holder : recipes) {
            RecipeType<?> type = holder.value().getType();
            ResourceLocation key = BuiltInRegistries.RECIPE_TYPE.getKey(type);
            counts.merge(String.valueOf(key != null ? key : type), 1, Integer::sum);
        }
        return counts;
    }

    // ---- JEI --------------------------------------------------------------------------------

    /**
     * The JEI stand-in runtime calls each @JeiPlugin's register methods, over the client recipes.
     */
    private void startJei() {
        jei = standin.jei.JeiRuntime.start(jeiPlugins, loader, () -> clientRecipes);
    }

    public standin.jei.JeiRuntime jei() { return jei; }

    // ---- report -----------------------------------------------------------------------------

    public String report() {
        StringBuilder out = new StringBuilder("PridaRex stand-in game started\n");
        out.append("  mods loaded: ").append(String.join(", ", ModList.get().getLoadedIds())).append('\n');
        out.append("  mod classes: ");
        modInstances.forEach(m -> out.append(m.getClass().getSimpleName()).append(' '));
        out.append("| subscribers: ").append(subscribers.size()).append('\n');
        out.append("  registries (total / ").append(MOD_ID).append("):\n");
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            out.append(String.format("    %-32s %5d / %d%n", registry.key().location(), registry.size(), countIn(registry, MOD_ID)));
        }
        out.append("  config: ").append(configFile()).append('\n');
        out.append("  recipes: ").append(recipeCounts());
        if (!recipeErrors.isEmpty()) out.append("  failed: ").append(recipeErrors);
        out.append('\n');
        out.append("  client events: ").append(clientEvents).append('\n');
        out.append("  JEI plugins: ").append(jeiPlugins).append(" ").append(jei.summary()).append('\n');
        return out.toString();
    }

    // ---- class and resource scanning --------------------------------------------------------

    /** A mod class with the annotations the loader acts on (values as ASM reports them). */
    private static final class Scanned {
        final String name;
        Map<String, Object> mod;
        Map<String, Object> subscriber;
        boolean jeiPlugin;

        Scanned(String name) { this.name = name; }

        boolean forThisDist(Map<String, Object> annotation, String attribute) {
            Object dists = annotation.get(attribute);
            return dists == null || ((List<?>) dists).contains(DIST.name());
        }
    }

    /** Reads the class annotations of every class beside com/pridarex/PridaRex.class, without loading them. */
    private List<Scanned> scanModClasses() {
        List<Scanned> found = new ArrayList<>();
        URL marker = loader.getResource("com/pridarex/PridaRex.class");
        if (marker == null) throw new IllegalStateException("com/pridarex/PridaRex.class is not on the classpath");
        forEachEntry(marker, "com/pridarex/PridaRex.class", "com/pridarex/", (path, in) -> {
            if (!path.endsWith(".class")) return;
            Scanned s = new Scanned(path.substring(0, path.length() - 6).replace('/', '.'));
            try {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        Map<String, Object> values = new LinkedHashMap<>();
                        switch (descriptor) {
                            case MOD_DESC -> s.mod = values;
                            case SUBSCRIBER_DESC -> s.subscriber = values;
                            case JEI_PLUGIN_DESC -> s.jeiPlugin = true;
                            default -> { return null; }
                        }
                        return new ValuesVisitor(values::put);
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (s.mod != null || s.subscriber != null || s.jeiPlugin) found.add(s);
        });
        // Common entry points before client-only ones, then by name, so the order does not depend on the file system.
        found.sort(Comparator.comparing((Scanned s) -> s.mod != null && s.mod.containsKey("dist")).thenComparing(s -> s.name));
        return found;
    }

    /** Collects annotation values: strings and numbers as they are, enums as their constant name, arrays as lists. */
    private static final class ValuesVisitor extends AnnotationVisitor {
        private final BiConsumer<String, Object> sink;

        ValuesVisitor(BiConsumer<String, Object> sink) {
            super(Opcodes.ASM9);
            this.sink = sink;
        }

        @Override public void visit(String name, Object value) { sink.accept(name, value); }
        @Override public void visitEnum(String name, String descriptor, String value) { sink.accept(name, value); }

        @Override
        public AnnotationVisitor visitArray(String name) {
            List<Object> list = new ArrayList<>();
            sink.accept(name, list);
            return new ValuesVisitor((n, v) -> list.add(v));
        }
    }

    private interface EntryConsumer {
        void accept(String path, InputStream in) throws IOException;
    }

    /** Each resource under the prefix in every classpath entry that has it (directories and jars). */
    private void forEachResource(String prefix, EntryConsumer consumer) {
        try {
            for (URL url : Collections.list(loader.getResources(prefix))) forEachEntry(url, prefix, prefix + "/", consumer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Walks the entries under prefix of the classpath root that holds the resource at url (named markerPath). */
    private static void forEachEntry(URL url, String markerPath, String prefix, EntryConsumer consumer) {
        try {
            if (url.getProtocol().equals("jar")) {
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    List<JarEntry> entries = Collections.list(jar.entries());
                    entries.sort(Comparator.comparing(JarEntry::getName));
                    for (JarEntry entry : entries) {
                        if (entry.isDirectory() || !entry.getName().startsWith(prefix)) continue;
                        try (InputStream in = jar.getInputStream(entry)) {
                            consumer.accept(entry.getName(), in);
                        }
                    }
                }
            } else {
                Path marker = Path.of(url.toURI());
                Path root = marker;
                for (int i = markerPath.split("/").length; i > 0; i--) root = root.getParent();
                Path base = root.resolve(prefix);
                if (!Files.isDirectory(base)) return;
                try (Stream<Path> walk = Files.walk(base)) {
                    for (Path file : walk.filter(Files::isRegularFile).sorted().toList()) {
                        String path = root.relativize(file).toString().replace(java.io.File.separatorChar, '/');
                        try (InputStream in = Files.newInputStream(file)) {
                            consumer.accept(path, in);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + url, e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Bad classpath URL " + url, e);
        }
    }

    private static RuntimeException failure(String message, ReflectiveOperationException e) {
        Throwable cause = e instanceof InvocationTargetException ite && ite.getCause() != null ? ite.getCause() : e;
        if (cause instanceof Error error) throw error;
        return new IllegalStateException(message + ": " + cause, cause);
    }
}
