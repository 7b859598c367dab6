/*
 * Pure integer layout math for the HUD. snap runs the same one-axis routine for x and for y, and
 * turns the -1 "no snap" marker into a null guide. anchor maps a 3x3 grid cell to a top-left
 * position inset by a margin, using the same per-axis pick for columns and rows.
 */
package com.braveno.windchargecounter.editor.layout;

/** HUD drag/anchor snapping as pure functions over plain rects. */
public final class Snapping {

    private Snapping() {
    }

    /**
     * Snap a position (top-left of a w-by-h rect) to the screen's center and
     * edges when within threshold on each axis. Guides hold the snapped
     * target coordinate (edge, center, far edge) for rendering, or null.
     */
    public static SnapResult snap(int x, int y, int w, int h,
                                  int screenW, int screenH, int threshold) {
        int[] sx = axis(x, w, screenW, threshold);
        int[] sy = axis(y, h, screenH, threshold);
        return new SnapResult(sx[0], sy[0],
                sx[1] < 0 ? null : sx[1], sy[1] < 0 ? null : sy[1]);
    }

    /** For one axis: {snapped pos, guide coordinate or -1 for no snap}. */
    private static int[] axis(int pos, int size, int screen, int threshold) {
        // This is the largest top-left that keeps the rect on screen; it becomes 0 when the rect
        // is at least as large as the screen.
        int max = Math.max(0, screen - size);
        // Targets are top-left positions, while guides at the same index are the screen lines
        // drawn for them (0, the full size, or the half size).
        int[] targets = {0, max, max / 2}; // edge, far edge, center
        int[] guides = {0, screen, screen / 2};
        int best = -1;
        int bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < targets.length; i++) {
            int d = Math.abs(pos - targets[i]);
            // Strict < keeps the earlier target on ties. For example, with screen 100 and size 20,
            // max is 80 and the center target is 40; pos 45 with threshold 6 snaps to 40 with
            // guide 50.
            if (d <= threshold && d < bestDist) {
                best = i;
                bestDist = d;
            }
        }
        if (best >= 0) return new int[]{targets[best], guides[best]};
        // With no snap, the position is still clamped into 0..max.
        return new int[]{Math.max(0, Math.min(max, pos)), -1};
    }

    /** Anchor position from a 3x3 grid cell; col 0/1/2 is left/mid/right, row 0/1/2 is top/mid/bottom. */
    public static int[] anchor(int col, int row, int w, int h,
                               int screenW, int screenH, int margin) {
        return new int[]{pick(col, w, screenW, margin), pick(row, h, screenH, margin)};
    }

    private static int pick(int i, int size, int screen, int margin) {
        return switch (i) {
            case 0 -> margin;
            case 1 -> (screen - size) / 2;
            // Any index other than 0 or 1 is placed at the far side.
            default -> screen - size - margin;
        };
    }
}
