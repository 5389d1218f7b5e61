// Stand-in for the host (Minecraft): a thing in a level with position, rotation, UUID, persistent data and capabilities.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
    public int f_19797_;
    public float f_19859_;
    public float f_19860_;
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    private Vec3 motion = Vec3.f_82478_;
    private float yRot, xRot;
    private UUID uuid = UUID.randomUUID();
    private CompoundTag persistentData;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        gatherCapabilities();
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Component m_7755_() {
        // This gives the literal type id or class name, while Minecraft gives the custom name or
        // the type's translated description.
        return Component.m_237113_(type == null ? getClass().getSimpleName() : type.id);
    }

    public UUID m_20148_() {
        return uuid;
    }

    protected void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void discard() {
        removed = true;
        invalidateCaps();
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Adds to the delta movement (push); tick moves by it and halves it. */
    public void m_5997_(double x, double y, double z) {
        motion = motion.m_82520_(x, y, z);
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public ChunkPos m_146902_() {
        return new ChunkPos(m_20183_());
    }

    public AABB m_20191_() {
        float w = type == null ? 0.6F : type.width / 2, h = type == null ? 1.8F : type.height;
        return new AABB(x - w, y, z - w, x + w, y + h, z + w);
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    protected void copyPersistentData(Entity other) {
        persistentData = other.persistentData == null ? null : other.persistentData.m_6426_();
    }

    /** One game tick; the level calls it for each entity it holds. */
    public void tick() {
        f_19797_++;
        f_19859_ = yRot;
        f_19860_ = xRot;
        // Moving by the motion and halving it is this stub's own rule, and Minecraft's base tick
        // does neither.
        m_6034_(x + motion.f_82479_, y + motion.f_82480_, z + motion.f_82481_);
        motion = motion.m_82490_(0.5);
    }

    /** Writes the entity (position, UUID, persistent data, capabilities and subclass data). */
    public CompoundTag save(CompoundTag tag) {
        // The keys differ from Minecraft, which writes Pos and Rotation lists and the UUID as an
        // int array, and also saves Motion.
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128359_("UUID", uuid.toString());
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = serializeCaps();
        if (caps != null) tag.m_128365_("ForgeCaps", caps);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        yRot = tag.m_128457_("YRot");
        xRot = tag.m_128457_("XRot");
        if (tag.m_128441_("UUID")) uuid = UUID.fromString(tag.m_128461_("UUID"));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        if (tag.m_128441_("ForgeCaps")) deserializeCaps(tag.m_128469_("ForgeCaps"));
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }
}
