/* Stand-in for Minecraft's Vec3d (class_243): an immutable 3D point. */
package net.minecraft;

public final class class_243 {
    public final double x;
    public final double y;
    public final double z;

    public class_243(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** squaredDistanceTo(x, y, z). */
    public double method_1028(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
