// Stand-in for the spell mod's CastResult (not the spell mod's code): whether a cast may go ahead,
// and the message shown when it may not.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.chat.Component;

public class CastResult {

    public enum Type {
        SUCCESS,
        FAILURE
    }

    public final Type type;
    public final Component message;

    public CastResult(Type type, Component message) {
        this.type = type;
        this.message = message;
    }

    public CastResult(Type type) {
        this(type, null);
    }
}
