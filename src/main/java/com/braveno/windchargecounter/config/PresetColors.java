package com.braveno.windchargecounter.config;

/**
 * Named colors offered by the config screen. Text and border presets are opaque; background
 * presets carry their own alpha.
 */
public enum PresetColors {
    // Text
    SOFT_WHITE(0xEAF2FF),

    // Backgrounds (ARGB)
    BG_DARK(0xCC0B0F17),
    BG_BLACK(0xCC000000),
    BG_NAVY(0xCC0A0F24),
    BG_SLATE(0xCC1E2430),
    BG_CLEAR(0x66000000),

    // Borders (ARGB)
    BORDER_AQUA(0xFF00D9FF),
    BORDER_WHITE(0xFFFFFFFF),
    BORDER_PURPLE(0xFFB8A6FF),
    BORDER_ORANGE(0xFFFF9A4A),
    BORDER_GREEN(0xFF5FE36A);

    private final int color;

    PresetColors(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public static PresetColors[] getBackgroundColors() {
        return new PresetColors[]{BG_DARK, BG_BLACK, BG_NAVY, BG_SLATE, BG_CLEAR};
    }

    public static PresetColors[] getBorderColors() {
        return new PresetColors[]{BORDER_AQUA, BORDER_WHITE, BORDER_PURPLE, BORDER_ORANGE, BORDER_GREEN};
    }

    /** The preset holding exactly this color, or null. */
    public static PresetColors fromColor(int color) {
        for (PresetColors p : values()) {
            if (p.color == color) return p;
        }
        return null;
    }
}
