/*
 * Base of every editor control: a rectangle in GUI pixels that draws itself with the UI theme and
 * answers input events. Events are unhandled (false) unless a control overrides them.
 */
package com.braveno.windchargecounter.ui;

import net.minecraft.class_332;

/** A positioned, sized control. */
public abstract class Widget {
    public int x, y, w, h;
    public boolean focused;

    protected Widget(int w, int h) {
        this.w = w;
        this.h = h;
    }

    /** Moves the top-left corner; returns this for chaining. */
    public Widget at(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /** Hit test; the right and bottom edges are exclusive. */
    public boolean contains(double mx, double my) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    public abstract void render(class_332 ctx, int mx, int my, UiTheme t);

    public boolean mouseClicked(double mx, double my, int button) { return false; }

    public boolean mouseDragged(double mx, double my, int button) { return false; }

    public boolean mouseReleased(double mx, double my, int button) { return false; }

    public boolean mouseScrolled(double mx, double my, double amount) { return false; }

    public boolean keyPressed(int key, int modifiers) { return false; }

    public boolean charTyped(String chars) { return false; }
}
