/*
 * Holds the edited hex string and a flag marking the whole text as selected. HexField drives it
 * and reads both the text and the parsed value back.
 */
package com.braveno.windchargecounter.ui;

import com.braveno.windchargecounter.theme.ColorMath;

import java.util.OptionalInt;

/**
 * The text-entry state behind {@link HexField}, free of any GUI dependency.
 *
 * <p>Focusing seeds the text with the current color, fully selected; the first digit typed (or a
 * paste) then replaces that selection. Only hex digits are accepted, up to six of them.
 */
public final class HexInput {
    private String text = "";
    private boolean selected;

    /** Focus the field, replacing the text with the current color and fully selecting it. */
    public void focus(int rgb) {
        text = ColorMath.toHex(rgb);
        selected = true;
    }

    public String text() {
        return text;
    }

    /** Whether the current text is fully selected (and so gets replaced by the next keystroke). */
    public boolean isSelected() {
        return selected;
    }

    /** Type a string, keeping only hex digits. */
    public void type(String chars) {
        for (char c : chars.toCharArray()) {
            // Characters that are not hex digits are skipped without touching the selection, so
            // typing "#" leaves the seeded text selected.
            if (Character.digit(c, 16) < 0) continue;
            if (selected) {
                text = "";
                selected = false;
            }
            // Digits beyond the sixth are dropped, so typing "1234567" leaves "123456". Letters
            // are stored in upper case.
            if (text.length() < 6) {
                text = text + Character.toUpperCase(c);
            }
        }
    }

    public void backspace() {
        // When the seeded text is selected, a single backspace clears all of it.
        if (selected) {
            text = "";
            selected = false;
        } else if (!text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
        }
    }

    /** Paste replaces whatever is there, selection or not. */
    public void paste(String clip) {
        if (clip == null) return;
        text = "";
        selected = false;
        // The trimmed clip goes through type, so a clipboard holding " #ff8800 " becomes "FF8800".
        type(clip.trim());
    }

    /** The current text parsed as a hex color. */
    public OptionalInt value() {
        return ColorMath.parseHex(text);
    }
}
