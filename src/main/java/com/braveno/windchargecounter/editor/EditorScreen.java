/*
 * Edits the live config in place while the HUD draws at its real position, with a copy taken at
 * construction so Cancel can restore it. Every input event passes in turn to the color picker, the
 * open popover, the top bar, and then the HUD itself; only events none of them handle reach the
 * superclass. Each frame re-places the top bar and popover against the current HUD bounds, so they
 * follow the HUD while it is dragged or resized. done saves, cancel restores the copy and then
 * saves, and method_25432 saves any other exit.
 */
package com.braveno.windchargecounter.editor;

import com.braveno.windchargecounter.WindChargeCounterMod;
import com.braveno.windchargecounter.config.ModConfig;
import com.braveno.windchargecounter.editor.layout.PopoverPlacement;
import com.braveno.windchargecounter.editor.layout.SnapResult;
import com.braveno.windchargecounter.editor.layout.Snapping;
import com.braveno.windchargecounter.editor.layout.TopBarPlacement;
import com.braveno.windchargecounter.editor.tabs.CounterTab;
import com.braveno.windchargecounter.editor.tabs.LayoutTab;
import com.braveno.windchargecounter.editor.tabs.NametagTab;
import com.braveno.windchargecounter.editor.tabs.ThemeTab;
import com.braveno.windchargecounter.gui.WindChargeHud;
import com.braveno.windchargecounter.ui.Draw;
import com.braveno.windchargecounter.ui.UiTheme;
import com.braveno.windchargecounter.ui.Widget;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Fullscreen editor: a top bar (four tabs) over a live display, with each tab's
 * controls opening as a popover. The screen only routes events (picker and
 * popover first, then topbar, then the canvas for dragging the counter).
 * A translucent overlay dims the view behind the display.
 */
public class EditorScreen extends class_437 {

    public enum Tab { LAYOUT, COUNTER, NAMETAG, THEME }

    private static final int DIM = 0x610A1020;
    /**
     * Pixel distance within which a non-free drag snaps.
     */
    private static final int SNAP_THRESHOLD = 6;
    private static final int POPOVER_GAP = 6;
    private static final String HINT =
            "Click select \u00B7 Drag move \u00B7 Scroll resize \u00B7 Arrows nudge 1px";

    private final class_437 parent;
    private final ModConfig config;
    private final ModConfig snapshot;
    private final WindChargeHud hud;
    private final TopBar topBar;

    private Tab activeTab = Tab.LAYOUT;
    /**
     * Set together with overlayTab, which is null whenever overlay is null.
     */
    private Popover overlay;
    private Tab overlayTab;
    private ColorPicker picker;

    /**
     * dragFree is fixed when the press starts, so pressing or releasing Shift mid-drag does not
     * change snapping.
     */
    private boolean dragging, dragFree;
    private int dragOffX, dragOffY;
    /**
     * Snap guide positions; null means no guide line is drawn.
     */
    private Integer guideX, guideY;

    /**
     * The picker is stored as an offset from its anchor widget, so it follows the anchor when the
     * popover moves between frames.
     */
    private Widget pickerAnchor;
    private int pickerDx, pickerDy;

    /**
     * Set by done and cancel so method_25432 does not save a second time.
     */
    private boolean finished;
    private boolean backgroundDrawn;

    public EditorScreen(class_437 parent) {
        super(class_2561.method_43470("WCC Editor"));
        this.parent = parent;
        WindChargeCounterMod mod = WindChargeCounterMod.getInstance();
        this.config = mod.getConfig();
        this.hud = mod.getHud();
        this.snapshot = config.copy();
        // The bar reads activeTab through a supplier, so it always sees the current value; tab
        // clicks toggle that tab's popover.
        this.topBar = new TopBar(() -> activeTab, this::togglePopover, this::cancel, this::done);
    }

    // ---------------------------------------------------------- accessors
    public ModConfig config() { return config; }
    public WindChargeHud hud() { return hud; }
    public Tab activeTab() { return activeTab; }

    // ----------------------------------------------------- popover lifecycle
    public void openTab(Tab tab) {
        // activeTab changes even when createPopover returns null, in which case no popover stays
        // open.
        activeTab = tab;
        overlay = createPopover(tab);
        overlayTab = overlay == null ? null : tab;
    }

    public void togglePopover(Tab tab) {
        // Clicking the tab of the open popover closes it.
        if (isPopoverOpen(tab)) closeOverlay();
        else openTab(tab);
    }

    public boolean isPopoverOpen(Tab tab) {
        return overlay != null && overlayTab == tab;
    }

    /**
     * The picker is dropped too, because it was opened from popover controls.
     */
    public void closeOverlay() { overlay = null; overlayTab = null; picker = null; }

    /** Opens a color picker near its anchor, kept on screen. */
    public void openPicker(Widget anchor, int dx, int dy, IntSupplier get, IntConsumer set) {
        picker = new ColorPicker(get, set);
        pickerAnchor = anchor;
        pickerDx = dx;
        pickerDy = dy;
        // Placed at once so clicks before the next render hit the right spot.
        picker.placeNear(anchor.x + dx, anchor.y + dy, field_22789, field_22790);
    }

    /** Builds the popover body for a tab. */
    protected Popover createPopover(Tab tab) {
        return switch (tab) {
            case LAYOUT -> LayoutTab.create(config, this);
            case COUNTER -> CounterTab.create(config, this);
            case NAMETAG -> NametagTab.create(config, this);
            case THEME -> ThemeTab.create(config, this);
        };
    }

    // ----------------------------------------------------------- lifecycle
    @Override
    protected void method_25426() {
        layoutTopBar();
    }

    private void layoutTopBar() {
        int full = topBar.measure(false), compact = topBar.measure(true);
        // r[0] and r[1] are the bar's x and y; r[2] == 1 is passed as setPosition's flag.
        int[] r = TopBarPlacement.place(full, compact, topBar.h, field_22789, field_22790, hud.bounds());
        topBar.setPosition(r[0], r[1], r[2] == 1);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    private void done() {
        finished = true;
        config.save();
        returnToParent();
    }

    private void cancel() {
        finished = true;
        // Every field is rolled back to the construction-time copy and saved, so the file matches
        // the state before editing.
        config.copyFrom(snapshot);
        config.save();
        returnToParent();
    }

    @Override
    public void method_25432() {
        // Any exit other than done or cancel keeps the edits.
        if (!finished) config.save();
    }

    private void returnToParent() {
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public void method_25419() { done(); }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // A second call before render clears the flag draws nothing, so the dim is never stacked
        // twice in one frame.
        if (backgroundDrawn) return;
        backgroundDrawn = true;
        // The default background is drawn only when there is no world, so an open world stays
        // visible under the dim.
        if (field_22787 == null || field_22787.field_1687 == null) super.method_25420(context, mouseX, mouseY, delta);
        context.method_25294(0, 0, field_22789, field_22790, DIM);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        UiTheme t = UiTheme.from(config);
        method_25420(ctx, mouseX, mouseY, delta);
        backgroundDrawn = false;

        hud.render(ctx, true); // live display drawn over the dim

        if (dragging) {
            int g = UiTheme.alpha(t.accent(), 160);
            // Clamped to the last pixel, so a guide at the screen's width is still drawn.
            if (guideX != null) Draw.dashedV(ctx, Math.min(guideX, field_22789 - 1), 0, field_22790, g);
            if (guideY != null) Draw.dashedH(ctx, Math.min(guideY, field_22790 - 1), 0, field_22789, g);
        }

        int[] hb = hud.bounds();
        layoutTopBar(); // re-place the bar every frame against the current HUD bounds
        topBar.render(ctx, mouseX, mouseY, t);
        if (overlay == null && picker == null) renderHint(ctx, t);

        if (overlay != null) {
            Draw.flush(ctx);
            // HUD bounds grown by 3 px per side, given as left, top, right, bottom: {100, 50, 40,
            // 20} becomes {97, 47, 143, 73}.
            int[] avoid = {hb[0] - 3, hb[1] - 3, hb[0] + hb[2] + 3, hb[1] + hb[3] + 3};
            // Confine Y to the bar's own vertical side so the popover stays on
            // screen while the caret points at the tab's x.
            boolean barOnTop = topBar.y < field_22790 / 2;
            // With the bar in the upper half, the popover stays between 6 px below the bar and 4
            // px above the screen bottom; otherwise between 4 px from the top and 6 px above the
            // bar.
            int minY = barOnTop ? topBar.y + topBar.h + POPOVER_GAP : 4;
            int maxY = barOnTop ? field_22790 - 4 : topBar.y - POPOVER_GAP;
            overlay.place(PopoverPlacement.place(topBar.tabX(overlayTab), topBar.y, topBar.y + topBar.h,
                    avoid, overlay.w, overlay.h, field_22789, field_22790, POPOVER_GAP,
                    topBar.tabCenterX(overlayTab), minY, maxY));
            overlay.render(ctx, mouseX, mouseY, t);
        }

        if (picker != null) {
            Draw.flush(ctx);
            // Re-placed every frame from anchor plus offset, kept on screen.
            picker.placeNear(pickerAnchor.x + pickerDx, pickerAnchor.y + pickerDy, field_22789, field_22790);
            picker.render(ctx, mouseX, mouseY, t);
        }
    }

    private void renderHint(class_332 ctx, UiTheme t) {
        // Centered, 22 px up from the bottom, with 8 px padding on each side of the text.
        int w = Draw.textWidth(HINT) + 16, x = (field_22789 - w) / 2, y = field_22790 - 22;
        Draw.rect(ctx, x, y, w, 14, UiTheme.alpha(t.surface(), 225));
        Draw.border(ctx, x, y, w, 14, 1, UiTheme.alpha(t.accent(), 60));
        Draw.text(ctx, HINT, x + 8, y + 3, 0xFFC7D3E6);
    }

    // ------------------------------------------------------------- input

    /** Picker, popover and top bar get clicks before the counter can be dragged. */
    private boolean onClick(double mx, double my, int button, boolean shift) {
        if (picker != null) {
            if (picker.mouseClicked(mx, my, button)) return true;
            // The click is not consumed here; it goes on to the popover, bar or HUD.
            picker = null; // a click outside a color modal dismisses it
        }
        if (overlay != null) {
            if (overlay.mouseClicked(mx, my, button)) return true;
            // Clicks on the bar leave the popover open so the bar's own toggle decides, and a tab
            // click does not close and then reopen it.
            if (!overlay.contains(mx, my) && !topBar.contains(mx, my)) closeOverlay();
        }
        if (topBar.mouseClicked(mx, my, button)) return true;

        int[] b = hud.bounds();
        // Only the left button inside the HUD starts a drag; right and bottom edges are exclusive.
        if (button == 0 && mx >= b[0] && mx < b[0] + b[2] && my >= b[1] && my < b[1] + b[3]) {
            dragging = true;
            // Shift (or feature knob off) = free placement; else snap threshold.
            dragFree = shift || !config.snapToEdges;
            // The grab offset keeps the same point of the HUD under the cursor.
            dragOffX = (int) mx - b[0];
            dragOffY = (int) my - b[1];
            return true;
        }
        return false;
    }

    private boolean onDrag(double mx, double my, int button) {
        // Popover controls get drag events before the HUD.
        if (overlay != null && overlay.mouseDragged(mx, my, button)) return true;
        if (!dragging) return false;
        int[] b = hud.bounds();
        int nx = (int) mx - dragOffX, ny = (int) my - dragOffY;
        // A threshold of 0 turns snapping off; the guides returned here are drawn by render while
        // dragging.
        SnapResult r = Snapping.snap(nx, ny, b[2], b[3], field_22789, field_22790, dragFree ? 0 : SNAP_THRESHOLD);
        config.hudX = r.x();
        config.hudY = r.y();
        guideX = r.guideX();
        guideY = r.guideY();
        return true;
    }

    private boolean onRelease(double mx, double my, int button) {
        if (overlay != null && overlay.mouseReleased(mx, my, button)) return true;
        if (dragging) {
            dragging = false;
            guideX = guideY = null;
            return true;
        }
        return false;
    }

    private boolean onScroll(double mx, double my, double amount) {
        // The popover eats any scroll inside it, so it never reaches the resize below.
        if (overlay != null && overlay.mouseScrolled(mx, my, amount)) return true;
        int[] b = hud.bounds();
        if (amount != 0 && mx >= b[0] && mx < b[0] + b[2] && my >= b[1] && my < b[1] + b[3]) {
            // Each event changes the scale by 0.1 whatever its magnitude.
            changeScale(amount > 0 ? 0.1f : -0.1f);
            return true;
        }
        return false;
    }

    /** Resizes the HUD; scale is clamped to 0.5..3.0 and rounded to one decimal. */
    public void changeScale(float delta) {
        // E.g. 2.95 + 0.1 clamps to 3.0, and 0.55 - 0.1 becomes 0.5; rounding to one decimal also
        // removes float drift such as 1.2000001.
        config.scale = Math.round(Math.max(0.5f, Math.min(3.0f, config.scale + delta)) * 10f) / 10f;
    }

    private boolean onKey(int key, int mods, boolean editorKey) {
        if (picker != null) {
            if (picker.keyPressed(key, mods)) {
                boolean enter = key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER;
                // Enter closes the picker only once the hex field is no longer focused.
                if (enter && !picker.isTyping()) picker = null;
                return true;
            }
            // An Escape the picker did not handle closes only the picker.
            if (key == GLFW.GLFW_KEY_ESCAPE) { picker = null; return true; }
            // A HexField is mid-typing: every key belongs to it. Arrows must NOT
            // reach the nudge below, and the editor's own keybind must not close.
            if (picker.isTyping()) return true;
        }
        if (overlay != null && overlay.keyPressed(key, mods)) return true;
        if (key == GLFW.GLFW_KEY_ESCAPE && overlay != null) {
            closeOverlay();
            return true;
        }
        // Escape and the editor keybind skip the nudge and fall through to done.
        if (key != GLFW.GLFW_KEY_ESCAPE && !editorKey) {
            // Arrow nudge: 1px, 10px with Shift.
            int step = (mods & GLFW.GLFW_MOD_SHIFT) != 0 ? 10 : 1;
            int[] b = hud.bounds();
            int dx = 0, dy = 0;
            switch (key) {
                case GLFW.GLFW_KEY_RIGHT -> dx = step;
                case GLFW.GLFW_KEY_LEFT -> dx = -step;
                case GLFW.GLFW_KEY_DOWN -> dy = step;
                case GLFW.GLFW_KEY_UP -> dy = -step;
                // Other keys go unhandled so the superclass can process them.
                default -> { return false; }
            }
            // Threshold 0, as in a free drag, so nudges are never pulled toward edges.
            SnapResult r = Snapping.snap(b[0] + dx, b[1] + dy, b[2], b[3], field_22789, field_22790, 0);
            config.hudX = r.x();
            config.hudY = r.y();
            return true;
        }
        // ESC with no popover, or the editor keybind: save and leave.
        done();
        return true;
    }

    private boolean onChar(String chars) {
        if (picker != null && picker.charTyped(chars)) return true;
        // After the picker, only the popover receives typed text.
        return overlay != null && overlay.charTyped(chars);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Only the vertical amount resizes the HUD.
        return onScroll(mouseX, mouseY, verticalAmount) || super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        boolean shift = (click.comp_4797() & GLFW.GLFW_MOD_SHIFT) != 0;
        return onClick(click.comp_4798(), click.comp_4799(), click.method_74245(), shift) || super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        return onRelease(click.comp_4798(), click.comp_4799(), click.method_74245()) || super.method_25406(click);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return onDrag(click.comp_4798(), click.comp_4799(), click.method_74245()) || super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        class_304 k = WindChargeCounterMod.getToggleEditModeKey();
        // Tells onKey to treat this key as leave-and-save rather than a nudge.
        boolean editorKey = k != null && k.method_1417(input);
        return onKey(input.comp_4795(), input.comp_4797(), editorKey) || super.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        return onChar(input.method_74226()) || super.method_25400(input);
    }
}
