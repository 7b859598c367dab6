/* Stand-in for Fabric API's PacketSender: what sends packets back to the server; nothing here sends any. */
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
