// Stand-in for the host (Minecraft): the integrated server: levels, players, commands, data reload and the tick loop.
package net.minecraft.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;

import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

public class MinecraftServer implements Executor {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private ResourceManager resourceManager;
    private int tickCount;

    /** Makes the overworld (flat), the nether and the end, saved under worldDir; fires LevelEvent.Load for each. */
    public MinecraftServer(Path worldDir) {
        ServerLevel overworld = new ServerLevel(this, Level.f_46428_, DimensionType.OVERWORLD, worldDir);
        overworld.setFlatTerrain();
        overworld.m_8733_(new net.minecraft.core.BlockPos(0, overworld.m_141937_() + overworld.flatLayers.size(), 0), 0);
        levels.put(Level.f_46428_, overworld);
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, DimensionType.NETHER, worldDir.resolve("DIM-1")));
        levels.put(Level.f_46430_, new ServerLevel(this, Level.f_46430_, DimensionType.END, worldDir.resolve("DIM1")));
        for (ServerLevel l : levels.values()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(l));
    }

    public RegistryAccess m_206579_() { return registryAccess; }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public PlayerList m_6846_() { return playerList; }
    public Commands m_129892_() { return commands; }
    public int m_129921_() { return tickCount; }
    public RecipeManager getRecipeManager() { return recipeManager; }

    public CommandSourceStack m_129893_() {
        ServerLevel o = m_129783_();
        return new CommandSourceStack(this, o, Vec3.m_82512_(o.m_220360_()), null, 4, "Server", Component.m_237113_("Server"));
    }

    /** Runs the task before the next tick. */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /**
     * Queued tasks run only at the start and end of a tick here, while Minecraft's execute runs a
     * task at once when called on the server thread outside a task.
     */
    private void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    /** One server tick: queued tasks, ServerTickEvent START, each level's tick, ServerTickEvent END. */
    public void m_5705_(BooleanSupplier haveTime) {
        runTasks();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel l : levels.values()) l.m_8793_(haveTime);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        runTasks();
    }

    /** Reads the data packs again: tags, damage types, recipes, then each given (mod) reload listener in order. */
    public void reloadResources(List<? extends PreparableReloadListener> listeners) {
        // Runs at once on the calling thread and returns nothing; Minecraft's reload takes pack
        // ids and finishes later through a future.
        resourceManager = new ResourceManager();
        TagLoader.load(resourceManager);
        var damageTypes = registryAccess.<DamageType>m_175515_(Registries.f_268580_);
        // Damage types are cleared and read again on each reload here; in Minecraft they are a
        // world registry fixed when the world loads.
        damageTypes.clear();
        resourceManager.m_214159_("damage_type", id -> id.m_135815_().endsWith(".json")).forEach((file, res) -> {
            String path = file.m_135815_();
            try (Reader r = res.m_215508_()) {
                damageTypes.register(new ResourceLocation(file.m_135827_(), path.substring("damage_type/".length(), path.length() - 5)),
                        DamageType.fromJson(JsonParser.parseReader(r).getAsJsonObject()));
            } catch (Exception e) {
                throw new IllegalStateException("Bad damage type " + file, e);
            }
        });
        recipeManager.reload(resourceManager);
        for (PreparableReloadListener l : listeners) l.reload(resourceManager);
    }

    /** Saves every level (chunks, saved data). */
    public void saveAll() {
        for (ServerLevel l : levels.values()) l.save();
    }

    /** Saves, then fires LevelEvent.Unload for each level. */
    public void stop() {
        saveAll();
        for (ServerLevel l : levels.values()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(l));
    }
}
