/*
 * Adds on/off attributes to the game's attribute registry for every spell rarity, every spell
 * school and every school/rarity pair, plus one attribute per spell that can hold a level. It also
 * answers whether an entity may use a spell, school or rarity by reading those attributes. On the
 * first attribute-modification event, registration runs once inside an unfrozen registry and fills
 * the four static maps. The event handler then gives every entity type each attribute with a base
 * of 0. The hasXUnlocked checks look up those holders and compare the entity's value against a
 * threshold, and treat anything unconfigured or absent as unlocked.
 */
package com.cytevia.ironsattributes;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

/**
 * Listens on the mod event bus, where EntityAttributeModificationEvent is posted during startup.
 */
@EventBusSubscriber(modid = Ironsattributes.MODID, bus = EventBusSubscriber.Bus.MOD)
public class SpellAttributeRegistry {

    /**
     * Keyed by the spell's raw id string exactly as getSpellId returns it, so lookups must pass
     * the same string form.
     */
    private static final Map<String, Holder<Attribute>> SPELL_ATTRIBUTES = new HashMap<>();
    private static final Map<SpellRarity, Holder<Attribute>> RARITY_ATTRIBUTES = new HashMap<>();
    private static final Map<SchoolType, Holder<Attribute>> SCHOOL_ATTRIBUTES = new HashMap<>();
    /**
     * Keyed by "schoolNamespace:schoolPath:rarity", for example "example:fire:rare", which differs
     * from the attribute's own path; getSchoolRarityAttribute rebuilds this same key.
     */
    private static final Map<String, Holder<Attribute>> SCHOOL_RARITY_ATTRIBUTES = new HashMap<>();

    /**
     * Set only after all four loops finish, so a failure part way through leaves it false.
     */
    private static boolean attributesRegistered = false;

    private static void registerAttributesUnsafe() {
        if (attributesRegistered) {
            return;
        }

        // BuiltInRegistries.ATTRIBUTE is frozen at this point in startup, so Registry.register
        // would throw without the unfreeze below.
        var registry = BuiltInRegistries.ATTRIBUTE;

        // Reopen the attribute registry so new entries can be added; it is frozen again in the finally block
        if (registry instanceof MappedRegistry<Attribute> mappedRegistry) {
            mappedRegistry.unfreeze();
        }

        // The finally block re-freezes the registry even when a registration throws, so the
        // registry is not left open.
        try {
            for (SpellRarity rarity : SpellRarity.values()) {
                // A constant named RARE becomes the path "rare_rarity_unlocked" under this mod's
                // namespace.
                String name = rarity.name().toLowerCase() + "_rarity_unlocked";
                ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(Ironsattributes.MODID, name);

                // An id that already exists is neither re-registered nor put into the map.
                if (!registry.containsKey(loc)) {
                    // Default 0, range 0 to 1, so a value of 1 means unlocked; syncable so clients
                    // receive the value.
                    Attribute attr = new RangedAttribute(
                            "attribute." + Ironsattributes.MODID + "." + name,
                            0.0, 0.0, 1.0
                    ).setSyncable(true);

                    Registry.register(registry, loc, attr);

                    // The holder is read back from the registry after registering, so the map
                    // stores the registry's own holder, which the entity attribute APIs expect.
                    Holder<Attribute> holder = registry.getHolder(loc).orElseThrow();
                    RARITY_ATTRIBUTES.put(rarity, holder);
                }
            }

            for (SchoolType school : SchoolRegistry.REGISTRY) {
                ResourceLocation schoolId = SchoolRegistry.REGISTRY.getKey(school);
                if (schoolId == null) continue;

                // A school id "example:fire" becomes "example_fire_school_unlocked"; the colon is
                // replaced because the whole name is a path under this mod's namespace.
                String attrName = schoolId.getNamespace() + "_" + schoolId.getPath() + "_school_unlocked";
                ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(Ironsattributes.MODID, attrName);

                if (!registry.containsKey(loc)) {
                    Attribute attr = new RangedAttribute(
                            "attribute." + Ironsattributes.MODID + "." + attrName,
                            0.0, 0.0, 1.0
                    ).setSyncable(true);

                    Registry.register(registry, loc, attr);

                    Holder<Attribute> holder = registry.getHolder(loc).orElseThrow();
                    SCHOOL_ATTRIBUTES.put(school, holder);
                }
            }

            for (SchoolType school : SchoolRegistry.REGISTRY) {
                ResourceLocation schoolId = SchoolRegistry.REGISTRY.getKey(school);
                if (schoolId == null) continue;

                for (SpellRarity rarity : SpellRarity.values()) {
                    // The same school with rarity RARE gives the path
                    // "example_fire_rare_rarity_unlocked".
                    String attrName = schoolId.getNamespace() + "_" + schoolId.getPath() + "_" +
                            rarity.name().toLowerCase() + "_rarity_unlocked";
                    ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(Ironsattributes.MODID, attrName);

                    if (!registry.containsKey(loc)) {
                        Attribute attr = new RangedAttribute(
                                "attribute." + Ironsattributes.MODID + "." + attrName,
                                0.0, 0.0, 1.0
                        ).setSyncable(true);

                        Registry.register(registry, loc, attr);

                        Holder<Attribute> holder = registry.getHolder(loc).orElseThrow();
                        String key = schoolId.toString() + ":" + rarity.name().toLowerCase();
                        SCHOOL_RARITY_ATTRIBUTES.put(key, holder);
                    }
                }
            }

            for (AbstractSpell spell : SpellRegistry.REGISTRY) {
                // Skips the registry's placeholder "none" spell so it never gets an attribute.
                if (spell == SpellRegistry.none()) continue;

                String spellId = spell.getSpellId();
                ResourceLocation spellLoc = ResourceLocation.parse(spellId);
                // A spell id "example:fireball" yields the path "example_fireball_unlocked".
                String attrName = spellLoc.getNamespace() + "_" + spellLoc.getPath() + "_unlocked";
                ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(Ironsattributes.MODID, attrName);

                if (!registry.containsKey(loc)) {
                    // Unlike the others, the upper bound is 10, so the value can act as a highest
                    // unlocked spell level when level gating is on.
                    Attribute attr = new RangedAttribute(
                            "attribute." + Ironsattributes.MODID + "." + attrName,
                            0.0, 0.0, 10.0
                    ).setSyncable(true);

                    Registry.register(registry, loc, attr);

                    Holder<Attribute> holder = registry.getHolder(loc).orElseThrow();
                    SPELL_ATTRIBUTES.put(spellId, holder);
                }
            }

            attributesRegistered = true;
            // Default config is produced only after every attribute is registered and the maps are
            // filled, and at most once because of the flag.
            SpellAttributeConfig.generateDefaultConfig();

        } finally {
            if (registry instanceof MappedRegistry<Attribute> mappedRegistry) {
                mappedRegistry.freeze();
            }
        }
    }

    /**
     * HIGHEST priority runs this before lower-priority listeners of the same event, so the
     * attributes already exist when those listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityAttributeModification(EntityAttributeModificationEvent event) {
        registerAttributesUnsafe();

        // Every entity type in the event receives every attribute with base value 0, so locked is
        // the default. The has check skips types that already carry an attribute.
        event.getTypes().forEach(entityType -> {
            for (Holder<Attribute> holder : RARITY_ATTRIBUTES.values()) {
                if (!event.has(entityType, holder)) {
                    event.add(entityType, holder, 0.0);
                }
            }

            for (Holder<Attribute> holder : SCHOOL_ATTRIBUTES.values()) {
                if (!event.has(entityType, holder)) {
                    event.add(entityType, holder, 0.0);
                }
            }

            for (Holder<Attribute> holder : SCHOOL_RARITY_ATTRIBUTES.values()) {
                if (!event.has(entityType, holder)) {
                    event.add(entityType, holder, 0.0);
                }
            }

            for (Holder<Attribute> holder : SPELL_ATTRIBUTES.values()) {
                if (!event.has(entityType, holder)) {
                    event.add(entityType, holder, 0.0);
                }
            }
        });
    }

    /**
     * Returns null for an unknown spell id or before registration has run.
     */
    public static Holder<Attribute> getSpellAttribute(String spellId) {
        return SPELL_ATTRIBUTES.get(spellId);
    }

    public static Holder<Attribute> getRarityAttribute(SpellRarity rarity) {
        return RARITY_ATTRIBUTES.get(rarity);
    }

    public static Holder<Attribute> getSchoolAttribute(SchoolType school) {
        return SCHOOL_ATTRIBUTES.get(school);
    }

    /**
     * Returns null when the school is not in the school registry, since no key can be built for
     * it.
     */
    public static Holder<Attribute> getSchoolRarityAttribute(SchoolType school, SpellRarity rarity) {
        ResourceLocation schoolId = SchoolRegistry.REGISTRY.getKey(school);
        if (schoolId == null) return null;
        return SCHOOL_RARITY_ATTRIBUTES.get(schoolId.toString() + ":" + rarity.name().toLowerCase());
    }

    /**
     * Returns true when locking is disabled for the spell, when it has no attribute, or when the
     * entity lacks that attribute. With level gating the value is a maximum level: a value of 3
     * allows levels 1 to 3 but not 4. Without gating any value of 1 or more unlocks all levels.
     */
    public static boolean hasSpellUnlocked(LivingEntity entity, String spellId, int spellLevel) {
        if (!SpellAttributeConfig.isSpellLockingEnabled(spellId)) {
            return true;
        }

        Holder<Attribute> holder = SPELL_ATTRIBUTES.get(spellId);
        if (holder == null) return true;

        AttributeInstance instance = entity.getAttribute(holder);
        if (instance == null) return true;

        if (SpellAttributeConfig.isSpellLevelGatingEnabled()) {
            return instance.getValue() >= spellLevel;
        }
        return instance.getValue() >= 1;
    }

    /**
     * Same fallbacks as the other checks; unlocked once the attribute value reaches 1.
     */
    public static boolean hasRarityUnlocked(LivingEntity entity, SpellRarity rarity) {
        if (!SpellAttributeConfig.isRarityLockingEnabled(rarity)) {
            return true;
        }

        Holder<Attribute> holder = RARITY_ATTRIBUTES.get(rarity);
        if (holder == null) return true;

        AttributeInstance instance = entity.getAttribute(holder);
        if (instance == null) return true;
        return instance.getValue() >= 1;
    }

    public static boolean hasSchoolUnlocked(LivingEntity entity, SchoolType school) {
        if (!SpellAttributeConfig.isSchoolLockingEnabled(school)) {
            return true;
        }

        Holder<Attribute> holder = SCHOOL_ATTRIBUTES.get(school);
        if (holder == null) return true;

        AttributeInstance instance = entity.getAttribute(holder);
        if (instance == null) return true;
        return instance.getValue() >= 1;
    }

    /**
     * Goes through getSchoolRarityAttribute because that map is keyed by the built string, not by
     * the school object.
     */
    public static boolean hasSchoolRarityUnlocked(LivingEntity entity, SchoolType school, SpellRarity rarity) {
        if (!SpellAttributeConfig.isSchoolRarityLockingEnabled(school, rarity)) {
            return true;
        }

        Holder<Attribute> holder = getSchoolRarityAttribute(school, rarity);
        if (holder == null) return true;

        AttributeInstance instance = entity.getAttribute(holder);
        if (instance == null) return true;
        return instance.getValue() >= 1;
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller affect later lookups.
     */
    public static Map<String, Holder<Attribute>> getAllSpellAttributes() {
        return SPELL_ATTRIBUTES;
    }

    public static Map<SpellRarity, Holder<Attribute>> getAllRarityAttributes() {
        return RARITY_ATTRIBUTES;
    }

    public static Map<SchoolType, Holder<Attribute>> getAllSchoolAttributes() {
        return SCHOOL_ATTRIBUTES;
    }

    public static Map<String, Holder<Attribute>> getAllSchoolRarityAttributes() {
        return SCHOOL_RARITY_ATTRIBUTES;
    }
}
