/* Stand-in for Minecraft's PlayerInventory (class_1661): 41 slots (36 main, 4 armour, offhand) of item stacks. */
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    private final class_1799[] stacks = new class_1799[41];

    public class_1661() {
        Arrays.fill(stacks, class_1799.EMPTY);
    }

    /** size. */
    public int method_5439() {
        return stacks.length;
    }

    /** getStack: an empty stack where nothing lies. */
    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }

    /** Host side: puts a stack into the slot (null empties it). */
    public void setStack(int slot, class_1799 stack) {
        stacks[slot] = stack == null ? class_1799.EMPTY : stack;
    }
}
