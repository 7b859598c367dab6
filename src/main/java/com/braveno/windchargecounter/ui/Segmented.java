/*
 * A row of equal-width option cells separated by 2 px gaps. The selected index is read from a
 * supplier every frame, and clicks report a new index through onSelect. The selected cell is
 * filled with the accent and uses flat text. The others are outlined and highlight on hover.
 */
package com.braveno.windchargecounter.ui;

import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.class_332;

/** Segmented control; the row is as wide as {@code w}. */
public class Segmented extends Widget {
    private final List<String> options;
    private final IntSupplier selected;
    private final IntConsumer onSelect;

    public Segmented(int w, List<String> options, IntSupplier selected, IntConsumer onSelect) {
        super(w, 14);
        this.options = options;
        this.selected = selected;
        this.onSelect = onSelect;
    }

    private int cellW() {
        // The gaps are subtracted before dividing. For example, w=100 with three options gives
        // (100-4)/3 = 32, with cells at 0, 34 and 68. Pixels left over from the division stay
        // empty at the right end.
        return (w - (options.size() - 1) * 2) / options.size();
    }

    @Override
    public void render(class_332 ctx, int mx, int my, UiTheme t) {
        int cw = cellW();
        for (int i = 0; i < options.size(); i++) {
            int cx = x + i * (cw + 2);
            boolean sel = selected.getAsInt() == i;
            boolean hover = mx >= cx && mx < cx + cw && my >= y && my < y + h;
            if (sel) {
                Draw.rect(ctx, cx, y, cw, h, t.accent());
            } else {
                Draw.rect(ctx, cx, y, cw, h, t.surfaceAlt());
                Draw.border(ctx, cx, y, cw, h, 1, hover ? t.accent() : t.line());
            }
            if (sel) {
                Draw.textFlatCentered(ctx, options.get(i), cx + cw / 2, y + 3, t.onAccent());
            } else {
                Draw.textCentered(ctx, options.get(i), cx + cw / 2, y + 3, t.text());
            }
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0 && contains(mx, my)) {
            // Each cell owns the gap after it. The clamp maps clicks in the leftover pixels at the
            // right end to the last cell.
            int i = (int) ((mx - x) / (cellW() + 2));
            onSelect.accept(Math.max(0, Math.min(options.size() - 1, i)));
            return true;
        }
        return false;
    }
}
