package com.braveno.windchargecounter.editor.layout;

/**
 * Snapped top-left plus guide coordinates to draw, null for an axis that didn't snap.
 */
public record SnapResult(int x, int y, Integer guideX, Integer guideY) {
}
