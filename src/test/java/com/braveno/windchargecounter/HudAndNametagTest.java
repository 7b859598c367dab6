/*
 * Renders frames with opponents set up by script and checks the HUD's text colours, its position
 * and scaling, the config toggles that shape it, and the nametag suffix. Colours are compared as
 * full ARGB values, so each expected one is built with ColorMath.argb and an explicit alpha.
 */
package com.braveno.windchargecounter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braveno.windchargecounter.gui.WindChargeHud;
import com.braveno.windchargecounter.nametag.NametagSuffix;
import com.braveno.windchargecounter.theme.ColorMath;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_10017;
import net.minecraft.class_332.Drawn;
import net.minecraft.class_897;

import org.junit.jupiter.api.Test;

import standin.Client;

/** The HUD panel in game and the suffix after the nametags. */
class HudAndNametagTest extends GameTest {

    @Test
    void hudListsSelfAndOpponentsAnchoredClampedAndScaled() {
        config.flashOnThrow = false;
        run("charges 10", "player Bob 10 64 0", "throw Bob");
        tracker.recordThrow(UUID.randomUUID(), "Ghost"); // tracked, but not in this world
        List<Drawn> t = render();
        // Own row: name in the accent colour, count on the ramp for 10 charges; a present opponent
        // uses the text colour, and Ghost, absent from the world, the same colour at alpha 140.
        assertEquals(ColorMath.argb(config.accentColor, 255), drawn(t, "You").color());
        assertEquals(ColorMath.argb(WindChargeHud.countColor(config, 10), 255), drawn(t, "10").color());
        assertEquals(ColorMath.argb(config.textColor, 255), drawn(t, "Bob").color());
        assertEquals(ColorMath.argb(config.textColor, 140), drawn(t, "Ghost").color());
        assertTrue(isDrawn(t, "127"));

        int[] b = mod.getHud().bounds();
        // At the default position the panel sits 4 px inside the right edge and 4 px below the
        // top.
        assertEquals(480 - b[2] - 4, b[0]);
        assertEquals(4, b[1]);
        // An off-screen position at double scale: the width doubles and the panel is clamped flush
        // to the bottom-right corner, without the 4 px margin.
        config.hudX = 5000;
        config.hudY = 5000;
        config.scale = 2f;
        render();
        int[] big = mod.getHud().bounds();
        assertEquals(2 * b[2], big[2]);
        assertEquals(480 - big[2], big[0]);
        assertEquals(270 - big[3], big[1]);
    }

    @Test
    void configScreenSettingsShapeThePanel() {
        config.flashOnThrow = false;
        run("player Bob 10 64 0", "throw Bob");
        List<Drawn> t = render();
        int[] b = mod.getHud().bounds();
        // One pixel just inside the panel's left edge and one 1 px outside it; the outer one is
        // the border colour at full alpha.
        int plate = Client.lastImage().getRGB(b[0] + 1, b[1] + 20);
        assertEquals(ColorMath.argb(config.borderColor, 255), Client.lastImage().getRGB(b[0] - 1, b[1] + 20));
        assertTrue(drawn(t, "127").shadow());

        config.showBackground = false;
        config.showBorder = false;
        config.countShadow = false;
        t = render();
        // With background and border off both sampled pixels change and the count loses its
        // shadow.
        assertNotEquals(plate, Client.lastImage().getRGB(b[0] + 1, b[1] + 20));
        assertNotEquals(ColorMath.argb(config.borderColor, 255), Client.lastImage().getRGB(b[0] - 1, b[1] + 20));
        assertFalse(drawn(t, "127").shadow());

        config.showPlayerList = false;
        assertFalse(isDrawn(render(), "Bob"));
        config.showPlayerList = true;
        // Collapsing hides opponent rows but keeps the player's own row.
        config.playerListCollapsed = true;
        t = render();
        assertFalse(isDrawn(t, "Bob"));
        assertTrue(isDrawn(t, "You"));
    }

    @Test
    void nametagSuffixOnTrackedOpponentsAndOwnOnlyWhenAsked() {
        run("player Bob 10 64 0", "player Ann -10 64 0", "throw Bob", "charges 7");
        List<Drawn> t = render();
        // Tracked Bob gets separator, icon and count appended, the last part coloured by the ramp
        // for 127; untracked Ann keeps her bare name.
        Drawn bob = drawn(t, "Bob | " + NametagSuffix.ICON_CHAR + " 127");
        assertEquals(ColorMath.argb(WindChargeHud.countColor(config, 127), 255), bob.parts().get(bob.parts().size() - 1).color());
        assertTrue(isDrawn(t, "Ann"));

        class_10017 state = new class_10017();
        // Calls the render-state hook directly for the local player; with nametagOwn off the label
        // stays bare, so reusing the same state below adds the suffix once.
        new class_897().method_62354(player("Player"), state, 0f);
        assertEquals("Player", state.field_53337.getString());
        config.nametagOwn = true;
        new class_897().method_62354(player("Player"), state, 0f);
        assertEquals("Player | " + NametagSuffix.ICON_CHAR + " 7!", state.field_53337.getString());

        config.showInNametags = false;
        // With the setting off Bob's nametag is drawn as the plain name again.
        assertTrue(isDrawn(render(), "Bob"));
    }
}
