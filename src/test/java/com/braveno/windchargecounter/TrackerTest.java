/*
 * Feeds throws to WindChargeTracker by script, by spawn packets through the client network handler
 * and by charges added to the world, then checks per-opponent remaining counts and when they
 * reset. A new opponent shows 127 after its first counted throw and each further counted throw
 * takes one off; the local player never appears among the opponents. Several checks sleep 320 ms
 * to get past the 300 ms window in which repeated throws of one player count once.
 */
package com.braveno.windchargecounter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_2604;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_8956;

import org.junit.jupiter.api.Test;

import standin.Client;

/** Counting throws: spawn packets, entities added to the world, and the resets. */
class TrackerTest extends GameTest {

    private static List<String> opponents(WindChargeTracker tracker) {
        // Formats each opponent as "name remaining" in the tracker's order, which the assertions
        // show to be first-seen order.
        return tracker.getOpponents().stream().map(o -> o.name() + " " + o.remaining()).toList();
    }

    @Test
    void spawnPacketsCountOpponentsOnceEach() {
        // Ann's charge has no owner and is still counted for her; the local player's throw only
        // sets the last local use time.
        run("player Bob 10 64 0", "player Ann -10 64 0", "throw Bob", "throw Ann noowner", "throw Player");
        assertEquals(List.of("Bob 127", "Ann 127"), opponents(tracker));
        assertTrue(tracker.getLastLocalUse() > 0);

        // The same projectile seen again after the 300 ms window still counts once.
        class_638 world = Client.minecraft().field_1687;
        class_634 handler = new class_634(world);
        class_2604 packet = new class_2604(UUID.randomUUID(), 10, 65.62, 0, class_1299.field_47243,
                player("Bob").getId());
        // The first sleep gets past Bob's 300 ms window, so this packet counts: 127 to 126. After
        // the second sleep the same projectile id is not counted again.
        sleep(320);
        handler.method_11112(packet);
        sleep(320);
        handler.method_11112(packet);
        assertEquals(126, tracker.remainingFor(player("Bob").method_5667()));
        assertEquals(List.of("Bob 126", "Ann 127"), opponents(tracker));
    }

    @Test
    void nonPlayerOwnerEndsTheSpawnPathWithoutFallingBackToTheNearestPlayer() {
        run("player Bob 10 64 0");
        class_638 world = Client.minecraft().field_1687;
        class_8956 other = new class_8956(UUID.randomUUID(), 50, 64, 50);
        world.method_53875(other);
        // The owner is a non-player entity; the charge spawns just above Bob, yet he stays
        // untracked and his count is null.
        new class_634(world).method_11112(new class_2604(UUID.randomUUID(), 10, 65.62, 0,
                class_1299.field_47243, other.getId()));
        assertNull(tracker.remainingFor(player("Bob").method_5667()));
    }

    @Test
    void entitiesAddedToTheWorldCountOnceTheirOwnerIsKnown() {
        run("player Bob 10 64 0");
        class_638 world = Client.minecraft().field_1687;
        class_8956 charge = new class_8956(UUID.randomUUID(), 40, 64, 40);
        world.method_53875(charge);
        // Without an owner the charge is not counted; once Bob owns it a later tick counts it.
        run("tick");
        assertTrue(tracker.getOpponents().isEmpty());
        charge.setOwner(player("Bob"));
        run("tick", "tick");
        assertEquals(List.of("Bob 127"), opponents(tracker));

        class_8956 own = new class_8956(UUID.randomUUID(), 0, 65, 0);
        // The local player's own charge updates the last local use time and adds no opponent.
        own.setOwner(player("Player"));
        world.method_53875(own);
        assertTrue(System.currentTimeMillis() - tracker.getLastLocalUse() < 1000);
        assertEquals(List.of("Bob 127"), opponents(tracker));
    }

    @Test
    void countersResetOnRefillJoinLeaveAndDeathWithTheSetting() {
        // Stock falls 5 to 4 while Bob is tracked; the rise to 9 counts as a refill and clears the
        // opponents.
        run("player Bob 10 64 0", "charges 5", "tick", "throw Bob", "charges 4", "tick");
        assertEquals(1, tracker.getOpponents().size());
        run("charges 9", "tick");
        assertTrue(tracker.getOpponents().isEmpty());

        // With autoResetOnDeath off a death keeps the counters.
        run("throw Bob", "die", "tick");
        assertEquals(1, tracker.getOpponents().size());
        run("join", "tick", "player Bob 10 64 0", "throw Bob");
        config.autoResetOnDeath = true;
        run("die", "tick");
        assertTrue(tracker.getOpponents().isEmpty());
        // A throw after the death reset is counted and stays, so one death clears the list once,
        // not on every tick after.
        sleep(320);
        run("throw Bob", "tick");
        assertEquals(1, tracker.getOpponents().size(), "death clears once");

        // Leaving clears the counters, and so does joining again after Bob has thrown.
        run("leave");
        assertTrue(tracker.getOpponents().isEmpty());
        run("join", "player Bob 10 64 0", "throw Bob", "join");
        assertTrue(tracker.getOpponents().isEmpty());
    }

    @Test
    void throwsOfOnePlayerWithin300MsCountOnce() {
        UUID bob = UUID.randomUUID();
        // Two records within 300 ms count once, giving 127; after 320 ms a third gives 126.
        tracker.recordThrow(bob, "Bob");
        tracker.recordThrow(bob, "Bob");
        assertEquals(127, tracker.remainingFor(bob));
        sleep(320);
        tracker.recordThrow(bob, "Bob");
        assertEquals(126, tracker.remainingFor(bob));
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test as an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
