/*
 * Checks which failure message a cast gets, or success, under combinations of the global switches
 * and per-entry keys. Each case writes a fresh config.json, constructs the mod again on the shared
 * bus and casts for a new player whose attribute base values are set first. The stub's
 * canBeCastedBy always succeeds, so any FAILURE comes from the check woven in by the mixin.
 */
package com.cytevia.ironsattributes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastResult;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs only with the loader's mixin agent, which weaves AbstractSpellMixin into the spell mod. */
class CastGatingTest {

    /**
     * Written in full for every case, so keys set by one case do not carry over to the next.
     */
    private static final String DEFAULTS = "{\"globalSpellLocking\": true, \"globalRarityLocking\": true,"
            + " \"globalSchoolLocking\": false, \"globalSchoolRarityLocking\": false, \"spellLevelGating\": false}";

    @BeforeAll
    static void start() throws IOException {
        // Starts with no config file at all; each case writes its own.
        TestServer.start(null);
    }

    /**
     * Restarts the mod on the defaults with the given keys over them, then casts the spell at the
     * level for a new player with the given attributes ("name=value").
     */
    private static String cast(String config, String spell, int level, String... attributes) throws IOException {
        JsonObject json = JsonParser.parseString(DEFAULTS).getAsJsonObject();
        // A case's top-level keys replace those in DEFAULTS whole; a nested object such as
        // "schools" replaces, not merges.
        JsonParser.parseString(config).getAsJsonObject().entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        Files.writeString(TestServer.CONFIG, json.toString());
        // Constructing the mod again is what makes it reread config.json, as ModStartTest also
        // relies on.
        new Ironsattributes(TestServer.modEventBus);

        Player player = new Player();
        for (String attribute : attributes) {
            String[] nameValue = attribute.split("=");
            TestServer.set(player, nameValue[0], Double.parseDouble(nameValue[1]));
        }
        CastResult result = SpellRegistry.REGISTRY.getHolder(ResourceLocation.parse("irons_spellbooks:" + spell)).orElseThrow()
                .value().canBeCastedBy(level, CastSource.SPELLBOOK, new MagicData(), player);
        // A success carries no message; a failure's text is resolved through the stub's language
        // lookup.
        if (result.type == CastResult.Type.SUCCESS) {
            assertNull(result.message);
            return "SUCCESS";
        }
        return result.type + ": " + result.message.getString();
    }

    @Test
    void aSpellIsLockedUntilItAndItsRarityAreUnlocked() throws IOException {
        // The spell is checked before its rarity, so with nothing set the spell's message comes
        // first.
        assertEquals("FAILURE: You have not unlocked Fireball", cast("{}", "fireball", 1));
        assertEquals("FAILURE: You have not unlocked Common spells",
                cast("{}", "fireball", 1, "irons_spellbooks_fireball_unlocked=1"));
        assertEquals("SUCCESS", cast("{}", "fireball", 1, "irons_spellbooks_fireball_unlocked=1", "common_rarity_unlocked=1"));
        // The rarity rises with the level.
        assertEquals("FAILURE: You have not unlocked Uncommon spells",
                cast("{}", "fireball", 2, "irons_spellbooks_fireball_unlocked=1", "common_rarity_unlocked=1"));
        // With both switches off, level 5 (0 + 4, LEGENDARY) casts without any attribute.
        assertEquals("SUCCESS", cast("{\"globalSpellLocking\": false, \"globalRarityLocking\": false}", "fireball", 5));
    }

    @Test
    void withLevelGatingTheValueIsTheHighestLevel() throws IOException {
        String gating = "{\"spellLevelGating\": true}";
        // Level 2 is UNCOMMON, hence the second rarity; a fireball value of 2 allows levels up to
        // 2.
        String[] unlocked = {"irons_spellbooks_fireball_unlocked=2", "common_rarity_unlocked=1", "uncommon_rarity_unlocked=1"};
        assertEquals("SUCCESS", cast(gating, "fireball", 2, unlocked));
        assertEquals("FAILURE: You have not unlocked this level of Fireball", cast(gating, "fireball", 3, unlocked));
        // With a value of 0, the spell's plain message is shown, not the level message.
        assertEquals("FAILURE: You have not unlocked Fireball", cast(gating, "fireball", 1));
    }

    @Test
    void schoolAndSchoolRarityLocksComeFirst() throws IOException {
        String schools = "{\"globalSchoolLocking\": true, \"schools\": {\"irons_spellbooks:fire\": true}}";
        // The school lock is checked before the spell lock.
        assertEquals("FAILURE: You have not unlocked the Fire school", cast(schools, "fireball", 1));
        assertEquals("FAILURE: You have not unlocked Fireball",
                cast(schools, "fireball", 1, "irons_spellbooks_fire_school_unlocked=1"));
        // Icicle is of the ice school, which has no entry under "schools", so it passes the school
        // check and fails on the spell.
        assertEquals("FAILURE: You have not unlocked Icicle", cast(schools, "icicle", 1));

        String schoolRarities = "{\"globalSchoolRarityLocking\": true, \"schoolRarities\": {\"irons_spellbooks:fire:rare\": true}}";
        // Fire breath starts at RARE, so level 1 is RARE; once that lock is met, the spell lock is
        // next.
        assertEquals("FAILURE: You have not unlocked Fire spells of Rare rarity", cast(schoolRarities, "fire_breath", 1));
        assertEquals("FAILURE: You have not unlocked Fire breath",
                cast(schoolRarities, "fire_breath", 1, "irons_spellbooks_fire_rare_rarity_unlocked=1"));
    }
}
