package com.cytevia.ironsattributes;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

/**
 * The host's part for the tests, in the game folder target/test-game: the spell mod's content, then
 * the mod joined as the loader joins it.
 */
final class TestServer {

    static final Path CONFIG_DIR = Path.of("config", "ironsattributes");
    static final Path CONFIG = CONFIG_DIR.resolve("config.json");
    static final List<EntityType> TYPES = List.of(EntityType.PLAYER, EntityType.ZOMBIE);

    static SchoolType fire;
    static IEventBus modEventBus = BusBuilder.builder().build();

    /** Empties the config folder and writes config.json when one is given. */
    static void config(String json) throws IOException {
        if (Files.exists(CONFIG_DIR)) {
            try (Stream<Path> files = Files.walk(CONFIG_DIR)) {
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
            }
        }
        if (json != null) {
            Files.createDirectories(CONFIG_DIR);
            Files.writeString(CONFIG, json);
        }
    }

    /** Two schools and three spells, the mod with that config, and the attribute event. */
    static void start(String json) throws IOException {
        config(json);
        fire = school("fire");
        SchoolType ice = school("ice");
        spell(new AbstractSpell("irons_spellbooks:fireball", fire, SpellRarity.COMMON, 10));
        spell(new AbstractSpell("irons_spellbooks:fire_breath", fire, SpellRarity.RARE, 3));
        spell(new AbstractSpell("irons_spellbooks:icicle", ice, SpellRarity.UNCOMMON, 5));
        new Ironsattributes(modEventBus);
        modEventBus.register(SpellAttributeRegistry.class);
        modEventBus.post(new EntityAttributeModificationEvent(TYPES));
    }

    static Holder<Attribute> attribute(String name) {
        return BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.fromNamespaceAndPath("ironsattributes", name)).orElseThrow();
    }

    /** As /attribute @p ironsattributes:NAME base set VALUE does. */
    static void set(Player player, String name, double value) {
        player.getAttribute(attribute(name)).setBaseValue(value);
    }

    private static SchoolType school(String path) {
        return Registry.register(SchoolRegistry.REGISTRY, ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path),
                new SchoolType(Component.literal(Character.toUpperCase(path.charAt(0)) + path.substring(1))));
    }

    private static void spell(AbstractSpell spell) {
        Registry.register(SpellRegistry.REGISTRY, ResourceLocation.parse(spell.getSpellId()), spell);
    }
}
