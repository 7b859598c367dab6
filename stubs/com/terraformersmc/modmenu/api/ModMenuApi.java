/* Stand-in for Mod Menu's ModMenuApi: the "modmenu" entrypoint that hands Mod Menu a mod's config screen. */
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {

    /** The factory for the screen the mod's config button opens; by default none. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
