/* Stand-in for Minecraft's Text (class_2561): a piece of styled GUI text. */
package net.minecraft;

public interface class_2561 {

    /** Text.literal: a plain string as mutable text with an empty style. */
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    /** The plain string of this text and all its appended parts. */
    String getString();

    /** Text.copy: a new mutable text with the same content, style and parts. */
    class_5250 method_27661();
}
