// Stand-in for the host (Minecraft): a loaded chunk column with block sections, block entities, biome and Forge capabilities.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.*;

public class LevelChunk extends CapabilityProvider<LevelChunk> implements ChunkAccess {
    private final Level level;
    private final ChunkPos pos;
    private final LevelChunkSection[] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    /**
     * One biome covers the whole column here, unlike Minecraft, which keeps biomes per 4x4x4 cell
     * inside each section.
     */
    private ResourceKey<Biome> biome = Biomes.PLAINS;
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) {
        super(LevelChunk.class);
        this.level = level;
        this.pos = pos;
        this.sections = new LevelChunkSection[level.m_151561_() - level.m_151560_()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
        gatherCapabilities();
    }

    @Override public ChunkPos m_7697_() { return pos; }
    @Override public void m_8092_(boolean unsaved) { this.unsaved = unsaved; }
    @Override public boolean m_6344_() { return unsaved; }
    public LevelChunkSection m_183278_(int index) { return sections[index]; }
    public int m_151560_() { return level.m_151560_(); }
    public Map<BlockPos, BlockEntity> m_62954_() { return blockEntities; }
    public ResourceKey<Biome> getBiome() { return biome; }
    public void setBiome(ResourceKey<Biome> biome) { this.biome = biome; unsaved = true; }

    private LevelChunkSection section(int y) {
        int i = (y >> 4) - level.m_151560_();
        return i < 0 || i >= sections.length ? null : sections[i];
    }

    @Override public BlockState m_8055_(BlockPos p) {
        LevelChunkSection s = section(p.m_123342_());
        return s == null ? Blocks.f_50016_.m_49966_() : s.m_62982_(p.m_123341_(), p.m_123342_(), p.m_123343_());
    }

    /** Stores the state; the old one, or null when unchanged or out of height. */
    public BlockState setState(BlockPos p, BlockState state) {
        // Only the section is written and the chunk marked unsaved; unlike Minecraft's
        // setBlockState, no block entity, heightmap, lighting or neighbour update happens here.
        LevelChunkSection s = section(p.m_123342_());
        if (s == null) return null;
        BlockState old = s.m_62986_(p.m_123341_(), p.m_123342_(), p.m_123343_(), state);
        if (old == state) return null;
        unsaved = true;
        return old;
    }

    // --- saving ---

    public static String stateToString(BlockState s) {
        StringBuilder b = new StringBuilder(String.valueOf(ForgeRegistries.BLOCKS.getKey(s.m_60734_())));
        s.m_61148_().forEach((p, v) -> b.append(b.indexOf("[") < 0 ? "[" : ",").append(p.m_61708_()).append('=').append(name(p, v)));
        if (b.indexOf("[") >= 0) b.append(']');
        return b.toString();
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property p, Comparable v) { return p.m_6940_(v); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState stateFromString(String text) {
        int br = text.indexOf('[');
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(br < 0 ? text : text.substring(0, br)));
        if (block == null) return Blocks.f_50016_.m_49966_();
        BlockState s = block.m_49966_();
        if (br >= 0) for (String kv : text.substring(br + 1, text.length() - 1).split(",")) {
            String[] e = kv.split("=");
            Property p = block.m_49965_().m_61081_(e[0]);
            if (p != null) for (Object v : p.m_6908_()) if (name(p, (Comparable) v).equals(e[1])) s = s.m_61124_(p, (Comparable) v);
        }
        return s;
    }

    /** The chunk as NBT: sections (palette + indices), block entities, biome, capabilities. */
    public CompoundTag write() {
        // This NBT layout is its own: one int per block plus a list of state strings per section.
        // Minecraft's chunk format instead packs indices into long arrays under block_states and
        // stores biomes per section.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("xPos", pos.f_45578_);
        tag.m_128405_("zPos", pos.f_45579_);
        tag.m_128359_("biome", biome.m_135782_().toString());
        ListTag secs = new ListTag();
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].m_188008_()) continue;
            List<String> palette = new ArrayList<>();
            Map<BlockState, Integer> index = new HashMap<>();
            int[] data = new int[4096];
            for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
                BlockState s = sections[i].m_62982_(x, y, z);
                data[y << 8 | z << 4 | x] = index.computeIfAbsent(s, k -> { palette.add(stateToString(k)); return palette.size() - 1; });
            }
            CompoundTag sec = new CompoundTag();
            sec.m_128405_("Y", i + level.m_151560_());
            ListTag pal = new ListTag();
            for (String p : palette) pal.add(net.minecraft.nbt.StringTag.m_129297_(p));
            sec.m_128365_("palette", pal);
            sec.m_128385_("data", data);
            secs.add(sec);
        }
        tag.m_128365_("sections", secs);
        ListTag bes = new ListTag();
        for (BlockEntity be : blockEntities.values()) bes.add(be.m_187480_());
        tag.m_128365_("block_entities", bes);
        CompoundTag caps = serializeCaps();
        if (caps != null) tag.m_128365_("ForgeCaps", caps);
        return tag;
    }

    /** Fills the block states and biome from saved NBT (block entities are added by the level). */
    public void read(CompoundTag tag) {
        biome = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256952_, new ResourceLocation(tag.m_128461_("biome")));
        for (Tag t : tag.m_128437_("sections", Tag.TAG_COMPOUND)) {
            CompoundTag sec = (CompoundTag) t;
            int i = sec.m_128451_("Y") - level.m_151560_();
            if (i < 0 || i >= sections.length) continue;
            ListTag pal = sec.m_128437_("palette", Tag.TAG_STRING);
            BlockState[] states = new BlockState[pal.size()];
            for (int k = 0; k < states.length; k++) states[k] = stateFromString(pal.m_128778_(k));
            int[] data = sec.m_128465_("data");
            for (int k = 0; k < data.length; k++) sections[i].m_62986_(k & 15, k >> 8, (k >> 4) & 15, states[data[k]]);
        }
        if (tag.m_128441_("ForgeCaps")) deserializeCaps(tag.m_128469_("ForgeCaps"));
    }
}
