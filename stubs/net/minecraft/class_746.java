/* Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player, with an inventory. */
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1657 {
    private final class_1661 inventory = new class_1661();

    public class_746(String name, UUID uuid, double x, double y, double z) {
        super(name, uuid, x, y, z);
    }

    /** getInventory. */
    public class_1661 method_31548() {
        return inventory;
    }
}
