// Stand-in for the spell mod's SpellRarity (not the spell mod's code), lowest first.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.chat.Component;

public enum SpellRarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC,
    LEGENDARY;

    public Component getDisplayName() {
        return Component.literal(name().charAt(0) + name().substring(1).toLowerCase());
    }
}
