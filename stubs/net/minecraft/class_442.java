/* Stand-in for Minecraft's TitleScreen (class_442): the main menu, shown with no world loaded. */
package net.minecraft;

public class class_442 extends class_437 {

    public class_442() {
        super(class_2561.method_43470("Title Screen"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(field_22793, class_2561.method_43470("MINECRAFT"), field_22789 / 2,
                field_22790 / 4, 0xFFFFFFFF);
        context.method_25303(field_22793, "Minecraft 1.21.9 (stand-in)", 2, field_22790 - 10, 0xFFFFFFFF);
    }
}
