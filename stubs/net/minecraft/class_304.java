/*
 * Stand-in for Minecraft's KeyBinding (class_304): a named key with its GLFW code and category. It
 * counts presses; each wasPressed call uses one up. As in 1.21.9, the category is a class of its own
 * (not text, not an enum), made from an identifier; the mod reaches it by reflection only.
 */
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final class_3675.class_307 type;
    private final int code;
    private final Category category;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, Category category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        this.category = java.util.Objects.requireNonNull(category);
    }

    /** A key binding category, made from an identifier. */
    public static final class Category {
        private final class_2960 id;

        private Category(class_2960 id) {
            this.id = id;
        }

        public static Category create(class_2960 id) {
            return new Category(id);
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }

    /** wasPressed: true once per press counted since the last calls. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** matchesKey: whether the key event is this binding's key. */
    public boolean method_1417(class_11908 input) {
        return type == class_3675.class_307.field_1668 && input.comp_4795() == code;
    }

    /** Host side: a key went down with no screen open; counts a press if it is this binding's key. */
    public void onKeyPressed(class_11908 input) {
        if (method_1417(input)) {
            timesPressed++;
        }
    }

    @Override
    public String toString() {
        return translationKey + " (" + category + ", key " + code + ")";
    }
}
