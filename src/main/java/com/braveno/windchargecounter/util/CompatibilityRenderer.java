/*
 * Draws text on a class_332 through whichever variant of its text methods works at runtime. A
 * static initializer scans class_332's public methods once by name and parameter shape and caches
 * up to four Method handles. Each public method tries its cached handle first, then a direct call,
 * then falls back to the other text type. Every failure is caught and ignored, so when all
 * attempts fail nothing is drawn and no error is raised.
 */
package com.braveno.windchargecounter.util;

import java.lang.reflect.Method;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

public final class CompatibilityRenderer {
    private static Method drawTextTextMethod;            // (TextRenderer, Text, int, int, int, boolean)
    private static Method drawTextStringMethod;          // (TextRenderer, String, int, int, int, boolean)
    private static Method drawTextWithShadowTextMethod;  // (TextRenderer, Text, int, int, int)
    private static Method drawTextWithShadowStringMethod;// (TextRenderer, String, int, int, int)

    static {
        // getMethods also returns inherited public methods; when several match the same shape the
        // last one seen wins, and a field stays null when none match.
        for (Method m : class_332.class.getMethods()) {
            String name = m.getName();
            Class<?>[] params = m.getParameterTypes();
            // Only the count, the first two parameter types and, for the six-argument forms, the
            // final boolean are checked; the three int positions are not.
            if ((name.equals("drawText") || name.equals("method_51439")) && params.length == 6 && params[0] == class_327.class && params[1] == class_2561.class && params[5] == boolean.class) {
                drawTextTextMethod = m;
            }
            if ((name.equals("drawText") || name.equals("method_51433")) && params.length == 6 && params[0] == class_327.class && params[1] == String.class && params[5] == boolean.class) {
                drawTextStringMethod = m;
            }
            if ((name.equals("drawTextWithShadow") || name.equals("method_27535")) && params.length == 5 && params[0] == class_327.class && params[1] == class_2561.class) {
                drawTextWithShadowTextMethod = m;
            }
            if ((name.equals("drawTextWithShadow") || name.equals("method_25303")) && params.length == 5 && params[0] == class_327.class && params[1] == String.class) {
                drawTextWithShadowStringMethod = m;
            }
        }
    }

    public static void drawText(class_332 context, class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        if (drawTextTextMethod != null) {
            // Ints and the boolean are boxed for invoke, and any failure moves on to the next
            // attempt instead of propagating.
            try { drawTextTextMethod.invoke(context, textRenderer, text, x, y, color, shadow); return; } catch (Throwable ignored) {}
        }
        try { context.method_51439(textRenderer, text, x, y, color, shadow); return; } catch (Throwable ignored) {}
        // Fallback to the String methods (not the String overload, whose fallback comes back here)
        if (drawTextStringMethod != null) {
            // The String fallbacks receive text.getString(), so only its string content is passed
            // on.
            try { drawTextStringMethod.invoke(context, textRenderer, text.getString(), x, y, color, shadow); return; } catch (Throwable ignored) {}
        }
        try { context.method_51433(textRenderer, text.getString(), x, y, color, shadow); } catch (Throwable ignored) {}
    }

    /**
     * The chain ends at method_51433 in the Text overload, so wrapping the String here cannot
     * recurse back into this method.
     */
    public static void drawText(class_332 context, class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if (drawTextStringMethod != null) {
            try { drawTextStringMethod.invoke(context, textRenderer, text, x, y, color, shadow); return; } catch (Throwable ignored) {}
        }
        try { context.method_51433(textRenderer, text, x, y, color, shadow); return; } catch (Throwable ignored) {}
        // Fallback to Text overload
        try { drawText(context, textRenderer, class_2561.method_43470(text), x, y, color, shadow); } catch (Throwable ignored) {}
    }

    /**
     * Same four-step chain as the six-argument drawText, using the five-argument variants that
     * take no shadow flag.
     */
    public static void drawTextWithShadow(class_332 context, class_327 textRenderer, class_2561 text, int x, int y, int color) {
        if (drawTextWithShadowTextMethod != null) {
            try { drawTextWithShadowTextMethod.invoke(context, textRenderer, text, x, y, color); return; } catch (Throwable ignored) {}
        }
        try { context.method_27535(textRenderer, text, x, y, color); return; } catch (Throwable ignored) {}
        // Fallback to the String methods (not the String overload, whose fallback comes back here)
        if (drawTextWithShadowStringMethod != null) {
            try { drawTextWithShadowStringMethod.invoke(context, textRenderer, text.getString(), x, y, color); return; } catch (Throwable ignored) {}
        }
        try { context.method_25303(textRenderer, text.getString(), x, y, color); } catch (Throwable ignored) {}
    }

    /**
     * Mirrors the String drawText: cached handle, direct call, then a wrap into class_2561 passed
     * to the Text overload, whose chain ends without calling back here.
     */
    public static void drawTextWithShadow(class_332 context, class_327 textRenderer, String text, int x, int y, int color) {
        if (drawTextWithShadowStringMethod != null) {
            try { drawTextWithShadowStringMethod.invoke(context, textRenderer, text, x, y, color); return; } catch (Throwable ignored) {}
        }
        try { context.method_25303(textRenderer, text, x, y, color); return; } catch (Throwable ignored) {}
        // Fallback to Text overload
        try { drawTextWithShadow(context, textRenderer, class_2561.method_43470(text), x, y, color); } catch (Throwable ignored) {}
    }
}
