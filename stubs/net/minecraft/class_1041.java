/* Stand-in for Minecraft's Window (class_1041): framebuffer size and the GUI scale that gives the scaled size. */
package net.minecraft;

public final class class_1041 {
    private final int scale;
    private int framebufferWidth;
    private int framebufferHeight;

    public class_1041(int framebufferWidth, int framebufferHeight, int scale) {
        this.scale = scale;
        resize(framebufferWidth, framebufferHeight);
    }

    /** Host side: the framebuffer got a new size in pixels. */
    public void resize(int framebufferWidth, int framebufferHeight) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
    }

    /** getScaledWidth. */
    public int method_4486() {
        return (framebufferWidth + scale - 1) / scale;
    }

    /** getScaledHeight. */
    public int method_4502() {
        return (framebufferHeight + scale - 1) / scale;
    }

    /** getFramebufferWidth. */
    public int method_4480() {
        return framebufferWidth;
    }

    /** getFramebufferHeight. */
    public int method_4507() {
        return framebufferHeight;
    }
}
