/* Stand-in for Minecraft's EntityType (class_1299): identifies the kind of entity a spawn packet makes. */
package net.minecraft;

public final class class_1299 {
    /** WIND_CHARGE. */
    public static final class_1299 field_47243 = new class_1299("minecraft:wind_charge");

    private final String id;

    private class_1299(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
