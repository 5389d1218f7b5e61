// Stand-in for the host (Minecraft): an entity with health, attributes, mob effects, equipment and item use.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.CuriosApi;

public abstract class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
        for (EquipmentSlot slot : EquipmentSlot.values()) lastEquipment.put(slot, ItemStack.f_41583_);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) attributes.getValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The full amount comes straight off health, while Minecraft also applies armour,
        // resistance, invulnerability ticks and Forge's attack and hurt events.
        if (m_9236_() != null && m_9236_().f_46443_ || isDeadOrDying() || amount <= 0) return false;
        m_21153_(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            if (health <= 0) health = 1;
            return;
        }
        // No loot or experience drops here, unlike Minecraft's death.
        dead = true;
        removeAllEffects();
    }

    // attributes
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.getInstance(attribute);
    }

    // effects
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    /**
     * There is no Forge applicable or added event and no canBeAffected check here, unlike
     * Minecraft.
     */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        MobEffect effect = instance.m_19544_();
        if (old == null) {
            activeEffects.put(effect, instance);
            effect.m_6385_(this, attributes, instance.m_19564_());
            return true;
        }
        int oldAmplifier = old.m_19564_();
        if (!old.update(instance)) return false;
        effect.m_6386_(this, attributes, oldAmplifier);
        effect.m_6385_(this, attributes, old.m_19564_());
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        // Removal cannot be vetoed here, while Forge's remove event can cancel it in Minecraft.
        MobEffectInstance old = activeEffects.remove(effect);
        if (old == null) return false;
        effect.m_6386_(this, attributes, old.m_19564_());
        return true;
    }

    public void removeAllEffects() {
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) m_21195_(effect);
    }

    protected void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.tick(this) && activeEffects.get(instance.m_19544_()) == instance)
                m_21195_(instance.m_19544_());
        }
    }

    // equipment
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** Fires LivingEquipmentChangeEvent for each slot whose stack changed since the last tick. */
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot), before = lastEquipment.get(slot);
            // Only the Forge event fires here, while Minecraft also swaps the items' attribute
            // modifiers and sends the change to clients.
            if (!ItemStack.matches(now, before)) {
                lastEquipment.put(slot, now.m_41777_());
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, before, now));
            }
        }
    }

    // item use
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || useItem == stack) return;
        useItem = stack;
        usedHand = hand;
        // The duration comes straight from the item, while in Minecraft Forge's use-start event
        // can change or cancel it.
        useItemRemaining = stack.m_41720_().m_8105_(stack);
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public int m_21212_() {
        return useItemRemaining;
    }

    public boolean isUsingItem() {
        return !useItem.m_41619_();
    }

    public void stopUsingItem() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    /** Finishes the current use: the item's finishUsingItem result goes back into the hand. */
    public void completeUsingItem() {
        if (useItem.m_41619_()) return;
        InteractionHand hand = usedHand;
        ItemStack result = useItem.m_41720_().m_5922_(useItem, m_9236_(), this);
        stopUsingItem();
        if (result != m_21120_(hand)) m_21008_(hand, result);
    }

    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.tick();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        tickEffects();
        if (m_9236_() != null && !m_9236_().f_46443_) detectEquipmentUpdates();
        // Curios ticks the items worn in its slots, on the server
        if (m_9236_() != null && !m_9236_().f_46443_) CuriosApi.tickCurios(this);
        if (isUsingItem()) {
            if (m_21120_(usedHand) != useItem) stopUsingItem();
            else if (--useItemRemaining <= 0) completeUsingItem();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128365_("Attributes", attributes.save());
        ListTag effects = new ListTag();
        for (MobEffectInstance e : activeEffects.values()) {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(e.m_19544_());
            if (id == null) continue;
            CompoundTag et = new CompoundTag();
            // The id is stored as a string here, while Minecraft stores the numeric registry id.
            et.m_128359_("Id", id.toString());
            et.m_128405_("Duration", e.m_19557_());
            et.m_128405_("Amplifier", e.m_19564_());
            et.m_128379_("Ambient", e.isAmbient());
            et.m_128379_("Visible", e.isVisible());
            effects.add(et);
        }
        tag.m_128365_("ActiveEffects", effects);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.m_128441_("Attributes")) attributes.load(tag.m_128437_("Attributes", 10));
        activeEffects.clear();
        for (Tag t : tag.m_128437_("ActiveEffects", 10)) {
            CompoundTag et = (CompoundTag) t;
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(et.m_128461_("Id")));
            if (effect != null) activeEffects.put(effect, new MobEffectInstance(effect, et.m_128451_("Duration"),
                    et.m_128451_("Amplifier"), et.m_128471_("Ambient"), et.m_128471_("Visible")));
        }
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
    }
}
