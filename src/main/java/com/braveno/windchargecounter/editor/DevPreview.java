/*
 * Dev-only autopilot driven once per client tick: after a 100-tick warm-up it advances one step
 * every 80 ticks, first opening the editor over the current screen, then opening each listed tab
 * or closing the popover on that editor. ticks and step are static and never reset, so the
 * sequence plays once per run.
 */
package com.braveno.windchargecounter.editor;

import com.braveno.windchargecounter.WindChargeCounterMod;

import net.minecraft.class_310;
import net.minecraft.class_442;

/**
 * Dev-run autopilot for eyeballing editor tabs. Active only when the
 * {@code wcc.dev.editorTabs} system property is set.
 *
 * Spec is comma-separated; each entry opens (or steps) that tab, the literal
 * {@code NONE} entry closes the popover (peek at the bare popover-less bar),
 * and the literal {@code TITLE} waits for the title screen first.
 * 80 ticks (4 s) per step:
 *
 * <pre>
 * -Dwcc.dev.editorTabs=TITLE,NONE,LAYOUT,COUNTER,NAMETAG,THEME
 * </pre>
 *
 * Each step logs {@code [WCC-DEV]}.
 */
public final class DevPreview {

    private static final String PROP = "wcc.dev.editorTabs";
    private static final int START_TICK = 100, TICKS_PER_STEP = 80;

    private static int ticks, step = -1;

    private DevPreview() {}

    public static void tick(class_310 client) {
        String spec = System.getProperty(PROP);
        if (spec == null) return;
        String[] steps = spec.split(",");
        boolean title = steps[0].trim().equals("TITLE");
        // Without TITLE, nothing counts until client.field_1724 is set.
        if (!title && client.field_1724 == null) return;
        // With TITLE, counting waits until the current screen is a class_442; once step 0 has run
        // this check no longer applies.
        if (title && step < 0 && !(client.field_1755 instanceof class_442)) return;
        // Steps fire at ticks 100, 180, 260 and so on.
        if (++ticks < START_TICK || (ticks - START_TICK) % TICKS_PER_STEP != 0) return;
        step++;
        if (step == 0) {
            client.method_1507(new EditorScreen(client.field_1755));
            WindChargeCounterMod.LOGGER.info("[WCC-DEV] step 0: editor opened");
            return;
        }
        // The TITLE entry is skipped: for TITLE,NONE,LAYOUT step 1 gives idx 1 (NONE); without
        // TITLE step 1 gives idx 0.
        int idx = step - 1 + (title ? 1 : 0);
        if (idx >= steps.length) return;
        // If the editor is no longer showing, the step is used up without action.
        if (client.field_1755 instanceof EditorScreen ed) {
            String name = steps[idx].trim();
            try {
                if (name.equals("NONE")) ed.closeOverlay();
                else ed.openTab(EditorScreen.Tab.valueOf(name));
            } catch (IllegalArgumentException e) {
                // Enum valueOf throws IllegalArgumentException for an unknown name; the step is
                // logged and the info line below still follows.
                WindChargeCounterMod.LOGGER.warn("[WCC-DEV] unknown step {}", name);
            }
            WindChargeCounterMod.LOGGER.info("[WCC-DEV] step {}: {}", step, name);
        }
    }
}
