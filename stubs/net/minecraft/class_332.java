/*
 * Stand-in for Minecraft's DrawContext (class_332): paints GUI draws into an ARGB image, one pixel
 * per GUI pixel, through the matrix stack's transform and the scissor, and keeps every string it
 * drew (position after the transform, colour, text) so the host can print them.
 */
package net.minecraft;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    /**
     * One drawn string: where it starts on the image, the colour it was drawn with, its text; for
     * styled text, parts holds each part with its own colour (empty for a plain string); whether it
     * had a shadow.
     */
    public record Drawn(int x, int y, int color, String text, List<Drawn> parts, boolean shadow) {
    }

    /**
     * Glyphs come from a monospaced system font at size 8, not from Minecraft's own bitmap font,
     * so the painted letters only approximate the game's.
     */
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 8);
    /**
     * Every code point advances 6 pixels here, whereas Minecraft's default font gives each glyph
     * its own width, so text widths differ from the game's.
     */
    private static final int ADVANCE = 6;
    private static final int BASELINE = 7;

    private final BufferedImage image;
    private final int[] pixels;
    private final int width;
    private final int height;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<Drawn> drawn = new ArrayList<>();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    /** The image painted so far (host side). */
    public BufferedImage image() {
        return image;
    }

    /** Every string drawn so far, in drawing order (host side). */
    public List<Drawn> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    /** getMatrices. */
    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    /** fill. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fillArea(x1, y1, x2, y2, color, color);
    }

    /** fillGradient: top colour at y1 blending to the bottom colour at y2. */
    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        fillArea(x1, y1, x2, y2, colorTop, colorBottom);
    }

    /** enableScissor: later draws only land inside this rect (and inside the enclosing one). */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle r = deviceRect(x1, y1, x2, y2);
        Rectangle outer = scissors.peek();
        scissors.push(outer == null ? r : r.intersection(outer));
    }

    /** disableScissor: drops the innermost scissor rect. */
    public void method_44380() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** drawTextWithShadow(String). */
    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        method_51433(textRenderer, text, x, y, color, true);
    }

    /** drawTextWithShadow(Text). */
    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        method_51439(textRenderer, text, x, y, color, true);
    }

    /** drawText(String). */
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return;
        }
        List<Run> runs = new ArrayList<>();
        runs.add(new Run(text, class_2583.field_24360));
        drawRuns(runs, false, x, y, color, shadow);
    }

    /** drawText(Text): each part in its style's colour, else the given colour. */
    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return;
        }
        List<Run> runs = new ArrayList<>();
        if (text instanceof class_5250 mutable) {
            mutable.visit(class_2583.field_24360, (s, st) -> runs.add(new Run(s, st)));
        } else {
            runs.add(new Run(text.getString(), class_2583.field_24360));
        }
        drawRuns(runs, true, x, y, color, shadow);
    }

    /** drawCenteredTextWithShadow: centred on centerX. */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - textRenderer.method_1727(text.getString()) / 2, y, color);
    }

    /** drawItem: a 16x16 item, here a plain square. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack == null || stack.method_7947() <= 0) {
            return;
        }
        method_25294(x + 1, y + 1, x + 15, y + 15, 0xFF3E5A8C);
        method_25294(x + 2, y + 2, x + 14, y + 14, 0xFFA9C6F0);
    }

    // ---------------------------------------------------------------- painting

    private record Run(String text, class_2583 style) {
    }

    /**
     * Only the two given corners go through the matrix, and the axis-aligned box between them is
     * filled, so under a rotation this stub does not draw the rotated quad Minecraft would.
     */
    private void fillArea(float x1, float y1, float x2, float y2, int top, int bottom) {
        Vector2f a = matrices.transformPosition(x1, y1, new Vector2f());
        Vector2f b = matrices.transformPosition(x2, y2, new Vector2f());
        int left = Math.round(Math.min(a.x, b.x));
        int right = Math.round(Math.max(a.x, b.x));
        int upper = Math.round(Math.min(a.y, b.y));
        int lower = Math.round(Math.max(a.y, b.y));
        boolean flipped = a.y > b.y;
        Rectangle clip = clip();
        int fromX = Math.max(left, clip.x);
        int toX = Math.min(right, clip.x + clip.width);
        for (int py = Math.max(upper, clip.y); py < Math.min(lower, clip.y + clip.height); py++) {
            float t = (py - upper + 0.5f) / (lower - upper);
            int color = top == bottom ? top : lerp(flipped ? bottom : top, flipped ? top : bottom, t);
            for (int px = fromX; px < toX; px++) {
                blend(px, py, color);
            }
        }
    }

    private void drawRuns(List<Run> runs, boolean styled, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) {
            return; // fully transparent text is not drawn at all
        }
        Graphics2D g = image.createGraphics();
        try {
            g.setClip(clip());
            AffineTransform at = new AffineTransform(matrices.m00, matrices.m01, matrices.m10,
                    matrices.m11, matrices.m20, matrices.m21);
            g.setTransform(at);
            g.setFont(FONT);
            g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
                    java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            if (shadow) {
                paintRuns(g, runs, x + 1, y + 1, color, true);
            }
            paintRuns(g, runs, x, y, color, false);
        } finally {
            g.dispose();
        }
        StringBuilder all = new StringBuilder();
        List<Drawn> parts = new ArrayList<>();
        int cx = x;
        for (Run run : runs) {
            all.append(run.text);
            if (styled && !run.text.isEmpty()) {
                Vector2f p = matrices.transformPosition(cx, y, new Vector2f());
                parts.add(new Drawn(Math.round(p.x), Math.round(p.y), runColor(run, color), run.text, List.of(), shadow));
            }
            cx += run.text.codePointCount(0, run.text.length()) * ADVANCE;
        }
        Vector2f p = matrices.transformPosition(x, y, new Vector2f());
        drawn.add(new Drawn(Math.round(p.x), Math.round(p.y), color, all.toString(), List.copyOf(parts), shadow));
    }

    private void paintRuns(Graphics2D g, List<Run> runs, int x, int y, int color, boolean shadow) {
        int cx = x;
        for (Run run : runs) {
            int c = runColor(run, color);
            if (shadow) {
                c = (c & 0xFF000000) | scaleRgb(c, 0.25f);
            }
            g.setColor(new java.awt.Color(c, true));
            boolean bold = Boolean.TRUE.equals(run.style.bold);
            // A part with its own font is drawn here as hollow boxes only, where Minecraft would
            // draw that font's glyphs.
            boolean ownFont = run.style.font != null;
            for (int i = 0; i < run.text.length(); ) {
                int cp = run.text.codePointAt(i);
                i += Character.charCount(cp);
                if (ownFont || !FONT.canDisplay(cp)) {
                    // a glyph from a font we do not have: a hollow box in its colour
                    g.drawRect(cx, y, 4, 6);
                } else if (cp != ' ') {
                    String glyph = new String(Character.toChars(cp));
                    g.drawString(glyph, cx, y + BASELINE);
                    if (bold) {
                        g.drawString(glyph, cx + 1, y + BASELINE);
                    }
                }
                cx += ADVANCE;
            }
        }
    }

    private static int runColor(Run run, int color) {
        return run.style.color == null ? color : (color & 0xFF000000) | run.style.color.rgb;
    }

    private Rectangle clip() {
        Rectangle screen = new Rectangle(0, 0, width, height);
        Rectangle scissor = scissors.peek();
        return scissor == null ? screen : scissor.intersection(screen);
    }

    private Rectangle deviceRect(float x1, float y1, float x2, float y2) {
        Vector2f a = matrices.transformPosition(x1, y1, new Vector2f());
        Vector2f b = matrices.transformPosition(x2, y2, new Vector2f());
        int left = Math.round(Math.min(a.x, b.x));
        int upper = Math.round(Math.min(a.y, b.y));
        return new Rectangle(left, upper, Math.max(0, Math.round(Math.max(a.x, b.x)) - left),
                Math.max(0, Math.round(Math.max(a.y, b.y)) - upper));
    }

    private void blend(int x, int y, int src) {
        int sa = src >>> 24;
        if (sa == 0) {
            return;
        }
        int i = y * width + x;
        int dst = pixels[i];
        if (sa == 255) {
            pixels[i] = src;
            return;
        }
        int da = dst >>> 24;
        int outA = sa + da * (255 - sa) / 255;
        int out = outA << 24;
        for (int shift = 0; shift <= 16; shift += 8) {
            int sc = (src >> shift) & 0xFF;
            int dc = (dst >> shift) & 0xFF;
            int c = (sc * sa + dc * da * (255 - sa) / 255) / Math.max(1, outA);
            out |= Math.min(255, c) << shift;
        }
        pixels[i] = out;
    }

    private static int lerp(int from, int to, float t) {
        int out = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            out |= Math.round(a + (b - a) * t) << shift;
        }
        return out;
    }

    private static int scaleRgb(int color, float f) {
        int r = (int) (((color >> 16) & 0xFF) * f);
        int g = (int) (((color >> 8) & 0xFF) * f);
        int b = (int) ((color & 0xFF) * f);
        return (r << 16) | (g << 8) | b;
    }
}
