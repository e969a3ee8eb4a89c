package com.cytevia.example;

import com.cytevia.ironsattributes.Ironsattributes;
import com.cytevia.ironsattributes.SpellAttributeRegistry;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastResult;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.List;
import java.util.Optional;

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
 * Does the host's part, and no more, to start the mod on a game server: the spell mod's schools and
 * spells, the mod bus, the mod, the attribute event and a player. Then, for each argument in order,
 * NAME=VALUE sets the base value of the player's attribute ironsattributes:NAME, as
 * "/attribute @p ironsattributes:NAME base set VALUE" does, and SPELLID@LEVEL casts that spell.
 * Run it in the game folder, with the loader's mixin agent (see README).
 */
public class ExampleServer {

    /** The game's living entity types, whose attribute lists the attribute event opens. */
    public static final List<EntityType> ENTITY_TYPES = List.of(EntityType.PLAYER, EntityType.ZOMBIE);

    public static void main(String[] args) {
        startServer();
        Player player = new Player();

        for (String arg : args) {
            try {
                run(arg, player);
            } catch (IllegalArgumentException e) {
                // An invalid id or number, reported as the game's command would and skipped.
                System.out.println(arg + ": " + e.getMessage());
            }
        }
    }

    /**
     * The host's start-up, in the game folder that is the working directory: the spell mod's schools
     * and spells, then the mod on its mod bus, which it returns.
     */
    public static IEventBus startServer() {
        SchoolType fire = Registry.register(SchoolRegistry.REGISTRY,
                ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "fire"), new SchoolType(Component.literal("Fire")));
        SchoolType ice = Registry.register(SchoolRegistry.REGISTRY,
                ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "ice"), new SchoolType(Component.literal("Ice")));
        for (AbstractSpell spell : List.of(
                new AbstractSpell("irons_spellbooks:fireball", fire, SpellRarity.COMMON, 10),
                new AbstractSpell("irons_spellbooks:fire_breath", fire, SpellRarity.RARE, 3),
                new AbstractSpell("irons_spellbooks:icicle", ice, SpellRarity.UNCOMMON, 5))) {
            Registry.register(SpellRegistry.REGISTRY, ResourceLocation.parse(spell.getSpellId()), spell);
        }

        IEventBus modEventBus = BusBuilder.builder().build();
        new Ironsattributes(modEventBus);
        // The loader registers each @EventBusSubscriber(bus = MOD) class on the mod bus.
        modEventBus.register(SpellAttributeRegistry.class);
        modEventBus.post(new EntityAttributeModificationEvent(ENTITY_TYPES));
        return modEventBus;
    }

    private static void run(String arg, Player player) {
        int at = arg.lastIndexOf('@');
        int equals = arg.indexOf('=');
        if (at > 0) {
            String spellId = arg.substring(0, at);
            Optional<Holder<AbstractSpell>> spell = SpellRegistry.REGISTRY.getHolder(ResourceLocation.parse(spellId));
            if (spell.isEmpty()) {
                System.out.println(arg + ": unknown spell " + spellId);
                return;
            }
            CastResult result = spell.get().value().canBeCastedBy(Integer.parseInt(arg.substring(at + 1)),
                    CastSource.SPELLBOOK, new MagicData(), player);
            System.out.println(arg + ": " + result.type + (result.message != null ? ": " + result.message.getString() : ""));
        } else if (equals > 0) {
            String name = arg.substring(0, equals);
            Optional<Holder<Attribute>> attribute = BuiltInRegistries.ATTRIBUTE.getHolder(
                    ResourceLocation.fromNamespaceAndPath(Ironsattributes.MODID, name));
            if (attribute.isEmpty()) {
                System.out.println(arg + ": unknown attribute " + Ironsattributes.MODID + ":" + name);
                return;
            }
            player.getAttribute(attribute.get()).setBaseValue(Double.parseDouble(arg.substring(equals + 1)));
        } else {
            System.out.println(arg + ": neither NAME=VALUE nor SPELLID@LEVEL");
        }
    }
}
