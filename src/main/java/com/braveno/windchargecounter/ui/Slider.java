/*
 * A labelled value slider. Each frame it reads the value through get, prints it formatted at the
 * right, and draws a track with a fill and a knob. Presses, drags and scrolls compute a new value
 * and pass it to set. The widget never stores the value itself, only whether a drag is in
 * progress; mouseClicked starts a drag and mouseReleased ends it.
 */
package com.braveno.windchargecounter.ui;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_332;

/** Labeled slider with a live readout, click-drag and scroll. */
public class Slider extends Widget {
    private final String label;
    private final Function<Float, String> format;
    private final float min, max, step;
    private final Supplier<Float> get;
    private final Consumer<Float> set;
    private final int fillColor;

    private boolean dragging;

    public Slider(int w, String label, Function<Float, String> format, float min, float max, float step, Supplier<Float> get, Consumer<Float> set, int fillColor) {
        super(w, 20);
        this.label = label;
        this.format = format;
        this.min = min;
        this.max = max;
        this.step = step;
        this.get = get;
        this.set = set;
        this.fillColor = fillColor;
    }

    /**
     * Pure mapping from a mouse x to a clamped, step-snapped, 3-dp-rounded value.
     */
    public static float valueFromMouse(double mouseX, int left, int width, float min, float max, float step) {
        double ratio = width <= 0 ? 0.0 : (mouseX - left) / width;
        ratio = Math.max(0.0, Math.min(1.0, ratio));
        double raw = min + ratio * (max - min);
        // Steps are counted from min, not from zero. With min 0, max 10, step 0.5 and the mouse 37
        // px into a 100 px track, raw is 3.7; that is 7.4 steps, which rounds to 7, giving 3.5.
        double stepped = Math.round((raw - min) / step) * step + min;
        // Snapping can overshoot the range. With max 1 and step 0.4 at the far right, 2.5 steps
        // rounds to 3, giving 1.2, which is clamped to 1.
        float v = (float) Math.max(min, Math.min(max, stepped));
        return Math.round(v * 1000f) / 1000f; // 3dp
    }

    @Override
    public void render(class_332 ctx, int mx, int my, UiTheme t) {
        float v = get.get();
        // label row
        Draw.text(ctx, label, x, y + 1, t.text());
        String val = format.apply(v);
        Draw.text(ctx, val, x + w - Draw.textWidth(val), y + 1, t.accent());

        // track
        int ty = y + 14;
        float ratio = (v - min) / (max - min);
        // The knob is 4 px wide, so its left edge moves across only w-4 pixels and the knob stays
        // inside the track.
        int fx = Math.round((w - 4) * Math.max(0f, Math.min(1f, ratio)));
        Draw.rect(ctx, x, ty, w, 2, t.line());
        // The fill reaches the middle of the knob. A fillColor of 0 means the accent is used
        // instead.
        Draw.rect(ctx, x, ty, fx + 2, 2, fillColor == 0 ? t.accent() : fillColor);
        boolean hover = dragging || contains(mx, my);
        Draw.rect(ctx, x + fx, ty - 3, 4, 8, hover ? 0xFFFFFFFF : t.text());
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (button == 0 && contains(mx, my)) {
            dragging = true;
            apply(mx);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button) {
        // Once a press has started inside the widget, the slider keeps following the pointer even
        // outside it.
        if (!dragging) return false;
        apply(mx);
        return true;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // A release of any button is reported as handled only if it ended a drag.
        boolean was = dragging;
        dragging = false;
        return was;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double amount) {
        if (contains(mx, my) && amount != 0) {
            // Each scroll event moves the value by exactly one step, whatever its amount. The
            // result is clamped and rounded to 3 decimal places but not snapped to the step grid
            // counted from min.
            float v = get.get() + (amount > 0 ? step : -step);
            set.accept(Math.round(Math.max(min, Math.min(max, v)) * 1000f) / 1000f);
            return true;
        }
        return false;
    }

    private void apply(double mx) {
        set.accept(valueFromMouse(mx, x, w, min, max, step));
    }
}
