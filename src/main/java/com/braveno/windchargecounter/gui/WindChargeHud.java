/*
 * Draws the multi-player wind-charge panel and reports its on-screen bounds to the editor. Each
 * frame, render builds rows from the tracker, or sample rows when previewing with nothing to show.
 * It sizes the panel through unscaledSize and scales it by config.scale. It then clamps the
 * position on screen, records the scaled rect in lastX..lastH, and calls drawPanel inside a pushed
 * transform. The badge and selection ring are drawn after the transform is popped, so they work in
 * screen pixels. measure repeats the same rows and sizing so the editor can predict the size
 * without drawing.
 */
package com.braveno.windchargecounter.gui;

import com.braveno.windchargecounter.WindChargeTracker;
import com.braveno.windchargecounter.config.ModConfig;
import com.braveno.windchargecounter.theme.ColorMath;
import com.braveno.windchargecounter.ui.Draw;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * A multi-player wind-charge HUD: a small panel listing every tracked player with
 * their remaining stock (color-coded by count) and an optional mini-bar, under an
 * optional header, drawn with the shared {@link Draw} toolkit.
 */
public class WindChargeHud {

    /**
     * Built once and reused every frame as the header icon.
     */
    private static final class_1799 WIND_CHARGE_STACK = new class_1799(class_1802.field_49098);

    /**
     * The tracker supplies the rows. The config is read every frame, and render also writes
     * hudX/hudY back to it when no position is stored yet.
     */
    private final WindChargeTracker tracker;
    private final ModConfig config;

    /**
     * Inset used only by the header: the icon, the title and the divider line.
     */
    private static final int PAD = 4;
    private static final int HEADER_H = 13;
    /** Row height with the mini-bar ({@link #ROW_H_BAR}) and without it ({@link #ROW_H_NOBAR}). */
    private static final int ROW_H_BAR = 14;
    private static final int ROW_H_NOBAR = 11;
    /** Minimum panel width so short lists never look chopped. */
    private static final int MIN_WIDTH = 96;
    /** Cap on the name column before it ellipsizes, so one long name can't widen the panel. */
    private static final int MAX_NAME_W = 110;
    /** Gap from the screen edge for the default top-right anchor. */
    private static final int SCREEN_MARGIN = 4;

    /** Bounds (screen px) of the rect drawn most recently, for drag hit-testing. */
    private int lastX, lastY, lastW, lastH;

    /**
     * How long a row stays highlighted after its lastUse; the highlight's alpha fades linearly to
     * zero over this span.
     */
    private static final long FLASH_MS = 650L;

    /** Edit-mode state for the older edit screen: drag to move, corner handles to resize. */
    private boolean editMode, dragging, resizing;
    private int grabOffX, grabOffY, resizeCorner, fixedX, fixedY;
    private float baseW, baseH;

    public WindChargeHud(WindChargeTracker tracker, ModConfig config) {
        this.tracker = tracker;
        this.config = config;
    }

    // --- layout metrics ---------------------------------------------------------
    private static final String TITLE = "WIND CHARGES";
    /** Left indent of a row (after the color stripe) and the right inset. */
    private static final int LEFT = 7, RIGHT = 4;
    /**
     * Minimum space between the name column and the count column, used only when computing the
     * width.
     */
    private static final int COUNT_GAP = 12;

    /**
     * Logical (unscaled) {width, height, row height}: width = max(MIN_WIDTH, longest
     * name + gap + widest count + right inset), widened to fit the header title; row
     * height is fixed by whether the mini-bar shows. Shared by {@link #render} and {@link #measure}.
     */
    private int[] unscaledSize(class_327 tr, List<Row> rows) {
        // nameW is capped at MAX_NAME_W per row, matching the ellipsized names drawPanel draws.
        // For example, name widths 40 and 150 give nameW 110.
        int nameW = 0, countW = 0;
        for (Row r : rows) {
            nameW = Math.max(nameW, Math.min(MAX_NAME_W, tr.method_1727(r.name())));
            countW = Math.max(countW, tr.method_1727(String.valueOf(r.count())));
        }
        int rowH = config.showBars ? ROW_H_BAR : ROW_H_NOBAR;
        int width = Math.max(MIN_WIDTH, LEFT + nameW + COUNT_GAP + countW + RIGHT);
        if (config.showHeader) width = Math.max(width, LEFT + 9 + tr.method_1727(TITLE) + RIGHT);
        // With the header on and bars on, three rows give 15 + 2 + 3*14 + 2 = 61 px.
        int height = (config.showHeader ? HEADER_H + 2 : 0) + 2 + rows.size() * rowH + 2;
        return new int[]{width, height, rowH};
    }

    /** Draws as {@link #render(class_332, boolean)} with the edit mode as the preview flag. */
    public void render(class_332 ctx, float tickDelta) {
        render(ctx, editMode);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) dragging = resizing = false;
    }

    public boolean isDragging() { return dragging; }

    public boolean isResizing() { return resizing; }

    /** Edit mode only: a left press on a corner handle starts a resize, elsewhere on the panel a move. */
    public boolean handleMouseClick(double mx, double my, int button) {
        if (!editMode || button != 0) return false;
        int[][] corners = handles();
        for (int i = 0; i < corners.length; i++) {
            if (mx >= corners[i][0] && mx < corners[i][0] + 4 && my >= corners[i][1] && my < corners[i][1] + 4) {
                resizing = true;
                resizeCorner = i;
                // The opposite corner stays where it is.
                fixedX = i % 2 == 0 ? lastX + lastW : lastX;
                fixedY = i < 2 ? lastY + lastH : lastY;
                baseW = lastW / config.scale;
                baseH = lastH / config.scale;
                return true;
            }
        }
        if (mx >= lastX && mx < lastX + lastW && my >= lastY && my < lastY + lastH) {
            dragging = true;
            grabOffX = (int) mx - lastX;
            grabOffY = (int) my - lastY;
            return true;
        }
        return false;
    }

    public boolean handleMouseDrag(double mx, double my, int button, double dx, double dy) {
        if (dragging) {
            config.hudX = (int) mx - grabOffX;
            config.hudY = (int) my - grabOffY;
            return true;
        }
        if (!resizing) return false;
        float wanted = (float) Math.abs(mx - fixedX) / baseW;
        config.scale = Math.round(Math.max(0.5f, Math.min(3.0f, wanted)) * 10f) / 10f;
        int sw = Math.round(baseW * config.scale), sh = Math.round(baseH * config.scale);
        config.hudX = resizeCorner % 2 == 0 ? fixedX - sw : fixedX;
        config.hudY = resizeCorner < 2 ? fixedY - sh : fixedY;
        return true;
    }

    public boolean handleMouseRelease(double mx, double my, int button) {
        boolean was = dragging || resizing;
        dragging = resizing = false;
        return was;
    }

    /** Edit mode only: a click on the header row folds or unfolds the player list. */
    public boolean handleListToggleClick(double mx, double my) {
        if (!editMode || !config.showHeader) return false;
        if (mx < lastX || mx >= lastX + lastW || my < lastY || my >= lastY + HEADER_H * config.scale) return false;
        config.playerListCollapsed = !config.playerListCollapsed;
        return true;
    }

    public void render(class_332 ctx, boolean preview) {
        class_310 client = class_310.method_1551();
        // Outside preview, a player and a world must both exist; preview draws even on a menu.
        if (!preview && (client.field_1724 == null || client.field_1687 == null)) return;
        if (!config.enableHud && !preview) return; // user toggled WC HUD off; the editor preview still draws so the disabled HUD is reachable in the move screen

        // Empty only when not previewing, since rows() adds samples in preview.
        List<Row> rows = rows(client, preview);
        if (rows.isEmpty()) return; // nothing to show and not previewing

        var tr = client.field_1772;
        int[] size = unscaledSize(tr, rows);
        int width = size[0], height = size[1], rowH = size[2];

        // Scale the panel by the configured HUD scale and clamp it inside the screen.
        float scale = config.scale;
        // A logical width of 96 at scale 1.5 becomes 144 screen px; measure rounds the same way.
        int sw = Math.round(width * scale);
        int sh = Math.round(height * scale);
        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();
        // No stored position yet: anchor to the top-right. The clamp keeps stored
        // positions on screen when the screen size changes.
        if (config.hudX == -9999 || config.hudY == -9999) {
            config.hudX = screenW - sw - SCREEN_MARGIN;
            config.hudY = SCREEN_MARGIN;
        }
        // Math.max(0, ...) keeps the upper bound non-negative, so a panel wider or taller than the
        // screen pins to 0 rather than going negative.
        int x = clamp(config.hudX, 0, Math.max(0, screenW - sw));
        int y = clamp(config.hudY, 0, Math.max(0, screenH - sh));
        // remember the scaled bounds so the editor can hit-test and draw selection
        lastX = x;
        lastY = y;
        lastW = sw;
        lastH = sh;

        // The push/pop pair confines the translate and scale to the panel; drawPanel draws from a
        // 0,0 origin.
        Draw.push(ctx);
        Draw.translate(ctx, x, y);
        Draw.scale(ctx, scale);
        drawPanel(ctx, tr, rows, width, height, rowH);
        Draw.pop(ctx);
        if (config.showBorder) Draw.border(ctx, x - 1, y - 1, sw + 2, sh + 2, 1, ColorMath.argb(config.borderColor, 255));

        // Drawn after pop, so it uses the raw lastX..lastH screen rect rather than the scaled
        // space.
        if (preview) {
            // While editing, signal that the HUD is disabled and the editor is showing a
            // preview only.
            if (!config.enableHud) drawHiddenBadge(ctx, tr);
            drawSelection(ctx);
        }
    }

    /**
     * While editing, covers the panel with a dark translucent overlay labelled "HUD off"
     * so users know the HUD is currently turned off.
     */
    private void drawHiddenBadge(class_332 ctx, class_327 tr) {
        // The overlay covers exactly the recorded scaled bounds, over the panel drawn just before.
        ctx.method_25294(lastX, lastY, lastX + lastW, lastY + lastH, 0xB00A1020);
        String s = "HUD off";
        int tx = lastX + (lastW - tr.method_1727(s)) / 2;
        // 8 is used as the text height to center the label vertically.
        int ty = lastY + (lastH - 8) / 2;
        ctx.method_25303(tr, s, tx, ty, 0xFFFF8A8A);
    }

    /** The scaled bounds {x, y, width, height} most recently drawn — for editor drag/selection. */
    public int[] bounds() {
        // Returns a new array on each call. Before the first render, all four values are 0.
        return new int[]{lastX, lastY, lastW, lastH};
    }

    /**
     * The scaled {width, height} the HUD would occupy right now, rounded like
     * {@link #render}; {0, 0} when there are no rows.
     */
    public int[] measure(class_310 client, boolean preview) {
        // Uses the same rows() and unscaledSize as render, so the size it predicts matches what
        // render draws for the same preview flag.
        List<Row> rows = rows(client, preview);
        if (rows.isEmpty()) return new int[]{0, 0};
        int[] s = unscaledSize(client.field_1772, rows);
        return new int[]{Math.round(s[0] * config.scale), Math.round(s[1] * config.scale)};
    }


    /** The count-text color a row gets: the config's accent when color-by-charges is off, else the shared gradient. */
    public static int countColor(ModConfig c, int count) {
        // The full stock is the maximum, the same one used for the mini-bar ratio and the nametag.
        return c.colorByCharges
                ? ColorMath.countColor(count, WindChargeTracker.FULL_STOCK, c.fullColor, c.halfColor, c.lowColor)
                : c.accentColor;
    }

    // --- panel anatomy ---------------

    /** Draws the panel; caller owns the scale transform and the {0,0} ORIGIN. */
    private void drawPanel(class_332 ctx, class_327 tr, List<Row> rows, int w, int h, int rowH) {
        // Read once so every row's flash fade uses the same instant.
        long now = System.currentTimeMillis();
        int text = config.textColor;
        int accent = config.accentColor;

        // chrome: translucent panelColor plate behind every row. Opacity in 0..100 maps linearly
        // to alpha 0..255; 0 skips the fill entirely so the HUD draws with no background.
        int alpha = clamp(config.panelOpacity * 255 / 100, 0, 255);
        if (config.showBackground && alpha > 0) {
            int bg = ColorMath.argb(config.panelColor, alpha);
            // three rects leave the corner pixels clear for a rounded look
            ctx.method_25294(1, 0, w - 1, h, bg);
            ctx.method_25294(0, 1, 1, h - 1, bg);
            ctx.method_25294(w - 1, 1, w, h - 1, bg);
        }

        // cy is the running top of the next element. With the header it becomes 13, then 15 after
        // the divider, then 17 after the top padding.
        int cy = 0;
        if (config.showHeader) {
            Draw.push(ctx);
            // A nested transform shrinks the item icon to 0.625 scale beside the title.
            Draw.translate(ctx, PAD - 1.0F, PAD - 2.0F);
            Draw.scale(ctx, 0.625f);
            ctx.method_51427(WIND_CHARGE_STACK, 0, 0);
            Draw.pop(ctx);
            ctx.method_25303(tr, TITLE, PAD + 11, PAD - 1,
                    ColorMath.argb(ColorMath.lerp(accent, text, 0.85f), 255));
            cy = HEADER_H;
            ctx.method_25294(PAD, cy, w - PAD, cy + 1, ColorMath.argb(text, 48));
            cy += 2;
        }
        // Top padding before the first row. unscaledSize also adds it, so the heights agree.
        cy += 2;

        // Bar track color: the panel color moved 20% toward the text color, fully opaque.
        int barBg = ColorMath.argb(ColorMath.lerp(config.panelColor, text, 0.2f), 255);
        for (Row r : rows) {
            int color = ColorMath.argb(countColor(config, r.count), 255);
            long since = now - r.lastUse;
            // lastUse > 0 skips rows with no recorded use, and since >= 0 skips timestamps in the
            // future. At since = 325 ms, a = 0x70 * 0.5 = 56.
            if (config.flashOnThrow && r.lastUse > 0 && since >= 0 && since < FLASH_MS) {
                int a = (int) (0x70 * (1f - (float) since / FLASH_MS));
                // A white wash whose alpha comes from the fade, spanning the row inside the 1 px
                // side edges.
                ctx.method_25294(1, cy, w - 1, cy + rowH, (a << 24) | 0xFFFFFF);
            }
            ctx.method_25294(3, cy + 1, 5, cy + rowH - 1, color); // count-colored stripe

            // The local row uses the accent color. Other rows use the text color, dimmed to alpha
            // 140 when inRange is false.
            int nameColor = r.self ? ColorMath.argb(accent, 255) : ColorMath.argb(text, r.inRange ? 255 : 140);
            // x = 8 starts the name just right of the stripe, which ends at x = 5.
            ctx.method_25303(tr, ellipsize(tr, r.name, MAX_NAME_W), 8, cy + 2, nameColor);

            String count = String.valueOf(r.count);
            // Right-aligned: the count's own width is subtracted from the right inset edge.
            ctx.method_51433(tr, count, w - RIGHT - tr.method_1727(count), cy + 2, color, config.countShadow);

            if (config.showBars) {
                int bx1 = 8, bx2 = w - RIGHT, by = cy + 11;
                ctx.method_25294(bx1, by, bx2, by + 2, barBg);
                // The ratio is clamped to 0..1. With count 74 and w = 96, the track is 84 px wide
                // and the fill is round(84 * 0.578) = 49 px.
                float ratio = Math.min(1f, Math.max(0f, (float) r.count / WindChargeTracker.FULL_STOCK));
                int fill = Math.round((bx2 - bx1) * ratio);
                // The empty case is skipped so a zero count draws only the track.
                if (fill > 0) ctx.method_25294(bx1, by, bx1 + fill, by + 2, color);
            }
            cy += rowH;
        }
    }

    /** Selection: accent ring plus bordered corner handles. */
    private void drawSelection(class_332 ctx) {
        int c = ColorMath.argb(config.accentColor, 255);
        // The ring sits 3 px outside the recorded bounds.
        Draw.border(ctx, lastX - 3, lastY - 3, lastW + 6, lastH + 6, 1, c);
        // Four 4x4 handles, each placed 5 px out from its corner so it straddles the ring.
        for (int[] p : handles()) {
            Draw.rect(ctx, p[0], p[1], 4, 4, 0xFFEAF2FF);
            Draw.border(ctx, p[0], p[1], 4, 4, 1, 0xFF0A1020);
        }
    }

    /** Top-left of the four 4x4 corner handles: top-left, top-right, bottom-left, bottom-right. */
    private int[][] handles() {
        return new int[][]{{lastX - 5, lastY - 5}, {lastX + lastW + 1, lastY - 5},
                {lastX - 5, lastY + lastH + 1}, {lastX + lastW + 1, lastY + lastH + 1}};
    }

    /**
     * inRange says whether the player resolves in the client world. lastUse is a millisecond
     * timestamp, where 0 means never used.
     */
    private record Row(String name, int count, boolean self, boolean inRange, long lastUse) {}

    /** Rows to display: self first if configured, then opponents. Falls back to sample rows in preview mode. */
    private List<Row> rows(class_310 client, boolean preview) {
        List<Row> rows = new ArrayList<>();
        List<WindChargeTracker.Opponent> opponents = tracker.getOpponents();

        // The self row appears only when the local player has a wind charge or at least one
        // opponent is tracked.
        if (config.showSelf && (tracker.hasWindCharge() || !opponents.isEmpty())) {
            rows.add(new Row("You", tracker.getLocalPlayerCharges(), true, true, tracker.getLastLocalUse()));
        }
        // The opponent rows show only with the player list on and unfolded.
        boolean showList = config.showPlayerList && !config.playerListCollapsed;
        for (WindChargeTracker.Opponent o : showList ? opponents : List.<WindChargeTracker.Opponent>of()) {
            // Opponents still tracked but not found by UUID in the current world are drawn dimmed.
            boolean inRange = client.field_1687 != null && client.field_1687.method_18470(o.uuid()) != null;
            rows.add(new Row(o.name(), o.remaining(), false, inRange, o.lastUse()));
        }

        // Samples are added only in preview and only when there are no real rows, so live data
        // always wins.
        if (preview && rows.isEmpty()) {
            long now = System.currentTimeMillis();
            if (config.showSelf) rows.add(new Row("You", 112, true, true, 0));
            // Rounding now down to a 2000 ms boundary makes the sample flash replay every two
            // seconds for FLASH_MS.
            if (showList) {
                rows.add(new Row("Enemy", 74, false, true, now - (now % 2000)));
                rows.add(new Row("FarAway", 23, false, false, 0));
            }
        }
        return rows;
    }

    private static String ellipsize(class_327 tr, String s, int maxW) {
        // A name that already fits is returned unchanged.
        if (tr.method_1727(s) <= maxW) return s;
        String dots = "…";
        int dw = tr.method_1727(dots);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Characters are added greedily while text plus ellipsis fits. If even the first
            // character does not fit, the result is just the ellipsis.
            if (tr.method_1727(b.toString() + s.charAt(i)) + dw > maxW) break;
            b.append(s.charAt(i));
        }
        return b + dots;
    }

    private static int clamp(int v, int min, int max) {
        // If min exceeds max, min wins, because Math.max is applied last.
        return Math.max(min, Math.min(max, v));
    }
}
