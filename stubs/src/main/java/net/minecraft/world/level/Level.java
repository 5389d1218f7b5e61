// Stand-in for the host (Minecraft): a dimension holding chunks (block states, block entities), entities, and the recorded particles and sounds.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

import java.util.*;
import java.util.function.Predicate;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("the_end"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RegistryAccess registryAccess;
    private final WorldBorder worldBorder = new WorldBorder();
    /** Chunks by ChunkPos.toLong; shared with the client level of the same dimension. */
    protected final Map<Long, LevelChunk> chunks;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime, dayTime;

    /** Particles added (addParticle / sendParticles), for tests to read. */
    public final List<ParticleRecord> particles = new ArrayList<>();
    /** Sounds played in this level, for tests to read. */
    public final List<SoundRecord> sounds = new ArrayList<>();

    public record ParticleRecord(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
    public record SoundRecord(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    protected Level(ResourceKey<Level> dimension, DimensionType type, boolean clientSide, RegistryAccess registryAccess, Level shareChunksWith) {
        this.dimension = dimension;
        this.dimensionType = type;
        this.f_46443_ = clientSide;
        this.registryAccess = registryAccess;
        this.chunks = shareChunksWith != null ? shareChunksWith.chunks : new LinkedHashMap<>();
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    @Override public DimensionType m_6042_() { return dimensionType; }
    @Override public boolean m_5776_() { return f_46443_; }
    @Override public RegistryAccess m_9598_() { return registryAccess; }
    @Override public RandomSource m_213780_() { return f_46441_; }
    @Override public WorldBorder m_6857_() { return worldBorder; }
    @Override public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    /**
     * Day here is the first half of each 24000-tick cycle of the day time; the game instead asks
     * whether the dimension has fixed time and how dark the sky is.
     */
    public boolean m_46461_() { return dayTime % 24000L < 12000L; }
    @Override public MinecraftServer m_7654_() { return null; }
    // --- chunks ---

    public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }

    /** The chunk when loaded, else null. */
    public LevelChunk loadedChunk(int x, int z) { return chunks.get(ChunkPos.m_45589_(x, z)); }

    /** The chunk, loading (or making) it when first asked. */
    public LevelChunk m_6325_(int x, int z) {
        LevelChunk c = chunks.get(ChunkPos.m_45589_(x, z));
        return c != null ? c : loadChunk(new ChunkPos(x, z));
    }
    public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /** Makes a new chunk; the server reads saved chunks and fires the chunk events. */
    protected LevelChunk loadChunk(ChunkPos pos) {
        LevelChunk c = new LevelChunk(this, pos);
        chunks.put(pos.m_45588_(), c);
        return c;
    }

    @Override public boolean m_46749_(BlockPos pos) { return loadedChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null; }

    @Override public Holder<Biome> m_204166_(BlockPos pos) {
        ResourceKey<Biome> key = m_46745_(pos).getBiome();
        var reg = registryAccess.<Biome>m_175515_(Registries.f_256952_);
        if (reg.m_7745_(key.m_135782_()) == null) reg.register(key.m_135782_(), new Biome());
        return reg.m_246971_(key);
    }

    // --- blocks ---

    @Override public BlockState m_8055_(BlockPos pos) {
        // Outside the build height this gives plain air; the game gives void air there.
        return m_151570_(pos) ? Blocks.f_50016_.m_49966_() : m_46745_(pos).m_8055_(pos);
    }

    /** Flags: 1 = update neighbours; others are accepted and ignored. */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        LevelChunk chunk = m_46745_(pos);
        BlockState old = chunk.setState(pos, state);
        if (old == null) return false;
        pos = pos.m_7949_();
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, false);
        BlockEntity be = chunk.m_62954_().get(pos);
        if (be != null && !old.m_60713_(state.m_60734_())) m_46747_(pos);
        else if (be != null) be.m_155250_(state);
        if (state.m_60734_() instanceof EntityBlock eb && chunk.m_62954_().get(pos) == null) {
            BlockEntity created = eb.m_142194_(pos, state);
            if (created != null) m_151523_(created);
        }
        if (!f_46443_) state.m_60734_().m_6807_(state, this, pos, old, false);
        // Only flag 1 is honoured here and no neighbour shape updates run; in the game flag 2 also
        // sends the change to clients, and shape updates run unless flag 16 is set.
        if ((flags & 1) != 0) m_46672_(pos, state.m_60734_());
        return true;
    }


    /** Tells the six neighbours that the block at pos changed. */
    public void m_46672_(BlockPos pos, Block changed) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            BlockState s = m_8055_(n);
            s.m_60734_().m_6861_(s, this, n, changed, pos, false);
        }
    }

    /** True when a neighbour is a redstone block (the stand-in's only power source). */
    public boolean m_276867_(BlockPos pos) {
        for (Direction d : Direction.values()) if (m_8055_(pos.m_121945_(d)).m_60713_(Blocks.f_50330_)) return true;
        return false;
    }

    @Override public boolean m_45527_(BlockPos pos) {
        // Any non-air block above blocks the sky here, glass included; the game goes by sky light,
        // which passes through glass.
        for (int y = pos.m_123342_() + 1; y < m_151558_(); y++)
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) return false;
        return true;
    }

    // --- block entities ---

    @Override public BlockEntity m_7702_(BlockPos pos) {
        return m_151570_(pos) ? null : m_46745_(pos).m_62954_().get(pos);
    }

    public void m_151523_(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        LevelChunk chunk = m_46745_(pos);
        // The block entity is stored whatever block stands at its position; the game's chunk drops
        // one whose block has no block entity.
        BlockEntity old = chunk.m_62954_().put(pos, be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
        be.m_6339_();
        be.onLoad();
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity be = m_46745_(pos).m_62954_().remove(pos);
        if (be != null) be.m_7651_();
    }

    /** Runs the ticker each block entity's block gives for this level. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (LevelChunk chunk : new ArrayList<>(chunks.values()))
            for (BlockEntity be : new ArrayList<>(chunk.m_62954_().values())) {
                if (be.m_58901_() || chunk.m_62954_().get(be.m_58899_()) != be) continue;
                BlockState state = m_8055_(be.m_58899_());
                if (state.m_60734_() instanceof EntityBlock eb) {
                    BlockEntityTicker ticker = eb.m_142354_(this, state, be.m_58903_());
                    if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
                }
            }
    }

    // --- entities ---

    public boolean m_7967_(Entity entity) {
        // Adding one entity twice lists it twice here; the server refuses an entity whose UUID it
        // already holds.
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    public List<Entity> getAllEntities() { return Collections.unmodifiableList(entities); }

    /** Ticks every entity; removed ones leave the level. */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_()) removeEntity(e);
            else e.tick();
        }
    }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            T t = test.m_141992_(e);
            if (t != null && e.m_20191_().m_82381_(box) && filter.test(t)) out.add(t);
        }
        return out;
    }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return m_142425_(EntityTypeTest.m_156916_(type), box, filter);
    }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> !e.m_5833_()); }

    // --- effects (recorded, nothing drawn or played) ---

    public void m_7106_(ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new ParticleRecord(p, x, y, z, 1, dx, dy, dz, 0));
    }
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new SoundRecord(except, x, y, z, sound, source, volume, pitch));
    }
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]"; }
}
