// Stand-in for the spell mod's SpellRegistry (not the spell mod's code): it registers its own
// placeholder spell "irons_spellbooks:none".
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class SpellRegistry {

    public static final Registry<AbstractSpell> REGISTRY = new MappedRegistry<>();

    private static final AbstractSpell NONE = Registry.register(REGISTRY,
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "none"),
            new AbstractSpell("irons_spellbooks:none", null, SpellRarity.COMMON, 0));

    public static AbstractSpell none() {
        return NONE;
    }
}
