/*
 * Places a popover next to a top bar. It tries below the bar first, then above, and each try must
 * fit entirely inside the minY..maxY band. For each try, freeX looks for an on-screen x that keeps
 * clear of the avoided rect, and vertical turns that x into a Placement with an x caret aimed at
 * targetCenterX. When neither vertical try works, the popover goes left or right of the avoided
 * rect with a y caret. If neither side fits either, it clamps to below the bar and accepts the
 * overlap.
 */
package com.braveno.windchargecounter.editor.layout;

/**
 * Top-bar popover placement: flip above the bar, and shift sideways when the
 * aligned position would cover the avoided rect. Pure — the avoided rect is
 * plain [x, y, rightEdge, bottomEdge].
 */
public final class PopoverPlacement {

    private PopoverPlacement() {
    }

    private static final int EDGE = 4;
    private static final int CARET_INSET = 10;

    /**
     * @param anchorX      preferred left edge
     * @param anchorTop    bar top
     * @param anchorBottom bar bottom
     * @param avoid        rect to route around: [x, y, rightEdge, bottomEdge]
     */
    public static Placement place(int anchorX, int anchorTop, int anchorBottom,
                                  int[] avoid, int w, int h,
                                  int screenW, int screenH, int gap,
                                  int targetCenterX, int minY, int maxY) {
        int belowY = anchorBottom + gap;
        // The below position is kept only if its full height h lies within the band; otherwise
        // control falls through to the above try.
        if (belowY >= minY && belowY + h <= maxY) {
            Integer x = freeX(anchorX, belowY, w, h, avoid, screenW, gap);
            if (x != null) return vertical(x, belowY, Placement.Side.BELOW, w, targetCenterX);
        }
        int aboveY = anchorTop - gap - h;
        if (aboveY >= minY && aboveY + h <= maxY) {
            Integer x = freeX(anchorX, aboveY, w, h, avoid, screenW, gap);
            if (x != null) return vertical(x, aboveY, Placement.Side.ABOVE, w, targetCenterX);
        }
        // No vertical room left: push horizontally, outside the avoided rect
        // so it never covers it. No free side means overlap.
        int y = clamp(avoid[1], minY, Math.max(minY, maxY - h));
        // For side placements the caret is a y coordinate: the bar's vertical middle, kept
        // CARET_INSET inside the popover's top and bottom.
        int caretY = clamp((anchorTop + anchorBottom) / 2, y + CARET_INSET, y + h - CARET_INSET);
        int leftX = avoid[0] - gap - w;
        if (leftX >= EDGE) return new Placement(leftX, y, Placement.Side.LEFT, caretY);
        int rightX = avoid[2] + gap;
        if (rightX + w <= screenW - EDGE) return new Placement(rightX, y, Placement.Side.RIGHT, caretY);
        // Last resort: the anchor x is clamped on screen and the below y is clamped into the band,
        // even though it may cover the avoided rect.
        int x = clamp(anchorX, EDGE, Math.max(EDGE, screenW - w - EDGE));
        return vertical(x, clamp(belowY, minY, Math.max(minY, maxY - h)), Placement.Side.BELOW, w, targetCenterX);
    }

    /** Nearest in-screen x that doesn't overlap the avoided rect; null if none fits. */
    private static Integer freeX(int anchorX, int y, int w, int h,
                                 int[] avoid, int screenW, int gap) {
        int maxX = Math.max(EDGE, screenW - w - EDGE);
        int x = clamp(anchorX, EDGE, maxX);
        // The rows are tested first; if they don't intersect vertically, the clamped anchor x is
        // returned without any horizontal check.
        boolean verticalHit = y < avoid[3] && y + h > avoid[1];
        if (!verticalHit || x >= avoid[2] || x + w <= avoid[0]) return x;
        // Tries the left side first. For example, avoid=[100,0,200,50], w=80, gap=4 gives left=16,
        // which passes the EDGE check of 4.
        int left = avoid[0] - gap - w;
        if (left >= EDGE) return left;
        int right = avoid[2] + gap;
        // The right candidate is compared with maxX so its right edge stays within screenW-EDGE.
        if (right <= maxX) return right;
        return null;
    }

    private static Placement vertical(int x, int y, Placement.Side side, int w, int targetCenterX) {
        // The caret x is the target center, kept CARET_INSET from each edge. For example, x=16,
        // w=80, target 300 gives a caret at 86.
        int caret = clamp(targetCenterX, x + CARET_INSET, x + w - CARET_INSET);
        return new Placement(x, y, side, caret);
    }

    private static int clamp(int v, int min, int max) {
        // When min exceeds max, this returns min.
        return Math.max(min, Math.min(max, v));
    }
}
