/*
 * Holds every mod setting as a public field and persists the whole object as pretty-printed JSON
 * in windchargecounter.json under the Fabric config directory. load parses the file into a fresh
 * instance and copies its values into this one through copyFrom, so code holding a reference to
 * this object sees the new values without re-fetching it. copy builds a detached snapshot the same
 * way. applyTheme overwrites the color fields from a Theme and clears customTheme, while
 * markCustom only sets that flag.
 */
package com.braveno.windchargecounter.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.braveno.windchargecounter.WindChargeCounterMod;
import com.braveno.windchargecounter.theme.Theme;
import com.braveno.windchargecounter.theme.Themes;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;

public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class initializes, so every load and save in the session uses the
     * same file path.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("windchargecounter.json");

    // Configuration settings
    public boolean firstTimeSetup = false;
    /**
     * Stored as a raw GLFW key code integer, which is also how it appears in the JSON file.
     */
    public int configMenuKeybind = GLFW.GLFW_KEY_H; // H key by default

    // Global theme settings
    public int textColor = PresetColors.SOFT_WHITE.getColor();
    public int panelColor = PresetColors.BG_DARK.getColor();
    public int borderColor = PresetColors.BORDER_AQUA.getColor();
    public int padding = 5;
    public boolean showBackground = true;
    public boolean showBorder = true;
    public boolean countShadow = true;

    // Windcharge HUD settings
    public boolean enableHud = true;
    /**
     * copyFrom treats -9999 in either coordinate as unset for both, so the two fields are always
     * set or unset together after a load or copy.
     */
    public int hudX = -9999; // -9999 = not set
    public int hudY = -9999; // -9999 = not set
    public float scale = 1.0f;
    public boolean showPlayerList = true;
    public boolean playerListCollapsed = false;
    public boolean showHeader = true;
    public boolean showBars = true;
    public boolean flashOnThrow = true;
    public boolean showSelf = true;
    public boolean autoResetOnDeath = false;
    public boolean snapToEdges = true;

    // Theme colors (0xRRGGBB), default theme
    private static final Theme DEFAULT_THEME = Themes.byId(Themes.DEFAULT_ID);
    public String themeId = Themes.DEFAULT_ID;
    public boolean customTheme = false;
    public int accentColor = DEFAULT_THEME.accent();
    public int panelOpacity = 80; // 0..100
    public boolean colorByCharges = true;
    public int fullColor = DEFAULT_THEME.full();
    public int halfColor = DEFAULT_THEME.half();
    public int lowColor = DEFAULT_THEME.low();

    // Nametag suffix
    public boolean showInNametags = true;
    public boolean nametagIcon = true;
    public boolean nametagShowMax = false;
    public boolean nametagOwn = false;
    public int lowWarning = 8; // 0 = off
    public String nametagSeparator = "|";

    public void load() {
        // With no file on disk the fields keep their current values, and save writes them out so
        // the file exists on the next start.
        if (!Files.exists(CONFIG_PATH)) {
            WindChargeCounterMod.LOGGER.info("Config file not found, using default settings");
            save();
            return;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            // Gson builds a new ModConfig through its no-argument constructor, so keys missing
            // from the JSON keep their field defaults; static fields are not read or written.
            ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
            // An empty file makes fromJson return null, and this instance is then left unchanged
            // without a success message.
            if (loaded != null) {
                copyFrom(loaded);
                WindChargeCounterMod.LOGGER.info("Config loaded successfully");
            }
        } catch (Exception e) {
            // On a read or parse error nothing has been copied yet, so this instance keeps
            // whatever values it held before the call.
            WindChargeCounterMod.LOGGER.error("Error loading config, using default settings", e);
        }
    }

    public void save() {
        try {
            // Creates the config directory first so that the first save still succeeds when it
            // does not exist yet.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(this, writer);
                WindChargeCounterMod.LOGGER.info("Config saved");
            }
        } catch (Exception e) {
            WindChargeCounterMod.LOGGER.error("Error saving config", e);
        }
    }

    /**
     * The new instance starts from field defaults, and copyFrom then overwrites each field it
     * lists.
     */
    public ModConfig copy() {
        ModConfig c = new ModConfig();
        c.copyFrom(this);
        return c;
    }

    /** Takes the preset's id and its six colors; the theme is no longer custom. */
    public void applyTheme(Theme theme) {
        // borderColor, panelOpacity and every non-color setting are left untouched by a theme
        // change.
        this.themeId = theme.id();
        this.accentColor = theme.accent();
        this.textColor = theme.text();
        this.panelColor = theme.panel();
        this.fullColor = theme.full();
        this.halfColor = theme.half();
        this.lowColor = theme.low();
        this.customTheme = false;
    }

    /**
     * Only flips the flag; the colors themselves are not changed here.
     */
    public void markCustom() {
        this.customTheme = true;
    }

    /**
     * Field-by-field copy used by both load and copy, so a newly added setting must also be
     * assigned here or it will be dropped on load and on copy.
     */
    public void copyFrom(ModConfig other) {
        this.firstTimeSetup = other.firstTimeSetup;
        this.configMenuKeybind = other.configMenuKeybind;
        this.textColor = other.textColor;
        this.panelColor = other.panelColor;
        this.borderColor = other.borderColor;
        this.padding = other.padding;
        this.showBackground = other.showBackground;
        this.showBorder = other.showBorder;
        this.countShadow = other.countShadow;
        this.enableHud = other.enableHud;
        // Only copy HUD coordinates if they are valid (not -9999)
        if (other.hudX != -9999 && other.hudY != -9999) {
            this.hudX = other.hudX;
            this.hudY = other.hudY;
        } else {
            this.hudX = -9999;
            this.hudY = -9999;
        }
        this.scale = other.scale;
        this.showPlayerList = other.showPlayerList;
        this.playerListCollapsed = other.playerListCollapsed;
        this.showHeader = other.showHeader;
        this.showBars = other.showBars;
        this.flashOnThrow = other.flashOnThrow;
        this.showSelf = other.showSelf;
        this.autoResetOnDeath = other.autoResetOnDeath;
        this.snapToEdges = other.snapToEdges;
        this.themeId = other.themeId;
        this.customTheme = other.customTheme;
        this.accentColor = other.accentColor;
        this.panelOpacity = other.panelOpacity;
        this.colorByCharges = other.colorByCharges;
        this.fullColor = other.fullColor;
        this.halfColor = other.halfColor;
        this.lowColor = other.lowColor;
        this.showInNametags = other.showInNametags;
        this.nametagIcon = other.nametagIcon;
        this.nametagShowMax = other.nametagShowMax;
        this.nametagOwn = other.nametagOwn;
        this.lowWarning = other.lowWarning;
        this.nametagSeparator = other.nametagSeparator;
    }
}
