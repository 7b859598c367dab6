/*
 * Runs at the head of class_638's method_53875, so each entity passed in is checked before that
 * method's own body, and class_8956 instances are handed to the mod tracker for recording.
 */
package com.braveno.windchargecounter.mixin;

import com.braveno.windchargecounter.WindChargeCounterMod;

import net.minecraft.class_1297;
import net.minecraft.class_638;
import net.minecraft.class_8956;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
public class WindChargeMixin {

    @Inject(method = "method_53875(Lnet/minecraft/class_1297;)V", at = @At("HEAD"))
    private void onAddEntity(class_1297 entity, CallbackInfo ci) {
        // Check if spawned entity is a windcharge
        WindChargeCounterMod mod = WindChargeCounterMod.getInstance();
        // Returns early while the mod instance or its tracker is not yet available.
        if (mod == null || mod.getTracker() == null) return;
        if (entity instanceof class_8956 wce) {
            mod.getTracker().checkAndRecord(wce);
        }
    }
}
