/*
 * Checks the value rules behind the mod's settings and HUD by feeding fixed inputs and comparing
 * exact outputs: slider positions become snapped values, hex text is typed and parsed, counts ramp
 * to colours, low contrast falls back, the nametag suffix is split into segments, and themes are
 * looked up by id. No state is shared between tests; the hex test builds its own HexInput.
 */
package com.braveno.windchargecounter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braveno.windchargecounter.nametag.SuffixFormat;
import com.braveno.windchargecounter.theme.ColorMath;
import com.braveno.windchargecounter.theme.Themes;
import com.braveno.windchargecounter.ui.HexInput;
import com.braveno.windchargecounter.ui.Slider;

import java.util.OptionalInt;

import org.junit.jupiter.api.Test;

/** Value rules: slider mapping, hex entry, colour math, the nametag suffix and theme lookup. */
class ValueRulesTest {

    @Test
    void sliderSnapsToStepsFromMinAndClamps() {
        // 37 of a 0 to 100 track is 3.7 on 0 to 10, which lands on the 0.5 step 3.5.
        assertEquals(3.5f, Slider.valueFromMouse(37, 0, 100, 0f, 10f, 0.5f));
        // Past the track's end the result is max 1.0, even though 1.0 is not a multiple of the 0.6
        // step.
        assertEquals(1.0f, Slider.valueFromMouse(200, 0, 100, 0f, 1f, 0.6f));
        // Left of the track the value clamps to min 0.5, so steps count from min, not from zero.
        assertEquals(0.5f, Slider.valueFromMouse(-20, 0, 100, 0.5f, 3f, 0.1f));
    }

    @Test
    void hexInputReplacesSeededSelectionAndKeepsSixDigits() {
        HexInput in = new HexInput();
        in.focus(0xFF8800);
        assertEquals("FF8800", in.text());
        // A '#' leaves the seeded selection in place; the next digits replace it, uppercased and
        // cut at six.
        in.type("#");
        assertTrue(in.isSelected());
        in.type("a1234567");
        assertEquals("A12345", in.text());
        in.backspace();
        assertEquals("A1234", in.text());
        // Five digits are not yet a colour.
        assertEquals(OptionalInt.empty(), in.value());
        // Spaces and a leading '#' in pasted text are dropped.
        in.paste(" #00ff00 ");
        assertEquals(OptionalInt.of(0x00FF00), in.value());
        in.focus(0x123456);
        in.backspace();
        assertEquals("", in.text());
    }

    @Test
    void parseHexWantsExactlySixDigits() {
        assertEquals(OptionalInt.of(0xFF8800), ColorMath.parseHex("ff8800"));
        assertFalse(ColorMath.parseHex("FF880").isPresent());
        assertFalse(ColorMath.parseHex("GG0000").isPresent());
    }

    @Test
    void countColorRampsLowHalfFull() {
        int full = 0x00FF00, half = 0xFFFF00, low = 0xFF0000;
        assertEquals(low, ColorMath.countColor(0, 128, full, half, low));
        assertEquals(half, ColorMath.countColor(64, 128, full, half, low));
        assertEquals(full, ColorMath.countColor(128, 128, full, half, low));
        assertEquals(full, ColorMath.countColor(500, 128, full, half, low));
        // A quarter of 128 is halfway through the lower half, giving the midpoint of low and half,
        // 0xFF8000.
        assertEquals(0xFF8000, ColorMath.countColor(32, 128, full, half, low));
    }

    @Test
    void readableOnFallsBackWhenContrastIsLow() {
        assertEquals(0xFFFFFF, ColorMath.readableOn(0xFFFFFF, 0x000000, 0x123456));
        // A near-black foreground on black fails the contrast check, so the third argument is
        // returned.
        assertEquals(0x123456, ColorMath.readableOn(0x101010, 0x000000, 0x123456));
    }

    @Test
    void suffixBracketsTheCountAndWarnsAtOrBelowLow() {
        SuffixFormat.Segments s = SuffixFormat.segments(8, 128, "[]", true, true, 8);
        // The bracket pair is split around the count, and a count of 8 at a low of 8 already
        // warns.
        assertEquals(new SuffixFormat.Segments("[", true, "8/128]", true), s);
        assertFalse(SuffixFormat.segments(9, 128, "|", false, false, 8).warning());
        assertFalse(SuffixFormat.segments(0, 128, null, false, false, 0).warning());
        assertEquals("", SuffixFormat.segments(0, 128, null, false, false, 0).separator());
    }

    @Test
    void unknownThemeIdFallsBackToTheFirst() {
        assertSame(Themes.ALL.get(0), Themes.byId("nope"));
        assertSame(Themes.ALL.get(0), Themes.byId(null));
        assertSame(Themes.ALL.get(3), Themes.byId("ember"));
    }
}
