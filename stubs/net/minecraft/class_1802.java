/* Stand-in for Minecraft's Items (class_1802): the item constants; here only the wind charge. */
package net.minecraft;

public final class class_1802 {
    /** WIND_CHARGE. */
    public static final class_1792 field_49098 = new class_1792("minecraft:wind_charge");

    private class_1802() {
    }
}
