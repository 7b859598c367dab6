/* Stand-in for Minecraft's RenderTickCounter (class_9779): how far the frame is into the current tick. */
package net.minecraft;

@FunctionalInterface
public interface class_9779 {

    /** getTickProgress(ignoreFreeze): 0..1 between two client ticks. */
    float method_60637(boolean ignoreFreeze);
}
