/* Stand-in for Minecraft's PlayerEntity (class_1657): a living entity with a name, eyes 1.62 above its feet. */
package net.minecraft;

import java.util.UUID;

public class class_1657 extends class_1309 {

    public class_1657(String name, UUID uuid, double x, double y, double z) {
        super(name, uuid, x, y, z);
    }

    @Override
    protected double eyeHeight() {
        return 1.62;
    }
}
