/*
 * Builds the widget colour set from the config. Only the accent varies: it is passed through
 * ColorMath.readableOn against the panel surface, with a fixed fallback, and forced fully opaque.
 * Every other colour is a fixed ARGB constant.
 */
package com.braveno.windchargecounter.ui;

import com.braveno.windchargecounter.config.ModConfig;
import com.braveno.windchargecounter.theme.ColorMath;

/**
 * The chrome palette of the UI widgets: the user's accent color, made readable on the surface
 * color, plus fixed neutrals.
 */
public record UiTheme(
        int accent,    // user accent, full opacity
        int text,      // primary text
        int muted,     // dim labels
        int surface,   // panel background
        int surfaceAlt,// raised elements (fields, inputs)
        int line,      // hairlines and 1px dividers
        int onAccent   // text drawn on a solid accent fill
) {
    /**
     * This is the same RGB as the surface field, and it serves as the background the accent is
     * checked against.
     */
    private static final int SURFACE_RGB = 0x0D0E22;
    private static final int TEXT = 0xEAF2FF;
    private static final int FALLBACK_ACCENT = 0x8BE9FF;

    public static UiTheme from(ModConfig config) {
        int accent = ColorMath.argb(ColorMath.readableOn(config.accentColor, SURFACE_RGB, FALLBACK_ACCENT), 255);
        return new UiTheme(
                accent,
                ColorMath.argb(TEXT, 255),
                0xFF8FA3C0,
                0xFA0D0E22,  // surface at ~98%
                0xFF15172E,  // raised elements
                0xFF2A2E55,  // hairlines
                0xFF0A1020
        );
    }

    /** Same rgb, the given alpha. */
    public static int alpha(int argb, int a) {
        return ColorMath.argb(argb, a);
    }
}
