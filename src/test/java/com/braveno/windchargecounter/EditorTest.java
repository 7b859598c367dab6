/*
 * Drives the full-screen editor through script input on the 480×270 window and checks the config
 * fields each control changes. Each test opens the editor after Bob has thrown once, so the HUD
 * has an opponent row. Clicks aim at text positions read from the last rendered frame, which is
 * why a frame is rendered before each click that depends on it.
 */
package com.braveno.windchargecounter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braveno.windchargecounter.editor.EditorScreen;
import com.braveno.windchargecounter.editor.EditorScreen.Tab;
import com.braveno.windchargecounter.theme.Themes;

import java.util.List;

import net.minecraft.class_332.Drawn;

import org.junit.jupiter.api.Test;

import standin.Client;

/** The full-screen editor (key K), its tabs and the dev autopilot. */
class EditorTest extends GameTest {

    private EditorScreen openEditor() {
        // The screen is read after the tick; a ClassCastException here means K did not leave the
        // editor open.
        run("player Bob 10 64 0", "throw Bob", "key K", "tick");
        return (EditorScreen) Client.minecraft().field_1755;
    }

    @Test
    void editorTogglesPopoversSnapsScrollsNudgesLeavesAndCancels() {
        config.flashOnThrow = false;
        EditorScreen ed = openEditor();
        clickText(render(), "Counter");
        assertTrue(ed.isPopoverOpen(Tab.COUNTER));
        clickText(render(), "Counter");
        assertFalse(ed.isPopoverOpen(Tab.COUNTER));

        int[] b = mod.getHud().bounds();
        // Grabbing 5 px inside the panel and dropping at x 8 leaves the left edge at 3, which
        // snaps to 0; y moves by 35 − 5 = 30.
        run("click " + (b[0] + 5) + " " + (b[1] + 5), "drag 8 " + (b[1] + 35), "release 8 " + (b[1] + 35));
        assertEquals(List.of(0, b[1] + 30), List.of(config.hudX, config.hudY));
        render();
        // The same 3 px drag with shift held keeps hudX at 3, so shift turns snapping off.
        run("click 5 40 shift", "drag 8 40", "release 8 40");
        assertEquals(3, config.hudX);
        // One scroll step takes the scale from the default 1.0 to 1.1; RIGHT below nudges hudX by
        // 1 px.
        run("scroll 10 40 1");
        assertEquals(1.1f, config.scale);
        render();
        run("key RIGHT");
        assertEquals(4, config.hudX);

        clickText(render(), "Theme");
        // The first Escape only closes the popover; the second leaves the editor.
        run("key ESCAPE");
        assertFalse(ed.isPopoverOpen(Tab.THEME));
        assertEquals("EditorScreen", screen());
        run("key ESCAPE");
        assertEquals("none", screen());

        ed = openEditor();
        render();
        // The scale carried over is 1.1; Cancel restores the value this session opened with, not
        // the default.
        run("scroll 10 40 1");
        assertEquals(1.2f, config.scale);
        clickText(render(), "Cancel");
        assertEquals(1.1f, config.scale);
        assertEquals("none", screen());
    }

    @Test
    void tabControlsAndTheColourPickerChangeTheConfig() {
        openEditor();
        clickText(render(), "Layout");
        Drawn snapTo = drawn(render(), "SNAP TO");
        // The grid stands under its label: 10 px label row plus the popover's 5 px gap.
        run("click " + (snapTo.x() + 37) + " " + (snapTo.y() + 14 + 26));
        int[] b = mod.getHud().bounds();
        // The clicked grid cell places the panel 4 px from the right and bottom edges of the
        // 480×270 window.
        assertEquals(List.of(480 - b[2] - 4, 270 - b[3] - 4), List.of(config.hudX, config.hudY));

        clickText(render(), "Counter");
        clickText(render(), "Reset counters");
        assertTrue(tracker.getOpponents().isEmpty());

        clickText(render(), "Nametag");
        clickText(render(), "[ ]");
        assertEquals("[]", config.nametagSeparator);

        clickText(render(), "Theme");
        List<Drawn> t = render();
        clickText(t, "Ember");
        assertEquals("ember", config.themeId);
        assertEquals(Themes.byId("ember").accent(), config.accentColor);

        // Accent is clicked in the frame drawn before Ember was picked, so this relies on the
        // theme change leaving that label in place.
        clickText(t, "Accent");
        Drawn hash = drawn(render(), "#");
        // Clicks 10 px right of the # sign into the hex field and types six digits; Enter commits
        // them and marks the theme as custom.
        run("click " + (hash.x() + 10) + " " + (hash.y() + 3), "type 12ab34", "key ENTER");
        assertEquals(0x12AB34, config.accentColor);
        assertTrue(config.customTheme);
    }

    @Test
    void devAutopilotOpensTheEditorThenTheListedTabs() {
        // Set after the mod has booted; the finally block clears it so later tests start without
        // the autopilot.
        System.setProperty("wcc.dev.editorTabs", "LAYOUT,THEME");
        try {
            // 99 ticks are not enough; the 100th opens the editor, then each listed tab opens 80
            // ticks after the previous step.
            run("tick 99");
            assertEquals("none", screen());
            run("tick");
            EditorScreen ed = (EditorScreen) Client.minecraft().field_1755;
            run("tick 80");
            assertTrue(ed.isPopoverOpen(Tab.LAYOUT));
            run("tick 80");
            assertTrue(ed.isPopoverOpen(Tab.THEME));
        } finally {
            System.clearProperty("wcc.dev.editorTabs");
        }
    }
}
