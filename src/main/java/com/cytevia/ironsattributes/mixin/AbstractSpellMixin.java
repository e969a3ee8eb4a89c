/*
 * Adds attribute-based locks in front of Iron's Spellbooks' AbstractSpell.canBeCastedBy. It checks
 * the school first, then school plus rarity, then the spell itself, and then rarity alone. The
 * first check that fails sets a FAILURE CastResult with a red translated message, which cancels
 * the original method. If every check passes, no return value is set and the original cast checks
 * run as normal.
 */
package com.cytevia.ironsattributes.mixin;

import com.cytevia.ironsattributes.SpellAttributeConfig;
import com.cytevia.ironsattributes.SpellAttributeRegistry;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastResult;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractSpell.class)
public abstract class AbstractSpellMixin {

    /**
     * remap is false because the target method belongs to a mod rather than to Minecraft, so no
     * name mapping applies.
     */
    @Inject(
        method = "canBeCastedBy",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void ironsattributes$checkSpellAndRarityAttributes(int spellLevel, CastSource castSource, MagicData playerMagicData, Player player, CallbackInfoReturnable<CastResult> cir) {
        // The double cast through Object is needed because the mixin class is not declared as an
        // AbstractSpell subtype, although at runtime this code runs inside one.
        AbstractSpell self = (AbstractSpell) (Object) this;
        String spellId = self.getSpellId();
        SchoolType school = self.getSchoolType();

        if (!SpellAttributeRegistry.hasSchoolUnlocked(player, school)) {
            cir.setReturnValue(new CastResult(
                CastResult.Type.FAILURE,
                Component.translatable("ui.ironsattributes.cast_error_school_locked",
                    school.getDisplayName()).withStyle(ChatFormatting.RED)
            ));
            return;
        }

        // Rarity depends on the requested level, so the same spell can pass this check at one
        // level and fail it at another.
        SpellRarity spellRarity = self.getRarity(spellLevel);
        if (!SpellAttributeRegistry.hasSchoolRarityUnlocked(player, school, spellRarity)) {
            cir.setReturnValue(new CastResult(
                CastResult.Type.FAILURE,
                Component.translatable("ui.ironsattributes.cast_error_school_rarity_locked",
                    school.getDisplayName(),
                    spellRarity.getDisplayName()).withStyle(ChatFormatting.RED)
            ));
            return;
        }

        // With gating on, an attribute value of 2 and a request for level 4 gives the level-locked
        // message, while a value of 0 gives the general spell-locked message.
        if (!SpellAttributeRegistry.hasSpellUnlocked(player, spellId, spellLevel)) {
            // Level gating: if level 1 is unlocked, only the requested level is missing
            String errorKey = SpellAttributeConfig.isSpellLevelGatingEnabled() && SpellAttributeRegistry.hasSpellUnlocked(player, spellId, 1)
                    ? "ui.ironsattributes.cast_error_spell_level_locked"
                    : "ui.ironsattributes.cast_error_spell_locked";

            cir.setReturnValue(new CastResult(
                CastResult.Type.FAILURE,
                Component.translatable(errorKey, self.getDisplayName(player))
                    .withStyle(ChatFormatting.RED)
            ));
            return;
        }

        // Last check, so no return follows; when it passes, the callback is left untouched and the
        // original method continues.
        if (!SpellAttributeRegistry.hasRarityUnlocked(player, spellRarity)) {
            cir.setReturnValue(new CastResult(
                CastResult.Type.FAILURE,
                Component.translatable("ui.ironsattributes.cast_error_rarity_locked",
                    spellRarity.getDisplayName()).withStyle(ChatFormatting.RED)
            ));
        }
    }
}
