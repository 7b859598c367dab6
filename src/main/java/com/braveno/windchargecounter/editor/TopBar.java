/*
 * The editor's bar: the four tabs in EditorScreen.Tab order, then Cancel and Done. setPosition
 * lays every control out from the bar's top-left, full or compact (short tab labels); measure
 * gives the width of either form without moving anything. The active tab is read from a supplier
 * every frame.
 */
package com.braveno.windchargecounter.editor;

import com.braveno.windchargecounter.editor.EditorScreen.Tab;
import com.braveno.windchargecounter.ui.Button;
import com.braveno.windchargecounter.ui.Draw;
import com.braveno.windchargecounter.ui.UiTheme;
import com.braveno.windchargecounter.ui.Widget;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_332;

/** Tab strip plus Cancel / Done. */
public class TopBar extends Widget {

    /**
     * PAD surrounds the controls, GAP separates neighbours, SPLIT separates the last tab from
     * Cancel, and TAB_H is the tab height, which with PAD above and below makes the bar 22 px
     * tall.
     */
    private static final int PAD = 3, GAP = 2, SPLIT = 8, TAB_H = 16;
    /**
     * Labels are indexed by Tab ordinal, so each array needs one entry per Tab constant in
     * declaration order; more Tab constants would overrun tabXs and tabWs.
     */
    private static final String[] FULL = {"Layout", "Counter", "Nametag", "Theme"};
    private static final String[] SHORT = {"Lay", "Cnt", "Tag", "Thm"};

    private final Supplier<Tab> active;
    private final Consumer<Tab> onTab;
    private final Button cancel;
    private final Button done;
    /**
     * Filled by setPosition and read by render, mouseClicked, tabX and tabCenterX; before the
     * first setPosition every entry is 0.
     */
    private final int[] tabXs = new int[FULL.length];
    private final int[] tabWs = new int[FULL.length];
    /**
     * Kept from the last setPosition so render draws the same labels whose widths were laid out.
     */
    private boolean compact;

    public TopBar(Supplier<Tab> active, Consumer<Tab> onTab, Runnable onCancel, Runnable onDone) {
        super(0, TAB_H + 2 * PAD);
        this.active = active;
        this.onTab = onTab;
        this.cancel = Button.fit("Cancel", false, onCancel);
        this.done = Button.fit("Done", true, onDone);
    }

    private static int tabW(String label) {
        return Draw.textWidth(label) + 12;
    }

    /** Width of the full or compact bar. */
    public int measure(boolean compact) {
        // Sum of tab widths plus cancel.w and done.w plus a fixed 22 px: PAD 3, three gaps between
        // tabs 6, SPLIT 8, the gap between the buttons 2 and the closing PAD 3; the loop adds one
        // GAP too many, which the return takes back.
        int width = PAD;
        for (String l : compact ? SHORT : FULL) width += tabW(l) + GAP;
        return width - GAP + SPLIT + cancel.w + GAP + done.w + PAD;
    }

    public void setPosition(int x, int y, boolean compact) {
        this.compact = compact;
        at(x, y);
        // measure follows the same steps as the loop below, so the bar ends exactly PAD past Done.
        w = measure(compact);
        String[] labels = compact ? SHORT : FULL;
        int cx = x + PAD;
        for (int i = 0; i < labels.length; i++) {
            tabXs[i] = cx;
            tabWs[i] = tabW(labels[i]);
            cx += tabWs[i] + GAP;
        }
        // The loop left one GAP after the last tab; swapping it for SPLIT puts Cancel 8 px right
        // of that tab.
        cx += SPLIT - GAP;
        cancel.at(cx, y + PAD);
        done.at(cx + cancel.w + GAP, y + PAD);
    }

    public int tabX(Tab tab) {
        return tabXs[tab.ordinal()];
    }

    public int tabCenterX(Tab tab) {
        return tabXs[tab.ordinal()] + tabWs[tab.ordinal()] / 2;
    }

    @Override
    public void render(class_332 ctx, int mx, int my, UiTheme t) {
        Draw.rect(ctx, x, y, w, h, t.surface());
        Draw.border(ctx, x, y, w, h, 1, UiTheme.alpha(t.accent(), 90));
        String[] labels = compact ? SHORT : FULL;
        Tab current = active.get();
        for (Tab tab : Tab.values()) {
            int i = tab.ordinal(), tx = tabXs[i], ty = y + PAD;
            // The active tab gets the accent fill and ignores hover; other tabs light up only
            // while the pointer is inside them.
            if (tab == current) {
                Draw.rect(ctx, tx, ty, tabWs[i], TAB_H, t.accent());
                Draw.textFlatCentered(ctx, labels[i], tx + tabWs[i] / 2, ty + 4, t.onAccent());
            } else {
                boolean hover = mx >= tx && mx < tx + tabWs[i] && my >= ty && my < ty + TAB_H;
                if (hover) Draw.rect(ctx, tx, ty, tabWs[i], TAB_H, t.surfaceAlt());
                Draw.textCentered(ctx, labels[i], tx + tabWs[i] / 2, ty + 4, hover ? t.text() : t.muted());
            }
        }
        cancel.render(ctx, mx, my, t);
        done.render(ctx, mx, my, t);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only button 0 switches tabs, and a hit returns at once, so Cancel and Done never see
        // that click.
        if (button == 0) {
            for (Tab tab : Tab.values()) {
                int i = tab.ordinal();
                if (mx >= tabXs[i] && mx < tabXs[i] + tabWs[i] && my >= y + PAD && my < y + PAD + TAB_H) {
                    onTab.accept(tab);
                    return true;
                }
            }
        }
        // Any other click goes to Cancel, then Done; a click elsewhere inside the bar still
        // reports handled.
        if (cancel.mouseClicked(mx, my, button) || done.mouseClicked(mx, my, button)) return true;
        return contains(mx, my);
    }
}
