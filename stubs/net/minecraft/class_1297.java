/* Stand-in for Minecraft's Entity (class_1297): id, UUID, name, position, removed flag. */
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid;
    private final String name;
    private double x;
    private double y;
    private double z;
    private boolean removed;

    public class_1297(String name, UUID uuid, double x, double y, double z) {
        this.name = name;
        this.uuid = uuid;
        setPosition(x, y, z);
    }

    /** Host side: the network id (never 0, which means "no entity" in packets). */
    public int getId() {
        return id;
    }

    /** Host side: moves the entity's feet to x, y, z. */
    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Host side: the entity leaves the world for good. */
    public void discard() {
        removed = true;
    }

    /** getUuid. */
    public UUID method_5667() {
        return uuid;
    }

    /** getName. */
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /** isRemoved. */
    public boolean method_31481() {
        return removed;
    }

    /** isAlive. */
    public boolean method_5805() {
        return !removed;
    }

    /** getEyePos: the feet position raised by the eye height. */
    public class_243 method_33571() {
        return new class_243(x, y + eyeHeight(), z);
    }

    protected double eyeHeight() {
        return 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + name + "'/" + id + ", " + x + ", " + y + ", " + z + "]";
    }
}
