/* Stand-in for Minecraft's EntitySpawnS2CPacket (class_2604): the server says an entity appeared. */
package net.minecraft;

import java.util.UUID;

public final class class_2604 {
    private final UUID uuid;
    private final double x;
    private final double y;
    private final double z;
    private final class_1299 type;
    private final int entityData;

    public class_2604(UUID uuid, double x, double y, double z, class_1299 type, int entityData) {
        this.uuid = uuid;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
        this.entityData = entityData;
    }

    /** getEntityType. */
    public class_1299 method_11169() {
        return type;
    }

    /** getEntityData: for a projectile, its owner's entity id (0 for none). */
    public int method_11166() {
        return entityData;
    }

    /** getX. */
    public double method_11175() {
        return x;
    }

    /** getY. */
    public double method_11174() {
        return y;
    }

    /** getZ. */
    public double method_11176() {
        return z;
    }

    /** getUuid. */
    public UUID method_11164() {
        return uuid;
    }
}
