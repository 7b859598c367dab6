/*
 * Appends the wind-charge suffix to a player's nametag label once the entity renderer has filled
 * its render state: a tracked opponent's remaining charges, or the local player's own stock when
 * "On my own nametag" is on. Untracked players keep their label as it was.
 */
package com.braveno.windchargecounter.mixin;

import com.braveno.windchargecounter.WindChargeCounterMod;
import com.braveno.windchargecounter.config.ModConfig;
import com.braveno.windchargecounter.nametag.NametagSuffix;

import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_897.class)
public class NametagMixin {

    @Inject(method = "method_62354(Lnet/minecraft/class_1297;Lnet/minecraft/class_10017;F)V", at = @At("TAIL"))
    private void windchargecounter$appendSuffix(class_1297 entity, class_10017 state, float tickDelta, CallbackInfo ci) {
        WindChargeCounterMod mod = WindChargeCounterMod.getInstance();
        if (mod == null || mod.getTracker() == null) return;
        ModConfig config = mod.getConfig();
        if (!config.showInNametags || !(entity instanceof class_1657) || state.field_53337 == null) return;

        Integer remaining;
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && entity.method_5667().equals(client.field_1724.method_5667())) {
            remaining = config.nametagOwn ? mod.getTracker().getLocalPlayerCharges() : null;
        } else {
            remaining = mod.getTracker().remainingFor(entity.method_5667());
        }
        if (remaining == null) return;
        state.field_53337 = state.field_53337.method_27661().method_10852(NametagSuffix.build(remaining, config));
    }
}
