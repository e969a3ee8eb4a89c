// Stand-in for the game's Component (not the game's code): a text, plain or looked up by key in the
// language files.
package net.minecraft.network.chat;

public interface Component {

    String getString();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args, true);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, new Object[0], false);
    }
}
