// Stand-in for the spell mod's CastSource (not the spell mod's code): what a spell is cast from.
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource {
    SPELLBOOK
}
