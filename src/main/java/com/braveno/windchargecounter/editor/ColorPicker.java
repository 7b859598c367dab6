/*
 * Shows a modal grid of preset colors gathered from every theme, with a hex text field under it,
 * and sends the chosen RGB value through the caller's setter. Swatch and field both read and write
 * through the same get/set pair, so they always edit one color. placeNear must run before the
 * first render or click, because it positions both the panel and the hex field. Swatch positions
 * come from the same row/column arithmetic in render and mouseClicked, so the two must change
 * together.
 */
package com.braveno.windchargecounter.editor;

import com.braveno.windchargecounter.theme.Theme;
import com.braveno.windchargecounter.theme.Themes;
import com.braveno.windchargecounter.ui.Draw;
import com.braveno.windchargecounter.ui.HexField;
import com.braveno.windchargecounter.ui.UiTheme;
import com.braveno.windchargecounter.ui.Widget;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.class_332;

public class ColorPicker extends Widget {

    /**
     * Pixel sizes; the grid has COLS * ROWS = 24 swatch slots.
     */
    private static final int COLS = 8, ROWS = 3, CELL = 10, GAP = 2, PAD = 6;

    private final IntSupplier get;
    private final IntConsumer set;
    private final HexField hex;

    public ColorPicker(IntSupplier get, IntConsumer set) {
        // Width fits the grid exactly: 6*2 + 8*10 + 7*2 = 106 px.
        super(PAD * 2 + COLS * CELL + (COLS - 1) * GAP, 64);
        this.get = get;
        this.set = set;
        // The field spans the inner width, 106 - 12 = 94 px.
        hex = new HexField(w - PAD * 2, get, set);
    }

    /** All themes' four colors, plus text colors + classics, deduped, capped at the grid. */
    public static final List<Integer> PALETTE = buildPalette();

    /**
     * LinkedHashSet drops duplicates and keeps first-seen order: each theme's four colors, then
     * text colors, then the fixed colors. Entries beyond the 24th are cut, so the fixed colors are
     * the first to go.
     */
    private static List<Integer> buildPalette() {
        Set<Integer> s = new LinkedHashSet<>();
        for (Theme t : Themes.ALL) { s.add(t.accent()); s.add(t.full()); s.add(t.half()); s.add(t.low()); }
        for (Theme t : Themes.ALL) s.add(t.text());
        for (int n : new int[]{ 0xFFFFFF, 0x000000, 0x0B0F17, 0x4A5263 }) s.add(n);
        List<Integer> l = new ArrayList<>(s);
        return l.subList(0, Math.min(COLS * ROWS, l.size()));
    }

    /** Opens below the anchor, flipping above (or clamping) to stay on screen. */
    public void placeNear(int px, int py, int screenW, int screenH) {
        // Clamps x to [4, screenW - w - 4]; on a screen narrower than w + 8, Math.max wins and x
        // becomes 4.
        int nx = Math.max(4, Math.min(px, screenW - w - 4));
        // Flips above when the bottom would come within 4 px of the screen edge, e.g. screenH 240,
        // h 64, py 200: 264 > 236, so ny = 200 - 64 - 16 = 120.
        int ny = py + h > screenH - 4 ? py - h - 16 : py;
        at(nx, Math.max(4, ny));
        // Must follow at() because it reads the new x and y; the field sits below the grid, 3*10 +
        // 2*2 + 4 = 38 px under the padding.
        hex.at(x + PAD, y + PAD + ROWS * CELL + (ROWS - 1) * GAP + 4);
    }

    @Override
    public void render(class_332 ctx, int mx, int my, UiTheme t) {
        Draw.rect(ctx, x, y, w, h, 0xFF0D0E22);
        Draw.border(ctx, x, y, w, h, 1, t.accent());
        // Drops the top byte so only the RGB part is compared with each swatch.
        int cur = get.getAsInt() & 0xFFFFFF;
        for (int i = 0; i < PALETTE.size(); i++) {
            // Column is i % 8 and row i / 8; e.g. i = 10 gives column 2, row 1, at x + 30, y + 18.
            int cx = x + PAD + (i % COLS) * (CELL + GAP);
            int cy = y + PAD + (i / COLS) * (CELL + GAP);
            int c = PALETTE.get(i);
            Draw.rect(ctx, cx, cy, CELL, CELL, 0xFF000000 | c);
            boolean hover = mx >= cx && mx < cx + CELL && my >= cy && my < cy + CELL;
            // The current color gets a frame one pixel outside the cell; the hover outline only
            // shows on other swatches.
            if (c == cur) Draw.border(ctx, cx - 1, cy - 1, CELL + 2, CELL + 2, 1, -1);
            else if (hover) Draw.border(ctx, cx, cy, CELL, CELL, 1, t.text());
        }
        hex.render(ctx, mx, my, t);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // The hex field sees the click first.
        if (hex.mouseClicked(mx, my, button)) return true;
        for (int i = 0; i < PALETTE.size(); i++) {
            int cx = x + PAD + (i % COLS) * (CELL + GAP);
            int cy = y + PAD + (i / COLS) * (CELL + GAP);
            if (mx >= cx && mx < cx + CELL && my >= cy && my < cy + CELL) {
                hex.cancel();
                set.accept(PALETTE.get(i));
                return true;
            }
        }
        // Unhandled clicks inside the panel still count as handled; a false result outside is what
        // lets EditorScreen dismiss the picker.
        return contains(mx, my);
    }

    @Override public boolean keyPressed(int key, int modifiers) { return hex.keyPressed(key, modifiers); }
    @Override public boolean charTyped(String chars) { return hex.charTyped(chars); }
    /**
     * EditorScreen uses this to keep every key inside the picker while the field is focused.
     */
    public boolean isTyping() { return hex.focused; }
}
