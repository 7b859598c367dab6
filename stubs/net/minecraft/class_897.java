/* Stand-in for Minecraft's EntityRenderer (class_897, generic there, plain here): fills an entity's render state. */
package net.minecraft;

public class class_897 {

    /** updateRenderState: copies what the frame needs from the entity, here its nametag label. */
    public void method_62354(class_1297 entity, class_10017 state, float tickDelta) {
        state.field_53337 = entity.method_5477();
    }
}
