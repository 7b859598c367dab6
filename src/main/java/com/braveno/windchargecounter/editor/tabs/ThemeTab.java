/*
 * Builds the Theme popover: a preset gallery, custom color swatches that open the screen's color
 * picker, a count-color toggle with a gradient preview, and a panel opacity slider. Presets and
 * the Reset button go through cfg.applyTheme, while picker edits write one color field and then
 * call cfg.markCustom(). The gallery highlights a preset only while cfg.customTheme is false. The
 * three nested widgets split their width w into cells again on every render and click.
 */
package com.braveno.windchargecounter.editor.tabs;

import com.braveno.windchargecounter.WindChargeTracker;
import com.braveno.windchargecounter.config.ModConfig;
import com.braveno.windchargecounter.editor.EditorScreen;
import com.braveno.windchargecounter.editor.Popover;
import com.braveno.windchargecounter.theme.ColorMath;
import com.braveno.windchargecounter.theme.Theme;
import com.braveno.windchargecounter.theme.Themes;
import com.braveno.windchargecounter.ui.Button;
import com.braveno.windchargecounter.ui.Divider;
import com.braveno.windchargecounter.ui.Draw;
import com.braveno.windchargecounter.ui.Label;
import com.braveno.windchargecounter.ui.Slider;
import com.braveno.windchargecounter.ui.Toggle;
import com.braveno.windchargecounter.ui.UiTheme;
import com.braveno.windchargecounter.ui.Widget;

import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.class_332;

public final class ThemeTab {

    public static final int WIDTH = 212;

    private ThemeTab() {
    }

    public static Popover create(ModConfig cfg, EditorScreen screen) {
        // Reset re-applies the preset whose id is stored in cfg.themeId; the button's width is its
        // text width plus 10.
        Button reset = new Button(Draw.textWidth("Reset") + 10, 12, () -> "Reset",
                false, () -> cfg.applyTheme(Themes.byId(cfg.themeId)));
        // Opacity runs from 0 to 100 in whole percent, and the setter stores the rounded int.
        Slider opacity = new Slider(0, "Panel opacity",
                v -> Math.round(v) + "%", 0f, 100f, 1f,
                () -> (float) cfg.panelOpacity, v -> cfg.panelOpacity = Math.round(v), 0);
        return new Popover("Theme", List.of(
                new PresetRow(cfg),
                new Divider(),
                new Label("CUSTOM COLORS"),
                new ColorRow(screen, cfg,
                        new String[]{"Accent", "Text", "Panel"},
                        new IntSupplier[]{() -> cfg.accentColor, () -> cfg.textColor, () -> cfg.panelColor},
                        new IntConsumer[]{v -> cfg.accentColor = v, v -> cfg.textColor = v, v -> cfg.panelColor = v}),
                new Label("COUNT COLORS"),
                new Toggle(0, "Color by charges left",
                        () -> cfg.colorByCharges, v -> cfg.colorByCharges = v),
                new GradientBar(cfg),
                new ColorRow(screen, cfg,
                        new String[]{"Low", "Half", "Full"},
                        new IntSupplier[]{() -> cfg.lowColor, () -> cfg.halfColor, () -> cfg.fullColor},
                        new IntConsumer[]{v -> cfg.lowColor = v, v -> cfg.halfColor = v, v -> cfg.fullColor = v}),
                opacity
        ), WIDTH, reset);
    }

    /** Preset gallery: mini-cards showing each theme's own colors. */
    static final class PresetRow extends Widget {
        private static final int GAP = 3;
        private final ModConfig cfg;

        PresetRow(ModConfig cfg) {
            // The fixed 26px height holds the stripes at y+4 to y+11 and the theme name at y+15.
            super(0, 26);
            this.cfg = cfg;
        }

        private int cardW() {
            // Splits w into equal cards after the gaps. Integer division leaves any remainder
            // unused on the right; for example, w=200 with 4 themes gives (200-9)/4=47.
            return (w - GAP * (Themes.ALL.size() - 1)) / Themes.ALL.size();
        }

        @Override
        public void render(class_332 ctx, int mx, int my, UiTheme t) {
            int cw = cardW();
            for (int i = 0; i < Themes.ALL.size(); i++) {
                Theme th = Themes.ALL.get(i);
                int cx = x + i * (cw + GAP);
                // A card counts as selected only when no custom colors are active and its id
                // matches cfg.themeId.
                boolean sel = !cfg.customTheme && th.id().equals(cfg.themeId);
                boolean hover = mx >= cx && mx < cx + cw && my >= y && my < y + h;
                Draw.rect(ctx, cx, y, cw, h,
                        ColorMath.argb(ColorMath.lerp(th.panel(), th.accent(), 0.12f), 255));
                Draw.border(ctx, cx, y, cw, h, 1,
                        sel ? t.accent() : hover ? t.text() : t.line());
                // Centers a 15px block of three 5px stripes: accent, full and low.
                int sx = cx + (cw - 15) / 2;
                int[] stripes = {th.accent(), th.full(), th.low()};
                for (int s = 0; s < 3; s++) {
                    Draw.rect(ctx, sx + s * 5, y + 4, 5, 7, ColorMath.argb(stripes[s], 255));
                }
                Draw.textCentered(ctx, th.name(), cx + cw / 2, y + 15, ColorMath.argb(th.text(), 255));
            }
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            if (button == 0 && contains(mx, my)) {
                // The card index is the click offset divided by the card-plus-gap stride. A click
                // in a gap counts as the card on its left, and the clamp catches clicks in the
                // leftover width past the last card.
                int i = (int) ((mx - x) / (cardW() + GAP));
                cfg.applyTheme(Themes.ALL.get(Math.max(0, Math.min(Themes.ALL.size() - 1, i))));
                return true;
            }
            return false;
        }
    }

    /** Swatches that open the color picker on click. */
    static final class ColorRow extends Widget {
        private static final int GAP = 3;
        private final EditorScreen screen;
        private final ModConfig cfg;
        /**
         * names, getters and setters are parallel arrays, one entry per cell.
         */
        private final String[] names;
        private final IntSupplier[] getters;
        private final IntConsumer[] setters;

        ColorRow(EditorScreen screen, ModConfig cfg, String[] names,
                 IntSupplier[] getters, IntConsumer[] setters) {
            super(0, 20);
            this.screen = screen;
            this.cfg = cfg;
            this.names = names;
            this.getters = getters;
            this.setters = setters;
        }

        private int cellW() {
            // For example, w=200 with 3 names gives (200-6)/3=64 per cell.
            return (w - GAP * (names.length - 1)) / names.length;
        }

        @Override
        public void render(class_332 ctx, int mx, int my, UiTheme t) {
            int cw = cellW();
            for (int i = 0; i < names.length; i++) {
                int cx = x + i * (cw + GAP);
                boolean hover = mx >= cx && mx < cx + cw && my >= y && my < y + h;
                Draw.rect(ctx, cx, y, cw, h, t.surfaceAlt());
                Draw.border(ctx, cx, y, cw, h, 1, hover ? t.accent() : t.line());
                // The swatch shows the current value forced opaque, inside a fixed-color border.
                Draw.rect(ctx, cx + 3, y + 5, 10, 10, ColorMath.argb(getters[i].getAsInt(), 255));
                Draw.border(ctx, cx + 3, y + 5, 10, 10, 1, 0xFF3A3F6A);
                Draw.text(ctx, names[i], cx + 16, y + 6, t.text());
            }
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            if (button == 0 && contains(mx, my)) {
                int cw = cellW();
                // Uses the same stride mapping as PresetRow, clamped to a valid cell index.
                int i = Math.max(0, Math.min(names.length - 1, (int) ((mx - x) / (cw + GAP))));
                // The setter is taken out now so the picker callback writes the field of the cell
                // that was clicked.
                IntConsumer set = setters[i];
                // Passes this row, the cell's offset i*(cw+GAP) and h+2 so the picker opens under
                // the clicked cell. Every value picked is written and then marked custom.
                screen.openPicker(this, i * (cw + GAP), h + 2, getters[i], v -> {
                    set.accept(v);
                    cfg.markCustom();
                });
                return true;
            }
            return false;
        }
    }

    /** Gradient strip: 24 swatches sampling the count color ramp from 0 to 128. */
    static final class GradientBar extends Widget {
        private static final int SEGMENTS = 24;
        private final ModConfig cfg;

        GradientBar(ModConfig cfg) {
            super(0, 5);
            this.cfg = cfg;
        }

        @Override
        public void render(class_332 ctx, int mx, int my, UiTheme t) {
            for (int s = 0; s < SEGMENTS; s++) {
                // Edges come from the cumulative fraction, so segment widths differ by at most one
                // pixel and together fill w exactly.
                int x1 = x + s * w / SEGMENTS;
                int x2 = x + (s + 1) * w / SEGMENTS;
                // Remaining counts are sampled evenly, from 0 at the left to 128 at the right;
                // segment 12, for example, maps to round(128*12/23)=67.
                int remaining = Math.round((float) WindChargeTracker.FULL_STOCK * s / (SEGMENTS - 1));
                // Each sample is colored by ColorMath.countColor against the full stock, using the
                // config's full, half and low colors.
                int c = ColorMath.countColor(remaining, WindChargeTracker.FULL_STOCK,
                        cfg.fullColor, cfg.halfColor, cfg.lowColor);
                Draw.rect(ctx, x1, y, x2 - x1, h, ColorMath.argb(c, 255));
            }
        }
    }
}
