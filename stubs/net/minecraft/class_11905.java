/* Stand-in for Minecraft's CharInput (class_11905): one typed character (a code point). */
package net.minecraft;

public final class class_11905 {
    private final int codepoint;

    public class_11905(int codepoint) {
        this.codepoint = codepoint;
    }

    /** asString: the typed character. */
    public String method_74226() {
        return new String(Character.toChars(codepoint));
    }
}
