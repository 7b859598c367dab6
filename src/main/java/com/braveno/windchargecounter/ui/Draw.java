/*
 * Static wrappers around the game's draw context: solid and outlined rectangles, dashed lines,
 * pixel carets, shadowed or flat text, centring by measured width, and saving or restoring the
 * transform. Every shape goes through rect, so any part with zero or negative size is skipped
 * everywhere.
 */
package com.braveno.windchargecounter.ui;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * GUI-space drawing helpers.
 */
public final class Draw {
    private Draw() {}

    public static class_327 font() {
        // The font is read from the client singleton on every call instead of being cached.
        return class_310.method_1551().field_1772;
    }

    /** Solid rect; ignored when either dimension is non-positive. */
    public static void rect(class_332 ctx, int x, int y, int w, int h, int argb) {
        if (w > 0 && h > 0) ctx.method_25294(x, y, x + w, y + h, argb);
    }

    /** 1px (or {@code t}px) frame. */
    public static void border(class_332 ctx, int x, int y, int w, int h, int t, int argb) {
        rect(ctx, x, y, w, t, argb);
        rect(ctx, x, y + h - t, w, t, argb);
        // The side bars start below the top edge and end above the bottom one, so the corners are
        // not painted twice. If h is less than 2t, their height is not positive and rect skips
        // them.
        rect(ctx, x, y + t, t, h - 2 * t, argb);
        rect(ctx, x + w - t, y + t, t, h - 2 * t, argb);
    }

    /** Vertical dashed segment. */
    public static void dashedV(class_332 ctx, int x, int y1, int y2, int argb) {
        // Dashes are 4 px long with 2 px gaps. The last dash is cut to the length that remains, so
        // y1=0 and y2=8 give dashes at 0-3 and 6-7.
        for (int y = y1; y < y2; y += 6) {
            rect(ctx, x, y, 1, Math.min(4, y2 - y), argb);
        }
    }

    /** Horizontal dashed segment. */
    public static void dashedH(class_332 ctx, int y, int x1, int x2, int argb) {
        for (int x = x1; x < x2; x += 6) {
            rect(ctx, x, y, Math.min(4, x2 - x), 1, argb);
        }
    }

    /** Upward caret (▲) with its tip at (cx, y) and the given half-extent. */
    public static void caretUp(class_332 ctx, int cx, int y, int size, int argb) {
        // Row i is 2i+1 pixels wide and centred on cx. A size of 3 gives widths 1, 3 and 5, going
        // down from the tip.
        for (int i = 0; i < size; i++) rect(ctx, cx - i, y + i, 2 * i + 1, 1, argb);
    }

    /** Downward caret (▼) with its tip at (cx, y) and the given half-extent. */
    public static void caretDown(class_332 ctx, int cx, int y, int size, int argb) {
        // The rows have the same widths as in caretUp but stack upward from the tip.
        for (int i = 0; i < size; i++) rect(ctx, cx - i, y - i, 2 * i + 1, 1, argb);
    }

    /** Leftward caret (◀) with its tip at (x, cy) and the given half-extent. */
    public static void caretLeft(class_332 ctx, int x, int cy, int size, int argb) {
        for (int i = 0; i < size; i++) rect(ctx, x + i, cy - i, 1, 2 * i + 1, argb);
    }

    /** Rightward caret (▶) with its tip at (x, cy) and the given half-extent. */
    public static void caretRight(class_332 ctx, int x, int cy, int size, int argb) {
        for (int i = 0; i < size; i++) rect(ctx, x - i, cy - i, 1, 2 * i + 1, argb);
    }

    /** Vanilla text with shadow. */
    public static void text(class_332 ctx, String s, int x, int y, int argb) {
        ctx.method_25303(font(), s, x, y, argb);
    }

    /** Flat text: drawn without the drop shadow, for text placed on a colored chip. */
    public static void textFlat(class_332 ctx, String s, int x, int y, int argb) {
        ctx.method_51433(font(), s, x, y, argb, false);
    }

    /** Flat text centered on an x coordinate. */
    public static void textFlatCentered(class_332 ctx, String s, int cx, int y, int argb) {
        // Halving uses integer division, so an 11 px string starts 5 px left of cx.
        textFlat(ctx, s, cx - textWidth(s) / 2, y, argb);
    }

    /** Shadowed text centered on an x coordinate. */
    public static void textCentered(class_332 ctx, String s, int cx, int y, int argb) {
        text(ctx, s, cx - textWidth(s) / 2, y, argb);
    }

    /** Width in GUI pixels of {@code s} at the standard font. */
    public static int textWidth(String s) {
        return font().method_1727(s);
    }

    /** No-op. */
    public static void flush(class_332 ctx) {
    }

    /** Save the current transform (paired with {@link #pop}). */
    public static void push(class_332 ctx) {
        ctx.method_51448().pushMatrix();
    }

    /**
     * Restores the transform saved by the matching push, which undoes any translate or scale
     * applied since then.
     */
    public static void pop(class_332 ctx) {
        ctx.method_51448().popMatrix();
    }

    /** Translate all following draws. */
    public static void translate(class_332 ctx, float x, float y) {
        ctx.method_51448().translate(x, y);
    }

    /** Uniformly scale all following draws about the origin. */
    public static void scale(class_332 ctx, float s) {
        // Scaling happens about the current origin, so translate first to scale around a chosen
        // point.
        ctx.method_51448().scale(s, s);
    }
}
