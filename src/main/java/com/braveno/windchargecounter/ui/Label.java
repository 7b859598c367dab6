/*
 * Draws a fixed string in the muted colour, one pixel down inside a ten-pixel-tall row.
 */
package com.braveno.windchargecounter.ui;

import net.minecraft.class_332;

/** Dim label text. */
public class Label extends Widget {
    private final String text;

    public Label(String text) {
        super(0, 10);
        this.text = text;
    }

    @Override
    public void render(class_332 ctx, int mx, int my, UiTheme t) {
        Draw.text(ctx, text, x, y + 1, t.muted());
    }
}
