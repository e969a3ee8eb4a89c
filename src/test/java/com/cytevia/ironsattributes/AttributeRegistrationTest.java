/*
 * Starts the example host once, with a config that turns locking off for fireball, then checks
 * what the mod left in the frozen attribute registry, in each entity type's default attributes and
 * in the config folder. The first test counts the registered ids, checks each type maps every one
 * of them to 0.0, and checks the query methods hand back the same holders. The second posts the
 * attribute event again and expects nothing new. The third reads back config.json and the
 * generated listings. All three share the started server and its files, so the second restores
 * what it changes.
 */
package com.cytevia.ironsattributes;

import static com.cytevia.ironsattributes.TestServer.attribute;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cytevia.example.ExampleServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AttributeRegistrationTest {

    @BeforeAll
    static void start() throws IOException {
        // Only fireball is named here; the third test expects the rewritten file to keep this
        // false and fill in the other keys with their defaults.
        TestServer.start("{\"spells\": {\"irons_spellbooks:fireball\": false}}");
    }

    private static Set<String> registeredIds() {
        Set<String> ids = new TreeSet<>();
        // The registry iterates in registration order; the TreeSet sorts the ids so the later
        // comparisons do not depend on that order.
        for (Attribute attribute : BuiltInRegistries.ATTRIBUTE) ids.add(BuiltInRegistries.ATTRIBUTE.getKey(attribute).toString());
        return ids;
    }

    @Test
    void registersAnAttributePerRaritySchoolPairAndSpellOnEveryType() {
        Set<String> ids = registeredIds();
        // One id of each kind: a rarity, a school, a school with a rarity, and a spell, each built
        // from the namespace and path joined by underscores plus a suffix.
        assertTrue(ids.containsAll(Set.of("ironsattributes:rare_rarity_unlocked",
                "ironsattributes:irons_spellbooks_fire_school_unlocked",
                "ironsattributes:irons_spellbooks_fire_epic_rarity_unlocked",
                "ironsattributes:irons_spellbooks_fireball_unlocked")), ids.toString());
        // 5 rarities, 2 schools, 10 school+rarity pairs, 3 spells; none for the "none" spell.
        assertEquals(20, ids.size(), ids.toString());
        // The fireball spell's attribute caps at 10, fireball's maximum level in the example, so
        // 15 is cut to 10.
        assertEquals(10, attribute("irons_spellbooks_fireball_unlocked").value().sanitizeValue(15));
        // A rarity attribute caps at 1, so it works as an on/off flag.
        assertEquals(1, attribute("rare_rarity_unlocked").value().sanitizeValue(15));
        // By now the attribute registry is frozen again, so a registration after start-up throws.
        assertThrows(IllegalStateException.class, () -> Registry.register(BuiltInRegistries.ATTRIBUTE,
                ResourceLocation.fromNamespaceAndPath("ironsattributes", "late"), new Attribute()));

        // Both types get exactly the 20 attributes, each with default 0.0, so nothing is unlocked
        // until a base value is raised.
        for (EntityType type : ExampleServer.ENTITY_TYPES) {
            assertEquals(20, type.getDefaultAttributes().size());
            for (Attribute attribute : BuiltInRegistries.ATTRIBUTE) {
                Holder<Attribute> holder = attribute(BuiltInRegistries.ATTRIBUTE.getKey(attribute).getPath());
                assertEquals(0.0, type.getDefaultAttributes().get(holder));
            }
        }

        // Other mods query the same holders.
        assertSame(attribute("irons_spellbooks_fireball_unlocked"), SpellAttributeRegistry.getSpellAttribute("irons_spellbooks:fireball"));
        // Two schools times five rarities give the 10 counted below.
        assertSame(attribute("irons_spellbooks_fire_epic_rarity_unlocked"),
                SpellAttributeRegistry.getSchoolRarityAttribute(TestServer.fire, SpellRarity.EPIC));
        assertEquals(3, SpellAttributeRegistry.getAllSpellAttributes().size());
        assertEquals(10, SpellAttributeRegistry.getAllSchoolRarityAttributes().size());
    }

    @Test
    void aSecondEventRegistersAndAddsNothingAgain() throws IOException {
        // Another mod's value for an attribute the type has already stays.
        Map<Holder<Attribute>, Double> zombie = EntityType.ZOMBIE.getDefaultAttributes();
        // A value of 3.0 that differs from the mod's 0.0 shows whether the second event overwrites
        // entries that are already there.
        zombie.put(attribute("irons_spellbooks_fireball_unlocked"), 3.0);
        String config = Files.readString(TestServer.CONFIG);
        // With the file gone, a second event that rewrote the config would create it again, which
        // the assertion below rules out.
        Files.delete(TestServer.CONFIG);

        TestServer.modEventBus.post(new EntityAttributeModificationEvent(ExampleServer.ENTITY_TYPES));

        assertEquals(20, registeredIds().size());
        assertEquals(3.0, zombie.get(attribute("irons_spellbooks_fireball_unlocked")));
        assertFalse(Files.exists(TestServer.CONFIG));
        // Resets the value and restores the file, so the other tests see the start-up state
        // whatever order JUnit runs them in.
        zombie.put(attribute("irons_spellbooks_fireball_unlocked"), 0.0);
        Files.writeString(TestServer.CONFIG, config);
    }

    @Test
    void configIsRewrittenWithUserValuesAndListingsNameTheRegisteredIds() throws IOException {
        JsonObject config = JsonParser.parseString(Files.readString(TestServer.CONFIG)).getAsJsonObject();
        JsonObject spells = config.getAsJsonObject("spells");
        // False is the value given at start, kept through the rewrite; icicle had no entry and
        // gets true.
        assertFalse(spells.get("irons_spellbooks:fireball").getAsBoolean());
        assertTrue(spells.get("irons_spellbooks:icicle").getAsBoolean());
        assertFalse(spells.has("irons_spellbooks:none"));
        // School-rarity keys take the form namespace:school:rarity, and this entry comes out
        // false.
        assertFalse(config.getAsJsonObject("schoolRarities").get("irons_spellbooks:fire:epic").getAsBoolean());
        assertTrue(config.get("globalSpellLocking").getAsBoolean());

        Set<String> listed = new TreeSet<>();
        for (String listing : new String[] {"rarity", "school", "school_rarity", "spell"}) {
            // A listing line that starts with an id carries it before the first space. The union
            // over the four files must equal the registered set exactly, so every attribute is
            // listed and nothing else is.
            for (String line : Files.readAllLines(TestServer.CONFIG_DIR.resolve("generated_" + listing + "_attributes.txt"))) {
                if (line.startsWith("ironsattributes:")) listed.add(line.split(" ")[0]);
            }
        }
        assertEquals(registeredIds(), listed);
        assertTrue(Files.readString(TestServer.CONFIG_DIR.resolve("guide.txt")).contains("CHECK ORDER"));
    }
}
