package com.cytevia.ironsattributes;

import com.cytevia.example.ExampleServer;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** The host's part for the tests, in the game folder target/test-game. */
final class TestServer {

    static final Path CONFIG_DIR = Path.of("config", "ironsattributes");
    static final Path CONFIG = CONFIG_DIR.resolve("config.json");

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

    /** The example's host start-up (two schools, three spells, the mod and the attribute event) on that config. */
    static void start(String json) throws IOException {
        config(json);
        modEventBus = ExampleServer.startServer();
        fire = SchoolRegistry.REGISTRY.getHolder(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "fire")).orElseThrow().value();
    }

    static Holder<Attribute> attribute(String name) {
        return BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.fromNamespaceAndPath("ironsattributes", name)).orElseThrow();
    }

    /** As /attribute @p ironsattributes:NAME base set VALUE does. */
    static void set(Player player, String name, double value) {
        player.getAttribute(attribute(name)).setBaseValue(value);
    }
}
