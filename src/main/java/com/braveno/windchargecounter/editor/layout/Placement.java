/*
 * Immutable result of a popover placement: top-left position, the side it sits on relative to the
 * anchor, and where the renderer points the caret.
 */
package com.braveno.windchargecounter.editor.layout;

/**
 * Where a popover was placed plus what the renderer needs: which side it sits
 * on and where the caret should point.
 */
public record Placement(int x, int y, Side side, int caret) {

    public enum Side {BELOW, ABOVE, LEFT, RIGHT}

    public boolean above() {
        return side == Side.ABOVE;
    }
}
