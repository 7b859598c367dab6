/* Stand-in for Fabric Loader's ClientModInitializer: the "client" entrypoint, started once at launch. */
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {

    void onInitializeClient();
}
