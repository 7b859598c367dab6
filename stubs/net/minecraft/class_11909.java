/* Stand-in for Minecraft's Click (class_11909): a mouse button event at a GUI position, with modifier bits. */
package net.minecraft;

public final class class_11909 {
    private final double x;
    private final double y;
    private final int button;
    private final int modifiers;

    public class_11909(double x, double y, int button, int modifiers) {
        this.x = x;
        this.y = y;
        this.button = button;
        this.modifiers = modifiers;
    }

    /** x. */
    public double comp_4798() {
        return x;
    }

    /** y. */
    public double comp_4799() {
        return y;
    }

    /** button: 0 left, 1 right, 2 middle. */
    public int method_74245() {
        return button;
    }

    /** modifiers (GLFW_MOD_* bits). */
    public int comp_4797() {
        return modifiers;
    }
}
