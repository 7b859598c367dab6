/*
 * A rectangular button that re-reads its label from a supplier every frame and runs its action on
 * a left click inside its bounds. Primary buttons are filled with the accent and use flat text.
 * Secondary ones are outlined and use shadowed text.
 */
package com.braveno.windchargecounter.ui;

import java.util.function.Supplier;

import net.minecraft.class_332;

/** Labeled button. Secondary, or primary (filled with the accent). */
public class Button extends Widget {
    private final Supplier<String> label;
    private final boolean primary;
    private final Runnable onPress;

    public Button(int w, int h, Supplier<String> label, boolean primary, Runnable onPress) {
        super(w, h);
        this.label = label;
        this.primary = primary;
        this.onPress = onPress;
    }

    public static Button fit(String label, boolean primary, Runnable onPress) {
        // The width is the label plus 6 px of padding on each side. The label is captured once
        // here, so a fitted button's text never changes.
        return new Button(Draw.textWidth(label) + 12, 16, () -> label, primary, onPress);
    }

    @Override
    public void render(class_332 ctx, int mx, int my, UiTheme t) {
        boolean hover = contains(mx, my);
        if (primary) {
            Draw.rect(ctx, x, y, w, h, hover ? UiTheme.alpha(t.accent(), 220) : t.accent());
        } else {
            // A fill of 0 has zero alpha, so a secondary button has no background until it is
            // hovered.
            Draw.rect(ctx, x, y, w, h, hover ? t.surfaceAlt() : 0);
            Draw.border(ctx, x, y, w, h, 1, hover ? t.accent() : t.line());
        }
        if (primary) {
            // (h - 8) / 2 centres the 8 px tall text vertically, which is 4 px down in a 16 px
            // button.
            Draw.textFlatCentered(ctx, label.get(), x + w / 2, y + (h - 8) / 2, t.onAccent());
        } else {
            Draw.textCentered(ctx, label.get(), x + w / 2, y + (h - 8) / 2, t.text());
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0 && contains(mx, my)) {
            onPress.run();
            return true;
        }
        return false;
    }
}
