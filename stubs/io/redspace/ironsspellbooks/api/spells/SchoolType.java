// Stand-in for the spell mod's SchoolType (not the spell mod's code): a school of magic, registered
// in SchoolRegistry.REGISTRY under its id.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.chat.Component;

public class SchoolType {

    private final Component displayName;

    public SchoolType(Component displayName) {
        this.displayName = displayName;
    }

    public Component getDisplayName() {
        return displayName;
    }
}
