/* Stand-in for Minecraft's EntityRenderState (class_10017): what a frame draws for one entity. */
package net.minecraft;

public class class_10017 {
    /** displayName: the nametag label, null for none. */
    public class_2561 field_53337;
}
