/* Stand-in for Minecraft's LivingEntity (class_1309): an entity with health, dead at 0. */
package net.minecraft;

import java.util.UUID;

public class class_1309 extends class_1297 {
    private float health = 20.0F;

    public class_1309(String name, UUID uuid, double x, double y, double z) {
        super(name, uuid, x, y, z);
    }

    /** Host side: sets the health; 0 or less is dead. */
    public void setHealth(float health) {
        this.health = health;
    }

    /** isDead. */
    public boolean method_29504() {
        return health <= 0.0F;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && !method_29504();
    }
}
