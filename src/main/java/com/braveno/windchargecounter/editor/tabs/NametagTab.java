/*
 * Builds the Nametag popover: toggles bound to the nametag fields in ModConfig, a low-warning
 * slider, and a separator picker. The picker shows display labels but stores the separator strings
 * that match them.
 */
package com.braveno.windchargecounter.editor.tabs;

import com.braveno.windchargecounter.config.ModConfig;
import com.braveno.windchargecounter.editor.EditorScreen;
import com.braveno.windchargecounter.editor.Popover;
import com.braveno.windchargecounter.ui.Label;
import com.braveno.windchargecounter.ui.Segmented;
import com.braveno.windchargecounter.ui.Slider;
import com.braveno.windchargecounter.ui.Toggle;

import java.util.List;

public final class NametagTab {

    /**
     * These two lists are index-aligned: label i stands for stored value i, so they must change
     * together.
     */
    private static final List<String> SEP_VALUES = List.of("|", "-", "[]", "");
    private static final List<String> SEP_LABELS = List.of("|", "-", "[ ]", "none");

    private NametagTab() {
    }

    public static Popover create(ModConfig cfg, EditorScreen screen) {
        // The range is 0 to 64 in whole steps; values under 0.5, meaning 0, display as "Off", and
        // the setter stores the rounded int.
        Slider low = new Slider(0, "Low warning at",
                v -> v < 0.5f ? "Off" : String.valueOf(Math.round(v)),
                0f, 64f, 1f, () -> (float) cfg.lowWarning,
                v -> cfg.lowWarning = Math.round(v), 0xFFFF5555);
        Segmented sep = new Segmented(0, SEP_LABELS,
                () -> Math.max(0, SEP_VALUES.indexOf(cfg.nametagSeparator)),
                i -> cfg.nametagSeparator = SEP_VALUES.get(i));
        return new Popover("Nametag", List.of(
                new Toggle(0, "Show on nametags",
                        () -> cfg.showInNametags, v -> cfg.showInNametags = v),
                new Toggle(0, "Wind icon", () -> cfg.nametagIcon, v -> cfg.nametagIcon = v),
                new Toggle(0, "Show /128", () -> cfg.nametagShowMax, v -> cfg.nametagShowMax = v),
                new Toggle(0, "Color by charges",
                        () -> cfg.colorByCharges, v -> cfg.colorByCharges = v),
                new Toggle(0, "On my own nametag",
                        () -> cfg.nametagOwn, v -> cfg.nametagOwn = v),
                low,
                new Label("SEPARATOR"), sep
        ), 160, null);
    }
}
