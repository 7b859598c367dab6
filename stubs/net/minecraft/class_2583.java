/* Stand-in for Minecraft's Style (class_2583): immutable colour, bold flag and font of a text part. */
package net.minecraft;

public final class class_2583 {
    /** Style.EMPTY: nothing set, so everything comes from the parent or the drawing call. */
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    final class_5251 color;
    final Boolean bold;
    final class_11719 font;

    private class_2583(class_5251 color, Boolean bold, class_11719 font) {
        this.color = color;
        this.bold = bold;
        this.font = font;
    }

    /** withBold. */
    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, font);
    }

    /** withColor. */
    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color, bold, font);
    }

    /** withFont. */
    public class_2583 method_27704(class_11719 font) {
        return new class_2583(color, bold, font);
    }

    /** What is unset here is taken from the parent part's style. */
    class_2583 withParent(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                font != null ? font : parent.font);
    }
}
