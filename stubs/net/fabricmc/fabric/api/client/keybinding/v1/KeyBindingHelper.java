/* Stand-in for Fabric API's KeyBindingHelper: registers a mod's key bindings with the game (the host's list). */
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        if (REGISTERED.contains(keyBinding)) {
            throw new IllegalArgumentException("Key binding registered twice: " + keyBinding);
        }
        REGISTERED.add(keyBinding);
        return keyBinding;
    }

    /** Host side: every registered key binding, in registration order. */
    public static List<class_304> registered() {
        return Collections.unmodifiableList(REGISTERED);
    }
}
