package com.braveno.windchargecounter;

import com.braveno.windchargecounter.config.ModConfig;

import java.util.List;
import java.util.NoSuchElementException;

import net.minecraft.class_1657;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeEach;

import standin.Client;

/**
 * Base of the tests that play the game: the stand-in client starts the mod once through
 * fabric.mod.json; each test starts in a freshly joined world with the default settings.
 */
abstract class GameTest {

    WindChargeCounterMod mod;
    ModConfig config;
    WindChargeTracker tracker;

    @BeforeEach
    void freshWorld() {
        Client.boot();
        mod = WindChargeCounterMod.getInstance();
        config = mod.getConfig();
        tracker = mod.getTracker();
        run("window 480 270", "title", "join");
        config.copyFrom(new ModConfig());
        config.save();
    }

    /** Plays script lines and returns what they printed. */
    static String run(String... lines) {
        return Client.run(String.join("\n", lines));
    }

    static String screen() {
        return run("screen").trim();
    }

    static class_1657 player(String name) {
        return Client.minecraft().field_1687.method_18456().stream()
                .filter(p -> p.method_5477().getString().equals(name)).findFirst().orElseThrow();
    }

    /** Renders a frame and returns the drawn strings. */
    static List<class_332.Drawn> render() {
        run("render target/test-frame.png");
        return Client.lastTexts();
    }

    static class_332.Drawn drawn(List<class_332.Drawn> texts, String text) {
        return texts.stream().filter(d -> d.text().equals(text)).findFirst()
                .orElseThrow(() -> new NoSuchElementException("not drawn: " + text));
    }

    static boolean isDrawn(List<class_332.Drawn> texts, String text) {
        return texts.stream().anyMatch(d -> d.text().equals(text));
    }

    /** Clicks the middle of a drawn string (text is 6 px a character, 8 px high). */
    static void clickText(List<class_332.Drawn> texts, String text) {
        class_332.Drawn d = drawn(texts, text);
        run("click " + (d.x() + text.length() * 3) + " " + (d.y() + 4), "release " + (d.x() + text.length() * 3) + " " + (d.y() + 4));
    }
}
