/*
 * Docks the top tab bar by trying up to six candidate slots in a fixed order: centered, left edge,
 * then right edge, first at full width and then at compact width. It returns the first slot whose
 * rect, padded by MARGIN, is clear of the HUD rect. If none is clear, the full bar is parked near
 * the bottom of the screen.
 */
package com.braveno.windchargecounter.editor.layout;

/**
 * Where the top tab bar docks: the first top slot (center, left, right) that
 * stays clear of the HUD, trying the full bar before the compact one.
 */
public final class TopBarPlacement {

    private TopBarPlacement() {
    }

    public static final int TOP = 9;
    private static final int EDGE = 4;
    private static final int MARGIN = 2;
    /** Space kept clear at the bottom of the screen. */
    private static final int HINT_SPACE = 28;

    /**
     * @return {tabBarX, tabBarY, compact} — x,y is the bar's top-left;
     * compact = 1 means the compact bar width.
     */
    public static int[] place(int fullW, int compactW, int h,
                              int screenW, int screenH, int[] hud) {
        // Full width is tried at all three x slots before compact width is considered.
        for (int compact = 0; compact <= 1; compact++) {
            int w = compact == 0 ? fullW : compactW;
            int[] xs = {(screenW - w) / 2, EDGE, screenW - w - EDGE};
            for (int x : xs) {
                if (!overlaps(x, TOP, w, h, hud)) {
                    return new int[]{x, TOP, compact};
                }
            }
        }
        // No free top slot: park the full bar centered above the bottom band.
        return new int[]{(screenW - fullW) / 2, screenH - HINT_SPACE - h, 0};
    }

    private static boolean overlaps(int x, int y, int w, int h, int[] r) {
        // Here hud is read as [x, y, width, height], unlike the right/bottom-edge rect used by
        // PopoverPlacement; MARGIN widens it on every side.
        return x < r[0] + r[2] + MARGIN && x + w > r[0] - MARGIN
                && y < r[1] + r[3] + MARGIN && y + h > r[1] - MARGIN;
    }
}
