/*
 * Mixin accessor that reads and writes ForgeRegistry's private isFrozen flag on a registry cast to
 * this interface.
 */
package com.cytevia.ironsattributes.mixin;

import net.minecraftforge.registries.ForgeRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ForgeRegistry.class)
public interface ForgeRegistryAccessor {

    @Accessor(value = "isFrozen", remap = false)
    boolean getIsFrozen();

    @Accessor(value = "isFrozen", remap = false)
    void setIsFrozen(boolean frozen);
}
