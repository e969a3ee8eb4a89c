// Stand-in for the spell mod's MagicData (not the spell mod's code): a player's mana and casting
// state, which nothing here reads.
package io.redspace.ironsspellbooks.api.magic;

public class MagicData {
}
