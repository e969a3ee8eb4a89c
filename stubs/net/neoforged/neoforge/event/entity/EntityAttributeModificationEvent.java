// Stand-in for the loader's EntityAttributeModificationEvent (not the loader's code): posted on the
// mod bus with the entity types whose attribute lists mods may add to.
package net.neoforged.neoforge.event.entity;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.Event;

public class EntityAttributeModificationEvent extends Event {

    private final List<EntityType> types;

    public EntityAttributeModificationEvent(List<EntityType> types) {
        this.types = types;
    }

    public List<EntityType> getTypes() {
        return types;
    }

    public boolean has(EntityType type, Holder<Attribute> attribute) {
        return type.getDefaultAttributes().containsKey(attribute);
    }

    public void add(EntityType type, Holder<Attribute> attribute, double value) {
        type.getDefaultAttributes().put(attribute, value);
    }
}
