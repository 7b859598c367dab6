/*
 * Checks the editor's layout rules as plain functions on literal numbers, with no game running.
 */
package com.braveno.windchargecounter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.braveno.windchargecounter.editor.layout.Placement;
import com.braveno.windchargecounter.editor.layout.PopoverPlacement;
import com.braveno.windchargecounter.editor.layout.SnapResult;
import com.braveno.windchargecounter.editor.layout.Snapping;
import com.braveno.windchargecounter.editor.layout.TopBarPlacement;

import org.junit.jupiter.api.Test;

/** The pure layout rules the editor rests on. */
class LayoutRulesTest {

    @Test
    void snapPullsToEdgeAndCentreWithinThresholdElseClamps() {
        // x 3 is within 6 of the left edge and snaps to 0; the panel's centre 50 + 10 / 2 = 55 is
        // within 6 of the screen centre 50, so y becomes 45 with a guide at 50. With threshold 0
        // nothing snaps: x −5 clamps to 0, y 200 to 100 − 10 = 90, and no guides are set.
        assertEquals(new SnapResult(0, 45, 0, 50), Snapping.snap(3, 50, 20, 10, 100, 100, 6));
        assertEquals(new SnapResult(0, 90, null, null), Snapping.snap(-5, 200, 20, 10, 100, 100, 0));
    }

    @Test
    void anchorPlacesGridCellsInsideTheMargin() {
        // Column 2 sits at the right margin, 100 − 20 − 4 = 76; row 1 is centred, (100 − 10) / 2 =
        // 45; cell 0,0 sits at the 4 px margin.
        assertArrayEquals(new int[]{76, 45}, Snapping.anchor(2, 1, 20, 10, 100, 100, 4));
        assertArrayEquals(new int[]{4, 4}, Snapping.anchor(0, 0, 20, 10, 100, 100, 4));
    }

    @Test
    void popoverGoesBelowThenAboveThenBesideThenOverlaps() {
        int[] farAway = {400, 200, 450, 250};
        // Below: 31 + 6 = 37. Above: 230 − 6 − 60 = 164. A 240 px tall box gets neither and goes
        // left of the rectangle starting at x 300: 300 − 6 − 100 = 194. A rectangle covering the
        // screen leaves the below placement, overlapping.
        assertEquals(new Placement(50, 37, Placement.Side.BELOW, 70),
                PopoverPlacement.place(50, 9, 31, farAway, 100, 60, 480, 270, 6, 70, 37, 266));
        assertEquals(new Placement(50, 164, Placement.Side.ABOVE, 70),
                PopoverPlacement.place(50, 230, 252, farAway, 100, 60, 480, 270, 6, 70, 4, 224));
        assertEquals(new Placement(194, 37, Placement.Side.LEFT, 47),
                PopoverPlacement.place(50, 9, 31, new int[]{300, 40, 400, 100}, 100, 240, 480, 270, 6, 70, 37, 266));
        assertEquals(new Placement(50, 37, Placement.Side.BELOW, 70),
                PopoverPlacement.place(50, 9, 31, new int[]{0, 0, 480, 270}, 100, 240, 480, 270, 6, 70, 37, 266));
    }

    @Test
    void topBarTriesFullThenCompactThenParks() {
        // A 200 px bar fits centred at (480 − 200) / 2 = 140; when the centred 300 px bar would
        // cross the panel at the top, the 120 px compact form goes to x 4 with the flag 1; a panel
        // spanning the top band sends the full bar down to y 220, centred at 90.
        assertArrayEquals(new int[]{140, TopBarPlacement.TOP, 0},
                TopBarPlacement.place(200, 120, 22, 480, 270, new int[]{400, 200, 50, 30}));
        assertArrayEquals(new int[]{4, TopBarPlacement.TOP, 1},
                TopBarPlacement.place(300, 120, 22, 480, 270, new int[]{200, 0, 60, 30}));
        assertArrayEquals(new int[]{90, 220, 0},
                TopBarPlacement.place(300, 120, 22, 480, 270, new int[]{0, 0, 480, 40}));
    }
}
