package com.braveno.windchargecounter.theme;

/**
 * A ready-made palette. Colors are stored as 0xRRGGBB.
 */
public record Theme(String id, String name, int accent, int text, int panel, int full, int half, int low) {
}
