/* Stand-in for Minecraft's ItemStack (class_1799): an item and a count; no item or count 0 is empty. */
package net.minecraft;

public final class class_1799 {
    static final class_1799 EMPTY = new class_1799(null, 0);

    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isOf: a non-empty stack of that item. */
    public boolean method_31574(class_1792 item) {
        return method_7947() > 0 && this.item == item;
    }

    /** getCount: 0 for an empty stack. */
    public int method_7947() {
        return item == null ? 0 : Math.max(0, count);
    }

    @Override
    public String toString() {
        return method_7947() + " " + item;
    }
}
