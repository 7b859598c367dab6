package com.braveno.windchargecounter.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.braveno.windchargecounter.WindchargeCounterMod;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("windchargecounter.json");

    // Configuration settings
    public boolean firstTimeSetup = false;
    public int configMenuKeybind = 72; // H key by default

    // Global theme settings
    public int textColor = PresetColors.SOFT_WHITE.getColor();
    public int backgroundColor = PresetColors.BG_DARK.getColor();
    public int borderColor = PresetColors.BORDER_AQUA.getColor();
    public int padding = 5;
    public boolean showBackground = true;
    public boolean showBorder = true;
    public boolean countShadow = true;

    // Windcharge HUD settings
    public boolean enableWindchargeHud = true;
    public int windchargeHudX = -1; // -1 = not set
    public int windchargeHudY = -1; // -1 = not set
    public float windchargeScale = 1.0f;
    public boolean showPlayerList = true;
    public boolean playerListCollapsed = false;

    public void load() {
        if (!Files.exists(CONFIG_PATH)) {
            WindchargeCounterMod.LOGGER.info("Config file not found, using default settings");
            save();
            return;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
            if (loaded != null) {
                copyFrom(loaded);
                WindchargeCounterMod.LOGGER.info("Config loaded successfully");
            }
        } catch (Exception e) {
            WindchargeCounterMod.LOGGER.error("Error loading config, using default settings", e);
        }
    }

    public void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(this, writer);
                WindchargeCounterMod.LOGGER.info("Config saved");
            }
        } catch (Exception e) {
            WindchargeCounterMod.LOGGER.error("Error saving config", e);
        }
    }

    private void copyFrom(ModConfig other) {
        this.firstTimeSetup = other.firstTimeSetup;
        this.configMenuKeybind = other.configMenuKeybind;
        this.textColor = other.textColor;
        this.backgroundColor = other.backgroundColor;
        this.borderColor = other.borderColor;
        this.padding = other.padding;
        this.showBackground = other.showBackground;
        this.showBorder = other.showBorder;
        this.countShadow = other.countShadow;
        this.enableWindchargeHud = other.enableWindchargeHud;
        // Only copy HUD coordinates if they are valid (not -1)
        if (other.windchargeHudX != -1 && other.windchargeHudY != -1) {
            this.windchargeHudX = other.windchargeHudX;
            this.windchargeHudY = other.windchargeHudY;
        } else {
            this.windchargeHudX = -1;
            this.windchargeHudY = -1;
        }
        this.windchargeScale = other.windchargeScale;
        this.showPlayerList = other.showPlayerList;
        this.playerListCollapsed = other.playerListCollapsed;
    }
}
