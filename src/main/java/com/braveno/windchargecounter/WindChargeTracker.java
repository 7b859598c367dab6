package com.braveno.windchargecounter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8956;

public class WindChargeTracker {

    /** Full wind-charge stock a player starts from; what the HUD, its bars and the nametag count down from. */
    public static final int FULL_STOCK = 128;

    /** One tracked player other than the local one: charges left and time (ms) of the last counted throw. */
    public record Opponent(UUID uuid, String name, int remaining, long lastUse) {}

    // key = Player UUID, value = throw count since last reset
    private final Map<UUID, Integer> throwCounts = new ConcurrentHashMap<>();
    // key = UUID, value = Display name
    private final Map<UUID, String> playerNames = new ConcurrentHashMap<>();
    // Speichert bereits gezählte Projectile-UUIDs um Doppelzählung zu vermeiden
    private final Set<UUID> recordedProjectiles = ConcurrentHashMap.newKeySet();
    // Wind charge projectiles awaiting owner assignment
    private final Set<class_8956> pendingProjectiles = ConcurrentHashMap.newKeySet();
    // Cooldown pro Spieler: verhindert Doppelzählung kurz hintereinander gemeldeter Würfe
    private final Map<UUID, Long> lastThrowTimes = new ConcurrentHashMap<>();

    /**
     * Record a windcharge throw by a player UUID + name directly.
     */
    public void recordThrow(UUID ownerUuid, String ownerName) {
        if (ownerUuid == null) return;
        long now = System.currentTimeMillis();
        Long lastThrow = lastThrowTimes.get(ownerUuid);
        if (lastThrow != null && now - lastThrow < 300) return; // 300ms Deduplizierungs-Fenster
        lastThrowTimes.put(ownerUuid, now);
        playerNames.put(ownerUuid, ownerName != null ? ownerName : ownerUuid.toString().substring(0, 8));
        throwCounts.merge(ownerUuid, 1, Integer::sum);
    }

    /**
     * Record a throw seen in a spawn packet: counts once per projectile UUID, shared with checkAndRecord.
     */
    public void recordWindChargeUse(class_1657 player, UUID projectileUuid) {
        if (player == null || projectileUuid == null) return;
        if (!recordedProjectiles.add(projectileUuid)) return;
        recordThrow(player.method_5667(), player.method_5477().getString());
    }

    /**
     * Zählt das Projectil, wenn der Owner bereits gesetzt ist.
     * Wenn der Owner noch nicht gesetzt ist, wird das Projectil in die pending-Liste gelegt.
     */
    public void checkAndRecord(class_8956 wce) {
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
    public void tickPending() {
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
    public void clearAll() {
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
    public Map<String, Integer> getPlayerThrowCounts() {
        Map<String, Integer> result = new LinkedHashMap<>();
        byMostThrows().forEach(e -> {
            String name = nameOf(e.getKey());
            result.put(name, e.getValue());
        });
        return Collections.unmodifiableMap(result);
    }

    private Stream<Map.Entry<UUID, Integer>> byMostThrows() {
        return throwCounts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue());
    }

    private String nameOf(UUID uuid) {
        return playerNames.getOrDefault(uuid, uuid.toString().substring(0, 8));
    }

    /** Every tracked player except the local one, most throws first. */
    public List<Opponent> getOpponents() {
        UUID self = localUuid();
        return byMostThrows().filter(e -> !e.getKey().equals(self))
                .map(e -> new Opponent(e.getKey(), nameOf(e.getKey()), Math.max(0, FULL_STOCK - e.getValue()),
                        lastThrowTimes.getOrDefault(e.getKey(), 0L)))
                .toList();
    }

    /** Charges left for a tracked player, or null when the player has no counted throw. */
    public Integer remainingFor(UUID uuid) {
        Integer thrown = uuid == null ? null : throwCounts.get(uuid);
        return thrown == null ? null : Math.max(0, FULL_STOCK - thrown);
    }

    public boolean hasWindCharge() {
        return getLocalPlayerCharges() > 0;
    }

    /** Time (ms) of the local player's last counted throw, 0 if none. */
    public long getLastLocalUse() {
        UUID self = localUuid();
        return self == null ? 0L : lastThrowTimes.getOrDefault(self, 0L);
    }

    private static UUID localUuid() {
        class_310 client = class_310.method_1551();
        return client == null || client.field_1724 == null ? null : client.field_1724.method_5667();
    }

    /**
     * Returns the current windcharge item count in the local player's hotbar + inventory.
     */
    public int getLocalPlayerCharges() {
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
