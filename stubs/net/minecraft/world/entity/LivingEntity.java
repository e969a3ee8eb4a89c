// Stand-in for the game's LivingEntity (not the game's code): an entity with the attributes of its type.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public abstract class LivingEntity {

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();

    protected LivingEntity(EntityType type) {
        type.getDefaultAttributes().forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(attribute, value)));
    }

    /** Null for an attribute that the entity's type lacks. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }
}
