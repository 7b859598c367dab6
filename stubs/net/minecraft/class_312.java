/* Stand-in for Minecraft's Mouse (class_312): the cursor position in framebuffer pixels. */
package net.minecraft;

public final class class_312 {
    private double x;
    private double y;

    /** Host side: the cursor moved to x, y (framebuffer pixels). */
    public void moveTo(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** getX. */
    public double method_1603() {
        return x;
    }

    /** getY. */
    public double method_1604() {
        return y;
    }
}
