/*
 * Turns a remaining-charge count into the text shown after a player's nametag.
 * SuffixFormat.segments decides the pieces from the config: the separator, whether an icon shows,
 * the count string and the low warning. build then appends them, after a leading space, as colored
 * text parts. The count color follows the same rule as the HUD's countColor, using the full
 * stock as the maximum.
 */
package com.braveno.windchargecounter.nametag;

import com.braveno.windchargecounter.WindChargeTracker;
import com.braveno.windchargecounter.config.ModConfig;
import com.braveno.windchargecounter.theme.ColorMath;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * Builds the wind-charge suffix text appended after a player's name in
 * the overhead nametag: an optional separator, an optional icon glyph, the
 * count colored by the config, and a "!" when the count is low.
 */
public final class NametagSuffix {

    private NametagSuffix() {}

    /** Private-use glyph of the icon font. */
    public static final String ICON_CHAR = "\ue000";

    private static final class_2960 ICON_FONT = class_2960.method_60655("windchargecounter", "icons");
    /**
     * Fixed gray for the separator, independent of the config.
     */
    private static final int SEPARATOR_COLOR = 0xAAAAAA;

    /**
     * Builds the text component for a player's charge count.
     */
    public static class_2561 build(int remaining, ModConfig cfg) {
        SuffixFormat.Segments s = SuffixFormat.segments(
                remaining, WindChargeTracker.FULL_STOCK, cfg.nametagSeparator, cfg.nametagIcon, cfg.nametagShowMax, cfg.lowWarning);

        int countColor = cfg.colorByCharges
                ? ColorMath.countColor(remaining, WindChargeTracker.FULL_STOCK, cfg.fullColor, cfg.halfColor, cfg.lowColor)
                : cfg.accentColor;

        // The leading space keeps the suffix apart from the name; each later piece is followed by
        // a space except the count.
        class_5250 out = class_2561.method_43470(" ");
        if (!s.separator().isEmpty()) {
            out.method_10852(colored(s.separator(), SEPARATOR_COLOR)).method_27693(" ");
        }
        if (s.icon()) {
            // Font glyph; left uncolored so it renders with its own pixels.
            out.method_10852(class_2561.method_43470(ICON_CHAR).method_10862(iconStyle())).method_27693(" ");
        }
        out.method_10852(colored(s.count(), countColor));
        // The "!" always uses lowColor, even when colorByCharges is off.
        if (s.warning()) out.method_10852(colored("!", cfg.lowColor));
        return out;
    }

    private static class_5250 colored(String text, int rgb) {
        // The mask keeps only the 24 RGB bits, so any alpha in the config value is dropped.
        return class_2561.method_43470(text).method_27694(st -> st.method_27703(class_5251.method_27717(rgb & 0xFFFFFF)));
    }

    /**
     * Style that renders its text with the icon font. Applied only to the icon
     * element so it does not affect the rest of the nametag.
     */
    private static class_2583 iconStyle() {
        // Starts from an empty base style and changes only the font, so no color is set on the
        // icon.
        return class_2583.field_24360.method_27704(new class_11719.class_11721(ICON_FONT));
    }
}
