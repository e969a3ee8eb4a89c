// Stand-in for the game's Attribute (not the game's code): a kind of value an entity carries.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {

    /** Syncing to clients is the game's business; nothing here syncs. */
    public Attribute setSyncable(boolean syncable) {
        return this;
    }

    public double sanitizeValue(double value) {
        return value;
    }
}
