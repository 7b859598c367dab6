/*
 * A three-pixel-tall spacer whose middle row carries a one-pixel line in the hairline colour,
 * spanning its width.
 */
package com.braveno.windchargecounter.ui;

import net.minecraft.class_332;

/** Horizontal hairline across the widget width. */
public class Divider extends Widget {
    public Divider() {
        super(0, 3);
    }

    @Override
    public void render(class_332 ctx, int mx, int my, UiTheme t) {
        Draw.rect(ctx, x, y + 1, w, 1, t.line());
    }
}
