// Stand-in for the host (Minecraft): a server dimension: flat terrain, chunks saved to <dir>/chunks, saved data, structures, ticking.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkDataEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.fml.LogicalSide;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Path dir;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager = new StructureManager();
    private BlockPos spawnPos = BlockPos.ZERO;
    /** Terrain of new chunks, from the bottom of the level up (set before the chunks are first loaded). */
    public List<BlockState> flatLayers = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, Path dir) {
        super(dimension, type, false, server.m_206579_(), null);
        this.server = server;
        this.dir = dir;
        this.dataStorage = new DimensionDataStorage(dir.resolve("data"));
    }

    @Override public MinecraftServer m_7654_() { return server; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public StructureManager m_215010_() { return structureManager; }
    public BlockPos m_220360_() { return spawnPos; }
    /**
     * The angle is ignored in this stub and only the position is kept, unlike Minecraft, which
     * stores both the spawn position and the angle in the level data.
     */
    public void m_8733_(BlockPos pos, float angle) { spawnPos = pos.m_7949_(); }

    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new ParticleRecord(options, x, y, z, count, dx, dy, dz, speed));
        // Returns the requested count in this stub, unlike Minecraft, which sends particle packets
        // to players in range and returns how many players received them.
        return count;
    }

    /** One tick: LevelTickEvent START, time, block entity tickers, entities, LevelTickEvent END. */
    public void m_8793_(BooleanSupplier haveTime) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        gameTime++;
        // Day time advances on every tick here, unlike Minecraft, which advances it only while the
        // daylight-cycle game rule is on.
        dayTime++;
        tickBlockEntities();
        tickEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
    }

    // --- chunk load / save ---

    private Path chunkFile(ChunkPos pos) { return dir.resolve("chunks").resolve(pos.f_45578_ + "." + pos.f_45579_ + ".nbt"); }

    /** Reads the saved chunk (ChunkDataEvent.Load) or makes a flat one, then fires ChunkEvent.Load. */
    @Override protected LevelChunk loadChunk(ChunkPos pos) {
        CompoundTag saved;
        try {
            // Each chunk is read from its own NBT file in this stub, unlike Minecraft, which keeps
            // chunks inside region files.
            saved = NbtIo.read(chunkFile(pos));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LevelChunk chunk = new LevelChunk(this, pos);
        chunks.put(pos.m_45588_(), chunk);
        if (saved != null) {
            chunk.m_8092_(false);
            chunk.read(saved);
            for (Tag t : saved.m_128437_("block_entities", Tag.TAG_COMPOUND)) {
                CompoundTag be = (CompoundTag) t;
                BlockPos p = new BlockPos(be.m_128451_("x"), be.m_128451_("y"), be.m_128451_("z"));
                BlockEntity made = BlockEntity.m_155241_(p, chunk.m_8055_(p), be);
                if (made != null) m_151523_(made);
            }
            MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Load(chunk, this, saved));
        } else {
            // New chunks get only the flat layers here, unlike Minecraft, which runs the
            // dimension's chunk generator.
            for (int i = 0; i < flatLayers.size(); i++)
                for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++)
                    chunk.setState(new BlockPos(pos.m_45604_() + x, m_141937_() + i, pos.m_45605_() + z), flatLayers.get(i));
            chunk.m_8092_(true);
        }
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, saved == null));
        return chunk;
    }

    /** Writes the chunk (ChunkDataEvent.Save lets mods add to the tag). */
    public void saveChunk(LevelChunk chunk) {
        CompoundTag tag = chunk.write();
        MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Save(chunk, this, tag));
        try {
            NbtIo.write(tag, chunkFile(chunk.m_7697_()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        chunk.m_8092_(false);
    }

    /** Saves the chunk when unsaved, fires ChunkEvent.Unload, removes its block entities and drops it. */
    public void unloadChunk(int x, int z) {
        LevelChunk chunk = loadedChunk(x, z);
        if (chunk == null) return;
        if (chunk.m_6344_()) saveChunk(chunk);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk, this));
        for (BlockEntity be : new ArrayList<>(chunk.m_62954_().values())) {
            be.onChunkUnloaded();
            be.m_7651_();
        }
        chunk.invalidateCaps();
        chunks.remove(chunk.m_7697_().m_45588_());
    }

    /** Saves every unsaved chunk and the saved data, then fires LevelEvent.Save. */
    public void save() {
        for (LevelChunk c : new ArrayList<>(chunks.values())) if (c.m_6344_()) saveChunk(c);
        dataStorage.m_78151_();
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(this));
    }

    public void setFlatTerrain() {
        flatLayers = new ArrayList<>(List.of(Blocks.BEDROCK.m_49966_(), Blocks.DIRT.m_49966_(), Blocks.DIRT.m_49966_(), Blocks.GRASS_BLOCK.m_49966_()));
    }
}
