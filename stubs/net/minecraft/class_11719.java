/* Stand-in for Minecraft's font description (class_11719): which font a text part is drawn with. */
package net.minecraft;

public interface class_11719 {

    /** A font given by its resource id (a font definition under assets/NS/font/). */
    record class_11721(class_2960 id) implements class_11719 {
    }
}
