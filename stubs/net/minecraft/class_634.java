/* Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): applies server packets to the client world. */
package net.minecraft;

public class class_634 {
    private final class_638 world;

    public class_634(class_638 world) {
        this.world = world;
    }

    /** getWorld. */
    public class_638 method_2890() {
        return world;
    }

    /**
     * onEntitySpawn: makes the entity the packet describes (only wind charges exist here) at the
     * packet's position with its UUID, owned by the entity whose id the packet's data holds, and
     * adds it to the world.
     */
    public void method_11112(class_2604 packet) {
        if (packet.method_11169() != class_1299.field_47243) {
            return;
        }
        class_8956 charge = new class_8956(packet.method_11164(), packet.method_11175(),
                packet.method_11174(), packet.method_11176());
        charge.setOwner(world.method_8469(packet.method_11166()));
        world.method_53875(charge);
    }
}
