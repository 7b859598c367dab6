/* Stand-in for Minecraft's InputUtil (class_3675): here only its input type enum. */
package net.minecraft;

public final class class_3675 {

    private class_3675() {
    }

    /** InputUtil.Type: field_1668 is KEYSYM, a keyboard key by GLFW key code. */
    public enum class_307 {
        field_1668
    }
}
