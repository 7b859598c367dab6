/*
 * Builds and runs a two-column settings screen. Each layout pass centres a panel in the window,
 * stacks section headers, checkboxes, a slider and colour-swatch rows in a scrolling left column
 * from the current config values, and places a fixed row of footer buttons. Rendering draws the
 * panel, a live preview of the counter plate built from the widgets' current values, the clipped
 * and scrolled widgets, the buttons and a scrollbar, all shifted down by a short slide-in offset
 * derived from openTime. Clicks, drags and releases hit-test the same geometry with the same
 * offset and scroll. Every change is written straight into the config through applyWidget, and the
 * footer buttons then save it, reload it or save and open the position editor.
 */
package com.braveno.windchargecounter.gui;

import com.braveno.windchargecounter.config.ModConfig;
import com.braveno.windchargecounter.config.PresetColors;
import com.braveno.windchargecounter.theme.ColorMath;
import com.braveno.windchargecounter.util.CompatibilityRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5250;

/**
 * The config passed in is changed the moment a widget changes. The Save path therefore calls
 * config.save() and the Cancel path calls config.load() before returning to parent.
 */
public class ConfigScreen extends class_437 {
    private final class_437 parent;
    private final ModConfig config;
    /**
     * Start time of the slide-in animation; method_25426 resets it, so the slide replays each time
     * the layout is rebuilt.
     */
    private long openTime = System.currentTimeMillis();

    // ─── Widget Types ───────────────────────────────────────────────────────
    private enum WidgetType { CHECKBOX, SLIDER, COLOR_ROW, SECTION, BUTTON }

    /**
     * One class serves every widget kind; only the fields belonging to its type are meaningful,
     * and id is the key applyWidget and the preview use to map it to a config field.
     */
    private static class Widget {
        WidgetType type;
        int x, y, w, h;
        String label;
        // CHECKBOX
        boolean checked;
        // SLIDER
        float sliderVal, sliderMin, sliderMax;
        // COLOR_ROW
        PresetColors[] palette;
        /**
         * Compared by reference against palette entries, so a swatch is outlined only when it is
         * the same constant; a null value outlines nothing.
         */
        PresetColors chosen;
        String id;
        Widget(WidgetType type, String label, String id) {
            this.type = type; this.label = label; this.id = id;
        }
    }

    /**
     * Scrolled and clipped settings widgets; the footer buttons live in btnWidgets so they are
     * never scrolled or clipped.
     */
    private final List<Widget> widgets    = new ArrayList<>();
    private final List<Widget> btnWidgets = new ArrayList<>();
    /**
     * Reset at the start of each frame and set to the index of the widget under the mouse.
     */
    private int hoveredWidget = -1;
    /**
     * Index into widgets of the slider being dragged, or -1 when none; set on click, cleared on
     * release.
     */
    private int draggingSlider = -1;

    // ─── Layout ───────────────────────────────────────────────────────────────
    private int panelX, panelY, panelW, panelH;
    /**
     * All layout fields are recomputed by method_25426 from the window size, so they are only
     * valid after it has run.
     */
    private int leftColX, leftColW;
    private int rightColX, rightColW;
    private int contentTop, footerY;
    /**
     * Footer strip height; footerY and the click clip region both subtract it from the panel
     * bottom.
     */
    private int footerH = 38;
    private static final int HEADER_H = 42;
    private static final int PADDING  = 12;
    private static final int CARD_H   = 26;
    private static final int CARD_GAP = 3;
    private static final int SECT_H   = 22;
    /**
     * The preview box is 148 wide, which fits inside the 160-pixel right column.
     */
    private static final int PREVIEW_H = 100;
    private static final int PREVIEW_W = 148;

    /**
     * Kept between 0 and maxScroll by the scroll handler; subtracted from every widget's y when
     * drawing and hit-testing.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;
    /**
     * Visible height between header and footer, against which totalContentH is compared to decide
     * whether scrolling is needed.
     */
    private int contentAreaH = 0;
    private int totalContentH = 0;

    // ─── Colors ───────────────────────────────────────────────────────────────
    private static final int COL_BG          = 0xF0050510;
    private static final int COL_PANEL       = 0xCC0D0D1F;
    private static final int COL_PANEL_LITE  = 0xCC141430;
    private static final int COL_BORDER      = 0xFF00D9FF;
    private static final int COL_BORDER_DIM  = 0x5500D9FF;
    private static final int COL_ACCENT      = 0xFF00D9FF;
    private static final int COL_ACCENT_DIM  = 0x8800D9FF;
    private static final int COL_ACCENT_GLOW = 0x2200D9FF;
    private static final int COL_TEXT        = 0xFFFFFFFF;
    private static final int COL_TEXT_DIM    = 0xFFAAAAAA;
    private static final int COL_TEXT_LABEL  = 0xFFCCDDEE;
    private static final int COL_CARD        = 0xBB101025;
    private static final int COL_CARD_HOVER  = 0xDD182038;
    private static final int COL_CARD_BORDER = 0x44009999;
    private static final int COL_CHECK_OFF   = 0xFF1A1A35;
    private static final int COL_CHECK_ON    = 0xFF00D9FF;
    private static final int COL_SLIDER_TRACK= 0xFF0A0A20;
    private static final int COL_SAVE_BTN    = 0xFF006680;
    private static final int COL_SAVE_HOVER  = 0xFF0099BB;
    private static final int COL_CANCEL_BTN  = 0xFF331122;
    private static final int COL_CANCEL_HOVER= 0xFF551133;

    /**
     * Built once and shared by the header icon and the preview plate.
     */
    private static final class_1799 WC_ICON = new class_1799(class_1802.field_49098);

    /**
     * parent is the screen method_25419 returns to.
     */
    public ConfigScreen(class_437 parent, ModConfig config) {
        super(class_2561.method_43470("WindchargeCounter Config"));
        this.parent = parent;
        this.config = config;
    }

    @Override
    protected void method_25426() {
        this.openTime = System.currentTimeMillis();
        // Both lists are cleared because this method can run more than once on the same screen;
        // without it every widget would be added again.
        widgets.clear();
        btnWidgets.clear();
        this.scrollOffset = 0;

        // Example: a 854×480 window gives panelW = min(822, 580) = 580, panelH = min(448, 430) =
        // 430, panelX = 137 and panelY = 25.
        panelW = Math.min(this.field_22789 - 32, 580);
        panelH = Math.min(this.field_22790 - 32, 430);
        panelX = (this.field_22789  - panelW) / 2;
        panelY = (this.field_22790 - panelH) / 2;

        // Two columns: left = settings, right = preview
        rightColW = 160;
        // With panelX 137 and panelW 580, rightColX = 137 + 580 − 160 − 12 = 545, and leftColW
        // below = 580 − 160 − 36 = 384.
        rightColX = panelX + panelW - rightColW - PADDING;
        leftColX  = panelX + PADDING;
        leftColW  = panelW - rightColW - PADDING * 3;

        contentTop = panelY + HEADER_H + 2;
        footerY    = panelY + panelH - footerH;

        // Continuing the example, contentTop = 69, footerY = 417 and contentAreaH = 417 − 69 − 2 =
        // 346.
        contentAreaH = footerY - contentTop - 2;
        buildSettings();
        buildButtons();
        
        // totalContentH is the lowest widget bottom plus one gap, measured from contentTop. Here
        // the last colour row sits 321 below contentTop, giving 321 + 26 + 3 = 350, so maxScroll =
        // 350 − 346 = 4 in the example window.
        totalContentH = 0;
        for (Widget w : widgets) {
            totalContentH = Math.max(totalContentH, (w.y - contentTop) + w.h + CARD_GAP);
        }
        maxScroll = Math.max(0, totalContentH - contentAreaH);
    }

    /**
     * cy is a running y cursor: a section advances it by 25, each card by 29, and each group ends
     * with 6 extra pixels of spacing. Widgets store unscrolled positions.
     */
    private void buildSettings() {
        int cy = contentTop;
        int lx = leftColX;
        int lw = leftColW;

        // HUD toggles
        addSection(lx, cy, lw, "HUD Settings", "sect_hud"); cy += SECT_H + CARD_GAP;
        addCheckbox(lx, cy, lw, "Enable Windcharge HUD", "enableHud", config.enableHud); cy += CARD_H + CARD_GAP;
        addCheckbox(lx, cy, lw, "Show Background",        "showBg",    config.showBackground); cy += CARD_H + CARD_GAP;
        addCheckbox(lx, cy, lw, "Show Border",             "showBorder",config.showBorder);     cy += CARD_H + CARD_GAP;
        addCheckbox(lx, cy, lw, "Number Shadow",           "shadow",    config.countShadow);   cy += CARD_H + CARD_GAP;
        cy += 6;

        // Player list
        addSection(lx, cy, lw, "Player List", "sect_pl"); cy += SECT_H + CARD_GAP;
        addCheckbox(lx, cy, lw, "Show Player List", "showPl", config.showPlayerList); cy += CARD_H + CARD_GAP;
        cy += 6;

        // Scale
        addSection(lx, cy, lw, "Scale & Size", "sect_scale"); cy += SECT_H + CARD_GAP;
        // The slider maps its track to the range 0.5 to 3.0, starting from the stored config
        // scale.
        addSlider(lx, cy, lw, "HUD Scale", "scale", config.scale, 0.5f, 3.0f);
        cy += CARD_H + CARD_GAP;
        cy += 6;

        // Colors
        addSection(lx, cy, lw, "Colors", "sect_col"); cy += SECT_H + CARD_GAP;
        // Each row keeps its preset array and the preset matching the stored colour; the chosen
        // swatch gets an outline when drawn.
        addColorRow(lx, cy, lw, "Background", "bgColor", PresetColors.getBackgroundColors(), 
                PresetColors.fromColor(config.panelColor)); cy += CARD_H + CARD_GAP;
        addColorRow(lx, cy, lw, "Border", "borderColor", PresetColors.getBorderColors(),
                PresetColors.fromColor(config.borderColor)); cy += CARD_H + CARD_GAP;
    }

    /**
     * Buttons sit 6 pixels below the footer line and are 24 tall, inside the 38-pixel footer.
     * Their x offsets 0, 118 and 214 leave 8-pixel gaps after widths 110 and 88.
     */
    private void buildButtons() {
        int by = footerY + 6;
        int bh = 24;
        
        // Footer Buttons
        addBtn(panelX + PADDING, by, 110, bh, "Save & Close", "save");
        addBtn(panelX + PADDING + 118, by, 88, bh, "Cancel", "cancel");
        addBtn(panelX + PADDING + 118 + 96, by, 130, bh, "Edit HUD Position", "editpos");
    }

    // ─── Widget Builders ──────────────────────────────────────────────────────

    private void addSection(int x, int y, int w, String label, String id) {
        // Sections are only drawn; the click handler's default branch ignores them.
        Widget widget = new Widget(WidgetType.SECTION, label, id);
        widget.x = x; widget.y = y; widget.w = w; widget.h = SECT_H;
        widgets.add(widget);
    }

    private void addCheckbox(int x, int y, int w, String label, String id, boolean val) {
        Widget widget = new Widget(WidgetType.CHECKBOX, label, id);
        widget.x = x; widget.y = y; widget.w = w; widget.h = CARD_H;
        widget.checked = val;
        widgets.add(widget);
    }

    private void addSlider(int x, int y, int w, String label, String id, float val, float min, float max) {
        Widget widget = new Widget(WidgetType.SLIDER, label, id);
        widget.x = x; widget.y = y; widget.w = w; widget.h = CARD_H;
        widget.sliderVal = val; widget.sliderMin = min; widget.sliderMax = max;
        widgets.add(widget);
    }

    private void addColorRow(int x, int y, int w, String label, String id,
                              PresetColors[] palette, PresetColors chosen) {
        Widget widget = new Widget(WidgetType.COLOR_ROW, label, id);
        widget.x = x; widget.y = y; widget.w = w; widget.h = CARD_H;
        widget.palette = palette; widget.chosen = chosen;
        widgets.add(widget);
    }

    /**
     * Added to btnWidgets rather than widgets, so the scroll, clip and content-height logic never
     * sees buttons.
     */
    private void addBtn(int x, int y, int w, int h, String label, String id) {
        Widget widget = new Widget(WidgetType.BUTTON, label, id);
        widget.x = x; widget.y = y; widget.w = w; widget.h = h;
        btnWidgets.add(widget);
    }

    // ─── Render ───────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Cubic ease-out over 280 ms. At 140 ms elapsed is 0.5, ease = 1 − 0.5³ = 0.875 and
        // slideOff = (int)(0.125 × 20) = 2. At 0 ms the panel is 20 pixels low, and from 280 ms on
        // it is 0.
        float elapsed = (System.currentTimeMillis() - openTime) / 280f;
        float ease    = 1f - (float) Math.pow(Math.max(0, 1f - elapsed), 3);
        int slideOff  = (int) ((1f - ease) * 20);

        // Translucent wash over the whole screen behind the panel.
        ctx.method_25294(0, 0, field_22789, field_22790, 0x88050C15);

        int ox = panelX, py = panelY + slideOff;
        // Glow layers are drawn first and the panel fill then covers their interior, leaving a
        // thin halo around the edge.
        drawGlowRect(ctx, ox - 2, py - 2, panelW + 4, panelH + 4, COL_BORDER_DIM, 3);
        ctx.method_25294(ox, py, ox + panelW, py + panelH, COL_PANEL);
        drawBorder(ctx, ox, py, panelW, panelH, COL_BORDER_DIM);

        // Header
        ctx.method_25296(ox, py, ox + panelW, py + HEADER_H,
                0xCC001428,
                0xCC000820);
        ctx.method_25294(ox, py + HEADER_H, ox + panelW, py + HEADER_H + 1, COL_BORDER);

        // Mini icon
        ctx.method_51427(WC_ICON, ox + PADDING, py + (HEADER_H - 16) / 2);

        // Title
        int tx = ox + PADDING + 20;
        // The title is vertically centred in the header and starts 20 pixels past the 16-pixel
        // icon.
        drawGlowText(ctx, "  WindchargeCounter", tx, py + (HEADER_H - field_22793.field_2000) / 2, COL_ACCENT);

        // Footer
        int fy = py + panelH - footerH;
        ctx.method_25294(ox, fy, ox + panelW, fy + 1, COL_BORDER_DIM);
        ctx.method_25294(ox, fy, ox + panelW, py + panelH, COL_PANEL_LITE);

        // Right column: preview
        int prevX = rightColX;
        int prevY = py + HEADER_H + PADDING;
        // The preview is drawn outside the scissor and does not use scrollOffset, so it stays
        // fixed while the left column scrolls.
        renderCompactPreview(ctx, prevX, prevY, PREVIEW_W, PREVIEW_H);

        // Settings column — scissor clip so widgets don't bleed below footer
        int clipY1 = py + HEADER_H + 2;
        int clipY2 = fy - 1;
        // The clip spans the whole panel width but only the band between header and footer, so
        // scrolled widgets cannot paint over either.
        enableScissor(ctx, ox, clipY1, ox + panelW, clipY2);

        // Left column widgets
        hoveredWidget = -1;
        for (int i = 0; i < widgets.size(); i++) {
            Widget w  = widgets.get(i);
            int    wy = w.y + slideOff - scrollOffset;
            
            // Only render if visible
            if (wy + w.h < clipY1 || wy > clipY2) continue;
            
            // Bounds are inclusive on both ends, matching the click hit-test so hover and click
            // agree on edge pixels.
            boolean hov = mouseX >= w.x && mouseX <= w.x + w.w
                       && mouseY >= wy  && mouseY <= wy + w.h;
            if (hov) hoveredWidget = i;
            renderWidget(ctx, w, wy, hov, mouseX, mouseY);
        }
        disableScissor(ctx);

        // Footer buttons
        for (Widget btn : btnWidgets) {
            // Buttons get the slide offset but no scroll, matching doMouseClicked.
            int btny = btn.y + slideOff;
            boolean hov = mouseX >= btn.x && mouseX <= btn.x + btn.w
                       && mouseY >= btny && mouseY <= btny + btn.h;
            renderButton(ctx, btn, btny, hov);
        }

        // Scrollbar
        if (maxScroll > 0) {
            int sbH = contentAreaH;
            int sbY = clipY1;
            float pct = (float) scrollOffset / maxScroll;
            // The thumb is proportional to the visible share, with a minimum of 20. In the
            // example, 346 × 346 / 351 = 341, and with scrollOffset 2 of maxScroll 4 the thumb
            // sits (346 − 341) × 0.5 = 2 pixels down.
            int thumbH = Math.max(20, sbH * contentAreaH / (totalContentH + 1));
            int thumbY = sbY + (int)((sbH - thumbH) * pct);
            // The bar sits 2 to 4 pixels left of rightColX, in the gap between the two columns.
            ctx.method_25294(panelX + panelW - rightColW - PADDING - 4, sbY, panelX + panelW - rightColW - PADDING - 2, sbY + sbH, 0x33FFFFFF);
            ctx.method_25294(panelX + panelW - rightColW - PADDING - 4, thumbY, panelX + panelW - rightColW - PADDING - 2, thumbY + thumbH, COL_ACCENT_DIM);
        }

        // The base render runs last so anything it draws appears on top of the custom panel.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    /** Enable a scissor/clip region on the draw context. */
    private void enableScissor(class_332 ctx, int x1, int y1, int x2, int y2) {
        ctx.method_44379(x1, y1, x2, y2);
    }

    private void disableScissor(class_332 ctx) {
        ctx.method_44380();
    }

    /**
     * Buttons are not handled here; renderButton draws them separately, and the default branch
     * does nothing.
     */
    private void renderWidget(class_332 ctx, Widget w, int wy, boolean hovered,
                               int mx, int my) {
        switch (w.type) {
            case CHECKBOX  -> renderCheckbox(ctx, w, wy, hovered);
            case SLIDER    -> renderSlider(ctx, w, wy, hovered, mx);
            case COLOR_ROW -> renderColorRow(ctx, w, wy, hovered, mx, my);
            case SECTION   -> renderSection(ctx, w, wy);
            default -> {}
        }
    }

    /**
     * Bold label with a prefix, vertically centred in the 22-pixel band, with a one-pixel rule on
     * the band's last row.
     */
    private void renderSection(class_332 ctx, Widget w, int wy) {
        class_327 tr = field_22793;
        class_5250 sectLabel = class_2561.method_43470("▸ " + w.label)
                .method_10862(class_2583.field_24360.method_10982(true));
        CompatibilityRenderer.drawTextWithShadow(ctx, tr, sectLabel,
                w.x, wy + (SECT_H - tr.field_2000) / 2, COL_ACCENT);
        // Underline
        ctx.method_25294(w.x, wy + SECT_H - 1, w.x + w.w, wy + SECT_H, COL_BORDER_DIM);
    }

    /**
     * Card fill changes on hover; the 11-pixel indicator box is right-aligned 8 pixels from the
     * card edge and (26 − 11) / 2 = 7 pixels from its top.
     */
    private void renderCheckbox(class_332 ctx, Widget w, int wy, boolean hovered) {
        ctx.method_25294(w.x, wy, w.x + w.w, wy + w.h, hovered ? COL_CARD_HOVER : COL_CARD);
        if (hovered) drawBorder(ctx, w.x, wy, w.w, w.h, COL_BORDER_DIM);

        class_327 tr = field_22793;
        CompatibilityRenderer.drawTextWithShadow(ctx, tr, w.label,
                w.x + 8, wy + (w.h - tr.field_2000) / 2, COL_TEXT_LABEL);

        // Checkbox indicator (right side)
        int boxSz = 11;
        int bx = w.x + w.w - boxSz - 8;
        int by = wy + (w.h - boxSz) / 2;
        ctx.method_25294(bx, by, bx + boxSz, by + boxSz, w.checked ? COL_CHECK_ON : COL_CHECK_OFF);
        drawBorder(ctx, bx, by, boxSz, boxSz, w.checked ? COL_CHECK_ON : 0xFF334455);
        if (w.checked) {
            CompatibilityRenderer.drawTextWithShadow(ctx, field_22793, "✔",
                    bx + 1, by + 1, 0xFF002020);
        }
    }

    private void renderSlider(class_332 ctx, Widget w, int wy, boolean hovered, int mx) {
        ctx.method_25294(w.x, wy, w.x + w.w, wy + w.h, hovered ? COL_CARD_HOVER : COL_CARD);
        if (hovered) drawBorder(ctx, w.x, wy, w.w, w.h, COL_BORDER_DIM);

        class_327 tr = field_22793;
        // Two decimals plus a suffix, so 1.5 shows as 1.50x.
        String valStr = String.format("%.2fx", w.sliderVal);
        CompatibilityRenderer.drawTextWithShadow(ctx, tr, w.label,
                w.x + 8, wy + (w.h - tr.field_2000) / 2, COL_TEXT_LABEL);

        // Slider track (right side)
        int trackW = 80, trackH = 4;
        // The track is 80 wide and ends 36 pixels before the card edge, leaving room for the value
        // text. updateSlider uses the same numbers and must stay in step with them.
        int tx = w.x + w.w - trackW - 36;
        int ty = wy + (w.h - trackH) / 2;
        ctx.method_25294(tx, ty, tx + trackW, ty + trackH, COL_SLIDER_TRACK);
        drawBorder(ctx, tx, ty, trackW, trackH, COL_CARD_BORDER);

        // Fill
        float pct = (w.sliderVal - w.sliderMin) / (w.sliderMax - w.sliderMin);
        int fillW = (int)(pct * trackW);
        ctx.method_25294(tx, ty, tx + fillW, ty + trackH, COL_ACCENT_DIM);

        // Knob
        int hx = tx + fillW - 3;
        int hy = wy + (w.h - 12) / 2;
        ctx.method_25294(hx, hy, hx + 7, hy + 12, COL_ACCENT);
        drawGlowRect(ctx, hx - 1, hy - 1, 9, 14, COL_ACCENT_GLOW, 2);

        // Value label
        CompatibilityRenderer.drawTextWithShadow(ctx, tr, valStr,
                tx + trackW + 4, wy + (w.h - tr.field_2000) / 2, COL_ACCENT);
    }

    /**
     * Label on the left, swatches right-aligned; hover outlines individual swatches only when they
     * are not the chosen one.
     */
    private void renderColorRow(class_332 ctx, Widget w, int wy, boolean hovered,
                                 int mx, int my) {
        ctx.method_25294(w.x, wy, w.x + w.w, wy + w.h, hovered ? COL_CARD_HOVER : COL_CARD);
        if (hovered) drawBorder(ctx, w.x, wy, w.w, w.h, COL_BORDER_DIM);

        class_327 tr = field_22793;
        CompatibilityRenderer.drawTextWithShadow(ctx, tr, w.label,
                w.x + 8, wy + (w.h - tr.field_2000) / 2, COL_TEXT_LABEL);

        // A row without a palette draws just its card and label.
        if (w.palette == null) return;

        int dotSz  = 13, dotGap = 3;
        // Palette is right-aligned
        int startX = w.x + w.w - w.palette.length * (dotSz + dotGap) - 6;

        for (int i = 0; i < w.palette.length; i++) {
            int dx = startX + i * (dotSz + dotGap);
            int dy = wy + (w.h - dotSz) / 2;
            // Alpha is forced to opaque, so a preset's own alpha byte does not affect the swatch.
            int col = w.palette[i].getColor() | 0xFF000000;
            ctx.method_25294(dx, dy, dx + dotSz, dy + dotSz, col);

            boolean chosen = (w.chosen == w.palette[i]);
            boolean dotHov = mx >= dx && mx <= dx + dotSz && my >= wy && my <= wy + w.h;
            // A chosen swatch keeps its accent outline even when hovered.
            if (chosen) {
                drawBorder(ctx, dx - 1, dy - 1, dotSz + 2, dotSz + 2, COL_ACCENT);
            } else if (dotHov) {
                drawBorder(ctx, dx - 1, dy - 1, dotSz + 2, dotSz + 2, 0xFF778899);
            }
        }
    }

    /**
     * The id selects the colour scheme: save and cancel have their own, and any other id uses a
     * neutral scheme. Only Save glows on hover.
     */
    private void renderButton(class_332 ctx, Widget btn, int wy, boolean hovered) {
        boolean isSave   = "save".equals(btn.id);
        boolean isCancel = "cancel".equals(btn.id);
        int bg;
        int border;
        if (isSave) {
            bg = hovered ? COL_SAVE_HOVER : COL_SAVE_BTN;
            border = COL_ACCENT;
        } else if (isCancel) {
            bg = hovered ? COL_CANCEL_HOVER : COL_CANCEL_BTN;
            border = 0xFF993355;
        } else {
            bg = hovered ? 0xFF253050 : 0xFF182038;
            border = COL_BORDER_DIM;
        }
        ctx.method_25294(btn.x, wy, btn.x + btn.w, wy + btn.h, bg);
        drawBorder(ctx, btn.x, wy, btn.w, btn.h, border);
        if (hovered && isSave) drawGlowRect(ctx, btn.x - 1, wy - 1, btn.w + 2, btn.h + 2, COL_ACCENT_GLOW, 3);

        // Label centred horizontally from its measured width and vertically from the font height.
        int tw = field_22793.method_1727(btn.label);
        CompatibilityRenderer.drawTextWithShadow(ctx, field_22793, btn.label,
                btn.x + (btn.w - tw) / 2,
                wy + (btn.h - field_22793.field_2000) / 2,
                isSave ? COL_ACCENT : COL_TEXT_DIM);
    }

    // ─── Preview ──────────────────────────────────────────────────────────────

    private void renderCompactPreview(class_332 ctx, int px, int py, int pw, int ph) {
        ctx.method_25294(px, py, px + pw, py + ph, 0xBB0A0A1E);
        drawBorder(ctx, px, py, pw, ph, COL_BORDER_DIM);
        ctx.method_25294(px, py, px + pw, py + 14, 0xCC06060F);
        ctx.method_25294(px, py + 14, px + pw, py + 15, COL_BORDER_DIM);
        ctx.method_27534(field_22793, class_2561.method_43470("PREVIEW"), px + pw / 2, py + 3, COL_ACCENT_DIM);

        // With the 148×100 box the inner area is 140×64, starting 18 pixels below the box top.
        int gx = px + 4, gy = py + 18, gw = pw - 8, gh = ph - 36;
        ctx.method_25294(gx, gy, gx + gw, gy + gh, 0xFF0A1520);

        // Read slider scale from widgets
        float previewScale = config.scale;
        // Starts from config.scale, then takes the scale slider's own value when that widget
        // exists.
        for (Widget w : widgets) {
            if ("scale".equals(w.id) && w.type == WidgetType.SLIDER) {
                previewScale = w.sliderVal;
                break;
            }
        }

        boolean showBg = config.showBackground;
        boolean showBorder = config.showBorder;
        int bgColor = config.panelColor;
        int borderColor = config.borderColor;
        boolean shadow = config.countShadow;

        // Apply toggle checkbox states to preview so it updates live
        for (Widget w : widgets) {
            if ("showBg".equals(w.id)) showBg = w.checked;
            if ("showBorder".equals(w.id)) showBorder = w.checked;
            if ("shadow".equals(w.id)) shadow = w.checked;
            if ("bgColor".equals(w.id) && w.chosen != null) bgColor = w.chosen.getColor();
            if ("borderColor".equals(w.id) && w.chosen != null) borderColor = w.chosen.getColor();
        }

        int iconSz = 16, iconPad = 4;
        String cntStr = "64";
        int textW = field_22793.method_1727(cntStr);
        // Example: with a text width of 12 and padding 4, totalW = 16 + 4 + 12 + 8 = 40. With a
        // 9-pixel font, totalH = max(16, 9) + 8 = 24.
        int totalW = iconSz + iconPad + textW + config.padding * 2;
        int totalH = Math.max(iconSz, field_22793.field_2000) + config.padding * 2;

        int centerX = gx + gw / 2;
        int centerY = gy + gh / 2;
        // The plate's scaled size is halved to centre it, so at scale 2 and totalW 40 the plate
        // starts 40 pixels left of centerX.
        int hx = centerX - (int)(totalW * previewScale) / 2;
        int hy = centerY - (int)(totalH * previewScale) / 2;

        // Clip preview HUD to its game box so it doesn't spill out of the preview border
        ctx.method_44379(gx, gy, gx + gw, gy + gh);
        ctx.method_51448().pushMatrix();
        // Translation comes before scaling, so the plate is drawn at its unscaled size from local
        // (0, 0) and then grows from its top-left corner.
        ctx.method_51448().translate(hx, hy);
        ctx.method_51448().scale(previewScale, previewScale);
        // Same plate as the HUD: the panel color at the configured opacity.
        if (showBg) ctx.method_25294(0, 0, totalW, totalH, ColorMath.argb(bgColor, config.panelOpacity * 255 / 100));
        if (showBorder) {
            ctx.method_25294(0, 0, totalW, 1, borderColor);
            ctx.method_25294(0, totalH - 1, totalW, totalH, borderColor);
            ctx.method_25294(0, 0, 1, totalH, borderColor);
            ctx.method_25294(totalW - 1, 0, totalW, totalH, borderColor);
        }
        // Draw icon and text vertically centered
        int row1H = Math.max(iconSz, field_22793.field_2000);
        int iconY = config.padding + (row1H - iconSz) / 2;
        ctx.method_51427(WC_ICON, config.padding, iconY);
        int textY = config.padding + (row1H - field_22793.field_2000) / 2;
        int cntColor = 0xFF00FFFF;
        if (shadow)
            CompatibilityRenderer.drawTextWithShadow(ctx, field_22793, cntStr,
                    config.padding + iconSz + iconPad, textY, cntColor);
        else
            CompatibilityRenderer.drawText(ctx, field_22793, cntStr,
                    config.padding + iconSz + iconPad, textY, cntColor, false);
        // The matrix is popped before the scissor is removed, undoing the two steps in reverse
        // order.
        ctx.method_51448().popMatrix();
        ctx.method_44380();

        // Scale display label
        ctx.method_27534(field_22793,
                class_2561.method_43470("Scale: " + String.format("%.2f", previewScale)),
                px + pw / 2, py + ph - 13, COL_TEXT_DIM);
    }

    // ─── Helpers ──────────────────────────────────────────────────────────────

    private void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        // Four one-pixel strips along the rectangle's inner edges; the corner pixels are painted
        // twice.
        ctx.method_25294(x,         y,         x + w, y + 1,     color);
        ctx.method_25294(x,         y + h - 1, x + w, y + h,     color);
        ctx.method_25294(x,         y,         x + 1, y + h,     color);
        ctx.method_25294(x + w - 1, y,         x + w, y + h,     color);
    }

    /**
     * Each layer grows one pixel outward, so the translucent colour stacks into a band that is
     * densest at the inside edge. With 3 layers the innermost ring gets three coats.
     */
    private void drawGlowRect(class_332 ctx, int x, int y, int w, int h, int color, int layers) {
        for (int i = 0; i < layers; i++) {
            ctx.method_25294(x - i, y - i, x + w + i, y + h + i, color);
        }
    }

    /**
     * A copy one pixel down-right in the faint glow colour sits under the main text.
     */
    private void drawGlowText(class_332 ctx, String text, int x, int y, int color) {
        CompatibilityRenderer.drawTextWithShadow(ctx, field_22793, text, x + 1, y + 1, COL_ACCENT_GLOW);
        CompatibilityRenderer.drawTextWithShadow(ctx, field_22793, text, x,     y,     color);
    }

    // ─── Input ────────────────────────────────────────────────────────────────


    private boolean doMouseClicked(double mouseX, double mouseY, int button) {
        int mx = (int) mouseX, my = (int) mouseY;
        // Recomputes the same slide offset as the render method, so hit areas match what is on
        // screen even mid-animation.
        float elapsed  = (System.currentTimeMillis() - openTime) / 280f;
        float ease     = 1f - (float) Math.pow(Math.max(0, 1f - elapsed), 3);
        int   slideOff = (int)((1f - ease) * 20);

        // Button hit-test (buttons are NOT scrolled)
        for (Widget btn : btnWidgets) {
            int wy = btn.y + slideOff;
            if (mx >= btn.x && mx <= btn.x + btn.w && my >= wy && my <= wy + btn.h) {
                handleButton(btn.id);
                return true;
            }
        }

        // Widget hit-test — only within the settings content area (below header, above footer)
        int clipY1 = panelY + slideOff + HEADER_H + 2;
        int clipY2 = panelY + slideOff + panelH - footerH - 1;

        // Suppress clicks that are outside the content area (e.g. scrolled-under header)
        if (my < clipY1 || my > clipY2) return false;

        for (int i = 0; i < widgets.size(); i++) {
            Widget w  = widgets.get(i);
            int    wy = w.y + slideOff - scrollOffset;

            // Widget must be partially visible
            if (wy + w.h < clipY1 || wy > clipY2) continue;

            if (mx >= w.x && mx <= w.x + w.w && my >= wy && my <= wy + w.h) {
                switch (w.type) {
                    case CHECKBOX -> {
                        // Toggles the card's state and writes it to the config straight away.
                        w.checked = !w.checked;
                        applyWidget(w);
                        return true;
                    }
                    case SLIDER -> {
                        // Starts a drag and jumps the value to the click position in the same
                        // step.
                        draggingSlider = i;
                        updateSlider(w, mx, wy);
                        return true;
                    }
                    case COLOR_ROW -> {
                        // break only leaves the switch; the loop then moves on, and the method
                        // ends with false.
                        if (w.palette == null) break;
                        int dotSz = 13, dotGap = 3;
                        int startX = w.x + w.w - w.palette.length * (dotSz + dotGap) - 6;
                        for (int j = 0; j < w.palette.length; j++) {
                            int dx = startX + j * (dotSz + dotGap);
                            int dy = wy + (w.h - dotSz) / 2;
                            // Unlike the hover outline, which tests the whole row height, a click
                            // must land inside the 13-pixel swatch square.
                            if (mx >= dx && mx <= dx + dotSz && my >= dy && my <= dy + dotSz) {
                                w.chosen = w.palette[j];
                                applyWidget(w);
                                return true;
                            }
                        }
                    }
                    default -> {}
                }
            }
        }
        return false;
    }

    /**
     * Falls back to the base handler only when the settings logic did not consume the click.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean secondary) {
        if (doMouseClicked(click.comp_4798(), click.comp_4799(), click.method_74245())) return true;
        return super.method_25402(click, secondary);
    }

    /**
     * A second entry point that takes raw coordinates; it returns the settings result without
     * calling the base handler.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return doMouseClicked(mouseX, mouseY, button);
    }


    private boolean doMouseReleased(double mouseX, double mouseY, int button) {
        // Ending any drag here stops mouse motion from changing a slider after the button is
        // released.
        draggingSlider = -1;
        return false;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        doMouseReleased(click.comp_4798(), click.comp_4799(), click.method_74245());
        return super.method_25406(click);
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        doMouseReleased(mouseX, mouseY, button);
        return false;
    }


    private boolean doMouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // The bounds check keeps a stale index from reaching widgets.get after the list is
        // rebuilt.
        if (draggingSlider >= 0 && draggingSlider < widgets.size()) {
            Widget w = widgets.get(draggingSlider);
            float elapsed  = (System.currentTimeMillis() - openTime) / 280f;
            float ease     = 1f - (float) Math.pow(Math.max(0, 1f - elapsed), 3);
            int   slideOff = (int)((1f - ease) * 20);
            // Uses the same scrolled and slid row position as a click. The value follows only the
            // horizontal mouse position.
            updateSlider(w, (int) mouseX, w.y + slideOff - scrollOffset);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (doMouseDragged(click.comp_4798(), click.comp_4799(), click.method_74245(), deltaX, deltaY)) return true;
        return super.method_25403(click, deltaX, deltaY);
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return doMouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each notch moves 10 pixels; one notch up gives 1.0 and reduces scrollOffset by 10. The
        // result is then clamped to 0..maxScroll, so in the example window it never passes 4.
        scrollOffset -= (int)(verticalAmount * 10);
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
        return true;
    }


    /**
     * Example: if the mouse is 40 pixels past the track start, pct = 40 / 80 = 0.5 and the value
     * becomes 0.5 + 0.5 × 2.5 = 1.75. Positions off either end clamp to 0.5 or 3.0.
     */
    private void updateSlider(Widget w, int mx, int wy) {
        int trackW = 80;
        int tx = w.x + w.w - trackW - 36;
        float pct = Math.max(0, Math.min(1, (float)(mx - tx) / trackW));
        w.sliderVal = w.sliderMin + pct * (w.sliderMax - w.sliderMin);
        applyWidget(w);
    }

    /**
     * Matches widget ids from buildSettings to config fields. Section ids and any other id fall to
     * the default and change nothing; colour rows with no chosen preset leave the stored colour as
     * is.
     */
    private void applyWidget(Widget w) {
        switch (w.id) {
            case "enableHud"      -> config.enableHud = w.checked;
            case "showBg"         -> config.showBackground       = w.checked;
            case "showBorder"     -> config.showBorder           = w.checked;
            case "shadow"         -> config.countShadow          = w.checked;
            case "showPl"         -> config.showPlayerList       = w.checked;
            case "scale"          -> config.scale                = w.sliderVal;
            case "bgColor" -> { if (w.chosen != null) config.panelColor = w.chosen.getColor(); }
            case "borderColor" -> { if (w.chosen != null) config.borderColor = w.chosen.getColor(); }
            default -> {}
        }
    }

    /**
     * Save writes and closes; Cancel reloads and closes. Edit HUD Position saves and then opens
     * EditModeScreen directly instead of returning to parent. Unknown ids do nothing.
     */
    private void handleButton(String id) {
        switch (id) {
            case "save"   -> { config.save(); method_25419(); }
            case "cancel" -> { config.load(); method_25419(); }
            case "editpos"-> {
                config.save();
                if (this.field_22787 != null)
                    this.field_22787.method_1507(new EditModeScreen());
            }
        }
    }

    /**
     * Closing shows parent when field_22787 is set.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null)
            this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return false; }
}
