/* Stand-in for Minecraft's TextRenderer (class_327): measures text, 6 px a character, 9 px a line. */
package net.minecraft;

public class class_327 {
    /** fontHeight. */
    public final int field_2000 = 9;

    public class_327() {
    }

    /** getWidth(String): 6 GUI pixels per character. */
    public int method_1727(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }
}
