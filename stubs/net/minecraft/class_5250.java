/* Stand-in for Minecraft's MutableText (class_5250): a literal string with a style and appended parts. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String literal;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal) {
        this.literal = literal == null ? "" : literal;
    }

    /** append: adds a part after this text's content and earlier parts; the part inherits this style. */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** append(String): appends a literal part. */
    public class_5250 method_27693(String string) {
        return method_10852(class_2561.method_43470(string));
    }

    /** setStyle. */
    public class_5250 method_10862(class_2583 style) {
        this.style = style == null ? class_2583.field_24360 : style;
        return this;
    }

    /** styled: replaces the style by the operator's result on it. */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        return method_10862(styleUpdater.apply(style));
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        visit(class_2583.field_24360, (s, st) -> sb.append(s));
        return sb.toString();
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** Each literal part in reading order with its style merged over the parent's (for drawing). */
    void visit(class_2583 parent, BiConsumer<String, class_2583> out) {
        class_2583 merged = style.withParent(parent);
        out.accept(literal, merged);
        for (class_2561 part : siblings) {
            if (part instanceof class_5250 mutable) {
                mutable.visit(merged, out);
            } else {
                out.accept(part.getString(), merged);
            }
        }
    }
}
