/*
 * Builds the Counter popover. Its toggles read and write ModConfig fields directly through getter
 * and setter lambdas, and a button clears every tracked counter through the mod's tracker.
 */
package com.braveno.windchargecounter.editor.tabs;

import com.braveno.windchargecounter.WindChargeCounterMod;
import com.braveno.windchargecounter.config.ModConfig;
import com.braveno.windchargecounter.editor.EditorScreen;
import com.braveno.windchargecounter.editor.Popover;
import com.braveno.windchargecounter.ui.Button;
import com.braveno.windchargecounter.ui.Toggle;

import java.util.List;

public final class CounterTab {

    private CounterTab() {
    }

    public static Popover create(ModConfig cfg, EditorScreen screen) {
        // A one-element array lets the click lambda change the text that the button's label
        // supplier returns. After a click, the label stays "Counters reset" for the life of this
        // popover.
        final String[] resetLabel = {"Reset counters"};
        Button reset = new Button(0, 16, () -> resetLabel[0], false, () -> {
            WindChargeCounterMod.getInstance().getTracker().clearAll();
            resetLabel[0] = "Counters reset";
        });
        // The width is 160, with null in the last slot, where ThemeTab passes its Reset button.
        return new Popover("Counter", List.of(
                new Toggle(0, "Show HUD", () -> cfg.enableHud, v -> cfg.enableHud = v),
                new Toggle(0, "Header", () -> cfg.showHeader, v -> cfg.showHeader = v),
                new Toggle(0, "Progress bars", () -> cfg.showBars, v -> cfg.showBars = v),
                new Toggle(0, "Flash on throw", () -> cfg.flashOnThrow, v -> cfg.flashOnThrow = v),
                new Toggle(0, "Show yourself", () -> cfg.showSelf, v -> cfg.showSelf = v),
                new Toggle(0, "Reset on death", () -> cfg.autoResetOnDeath, v -> cfg.autoResetOnDeath = v),
                reset
        ), 160, null);
    }
}
