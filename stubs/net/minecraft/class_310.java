/*
 * Stand-in for Minecraft's MinecraftClient (class_310): the client singleton with the open screen,
 * the local player and world, the font, mouse, keyboard and window. Created once by the host on
 * its game thread; isOnThread compares against that thread.
 */
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    /** currentScreen. */
    public class_437 field_1755;
    /** player. */
    public class_746 field_1724;
    /** world. */
    public class_638 field_1687;
    /** textRenderer. */
    public final class_327 field_1772 = new class_327();
    /** mouse. */
    public final class_312 field_1729 = new class_312();
    /** keyboard. */
    public final class_309 field_1774 = new class_309();

    private final class_1041 window;
    private final Thread thread = Thread.currentThread();

    public class_310(class_1041 window) {
        this.window = window;
        instance = this;
    }

    /** getInstance. */
    public static class_310 method_1551() {
        return instance;
    }

    /** getWindow. */
    public class_1041 method_22683() {
        return window;
    }

    /** isOnThread: whether the caller runs on the client's own thread. */
    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    /** setScreen: the old screen is removed, the new one gets size, client and font, then init. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            layOut(screen);
        }
    }

    /** Host side: the window changed size, so the open screen is laid out again. */
    public void onResolutionChanged() {
        if (field_1755 != null) {
            layOut(field_1755);
        }
    }

    private void layOut(class_437 screen) {
        screen.field_22787 = this;
        screen.field_22793 = field_1772;
        screen.field_22789 = window.method_4486();
        screen.field_22790 = window.method_4502();
        screen.method_25426();
    }
}
