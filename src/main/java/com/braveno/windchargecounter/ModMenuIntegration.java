/*
 * Registers with Mod Menu a factory that opens ConfigScreen over the given parent, bound to the
 * running mod's shared config.
 */
package com.braveno.windchargecounter;

import com.braveno.windchargecounter.gui.ConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    @SuppressWarnings("deprecation")
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new ConfigScreen(parent, WindChargeCounterMod.getInstance().getConfig());
    }
}
