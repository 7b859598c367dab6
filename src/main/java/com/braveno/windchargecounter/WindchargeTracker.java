package com.braveno.windchargecounter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8956;

public class WindchargeTracker {

    // key = Player UUID, value = throw count since last reset
    private static final Map<UUID, Integer> throwCounts = new ConcurrentHashMap<>();
    // key = UUID, value = Display name
    private static final Map<UUID, String> playerNames = new ConcurrentHashMap<>();
    // Speichert bereits gezählte Projectile-UUIDs um Doppelzählung zu vermeiden
    private static final Set<UUID> recordedProjectiles = ConcurrentHashMap.newKeySet();
    // Wind charge projectiles awaiting owner assignment
    private static final Set<class_8956> pendingProjectiles = ConcurrentHashMap.newKeySet();
    // Cooldown pro Spieler: verhindert Doppelzählung kurz hintereinander gemeldeter Würfe
    private static final Map<UUID, Long> lastThrowTimes = new ConcurrentHashMap<>();

    /**
     * Record a windcharge throw by a player UUID + name directly.
     */
    public static void recordThrow(UUID ownerUuid, String ownerName) {
        if (ownerUuid == null) return;
        long now = System.currentTimeMillis();
        Long lastThrow = lastThrowTimes.get(ownerUuid);
        if (lastThrow != null && now - lastThrow < 300) return; // 300ms Deduplizierungs-Fenster
        lastThrowTimes.put(ownerUuid, now);
        playerNames.put(ownerUuid, ownerName != null ? ownerName : ownerUuid.toString().substring(0, 8));
        throwCounts.merge(ownerUuid, 1, Integer::sum);
    }

    /**
     * Zählt das Projectil, wenn der Owner bereits gesetzt ist.
     * Wenn der Owner noch nicht gesetzt ist, wird das Projectil in die pending-Liste gelegt.
     */
    public static void checkAndRecord(class_8956 wce) {
        if (wce == null) return;
        UUID projectileUuid = wce.method_5667();
        if (recordedProjectiles.contains(projectileUuid)) return;

        class_1297 owner = wce.method_24921();
        if (owner != null) {
            // Owner bereits gesetzt → direkt zählen
            recordedProjectiles.add(projectileUuid);
            recordThrow(owner.method_5667(), owner.method_5477().getString());
        } else {
            // Owner noch nicht gesetzt → in pending-Liste, wird in tickPending() geprüft
            pendingProjectiles.add(wce);
        }
    }

    /**
     * Jeden Tick aufrufen: prüft pending Projectiles auf bereits gesetzten Owner.
     */
    public static void tickPending() {
        if (pendingProjectiles.isEmpty()) return;
        pendingProjectiles.removeIf(wce -> {
            if (wce.method_31481()) return true;
            class_1297 owner = wce.method_24921();
            if (owner != null) {
                UUID projectileUuid = wce.method_5667();
                if (!recordedProjectiles.contains(projectileUuid)) {
                    recordedProjectiles.add(projectileUuid);
                    recordThrow(owner.method_5667(), owner.method_5477().getString());
                }
                return true;
            }
            return false;
        });
    }

    /** Clear all tracked throws and reset counters (call on world refill / join / disconnect). */
    public static void reset() {
        throwCounts.clear();
        playerNames.clear();
        recordedProjectiles.clear();
        pendingProjectiles.clear();
        lastThrowTimes.clear();
    }

    /**
     * Returns a snapshot map of player name → throw count for HUD display.
     * Sorted by count descending.
     */
    public static Map<String, Integer> getPlayerThrowCounts() {
        Map<String, Integer> result = new LinkedHashMap<>();
        throwCounts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
            String name = playerNames.getOrDefault(e.getKey(), e.getKey().toString().substring(0, 8));
            result.put(name, e.getValue());
        });
        return Collections.unmodifiableMap(result);
    }

    /**
     * Returns the current windcharge item count in the local player's hotbar + inventory.
     */
    public static int getWindchargeCount() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return 0;
        class_746 player = client.field_1724;
        int count = 0;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack != null && stack.method_31574(class_1802.field_49098)) {
                count += stack.method_7947();
            }
        }
        return count;
    }
}
