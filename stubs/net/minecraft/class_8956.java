/* Stand-in for Minecraft's WindChargeEntity (class_8956): the wind charge projectile and its owner. */
package net.minecraft;

import java.util.UUID;

public class class_8956 extends class_1297 {
    private class_1297 owner;

    public class_8956(UUID uuid, double x, double y, double z) {
        super("Wind Charge", uuid, x, y, z);
    }

    /** getOwner: the entity that threw it, or null when unknown. */
    public class_1297 method_24921() {
        return owner;
    }

    /** Host side: the owner becomes known (from the spawn packet, or a later update). */
    public void setOwner(class_1297 owner) {
        this.owner = owner;
    }
}
