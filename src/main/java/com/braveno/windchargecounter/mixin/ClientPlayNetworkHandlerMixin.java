/*
 * Watches entity spawn packets on the client to count wind charges thrown by other players. The
 * injected handler filters to the wind charge entity type and requires the mod, a tracker, the
 * client thread and a local player. It first tries the packet's owner ID. If that is zero or does
 * not resolve, findClosestPlayer picks the living player within 3 blocks of the spawn point. The
 * local player's own throws are dropped, and the rest go to the tracker's recordWindChargeUse.
 */
package com.braveno.windchargecounter.mixin;

import com.braveno.windchargecounter.WindChargeCounterMod;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_2604;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the client's entity spawn packet handler.
 * <p>
 * Detects wind charge throws via the spawn packet:
 * <ol>
 *   <li><b>Owner entity ID:</b> When non-zero, resolves directly to the player
 *   entity via {@code world.method_8469(id)}.</li>
 *   <li><b>Nearest-player fallback:</b> When the owner ID is zero, finds the
 *   closest player within {@link #FALLBACK_MAX_DISTANCE} blocks of the
 *   projectile spawn position.</li>
 * </ol>
 */
@Mixin(class_634.class)
public class ClientPlayNetworkHandlerMixin {

    /**
     * Maximum distance (blocks) from spawn position to a player for the fallback
     * path to consider them the shooter.
     */
    private static final double FALLBACK_MAX_DISTANCE = 3.0;

    /**
     * Injected at HEAD without cancelling, so the rest of the handler still runs after this hook.
     */
    @Inject(method = "method_11112", at = @At("HEAD"))
    private void windchargecounter$onEntitySpawn(class_2604 packet, CallbackInfo ci) {
        try {
            // Only track wind charge projectiles
            if (packet.method_11169() != class_1299.field_47243) return;

            WindChargeCounterMod mod = WindChargeCounterMod.getInstance();
            // Returns quietly when the mod instance or its tracker is not available yet.
            if (mod == null || mod.getTracker() == null) return;

            class_310 client = class_310.method_1551();
            // Only handle the packet on the client thread.
            if (!client.method_18854()) return;
            if (client.field_1724 == null) return;

            class_638 world = ((class_634) (Object) this).method_2890();
            if (world == null) return;

            class_1657 shooter = null;

            // Prefer the owner entity ID; zero means no owner was sent.
            int ownerId = packet.method_11166();
            // An owner that is a player is used. A non-player owner ends the handling. An owner ID
            // that does not resolve (null) falls through to the distance search.
            if (ownerId != 0) {
                class_1297 owner = world.method_8469(ownerId);
                if (owner instanceof class_1657) {
                    shooter = (class_1657) owner;
                } else if (owner != null) {
                    // Owner resolved but isn't a player — skip
                    return;
                }
            }

            // Fallback: find the nearest player to the spawn position
            if (shooter == null) {
                shooter = findClosestPlayer(
                        world,
                        packet.method_11175(),
                        packet.method_11174(),
                        packet.method_11176()
                );
            }

            if (shooter == null) return;

            // Skip the local player's own shots.
            if (shooter.method_5667().equals(client.field_1724.method_5667())) return;

            mod.getTracker().recordWindChargeUse(shooter, packet.method_11164());

        } catch (Exception e) {
            WindChargeCounterMod.LOGGER.error("[WCC] Error handling wind charge spawn", e);
        }
    }

    /**
     * Finds the living player whose eye position is closest to the given position
     * within {@link #FALLBACK_MAX_DISTANCE}. Used when the owner entity ID is zero.
     */
    private static class_1657 findClosestPlayer(
            class_638 world, double x, double y, double z) {
        // Starting at the squared limit (9) means only players strictly closer than 3 blocks can
        // win.
        double bestSq = FALLBACK_MAX_DISTANCE * FALLBACK_MAX_DISTANCE;
        class_1657 closest = null;
        for (class_1657 p : world.method_18456()) {
            // Dead players are never chosen as the shooter.
            if (!p.method_5805()) continue;
            double d = p.method_33571().method_1028(x, y, z);
            // A squared distance is compared against a squared bound. For example, players at
            // squared distances 4 and 2.25 make the second one the result.
            if (d < bestSq) {
                bestSq = d;
                closest = p;
            }
        }
        return closest;
    }
}
