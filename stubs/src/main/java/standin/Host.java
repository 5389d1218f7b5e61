// Stand-in for the host (Forge): loads the mods on the classpath, starts the integrated server and the client, ticks them.
package standin;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Host {
    private static final String[] VANILLA_HOLDERS = {
        "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items", "net.minecraft.sounds.SoundEvents",
        "net.minecraft.world.effect.MobEffects", "net.minecraft.world.entity.EntityType", "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.inventory.MenuType", "net.minecraft.world.item.enchantment.Enchantments",
        "net.minecraft.world.level.block.entity.BlockEntityType"};
    private static Host instance;

    private final Path gameDir;
    public final List<ModContainer> mods = new ArrayList<>();
    /** HUD layers bottom to top, as registered through RegisterGuiOverlaysEvent. */
    public final List<NamedGuiOverlay> overlays = new ArrayList<>();
    public ViewportEvent.ComputeCameraAngles cameraAngles;
    /** Shaders registered through RegisterShadersEvent. */
    public final List<ShaderInstance> shaders = new ArrayList<>();
    private MinecraftServer server;
    private ServerPlayer player;
    private CompoundTag playerData;
    private Minecraft client;

    private Host(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static synchronized Host start() {
        if (instance != null) return instance;
        instance = new Host(Path.of(System.getProperty("standin.gameDir", "run")));
        instance.loadMods();
        instance.startServer();
        instance.login();
        return instance;
    }

    /** The started host, or null before start(). */
    public static Host current() {
        return instance;
    }

    public Path gameDir() {
        return gameDir;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.m_129880_(Level.f_46428_);
    }

    public ServerPlayer player() {
        return player;
    }

    public Minecraft client() {
        return client;
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.m_5705_(() -> true);
            client.tick();
        }
    }

    /** Stops the server as it would on quit: ServerStoppingEvent, then the levels are saved and unloaded. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.stop();
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** One frame: the camera angles (kept in cameraAngles), then each HUD overlay drawn between RenderGuiOverlayEvent.Pre (cancelable) and .Post; returns what was drawn. */
    public GuiGraphics renderGui(float partialTick) {
        MinecraftForge.EVENT_BUS.post(cameraAngles = new ViewportEvent.ComputeCameraAngles(partialTick, 0.0F));
        GuiGraphics graphics = new GuiGraphics(client, client.m_91269_().m_110104_());
        ForgeGui gui = new ForgeGui(client);
        for (NamedGuiOverlay overlay : overlays) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, partialTick, overlay))) continue;
            overlay.overlay().render(gui, graphics, partialTick, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, partialTick, overlay));
        }
        return graphics;
    }

    // ---- mod loading ----

    private void loadMods() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (String holder : VANILLA_HOLDERS) {
            try {
                Class.forName(holder, true, loader);
            } catch (ClassNotFoundException ignored) {
                // not stood in: nothing of it is used
            }
        }
        Map<Class<?>, List<Class<?>>> subscribersByRoot = new LinkedHashMap<>();
        List<Class<?>> modClasses = new ArrayList<>();
        for (Path root : modRoots(loader)) {
            List<Class<?>> classes = new ArrayList<>();
            for (String name : classNames(root)) {
                try {
                    classes.add(Class.forName(name, false, loader));
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // a class that cannot load here (e.g. one naming an absent optional mod) is skipped as FML would not touch it
                }
            }
            List<Class<?>> rootMods = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).toList();
            List<Class<?>> subs = classes.stream().filter(c -> c.isAnnotationPresent(Mod.EventBusSubscriber.class)).toList();
            modClasses.addAll(rootMods);
            // With one @Mod class in a root, every subscriber there is given to it whatever modid
            // it names; with several, a subscriber must name that mod's id, so one naming none is
            // dropped, whereas Forge gives a subscriber without a modid the file's first mod and
            // always checks the id.
            for (Class<?> m : rootMods) subscribersByRoot.put(m, rootMods.size() == 1 ? subs : subs.stream().filter(s -> s.getAnnotation(Mod.EventBusSubscriber.class).modid().equals(m.getAnnotation(Mod.class).value())).toList());
        }
        for (Class<?> modClass : modClasses) {
            ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
            mods.add(container);
            // A mod is put in ModList only just before its own construction, so during an earlier
            // mod's constructor later mods are not listed yet; Forge fills ModList with every mod
            // before constructing any.
            ModList.get().mods.put(container.getModId(), container);
            ModLoadingContext.get().setActiveContainer(container);
            try {
                container.instance = modClass.getDeclaredConstructor().newInstance();
                for (Class<?> sub : subscribersByRoot.get(modClass)) {
                    Mod.EventBusSubscriber ann = sub.getAnnotation(Mod.EventBusSubscriber.class);
                    if (!List.of(ann.value()).contains(Dist.CLIENT)) continue;
                    (ann.bus() == Mod.EventBusSubscriber.Bus.MOD ? container.getEventBus() : MinecraftForge.EVENT_BUS).register(sub);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to build mod " + container.getModId(), e.getCause() != null ? e.getCause() : e);
            } finally {
                ModLoadingContext.get().setActiveContainer(null);
            }
        }
        List<ForgeRegistry<?>> order = new ArrayList<>();
        order.add((ForgeRegistry<?>) ForgeRegistries.BLOCKS);
        order.add((ForgeRegistry<?>) ForgeRegistries.ITEMS);
        for (ForgeRegistry<?> r : ForgeRegistry.all()) if (!order.contains(r)) order.add(r);
        for (ForgeRegistry<?> r : order) postModBus(() -> new RegisterEvent(r));
        postModBus(RegisterCapabilitiesEvent::new);
        loadConfigs(false);
        for (ModContainer c : mods) postModBus(c, FMLCommonSetupEvent::new);
        client = Minecraft.m_91087_();
        for (ModContainer c : mods) postModBus(c, FMLClientSetupEvent::new);
        postModBus(() -> new RegisterGuiOverlaysEvent(overlays));
        ResourceManager assets = new ResourceManager("assets");
        postModBus(() -> new RegisterShadersEvent(assets), e -> shaders.addAll(((RegisterShadersEvent) e).shaders));
    }

    private void postModBus(Supplier<? extends Event> event) {
        postModBus(event, e -> {});
    }

    private void postModBus(Supplier<? extends Event> event, java.util.function.Consumer<Event> after) {
        for (ModContainer c : mods) after.accept(postModBus(c, event));
    }

    private Event postModBus(ModContainer c, Supplier<? extends Event> factory) {
        Event e = factory.get();
        ModLoadingContext.get().setActiveContainer(c);
        try {
            c.getEventBus().post(e);
            // Work queued by a setup handler runs at once, right after that mod's own event and on
            // this thread; Forge runs all mods' setup handlers first, possibly in parallel, and
            // only then the queued work.
            if (e instanceof ParallelDispatchEvent p) p.runWork();
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
        return e;
    }

    private static List<Path> modRoots(ClassLoader loader) {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                if (url.getProtocol().equals("jar")) {
                    roots.add(Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()));
                } else {
                    roots.add(Path.of(url.toURI()).getParent().getParent());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot scan the classpath for mods", e);
        }
        return roots;
    }

    private static List<String> classNames(Path root) {
        List<String> names = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(className(root.relativize(p).toString().replace(File.separatorChar, '/'))));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    jar.stream().filter(e -> e.getName().endsWith(".class")).forEach(e -> names.add(className(e.getName())));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read mod classes of " + root, e);
        }
        names.remove("module-info");
        return names;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    // ---- configs ----

    private void loadConfigs(boolean reload) {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create " + dir, e);
        }
        for (ModContainer c : mods) {
            for (ModConfig config : c.configs) {
                ForgeConfigSpec spec = config.getSpec();
                // Every config, SERVER ones included, is read from the config folder under the
                // game directory before common setup; Forge reads SERVER configs from the world's
                // serverconfig folder when a server starts.
                CommentedFileConfig file = reload ? spec.getConfig() : CommentedFileConfig.builder(dir.resolve(config.getFileName())).sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
                spec.setConfig(file);
                postModBus(c, () -> reload ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
            }
        }
    }

    /** Re-reads every config file and fires ModConfigEvent.Reloading. */
    public void reloadConfigs() {
        loadConfigs(true);
    }

    // ---- server and client ----

    private void startServer() {
        server = new MinecraftServer(gameDir.resolve("world"));
        ServerLifecycleHooks.setCurrentServer(server);
        reloadResources();
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent());
        // ServerStartedEvent is the only start event posted here; Forge also posts
        // ServerAboutToStartEvent and ServerStartingEvent before it.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    private void reloadResources() {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        server.reloadResources(event.getListeners());
    }

    /** Like /reload: reload listeners and tags again, then TagsUpdatedEvent. */
    public void reloadData() {
        reloadResources();
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
    }

    /** Logs in the player "Dev" (at start, or again after logout() with the data saved then). */
    public void login() {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes()), "Dev");
        player = new ServerPlayer(server, level(), profile);
        if (playerData != null) {
            player.load(playerData);
        } else {
            BlockPos spawn = level().m_220360_();
            player.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        }
        level().m_7967_(player);
        server.m_6846_().addPlayer(player);
        ClientLevel clientLevel = new ClientLevel(level());
        LocalPlayer localPlayer = new LocalPlayer(clientLevel, profile);
        localPlayer.serverPlayer = player;
        clientLevel.m_7967_(localPlayer);
        client.f_91073_ = clientLevel;
        client.f_91074_ = localPlayer;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** The player dies and comes back as a new entity at the world spawn, as the server's respawn does: PlayerEvent.Clone after death. */
    public void respawn() {
        ServerPlayer old = player;
        player = new ServerPlayer(server, level(), old.m_36316_());
        BlockPos spawn = level().m_220360_();
        player.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        player.restoreFrom(old, false);
        old.m_9236_().removeEntity(old);
        server.m_6846_().removePlayer(old);
        level().m_7967_(player);
        server.m_6846_().addPlayer(player);
        client.f_91074_.serverPlayer = player;
    }

    /** The player leaves: PlayerLoggedOutEvent, its data saved (as player data) for the next login(), removal from server and client. */
    public void logout() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerData = player.save(new CompoundTag());
        player.m_9236_().removeEntity(player);
        server.m_6846_().removePlayer(player);
        client.f_91073_.removeEntity(client.f_91074_);
        client.f_91074_ = null;
        player = null;
    }
}
