/*
 * Mixin accessor for Forge's NamespacedWrapper that reads and writes its locked flag and returns
 * the ForgeRegistry it wraps as its delegate.
 */
package com.cytevia.ironsattributes.mixin;

import net.minecraftforge.registries.ForgeRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The target is named by a string, not a class literal, and remap being off here covers every
 * accessor below.
 */
@Mixin(targets = "net.minecraftforge.registries.NamespacedWrapper", remap = false)
public interface NamespacedWrapperAccessor {

    @Accessor("locked")
    boolean getLocked();

    @Accessor("locked")
    void setLocked(boolean locked);

    @Accessor("delegate")
    ForgeRegistry<?> getDelegate();
}
