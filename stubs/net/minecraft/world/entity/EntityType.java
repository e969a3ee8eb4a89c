// Stand-in for the game's EntityType (not the game's code): a kind of entity with the attributes,
// and their default values, that each entity of it gets.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class EntityType {

    public static final EntityType PLAYER = new EntityType();
    public static final EntityType ZOMBIE = new EntityType();

    private final Map<Holder<Attribute>, Double> defaultAttributes = new LinkedHashMap<>();

    public Map<Holder<Attribute>, Double> getDefaultAttributes() {
        return defaultAttributes;
    }
}
