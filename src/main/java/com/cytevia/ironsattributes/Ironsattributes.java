/*
 * Mod entry point whose constructor reads the spell lock configuration from disk before anything
 * else runs.
 */
package com.cytevia.ironsattributes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(Ironsattributes.MODID)
public class Ironsattributes
{

    public static final String MODID = "ironsattributes";

    public Ironsattributes(IEventBus modEventBus)
    {
        SpellAttributeConfig.load();
    }
}
