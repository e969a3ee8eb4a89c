/*
 * Holds spell casting lock settings as static state that is read from and written to a JSON file
 * in the loader's config directory. load copies the five switches and four per-key maps from that
 * file and keeps the defaults for any key the file leaves out. generateDefaultConfig then rebuilds
 * the JSON from those in-memory values plus every entry currently in the school and spell
 * registries, writes it back, and writes plain-text files that list attribute names. The four lock
 * queries read the same state, and each checks its global switch before its per-key entry.
 */
package com.cytevia.ironsattributes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Every member is static, so the settings are shared by all callers for the whole process and need
 * no instance.
 */
public class SpellAttributeConfig {
    /**
     * Pretty printing keeps the rewritten config.json indented for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Both the JSON config and the generated text files live in this subfolder of the loader's
     * config directory.
     */
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("ironsattributes");
    private static final Path CONFIG_PATH = CONFIG_DIR.resolve("config.json");

    /**
     * Master switches whose initial values are the defaults kept when config.json is missing or
     * omits a key. generateDefaultConfig writes them out as they currently stand.
     */
    private static boolean globalSpellLocking = true;
    private static boolean globalRarityLocking = true;
    private static boolean globalSchoolLocking = false;
    private static boolean globalSchoolRarityLocking = false;
    /**
     * Only stored and reported here through isSpellLevelGatingEnabled. No lock decision in this
     * class reads it.
     */
    private static boolean spellLevelGating = false;

    /**
     * Keyed by spell id string such as "irons_spellbooks:fireball". An absent entry counts as
     * true.
     */
    private static final Map<String, Boolean> spellLockingEnabled = new HashMap<>();
    /**
     * Keyed by the enum constant itself. An absent entry counts as true, matching the rarity
     * default that generateDefaultConfig writes.
     */
    private static final Map<SpellRarity, Boolean> rarityLockingEnabled = new HashMap<>();
    /**
     * Keyed by the full school id string such as "irons_spellbooks:fire". An absent entry counts
     * as false.
     */
    private static final Map<String, Boolean> schoolLockingEnabled = new HashMap<>();
    /**
     * Keyed by school id, a colon and the lower-case rarity name, e.g.
     * "irons_spellbooks:fire:epic". An absent entry counts as false.
     */
    private static final Map<String, Boolean> schoolRarityLockingEnabled = new HashMap<>();

    /**
     * Merges config.json into the static state, where each present key overwrites its field or map
     * entry. Nothing is cleared, so a second call keeps map entries from an earlier read that the
     * later file omits.
     */
    public static void load() {
        try {
            // A failure here is only printed, and the method still goes on to look for the file.
            Files.createDirectories(CONFIG_DIR);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With no file, the fields keep their initialisers and the maps stay empty, so every query
        // falls back to its getOrDefault value.
        if (Files.exists(CONFIG_PATH)) {
            try {
                String content = Files.readString(CONFIG_PATH);
                // The root must be a JSON object, and each value read below goes through
                // getAsBoolean.
                JsonObject json = JsonParser.parseString(content).getAsJsonObject();

                if (json.has("globalSpellLocking")) {
                    globalSpellLocking = json.get("globalSpellLocking").getAsBoolean();
                }
                if (json.has("globalRarityLocking")) {
                    globalRarityLocking = json.get("globalRarityLocking").getAsBoolean();
                }
                if (json.has("globalSchoolLocking")) {
                    globalSchoolLocking = json.get("globalSchoolLocking").getAsBoolean();
                }
                if (json.has("globalSchoolRarityLocking")) {
                    globalSchoolRarityLocking = json.get("globalSchoolRarityLocking").getAsBoolean();
                }
                if (json.has("spellLevelGating")) {
                    spellLevelGating = json.get("spellLevelGating").getAsBoolean();
                }

                // School keys are copied as written, so entries for schools that are not in the
                // registry are kept in memory too.
                if (json.has("schools")) {
                    JsonObject schools = json.getAsJsonObject("schools");
                    for (String key : schools.keySet()) {
                        schoolLockingEnabled.put(key, schools.get(key).getAsBoolean());
                    }
                }

                // Unlike the other sections, only keys that match a SpellRarity constant's
                // lower-case name are read, so an unknown rarity key in the file is ignored. For
                // example, a constant named RARE is looked up as "rare".
                if (json.has("rarities")) {
                    JsonObject rarities = json.getAsJsonObject("rarities");
                    for (SpellRarity rarity : SpellRarity.values()) {
                        String key = rarity.name().toLowerCase();
                        if (rarities.has(key)) {
                            rarityLockingEnabled.put(rarity, rarities.get(key).getAsBoolean());
                        }
                    }
                }

                // Spell ids are stored as written, and later lookups match them against
                // getSpellId() by exact string equality.
                if (json.has("spells")) {
                    JsonObject spells = json.getAsJsonObject("spells");
                    for (String spellId : spells.keySet()) {
                        spellLockingEnabled.put(spellId, spells.get(spellId).getAsBoolean());
                    }
                }

                // Composite school and rarity keys are stored without being split or checked
                // against the registries.
                if (json.has("schoolRarities")) {
                    JsonObject schoolRarities = json.getAsJsonObject("schoolRarities");
                    for (String key : schoolRarities.keySet()) {
                        schoolRarityLockingEnabled.put(key, schoolRarities.get(key).getAsBoolean());
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds config.json from current in-memory values, so calling it after load keeps user
     * edits and adds entries for newly registered schools and spells. Keys loaded for entries that
     * are no longer registered stay in the maps but are left out of the rewritten file. Defaults
     * are also recorded in the maps through putIfAbsent, so the maps hold the same values the file
     * shows.
     */
    public static void generateDefaultConfig() {
        try {
            Files.createDirectories(CONFIG_DIR);
        } catch (IOException e) {
            e.printStackTrace();
        }

        JsonObject json = new JsonObject();

        // --- Global settings ---
        json.addProperty("globalSpellLocking", globalSpellLocking);
        json.addProperty("globalRarityLocking", globalRarityLocking);
        json.addProperty("globalSchoolLocking", globalSchoolLocking);
        json.addProperty("globalSchoolRarityLocking", globalSchoolRarityLocking);
        json.addProperty("spellLevelGating", spellLevelGating);

        // --- School locking ---
        JsonObject schools = new JsonObject();
        // Iterates every registered school. A school without a registry key is skipped here and in
        // every later per-school loop.
        for (SchoolType school : SchoolRegistry.REGISTRY) {
            ResourceLocation schoolId = SchoolRegistry.REGISTRY.getKey(school);
            if (schoolId == null) continue;
            String key = schoolId.toString();
            // getOrDefault keeps a loaded value. A school missing from the file, e.g.
            // "irons_spellbooks:fire", is written as false.
            boolean value = schoolLockingEnabled.getOrDefault(key, false);
            schools.addProperty(key, value);
            // putIfAbsent stores the default without touching a loaded value. Lookups give the
            // same result either way, because isSchoolLockingEnabled falls back to the same false.
            schoolLockingEnabled.putIfAbsent(key, false);
        }
        json.add("schools", schools);

        // --- Global rarity locking ---
        JsonObject rarities = new JsonObject();
        for (SpellRarity rarity : SpellRarity.values()) {
            // Rarities default to true, matching isRarityLockingEnabled's fallback, so a fresh
            // config marks every rarity as locked while globalRarityLocking is on.
            boolean value = rarityLockingEnabled.getOrDefault(rarity, true);
            rarities.addProperty(rarity.name().toLowerCase(), value);
            rarityLockingEnabled.putIfAbsent(rarity, true);
        }
        json.add("rarities", rarities);

        // --- Individual spell locking ---
        JsonObject spells = new JsonObject();
        for (AbstractSpell spell : SpellRegistry.REGISTRY) {
            // The registry's none entry is skipped, so it never appears in the file, and the
            // attribute list applies the same check.
            if (spell == SpellRegistry.none()) continue;

            String spellId = spell.getSpellId();
            // Spells default to true, so a freshly generated config enables per-spell locking for
            // every registered spell.
            boolean existingValue = spellLockingEnabled.getOrDefault(spellId, true);
            spells.addProperty(spellId, existingValue);
            spellLockingEnabled.putIfAbsent(spellId, true);
        }
        json.add("spells", spells);

        // --- School + rarity locking ---
        JsonObject schoolRarities = new JsonObject();
        for (SchoolType school : SchoolRegistry.REGISTRY) {
            ResourceLocation schoolId = SchoolRegistry.REGISTRY.getKey(school);
            if (schoolId == null) continue;
            for (SpellRarity rarity : SpellRarity.values()) {
                // For example, school "irons_spellbooks:fire" with rarity EPIC gives
                // "irons_spellbooks:fire:epic", the same form isSchoolRarityLockingEnabled builds
                // for its lookup.
                String key = schoolId.toString() + ":" + rarity.name().toLowerCase();
                boolean value = schoolRarityLockingEnabled.getOrDefault(key, false);
                schoolRarities.addProperty(key, value);
                schoolRarityLockingEnabled.putIfAbsent(key, false);
            }
        }
        json.add("schoolRarities", schoolRarities);

        try {
            // Any existing config.json is overwritten. A write error is printed, and the text
            // files are still generated.
            Files.writeString(CONFIG_PATH, GSON.toJson(json));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The text files are rewritten every time the config is, so their lists follow the current
        // registries.
        generateAttributeFiles();
    }

    /**
     * Each writer builds its whole text in memory and writes it in one writeFile call. None reads
     * another's output, so their order does not matter.
     */
    private static void generateAttributeFiles() {
        generateRarityAttributesFile();
        generateSchoolAttributesFile();
        generateSchoolRarityAttributesFile();
        generateSpellAttributesFile();
        generateGuideFile();
    }

    private static void generateRarityAttributesFile() {
        StringBuilder sb = new StringBuilder();
        sb.append("===========================================\n");
        sb.append("GLOBAL RARITY ATTRIBUTES\n");
        sb.append("===========================================\n");
        sb.append("These control whether a player can cast spells of a given rarity.\n");
        sb.append("Value: 0 = locked, 1 = unlocked\n\n");

        for (SpellRarity rarity : SpellRarity.values()) {
            // The attribute name is the lower-case rarity name plus a suffix, e.g. a constant RARE
            // yields ironsattributes:rare_rarity_unlocked.
            String attrName = rarity.name().toLowerCase() + "_rarity_unlocked";
            sb.append("ironsattributes:").append(attrName).append("\n");
        }

        writeFile(CONFIG_DIR.resolve("generated_rarity_attributes.txt"), sb.toString());
    }

    private static void generateSchoolAttributesFile() {
        StringBuilder sb = new StringBuilder();
        sb.append("===========================================\n");
        sb.append("SCHOOL ATTRIBUTES\n");
        sb.append("===========================================\n");
        sb.append("These control whether a player can cast any spell from a school.\n");
        sb.append("Value: 0 = locked, 1 = unlocked\n\n");

        for (SchoolType school : SchoolRegistry.REGISTRY) {
            ResourceLocation schoolId = SchoolRegistry.REGISTRY.getKey(school);
            if (schoolId == null) continue;
            // The colon in the school id becomes an underscore, so "irons_spellbooks:fire" gives
            // irons_spellbooks_fire_school_unlocked.
            String attrName = schoolId.getNamespace() + "_" + schoolId.getPath() + "_school_unlocked";
            sb.append("ironsattributes:").append(attrName).append("\n");
        }

        writeFile(CONFIG_DIR.resolve("generated_school_attributes.txt"), sb.toString());
    }

    private static void generateSchoolRarityAttributesFile() {
        StringBuilder sb = new StringBuilder();
        sb.append("===========================================\n");
        sb.append("SCHOOL RARITY ATTRIBUTES\n");
        sb.append("===========================================\n");
        sb.append("These control whether a player can cast spells of a specific\n");
        sb.append("rarity within a specific school.\n");
        sb.append("Value: 0 = locked, 1 = unlocked\n");
        sb.append("Requires globalSchoolRarityLocking = true in config.\n\n");

        for (SchoolType school : SchoolRegistry.REGISTRY) {
            ResourceLocation schoolId = SchoolRegistry.REGISTRY.getKey(school);
            if (schoolId == null) continue;

            // Writes one section per school with a line for each rarity, e.g.
            // irons_spellbooks_fire_epic_rarity_unlocked under "irons_spellbooks:fire".
            sb.append("--- ").append(schoolId).append(" ---\n");
            for (SpellRarity rarity : SpellRarity.values()) {
                String attrName = schoolId.getNamespace() + "_" + schoolId.getPath()
                        + "_" + rarity.name().toLowerCase() + "_rarity_unlocked";
                sb.append("ironsattributes:").append(attrName).append("\n");
            }
            sb.append("\n");
        }

        writeFile(CONFIG_DIR.resolve("generated_school_rarity_attributes.txt"), sb.toString());
    }

    private static void generateSpellAttributesFile() {
        StringBuilder sb = new StringBuilder();
        sb.append("===========================================\n");
        sb.append("SPELL ATTRIBUTES\n");
        sb.append("===========================================\n");
        sb.append("These control whether a player can cast individual spells.\n\n");
        sb.append("When spellLevelGating is DISABLED (default):\n");
        sb.append("  Value: 0 = locked, 1 = unlocked\n\n");
        sb.append("When spellLevelGating is ENABLED:\n");
        sb.append("  Value = max spell level the player can cast\n");
        sb.append("  0 = locked, 1 = up to level 1, 2 = up to level 2, etc.\n\n");

        Map<String, StringBuilder> byNamespace = new HashMap<>();

        for (AbstractSpell spell : SpellRegistry.REGISTRY) {
            if (spell == SpellRegistry.none()) continue;
            String spellId = spell.getSpellId();
            // The id is split at colons, with parts[0] as the namespace and parts[1] as the path,
            // so "irons_spellbooks:fireball" gives irons_spellbooks_fireball_unlocked.
            String[] parts = spellId.split(":");
            String namespace = parts[0];
            String path = parts[1];
            String attrName = namespace + "_" + path + "_unlocked";
            // Spells are grouped by namespace so each namespace forms one section. getMaxLevel is
            // listed to show the useful value range when level gating is on.
            byNamespace.computeIfAbsent(namespace, k -> new StringBuilder());
            byNamespace.get(namespace).append("ironsattributes:").append(attrName)
                    .append("  (max level: ").append(spell.getMaxLevel()).append(")\n");
        }

        // HashMap iteration order is unspecified, so the order of namespace sections can differ
        // between runs.
        for (Map.Entry<String, StringBuilder> entry : byNamespace.entrySet()) {
            sb.append("--- ").append(entry.getKey()).append(" ---\n");
            sb.append(entry.getValue()).append("\n");
        }

        writeFile(CONFIG_DIR.resolve("generated_spell_attributes.txt"), sb.toString());
    }

    /**
     * Writes static text only, since the guide reads no config state. Its stated defaults are
     * literals and must be edited by hand if the field initialisers change.
     */
    private static void generateGuideFile() {
        StringBuilder sb = new StringBuilder();
        sb.append("===========================================\n");
        sb.append("Iron's Attributes - Guide\n");
        sb.append("===========================================\n\n");

        sb.append("OVERVIEW\n");
        sb.append("--------\n");
        sb.append("Iron's Attributes adds Minecraft attributes that control which\n");
        sb.append("spells a player can cast. Attributes can be set via commands,\n");
        sb.append("data packs, or other mods (e.g. RPG leveling mods).\n\n");

        sb.append("CONFIG OPTIONS (config/ironsattributes/config.json)\n");
        sb.append("---------------------------------------------------\n\n");
        sb.append("globalSpellLocking (default: true)\n");
        sb.append("  Master switch for per-spell locking. When false, all spells\n");
        sb.append("  are available regardless of individual spell settings.\n\n");
        sb.append("globalRarityLocking (default: true)\n");
        sb.append("  Master switch for global rarity locking. When false, all\n");
        sb.append("  rarity tiers are available.\n\n");
        sb.append("globalSchoolLocking (default: false)\n");
        sb.append("  Master switch for school locking. When true, players must\n");
        sb.append("  unlock each spell school before casting its spells.\n\n");
        sb.append("globalSchoolRarityLocking (default: false)\n");
        sb.append("  Master switch for per-school rarity locking. When true,\n");
        sb.append("  players must unlock specific rarity tiers within each school.\n");
        sb.append("  This is independent of globalRarityLocking.\n\n");
        sb.append("spellLevelGating (default: false)\n");
        sb.append("  When true, spell unlock attributes represent the max spell\n");
        sb.append("  level a player can cast, instead of binary unlock.\n");
        sb.append("  0 = locked, 1 = can cast level 1, 2 = up to level 2, etc.\n");
        sb.append("  When false, spells use binary unlock (0 = locked, 1 = unlocked).\n\n");

        sb.append("LOCKING SYSTEMS\n");
        sb.append("---------------\n\n");
        sb.append("1. GLOBAL RARITY (globalRarityLocking)\n");
        sb.append("   Attributes: common_rarity_unlocked, uncommon_rarity_unlocked, etc.\n");
        sb.append("   Controls access to ALL spells of a given rarity tier.\n");
        sb.append("   See: generated_rarity_attributes.txt\n\n");

        sb.append("2. SCHOOL (globalSchoolLocking)\n");
        sb.append("   Attributes: irons_spellbooks_fire_school_unlocked, etc.\n");
        sb.append("   Controls access to ALL spells of a given school.\n");
        sb.append("   See: generated_school_attributes.txt\n\n");

        sb.append("3. SCHOOL RARITY (globalSchoolRarityLocking)\n");
        sb.append("   Attributes: irons_spellbooks_fire_common_rarity_unlocked, etc.\n");
        sb.append("   Controls access to specific rarity tiers within each school.\n");
        sb.append("   See: generated_school_rarity_attributes.txt\n\n");

        sb.append("4. SPELL (globalSpellLocking)\n");
        sb.append("   Attributes: irons_spellbooks_fireball_unlocked, etc.\n");
        sb.append("   Controls access to individual spells.\n");
        sb.append("   See: generated_spell_attributes.txt\n\n");

        sb.append("CHECK ORDER\n");
        sb.append("-----------\n");
        sb.append("When casting, checks happen in this order. ALL enabled\n");
        sb.append("checks must pass:\n");
        sb.append("  1. School unlock (if globalSchoolLocking = true)\n");
        sb.append("  2. School rarity unlock (if globalSchoolRarityLocking = true)\n");
        sb.append("  3. Spell unlock / level gate (if globalSpellLocking = true)\n");
        sb.append("  4. Global rarity unlock (if globalRarityLocking = true)\n\n");

        sb.append("EXAMPLE COMMANDS\n");
        sb.append("----------------\n\n");
        sb.append("Unlock a spell (binary):\n");
        sb.append("  /attribute @p ironsattributes:irons_spellbooks_fireball_unlocked base set 1\n\n");
        sb.append("Unlock a spell up to level 3 (requires spellLevelGating = true):\n");
        sb.append("  /attribute @p ironsattributes:irons_spellbooks_fireball_unlocked base set 3\n\n");
        sb.append("Unlock a rarity tier:\n");
        sb.append("  /attribute @p ironsattributes:rare_rarity_unlocked base set 1\n\n");
        sb.append("Unlock a school:\n");
        sb.append("  /attribute @p ironsattributes:irons_spellbooks_fire_school_unlocked base set 1\n\n");
        sb.append("Unlock epic fire spells (requires globalSchoolRarityLocking = true):\n");
        sb.append("  /attribute @p ironsattributes:irons_spellbooks_fire_epic_rarity_unlocked base set 1\n\n");

        sb.append("SPELL LEVEL GATING\n");
        sb.append("------------------\n");
        sb.append("When spellLevelGating is enabled, the spell attribute value\n");
        sb.append("represents the maximum spell level the player can cast:\n\n");
        sb.append("  ironsattributes:irons_spellbooks_fireball_unlocked = 0  -> cannot cast\n");
        sb.append("  ironsattributes:irons_spellbooks_fireball_unlocked = 1  -> can cast level 1\n");
        sb.append("  ironsattributes:irons_spellbooks_fireball_unlocked = 2  -> can cast up to level 2\n");
        sb.append("  ironsattributes:irons_spellbooks_fireball_unlocked = 5  -> can cast up to level 5\n");
        sb.append("  ironsattributes:irons_spellbooks_fireball_unlocked = 10 -> can cast any level\n\n");
        sb.append("When spellLevelGating is disabled (default), the value is\n");
        sb.append("binary: 0 = locked, 1 (or higher) = unlocked for all levels.\n");

        writeFile(CONFIG_DIR.resolve("guide.txt"), sb.toString());
    }

    /**
     * Creates or overwrites the file. An IOException is printed and swallowed, so one failed file
     * does not stop the others.
     */
    private static void writeFile(Path path, String content) {
        try {
            Files.writeString(path, content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The global switch comes first: with globalSpellLocking false, every spell reports false
     * whatever its entry says. Otherwise an id never stored returns true, e.g. a spell registered
     * after generateDefaultConfig last ran.
     */
    public static boolean isSpellLockingEnabled(String spellId) {
        if (!globalSpellLocking) return false;
        return spellLockingEnabled.getOrDefault(spellId, true);
    }

    /**
     * Follows the same pattern as spells: the global switch first, then the per-rarity entry
     * defaulting to true.
     */
    public static boolean isRarityLockingEnabled(SpellRarity rarity) {
        if (!globalRarityLocking) return false;
        return rarityLockingEnabled.getOrDefault(rarity, true);
    }

    /**
     * Returns false when the switch is off or the school has no registry key. Otherwise it looks
     * up the id string, defaulting to false.
     */
    public static boolean isSchoolLockingEnabled(SchoolType school) {
        if (!globalSchoolLocking) return false;
        ResourceLocation schoolId = SchoolRegistry.REGISTRY.getKey(school);
        if (schoolId == null) return false;
        return schoolLockingEnabled.getOrDefault(schoolId.toString(), false);
    }

    /**
     * Builds the lookup key exactly as generateDefaultConfig does, so the two must change
     * together. For example, EPIC in "irons_spellbooks:fire" reads "irons_spellbooks:fire:epic".
     */
    public static boolean isSchoolRarityLockingEnabled(SchoolType school, SpellRarity rarity) {
        if (!globalSchoolRarityLocking) return false;
        ResourceLocation schoolId = SchoolRegistry.REGISTRY.getKey(school);
        if (schoolId == null) return false;
        return schoolRarityLockingEnabled.getOrDefault(
                schoolId.toString() + ":" + rarity.name().toLowerCase(), false);
    }

    /**
     * Unlike the lock queries, this flag has no per-key map and no master switch above it.
     */
    public static boolean isSpellLevelGatingEnabled() {
        return spellLevelGating;
    }
}
