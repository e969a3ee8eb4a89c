/*
 * Checks how constructing the mod loads config.json: with no file it keeps the defaults and writes
 * none, keys in a file override only what they name, and a malformed file throws out of the
 * constructor.
 */
package com.cytevia.ironsattributes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ModStartTest {

    @Test
    void keysPresentOverwriteTheDefaultsAndAMissingFileKeepsThem() throws IOException {
        TestServer.config(null);
        new Ironsattributes(TestServer.modEventBus);
        assertTrue(SpellAttributeConfig.isSpellLockingEnabled("irons_spellbooks:fireball"));
        assertTrue(SpellAttributeConfig.isRarityLockingEnabled(SpellRarity.RARE));
        assertFalse(SpellAttributeConfig.isSpellLevelGatingEnabled());
        // The constructor alone does not create the file.
        assertFalse(Files.exists(TestServer.CONFIG));

        TestServer.config("{\"globalRarityLocking\": false, \"spellLevelGating\": true,"
                + " \"spells\": {\"irons_spellbooks:fireball\": false}}");
        new Ironsattributes(TestServer.modEventBus);
        assertFalse(SpellAttributeConfig.isSpellLockingEnabled("irons_spellbooks:fireball"));
        // Icicle has no entry in "spells", so it keeps the default of locked.
        assertTrue(SpellAttributeConfig.isSpellLockingEnabled("irons_spellbooks:icicle"));
        assertFalse(SpellAttributeConfig.isRarityLockingEnabled(SpellRarity.RARE));
        assertTrue(SpellAttributeConfig.isSpellLevelGatingEnabled());
    }

    @Test
    void aMalformedFileThrowsOutOfTheConstructor() throws IOException {
        // Cut-off JSON, a top-level array, and "spells" as a boolean instead of an object.
        for (String malformed : new String[] {"{\"globalSpellLocking\": ", "[]", "{\"spells\": true}"}) {
            TestServer.config(malformed);
            assertThrows(RuntimeException.class, () -> new Ironsattributes(TestServer.modEventBus), malformed);
        }
    }
}
