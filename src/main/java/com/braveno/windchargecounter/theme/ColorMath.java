/*
 * Integer color helpers shared by the HUD, the nametag suffix and the editor widgets. Colors are
 * 0xRRGGBB (or 0xAARRGGBB where an alpha is given); argb replaces whatever alpha a value carries.
 */
package com.braveno.windchargecounter.theme;

import java.util.OptionalInt;

public final class ColorMath {

    /** Minimum contrast ratio (WCAG style, 1..21) for a color to count as readable. */
    private static final double MIN_CONTRAST = 3.0;

    private ColorMath() {}

    /** The RGB part of {@code rgb} with the given alpha (0..255). */
    public static int argb(int rgb, int alpha) {
        return ((alpha & 0xFF) << 24) | (rgb & 0xFFFFFF);
    }

    /** Per-channel linear blend from a (t = 0) to b (t = 1), alpha included. */
    public static int lerp(int a, int b, float t) {
        int out = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
            out |= (Math.round(ca + (cb - ca) * t) & 0xFF) << shift;
        }
        return out;
    }

    /** The count ramp: low at 0, half at max/2, full at max (clamped outside 0..max). */
    public static int countColor(int count, int max, int full, int half, int low) {
        float t = max <= 0 ? 0f : Math.max(0f, Math.min(1f, (float) count / max));
        return t <= 0.5f ? lerp(low, half, t * 2f) : lerp(half, full, (t - 0.5f) * 2f);
    }

    /** Six upper-case hex digits, no '#'. */
    public static String toHex(int rgb) {
        return String.format("%06X", rgb & 0xFFFFFF);
    }

    /** The value of exactly six hex digits, else empty. */
    public static OptionalInt parseHex(String text) {
        if (text == null || !text.matches("[0-9a-fA-F]{6}")) return OptionalInt.empty();
        return OptionalInt.of(Integer.parseInt(text, 16));
    }

    /** {@code color} when it contrasts enough with {@code background}, else {@code fallback}. */
    public static int readableOn(int color, int background, int fallback) {
        double l1 = luminance(color), l2 = luminance(background);
        double ratio = (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
        return ratio >= MIN_CONTRAST ? color : fallback;
    }

    private static double luminance(int rgb) {
        double l = 0;
        double[] weights = {0.0722, 0.7152, 0.2126}; // blue, green, red
        for (int i = 0; i < 3; i++) {
            double c = ((rgb >>> (8 * i)) & 0xFF) / 255.0;
            c = c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
            l += weights[i] * c;
        }
        return l;
    }
}
