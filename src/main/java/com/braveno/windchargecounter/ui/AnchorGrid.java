/*
 * Draws a three-by-three grid of small cells and reports which cell is clicked. The highlighted
 * cell comes from a supplier read on every frame, so the grid always shows whatever the owner
 * currently holds and changes only through the onPick callback.
 */
package com.braveno.windchargecounter.ui;

import java.util.function.BiConsumer;
import java.util.function.IntSupplier;

import net.minecraft.class_332;

/** 3x3 anchor picker. */
public class AnchorGrid extends Widget {
    private static final int CW = 14;
    private static final int CH = 9;
    private static final int GAP = 2;

    private final IntSupplier selected;
    private final BiConsumer<Integer, Integer> onPick;

    public AnchorGrid(IntSupplier selected, BiConsumer<Integer, Integer> onPick) {
        // Three cells plus two gaps give a size of 46 by 31 pixels.
        super(CW * 3 + GAP * 2, CH * 3 + GAP * 2);
        this.selected = selected;
        this.onPick = onPick;
    }

    @Override
    public void render(class_332 ctx, int mx, int my, UiTheme t) {
        int sel = selected.getAsInt();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                int cx = x + c * (CW + GAP), cy = y + r * (CH + GAP);
                boolean hover = mx >= cx && mx < cx + CW && my >= cy && my < cy + CH;
                // Cells are numbered row by row, from 0 at the top left to 8 at the bottom right.
                boolean on = sel == r * 3 + c;
                Draw.rect(ctx, cx, cy, CW, CH, on ? UiTheme.alpha(t.accent(), 90) : t.surfaceAlt());
                Draw.border(ctx, cx, cy, CW, CH, 1, (on || hover) ? t.accent() : t.line());
            }
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0 && contains(mx, my)) {
            // Each column owns its cell plus the gap after it, so a click 15 px in falls in a gap
            // but maps to column 0 (15/16). min keeps the index at 2 or below. The callback
            // receives the column first, then the row.
            int c = Math.min(2, (int) ((mx - x) / (CW + GAP)));
            int r = Math.min(2, (int) ((my - y) / (CH + GAP)));
            onPick.accept(c, r);
            return true;
        }
        return false;
    }
}
