/*
 * Builds the Layout popover: a scale slider, a 3x3 anchor grid, a snap toggle and a position
 * reset. The grid's highlighted cell and its click action both go through Snapping.anchor, using
 * the HUD's current bounds, screen.field_22789 and screen.field_22790, and the same MARGIN.
 * Because of that, a click places the HUD exactly where currentAnchor later recognises it.
 */
package com.braveno.windchargecounter.editor.tabs;

import com.braveno.windchargecounter.config.ModConfig;
import com.braveno.windchargecounter.editor.EditorScreen;
import com.braveno.windchargecounter.editor.Popover;
import com.braveno.windchargecounter.editor.layout.Snapping;
import com.braveno.windchargecounter.ui.AnchorGrid;
import com.braveno.windchargecounter.ui.Button;
import com.braveno.windchargecounter.ui.Label;
import com.braveno.windchargecounter.ui.Slider;
import com.braveno.windchargecounter.ui.Toggle;

import java.util.List;

public final class LayoutTab {

    public static final int WIDTH = 160;
    private static final int MARGIN = 4;

    private LayoutTab() {
    }

    public static Popover create(ModConfig cfg, EditorScreen screen) {
        // Scale runs from 0.5 to 3.0 in steps of 0.1 and shows one decimal, for example "1.5x".
        Slider scale = new Slider(0, "Scale", v -> String.format("%.1fx", v),
                0.5f, 3.0f, 0.1f, () -> cfg.scale, v -> cfg.scale = v, 0);
        AnchorGrid grid = new AnchorGrid(
                () -> currentAnchor(cfg, screen),
                (col, row) -> {
                    // bounds() is used as [x, y, width, height]; indices 2 and 3 become the size
                    // passed to Snapping.anchor.
                    int[] b = screen.hud().bounds();
                    int[] p = Snapping.anchor(col, row, b[2], b[3],
                            screen.field_22789, screen.field_22790, MARGIN);
                    cfg.hudX = p[0];
                    cfg.hudY = p[1];
                });
        Toggle snap = new Toggle(0, "Snap to edges",
                () -> cfg.snapToEdges, v -> cfg.snapToEdges = v);
        Button reset = new Button(0, 16, () -> "Reset position",
                false, () -> {
            // Both axes get the same -9999 value instead of any grid position.
            cfg.hudX = -9999;
            cfg.hudY = -9999;
        });
        return new Popover("Layout", List.of(
                scale, new Label("SNAP TO"), grid, snap, reset
        ), WIDTH, null);
    }

    /** Which grid cell the HUD currently snaps to, or -1. */
    private static int currentAnchor(ModConfig cfg, EditorScreen screen) {
        int[] b = screen.hud().bounds();
        // Scans row by row, so the first matching cell wins.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++) {
                int[] p = Snapping.anchor(col, row, b[2], b[3],
                        screen.field_22789, screen.field_22790, MARGIN);
                // A one-pixel difference on each axis still counts as a match. The cell index is
                // row*3+col, so bottom-right is 8.
                if (Math.abs(p[0] - b[0]) <= 1 && Math.abs(p[1] - b[1]) <= 1) {
                    return row * 3 + col;
                }
            }
        return -1;
    }
}
