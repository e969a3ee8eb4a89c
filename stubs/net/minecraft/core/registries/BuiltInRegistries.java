// Stand-in for the game's BuiltInRegistries (not the game's code): the attribute registry, frozen
// once the game has started.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class BuiltInRegistries {

    public static final Registry<Attribute> ATTRIBUTE = new MappedRegistry<Attribute>().freeze();
}
