/* Stand-in for Minecraft's Keyboard (class_309): here only the clipboard, kept as a string. */
package net.minecraft;

public final class class_309 {
    private String clipboard = "";

    /** getClipboard. */
    public String method_1460() {
        return clipboard;
    }

    /** Host side: something else put text on the clipboard. */
    public void setClipboard(String text) {
        clipboard = text == null ? "" : text;
    }
}
