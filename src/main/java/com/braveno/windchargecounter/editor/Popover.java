/*
 * Panel that stacks its row widgets under a title, with an optional header action at the top
 * right. The constructor fixes row widths and computes the height; place must then run before
 * render, which draws nothing until a Placement exists and points a caret from the side the
 * Placement names. Events go to the rows, and clicks also reach the header action; unhandled
 * clicks and scrolls inside the panel are still consumed so they never reach the HUD behind it.
 */
package com.braveno.windchargecounter.editor;

import com.braveno.windchargecounter.editor.layout.Placement;
import com.braveno.windchargecounter.ui.Draw;
import com.braveno.windchargecounter.ui.UiTheme;
import com.braveno.windchargecounter.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

/**
 * A solid-backed panel of controls anchored to the bar: accent border and a
 * caret toward its tab. Rows are laid out in {@link #place}.
 */
public class Popover extends Widget {

    private static final int PAD = 7, GAP = 5, TITLE_H = 12, CARET = 4;

    private final String title;
    private final List<Widget> rows;
    private final Widget headerAction;
    private Placement placement;

    /**
     * Rows narrower than 1 px or wider than the inner width are set to the inner width; this
     * changes the passed widgets.
     */
    public Popover(String title, List<Widget> rows, int width, Widget headerAction) {
        super(width, 0);
        this.title = title;
        this.rows = rows;
        this.headerAction = headerAction;
        int inner = width - 2 * PAD;
        int hh = PAD + TITLE_H;
        for (Widget r : rows) {
            if (r.w <= 0 || r.w > inner) r.w = inner;
            hh += r.h + GAP;
        }
        // Height is PAD + TITLE_H, plus each row's height and GAP, less the last GAP, plus PAD:
        // two 20 px rows give 7 + 12 + 25 + 25 - 5 + 7 = 71; no rows give 21.
        h = hh - GAP + PAD;
    }

    public void place(Placement p) {
        placement = p;
        x = p.x();
        y = p.y();
        // Rows start under the title and each is placed one row height plus GAP below the last.
        int cy = y + PAD + TITLE_H;
        for (Widget r : rows) {
            r.at(x + PAD, cy);
            cy += r.h + GAP;
        }
        // Right-aligned inside the padding, 3 px above the title baseline row.
        if (headerAction != null) headerAction.at(x + w - PAD - headerAction.w, y + PAD - 3);
    }

    @Override
    public void render(class_332 ctx, int mx, int my, UiTheme t) {
        if (placement == null) return; // not yet positioned
        int border = UiTheme.alpha(t.accent(), 130);
        Draw.rect(ctx, x, y, w, h, t.surface());
        Draw.border(ctx, x, y, w, h, 1, border);
        // Caret points back at the bar from whichever side the popover sits on.
        switch (placement.side()) {
            // Each caret sits just outside the edge that faces the bar, at the Placement's caret
            // coordinate.
            case ABOVE -> Draw.caretDown(ctx, placement.caret(), y + h + CARET - 1, CARET, border);
            case BELOW -> Draw.caretUp(ctx, placement.caret(), y - CARET, CARET, border);
            case LEFT -> Draw.caretRight(ctx, x + w + CARET - 1, placement.caret(), CARET, border);
            case RIGHT -> Draw.caretLeft(ctx, x - CARET, placement.caret(), CARET, border);
            default -> {} // other sides: no caret
        }
        Draw.text(ctx, title, x + PAD, y + PAD, t.text());
        if (headerAction != null) headerAction.render(ctx, mx, my, t);
        for (Widget r : rows) r.render(ctx, mx, my, t);
    }

    private Iterable<Widget> all() {
        if (headerAction == null) return rows;
        // A copy, so the rows list itself is never changed.
        ArrayList<Widget> l = new ArrayList<>(rows);
        l.add(headerAction);
        return l;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        boolean consumed = false;
        // |= rather than a short-circuit, so every widget receives each click even after one has
        // handled it.
        for (Widget r : all()) consumed |= r.mouseClicked(mx, my, button);
        // Consuming inside clicks keeps EditorScreen from closing the popover or starting a HUD
        // drag.
        return consumed || contains(mx, my); // any click inside a popover is modal
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button) {
        // Drag, key and text events go to rows only, and stop at the first row that handles them;
        // the header action never gets them.
        for (Widget r : rows) if (r.mouseDragged(mx, my, button)) return true;
        return false;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        boolean any = false;
        // Every row receives the release, so any row tracking a press can end it.
        for (Widget r : rows) any |= r.mouseReleased(mx, my, button);
        return any;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double amount) {
        for (Widget r : rows) if (r.mouseScrolled(mx, my, amount)) return true;
        return contains(mx, my); // scrolling anywhere inside eats it; it must never resize the HUD
    }

    @Override
    public boolean keyPressed(int key, int modifiers) {
        for (Widget r : rows) if (r.keyPressed(key, modifiers)) return true;
        return false;
    }

    @Override
    public boolean charTyped(String chars) {
        for (Widget r : rows) if (r.charTyped(chars)) return true;
        return false;
    }
}
