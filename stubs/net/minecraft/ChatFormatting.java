// Stand-in for the game's ChatFormatting (not the game's code): the one colour the mod's messages use.
package net.minecraft;

public enum ChatFormatting {
    RED
}
