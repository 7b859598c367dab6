/*
 * A focusable text box for a hex colour. When unfocused it shows the live value from get. When
 * focused it shows the HexInput buffer, which is seeded on focus and edited by typing, pasting and
 * backspace. Enter, or a click outside, parses the buffer: a valid value goes to onCommit and
 * drops focus, and an invalid one turns the border red. Escape, or a click outside with invalid
 * text, drops focus without committing.
 */
package com.braveno.windchargecounter.ui;

import com.braveno.windchargecounter.theme.ColorMath;

import java.util.OptionalInt;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/** Hex color field editing {@link HexInput}; commits on focus loss. */
public class HexField extends Widget {
    private final IntSupplier get;
    private final IntConsumer onCommit;
    private final HexInput input = new HexInput();
    private boolean invalid;

    public HexField(int w, IntSupplier get, IntConsumer onCommit) {
        super(w, 14);
        this.get = get;
        this.onCommit = onCommit;
    }

    @Override
    public void render(class_332 ctx, int mx, int my, UiTheme t) {
        String shown = focused ? input.text() : ColorMath.toHex(get.getAsInt());
        Draw.rect(ctx, x, y, w, h, t.surfaceAlt());
        // The invalid colour takes priority over focus, so the border stays red after a failed
        // Enter until the next edit clears the flag.
        Draw.border(ctx, x, y, w, h, 1, invalid ? 0xFFFF5555 : (focused ? t.accent() : t.line()));
        Draw.text(ctx, "#", x + 3, y + 3, t.muted());
        if (focused && input.isSelected()) {
            // The highlight sits just behind the text drawn at x+10 and is 2 px wider than it,
            // marking the whole buffer as selected.
            Draw.rect(ctx, x + 9, y + 2, Draw.textWidth(shown) + 2, 10, UiTheme.alpha(t.accent(), 110));
        }
        boolean caret = focused && !input.isSelected()
                && System.currentTimeMillis() / 500 % 2 == 0;
        Draw.text(ctx, shown + (caret ? "_" : ""), x + 10, y + 3, t.text());
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        boolean inside = contains(mx, my);
        if (inside && !focused) {
            focused = true;
            // The buffer is seeded from the current value each time focus is gained, so earlier
            // unfinished edits never carry over.
            input.focus(get.getAsInt());
            invalid = false;
        } else if (!inside && focused) {
            commit();
            if (invalid) {
                // Clicking away with text that cannot be parsed discards the edit, and the stored
                // colour shows again.
                cancel();
            }
        }
        // A click outside is reported as unhandled even when it just removed focus from this
        // field.
        return inside;
    }

    @Override
    public boolean keyPressed(int key, int modifiers) {
        if (!focused) return false;
        // Ctrl or Cmd plus V replaces the buffer with the clipboard contents.
        if (key == GLFW.GLFW_KEY_V && (modifiers & (GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_SUPER)) != 0) {
            input.paste(class_310.method_1551().field_1774.method_1460());
            invalid = false;
            return true;
        }
        switch (key) {
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> commit();
            case GLFW.GLFW_KEY_BACKSPACE -> input.backspace();
            case GLFW.GLFW_KEY_ESCAPE -> cancel();
            default -> {
                return true; // input is focused; swallow so the game/panel doesn't act on the key
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(String chars) {
        if (!focused) return false;
        input.type(chars);
        invalid = false;
        return true;
    }

    public void cancel() {
        focused = false;
        invalid = false;
    }

    private void commit() {
        OptionalInt v = input.value();
        if (v.isPresent()) {
            onCommit.accept(v.getAsInt());
            invalid = false;
            focused = false;
        } else {
            // Focus stays, so the user can correct the text and press Enter again.
            invalid = true;
        }
    }
}
