// Stand-in for the host (Minecraft): the attribute instances of one entity (made on first use), saved with their permanent modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeInstance getInstance(Attribute attribute) {
        // Any attribute gets an instance on first request here; Minecraft only has those the
        // entity's attribute supplier defines and returns null for the others.
        return attribute == null ? null : instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getValue(Attribute attribute) {
        return getInstance(attribute).m_22135_();
    }

    public ListTag save() {
        ListTag list = new ListTag();
        instances.forEach((attribute, instance) -> {
            ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(attribute);
            if (id == null) return;
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Name", id.toString());
            tag.m_128347_("Base", instance.getBaseValue());
            ListTag mods = new ListTag();
            for (AttributeModifier m : instance.getPermanentModifiers()) {
                CompoundTag mt = new CompoundTag();
                // UUID and Operation are saved as strings here, where Minecraft saves an int array
                // and an int.
                mt.m_128359_("UUID", m.getId().toString());
                mt.m_128359_("Name", m.getName());
                mt.m_128347_("Amount", m.getAmount());
                mt.m_128359_("Operation", m.getOperation().name());
                mods.add(mt);
            }
            tag.m_128365_("Modifiers", mods);
            list.add(tag);
        });
        return list;
    }

    public void load(ListTag list) {
        for (Tag t : list) {
            CompoundTag tag = (CompoundTag) t;
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(tag.m_128461_("Name")));
            if (attribute == null) continue;
            AttributeInstance instance = getInstance(attribute);
            instance.setBaseValue(tag.m_128459_("Base"));
            for (Tag m : tag.m_128437_("Modifiers", 10)) {
                CompoundTag mt = (CompoundTag) m;
                UUID id = UUID.fromString(mt.m_128461_("UUID"));
                instance.m_22120_(id);
                instance.m_22125_(new AttributeModifier(id, mt.m_128461_("Name"), mt.m_128459_("Amount"),
                        AttributeModifier.Operation.valueOf(mt.m_128461_("Operation"))));
            }
        }
    }
}
