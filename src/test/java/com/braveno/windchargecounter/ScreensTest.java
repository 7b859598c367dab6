/*
 * Covers the mod's start, the JSON config file, the config screen and the edit-mode screen by
 * script input at fixed window coordinates, plus the text fallback of CompatibilityRenderer. The
 * click coordinates follow the screens' current layout, so moving a row or button means updating
 * them here. FILE is the path the config saves to and loads from, so writing it directly exercises
 * the loader.
 */
package com.braveno.windchargecounter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braveno.windchargecounter.config.ModConfig;
import com.braveno.windchargecounter.config.PresetColors;
import com.braveno.windchargecounter.util.CompatibilityRenderer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

/** The start, the config file, the config screen and the edit-mode screen. */
class ScreensTest extends GameTest {

    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("windchargecounter.json");

    @Test
    void startCreatesTheConfigAndRegistersKeysAndHandlers() {
        assertTrue(Files.exists(FILE));
        // Only the first word of each binding's toString is compared, in registration order.
        List<String> keys = KeyBindingHelper.registered().stream().map(k -> k.toString().split(" ")[0]).toList();
        assertEquals(List.of("key.windchargecounter.openconfig", "key.windchargecounter.openconfigalt",
                "key.windchargecounter.toggleedit"), keys);
        // the game's key category is a class made from an identifier, neither text nor an enum
        assertTrue(KeyBindingHelper.registered().get(0).toString().contains("(windchargecounter:windchargecounter,"));
        run("player Bob 10 64 0", "throw Bob");
        assertTrue(isDrawn(render(), "WIND CHARGES"));
        // H opens the config screen once a tick has passed.
        run("key H", "tick");
        assertEquals("ConfigScreen", screen());
    }

    @Test
    void savedValuesLoadBackAndABrokenFileLeavesTheDefaults() throws IOException {
        config.scale = 2.5f;
        config.themeId = "ember";
        config.hudX = 12;
        config.hudY = 34;
        config.nametagSeparator = "[]";
        // A round trip through the file for fields of four different types.
        config.save();
        ModConfig loaded = new ModConfig();
        loaded.load();
        assertEquals(List.of(2.5f, "ember", 12, 34, "[]"),
                List.of(loaded.scale, loaded.themeId, loaded.hudX, loaded.hudY, loaded.nametagSeparator));

        // Invalid JSON: every asserted field keeps its default, scale 1.0, theme "wind", hudX
        // −9999; the 2.0 before the break is not applied.
        Files.writeString(FILE, "{ \"scale\": 2.0, broken");
        ModConfig broken = new ModConfig();
        broken.load();
        assertEquals(List.of(1.0f, "wind", -9999), List.of(broken.scale, broken.themeId, broken.hudX));
    }

    @Test
    void configScreenChangesSavesCancelsAndOpensEditMode() throws IOException {
        // 480x600 shows every row; the panel then spans y 85..515 and its footer buttons sit at y 483..507.
        run("window 480 600", "key H", "tick", "sleep 300");
        assertEquals("ConfigScreen", screen());
        // These inputs turn the background off, set the scale to 1.75 and pick the black panel
        // preset.
        run("click 40 195", "click 204 374", "release 204 374", "click 215 432");
        assertFalse(config.showBackground);
        assertEquals(1.75f, config.scale, 0.001f);
        assertEquals(PresetColors.BG_BLACK.getColor(), config.panelColor);
        // The footer button at x 50 closes the screen and writes the file, which then holds the
        // new scale.
        run("click 50 494");
        assertEquals("none", screen());
        assertTrue(Files.readString(FILE).contains("\"scale\": 1.75"));

        // The same screen opened from the mod list; 40,195 turns the background back on.
        run("modmenu", "sleep 300", "click 40 195");
        assertTrue(config.showBackground);
        // The footer button at x 170 closes without keeping that change, so showBackground is
        // false again.
        run("click 170 494");
        assertFalse(config.showBackground);
        assertEquals("none", screen());

        // L also opens the config screen; its footer button at x 300 switches to edit mode.
        run("key L", "tick", "sleep 300", "click 300 494");
        assertEquals("EditModeScreen", screen());
    }

    @Test
    void textDrawsOnAVersionWithNoWorkingOverloadGiveUpAfterOneRound() {
        int[] tries = {0};
        // A context whose two text overloads always throw, counting every attempt.
        class_332 noText = new class_332(10, 10) {
            @Override
            public void method_51433(class_327 tr, String text, int x, int y, int color, boolean shadow) {
                tries[0]++;
                throw new UnsupportedOperationException();
            }

            @Override
            public void method_51439(class_327 tr, class_2561 text, int x, int y, int color, boolean shadow) {
                tries[0]++;
                throw new UnsupportedOperationException();
            }
        };
        class_327 tr = new class_327();
        // Each draw must return without the exception escaping; the cap of six attempts per draw
        // fails a renderer that kept retrying overloads.
        CompatibilityRenderer.drawText(noText, tr, class_2561.method_43470("64"), 0, 0, -1, false);
        CompatibilityRenderer.drawText(noText, tr, "64", 0, 0, -1, false);
        CompatibilityRenderer.drawTextWithShadow(noText, tr, class_2561.method_43470("64"), 0, 0, -1);
        CompatibilityRenderer.drawTextWithShadow(noText, tr, "64", 0, 0, -1);
        assertTrue(tries[0] <= 4 * 6, tries[0] + " tries");
    }

    @Test
    void editModeDragsResizesFoldsSavesAndDiscards() {
        config.flashOnThrow = false;
        // On the default 270 px window the edit-mode button is at 300,230.
        run("player Bob 10 64 0", "throw Bob", "key H", "tick", "sleep 300", "click 300 230");
        assertEquals("EditModeScreen", screen());
        render();
        int[] b = mod.getHud().bounds();
        // Grabbing 10 px in and dropping 100 px left and 30 px down moves the stored position by
        // exactly that: b[0] − 100, b[1] + 30.
        run("click " + (b[0] + 10) + " " + (b[1] + 30), "drag " + (b[0] - 90) + " " + (b[1] + 60),
                "release " + (b[0] - 90) + " " + (b[1] + 60));
        assertEquals(List.of(b[0] - 100, b[1] + 30), List.of(config.hudX, config.hudY));

        render();
        b = mod.getHud().bounds();
        // The resize handle is 2 px past the bottom-right corner; dragging it to twice the panel's
        // size sets scale 2.0 and keeps the top-left where it was.
        int hx = b[0] + b[2] + 2, hy = b[1] + b[3] + 2;
        run("click " + hx + " " + hy, "drag " + (b[0] + 2 * b[2]) + " " + (b[1] + 2 * b[3]),
                "release " + (b[0] + 2 * b[2]) + " " + (b[1] + 2 * b[3]));
        assertEquals(2.0f, config.scale);
        assertEquals(List.of(b[0], b[1]), List.of(config.hudX, config.hudY));

        render();
        // A click near the top of the panel folds the player list.
        run("click " + (b[0] + 20) + " " + (b[1] + 10));
        assertTrue(config.playerListCollapsed);
        assertFalse(isDrawn(render(), "Bob"));

        // K leaves edit mode keeping the changes; savedX records the stored position.
        run("key K");
        assertEquals("none", screen());
        int savedX = config.hudX;
        run("key H", "tick", "sleep 300", "click 300 230");
        render();
        b = mod.getHud().bounds();
        // Drag 50 px left and press Q before releasing: the screen closes and hudX returns to
        // savedX, so the drag is discarded.
        run("click " + (b[0] + 5) + " " + (b[1] + 20), "drag " + (b[0] - 45) + " " + (b[1] + 20), "key Q");
        assertEquals("none", screen());
        assertEquals(savedX, config.hudX);
    }
}
