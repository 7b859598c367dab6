/*
 * Stand-in for Minecraft's Screen (class_437): a GUI screen with its size, client and font, set by
 * MinecraftClient.setScreen before init. The base input handlers handle nothing, except that
 * Escape closes the screen when shouldCloseOnEsc allows.
 */
package net.minecraft;

public abstract class class_437 {
    private static final int KEY_ESCAPE = 256;

    private final class_2561 title;
    /** width. */
    public int field_22789;
    /** height. */
    public int field_22790;
    /** textRenderer. */
    protected class_327 field_22793;
    /** client. */
    protected class_310 field_22787;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** init: lays the screen out; width, height, client and font are set before. */
    protected void method_25426() {
    }

    /** renderBackground: a dark backdrop without a world, a translucent dim over one. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22787 == null || field_22787.field_1687 == null) {
            context.method_25296(0, 0, field_22789, field_22790, 0xFF1B2230, 0xFF0B0E14);
        } else {
            context.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
        }
    }

    /** render: the base screen has no widgets of its own to draw. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** mouseClicked. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }

    /** mouseReleased. */
    public boolean method_25406(class_11909 click) {
        return false;
    }

    /** mouseDragged. */
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return false;
    }

    /** mouseScrolled. */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** keyPressed: Escape closes the screen when shouldCloseOnEsc says so. */
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    /** charTyped. */
    public boolean method_25400(class_11905 input) {
        return false;
    }

    /** close: back to no screen. */
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(null);
        }
    }

    /** shouldPause. */
    public boolean method_25421() {
        return true;
    }

    /** shouldCloseOnEsc. */
    public boolean method_25422() {
        return true;
    }

    /** removed: called when another screen (or none) replaces this one. */
    public void method_25432() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + title.getString() + "]";
    }
}
