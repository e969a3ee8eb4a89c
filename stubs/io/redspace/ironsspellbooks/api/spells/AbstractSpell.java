// Stand-in for the spell mod's AbstractSpell (not the spell mod's code): a spell of a school, whose
// rarity rises one step a level above the first from its lowest, up to LEGENDARY. It is registered
// in SpellRegistry.REGISTRY under its spell id.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class AbstractSpell {

    private final String spellId;
    private final SchoolType school;
    private final SpellRarity minRarity;
    private final int maxLevel;

    public AbstractSpell(String spellId, SchoolType school, SpellRarity minRarity, int maxLevel) {
        this.spellId = spellId;
        this.school = school;
        this.minRarity = minRarity;
        this.maxLevel = maxLevel;
    }

    public String getSpellId() {
        return spellId;
    }

    public SchoolType getSchoolType() {
        return school;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public SpellRarity getRarity(int level) {
        SpellRarity[] rarities = SpellRarity.values();
        return rarities[Math.min(minRarity.ordinal() + Math.max(level - 1, 0), rarities.length - 1)];
    }

    public Component getDisplayName(Player player) {
        String path = ResourceLocation.parse(spellId).getPath().replace('_', ' ');
        return Component.literal(Character.toUpperCase(path.charAt(0)) + path.substring(1));
    }

    /** The spell mod's own checks (mana, cooldown) are its business; here every cast may go ahead. */
    public CastResult canBeCastedBy(int spellLevel, CastSource castSource, MagicData playerMagicData, Player player) {
        return new CastResult(CastResult.Type.SUCCESS);
    }
}
