/*
 * A row with a label on the left and an 18 by 10 switch at its right edge. The state is read from
 * get every frame, and a left click anywhere in the row writes the opposite value through set.
 */
package com.braveno.windchargecounter.ui;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.class_332;

/** Label plus an on/off switch. */
public class Toggle extends Widget {
    private static final int SW = 18;
    private static final int SH = 10;

    private final String label;
    private final BooleanSupplier get;
    private final Consumer<Boolean> set;

    public Toggle(int w, String label, BooleanSupplier get, Consumer<Boolean> set) {
        super(w, 14);
        this.label = label;
        this.get = get;
        this.set = set;
    }

    @Override
    public void render(class_332 ctx, int mx, int my, UiTheme t) {
        boolean on = get.getAsBoolean();
        // The label is slightly transparent unless the pointer is over the row.
        Draw.text(ctx, label, x, y + 3, contains(mx, my) ? t.text() : UiTheme.alpha(t.text(), 225));

        int sx = x + w - SW;
        int sy = y + 2;
        if (on) {
            Draw.rect(ctx, sx, sy, SW, SH, t.accent());
            // When on, the knob sits at the right end over the accent fill. When off, a muted knob
            // sits at the left end inside an outlined track.
            Draw.rect(ctx, sx + SW - 8, sy + 2, 6, 6, t.onAccent());
        } else {
            Draw.rect(ctx, sx, sy, SW, SH, t.surfaceAlt());
            Draw.border(ctx, sx, sy, SW, SH, 1, t.line());
            Draw.rect(ctx, sx + 2, sy + 2, 6, 6, t.muted());
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0 && contains(mx, my)) {
            set.accept(!get.getAsBoolean());
            return true;
        }
        return false;
    }
}
