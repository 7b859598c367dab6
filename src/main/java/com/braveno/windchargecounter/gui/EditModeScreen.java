/*
 * Shows an overlay that puts the shared HUD into edit mode when constructed, then draws a
 * translucent fill, the HUD and instruction text, and hands mouse clicks, drags and releases to
 * the HUD, which does the actual moving and resizing. The HUD and config are fetched once from the
 * mod instance and are null if it is missing, so every use is null-checked. K or Escape saves the
 * config to disk, and Q reloads it from disk to replace in-memory edits; both paths clear edit
 * mode and close through method_25419. Each input method has two overloads, one taking a
 * class_11909 or class_11908 object and one taking raw numbers, and both route to the same private
 * helper.
 */
package com.braveno.windchargecounter.gui;

import com.braveno.windchargecounter.WindChargeCounterMod;
import com.braveno.windchargecounter.config.ModConfig;
import com.braveno.windchargecounter.util.CompatibilityRenderer;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class EditModeScreen extends class_437 {
    private final WindChargeHud windchargeHud;
    private final ModConfig config;

    /**
     * Edit mode is switched on here and must be switched off again; exitEditMode and method_25419
     * both do that.
     */
    public EditModeScreen() {
        super(class_2561.method_43470("Edit Mode - Windcharge HUD Editor"));
        WindChargeCounterMod mod = WindChargeCounterMod.getInstance();
        this.windchargeHud = mod != null ? mod.getHud() : null;
        this.config = mod != null ? mod.getConfig() : null;
        if (windchargeHud != null) {
            windchargeHud.setEditMode(true);
        }
    }

    /**
     * No widgets are added, so all interaction goes through the input overrides below.
     */
    @Override
    protected void method_25426() { /* no-op */ }

    // Disable vanilla blur/darkening: override background rendering to nothing
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Intentionally left blank
    }

    /**
     * Draw order matters: the fill goes first, then the HUD, then the text, so the labels stay
     * readable on top of the HUD.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw our own subtle dim instead of the default blur/background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x40000000); // ~25% alpha black

        // Render Windcharge HUD
        if (windchargeHud != null) {
            windchargeHud.render(context, delta);
        }

        // Render edit mode UI
        context.method_27534(
                this.field_22793,
                class_2561.method_43470("WINDCHARGE EDIT MODE").method_10862(class_2583.field_24360.method_10982(true)),
                this.field_22789 / 2,
                10,
                0xFF00FFFF // Cyan title for Windcharge
        );

        // Placed 12 below the title line at y 10 so the two centered lines do not overlap.
        context.method_27534(
                this.field_22793,
                class_2561.method_43470("Drag HUD to move | Drag corners to resize"),
                this.field_22789 / 2,
                22,
                0xFFFFFF55
        );

        // Drawn 20 up from field_22790, the same value used as the far edge of the fill.
        context.method_27534(
                this.field_22793,
                class_2561.method_43470("Press K/ESC to save | Q to cancel"),
                this.field_22789 / 2,
                this.field_22790 - 20,
                0xFFAAAAAA
        );

        // Indicators
        String statusText = "Ready";
        // When both flags are set, the dragging message wins.
        if (windchargeHud != null && (windchargeHud.isDragging() || windchargeHud.isResizing())) {
            statusText = windchargeHud.isDragging() ? "Dragging Windcharge..." : "Resizing Windcharge...";
        }
        // The status text starts at a fixed 120 from field_22789 whatever its length.
        int statusX = this.field_22789 - 120;
        CompatibilityRenderer.drawTextWithShadow(context, this.field_22793, class_2561.method_43470(statusText), statusX, 10, 0xFFFFFFFF);
    }

    // Shared mouse clicked
    private boolean doMouseClicked(double mouseX, double mouseY, int button) {
        if (windchargeHud != null) {
            // The list toggle is checked before the general click handler, so a click it consumes
            // never also reaches handleMouseClick.
            if (windchargeHud.handleListToggleClick(mouseX, mouseY)) return true;
            if (windchargeHud.handleMouseClick(mouseX, mouseY, button)) return true;
        }
        return false;
    }
    /**
     * The object overload falls back to super when the HUD does not consume the click; the raw
     * overload below only returns the helper result.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean secondary) { if (doMouseClicked(click.comp_4798(), click.comp_4799(), click.method_74245())) return true; return super.method_25402(click, secondary); }
    public boolean method_25402(double mouseX, double mouseY, int button) { return doMouseClicked(mouseX, mouseY, button); }

    private boolean doMouseReleased(double mouseX, double mouseY, int button) {
        if (windchargeHud != null) return windchargeHud.handleMouseRelease(mouseX, mouseY, button);
        return false;
    }
    /**
     * The HUD always sees the release first; super runs only when the HUD reports it unhandled.
     */
    @Override
    public boolean method_25406(class_11909 click) { boolean handled = doMouseReleased(click.comp_4798(), click.comp_4799(), click.method_74245()); return handled || super.method_25406(click); }
    public boolean method_25406(double mouseX, double mouseY, int button) { return doMouseReleased(mouseX, mouseY, button); }

    private boolean doMouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (windchargeHud != null && windchargeHud.handleMouseDrag(mouseX, mouseY, button, deltaX, deltaY)) return true;
        return false;
    }
    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) { if (doMouseDragged(click.comp_4798(), click.comp_4799(), click.method_74245(), deltaX, deltaY)) return true; return super.method_25403(click, deltaX, deltaY); }
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return doMouseDragged(mouseX, mouseY, button, deltaX, deltaY); }

    public boolean method_25421() { return true; }
    public boolean method_25422() { return false; }

    // Shared key handling
    private boolean doKeyPressed(int keyCode, int scanCode, int modifiers) {
        // K and Escape both save; in the object overload any other key falls through to super.
        if (keyCode == GLFW.GLFW_KEY_K || keyCode == GLFW.GLFW_KEY_ESCAPE) { exitEditMode(true); return true; }
        else if (keyCode == GLFW.GLFW_KEY_Q) { exitEditMode(false); return true; }
        return false;
    }
    @Override
    public boolean method_25404(class_11908 keyInput) { if (doKeyPressed(keyInput.comp_4795(), keyInput.comp_4796(), keyInput.comp_4797())) return true; return super.method_25404(keyInput); }
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { return doKeyPressed(keyCode, scanCode, modifiers); }

    /**
     * Saving writes the in-memory config as it stands, and cancelling re-reads the file into the
     * same instance through load and copyFrom, so the HUD and others holding this config see the
     * reverted values at once.
     */
    private void exitEditMode(boolean save) {
        if (windchargeHud != null) windchargeHud.setEditMode(false);
        if (save && config != null) {
            config.save();
            WindChargeCounterMod.LOGGER.info("Edit Mode: Changes saved - HUD Position: X={}, Y={}, Scale={}",
                    config.hudX, config.hudY, config.scale);
        } else if (config != null) {
            config.load();
            WindChargeCounterMod.LOGGER.info("Edit Mode: Changes discarded - Reverted to X={}, Y={}, Scale={}",
                    config.hudX, config.hudY, config.scale);
        }
        this.method_25419();
    }

    /**
     * Edit mode is cleared here as well, so closing the screen by any path that calls method_25419
     * also leaves the HUD out of edit mode.
     */
    public void method_25419() { if (windchargeHud != null) windchargeHud.setEditMode(false); if (this.field_22787 != null) this.field_22787.method_1507(null); }
}
