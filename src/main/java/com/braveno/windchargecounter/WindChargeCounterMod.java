/*
 * Client entry point that loads the config, builds one tracker and one HUD, and connects them to
 * Fabric events. Each HUD render passes mouse deltas to the HUD while it is being dragged or
 * resized, then draws it. Each end-of-tick pass settles pending projectiles, clears the tracker
 * when the local wind-charge count rises or the player first turns dead, and opens the config or
 * editor screen on key presses. Joining or leaving a world clears the tracker and re-arms the
 * refill check. Key bindings are built by reflection against whichever constructor shape exists,
 * and bindings that fail stay null and are skipped.
 */
package com.braveno.windchargecounter;

import com.braveno.windchargecounter.config.ModConfig;
import com.braveno.windchargecounter.editor.DevPreview;
import com.braveno.windchargecounter.editor.EditorScreen;
import com.braveno.windchargecounter.gui.ConfigScreen;
import com.braveno.windchargecounter.gui.WindChargeHud;

import java.lang.reflect.Method;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindChargeCounterMod implements ClientModInitializer {

	public static final String MOD_ID = "windchargecounter";
	public static final String MOD_NAME = "WindchargeCounter";

	@SuppressWarnings("null")
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);

	/**
	 * Set once in onInitializeClient, so getInstance returns null until client initialization has
	 * run.
	 */
	private static WindChargeCounterMod instance;
	private ModConfig config;
	private WindChargeTracker tracker;
	private WindChargeHud windchargeHud;
	/**
	 * Static so getToggleEditModeKey can hand it out without an instance; each may stay null when
	 * createKeyBinding fails, which is why every use checks it first.
	 */
	private static class_304 openConfigKey;
	private static class_304 openConfigKeyAlt;
	private static class_304 toggleEditModeKey;
	/**
	 * Mouse position from the previous rendered frame, in the scaled units computed in the render
	 * callback, used to turn absolute positions into drag deltas.
	 */
	private double lastMouseX = 0;
	private double lastMouseY = 0;
	private boolean editMode = false;
	private int lastWindchargeCount = -1; // -1 = noch nicht initialisiert (kein Reset beim ersten Tick)
	/**
	 * Death state from the previous tick, so the death reset fires on the alive-to-dead edge
	 * rather than on every tick while dead.
	 */
	private boolean wasDead = false;

	@SuppressWarnings("null")
	@Override
	public void onInitializeClient() {
		instance = this;
		LOGGER.info("WindchargeCounter loading...");

		// Load configuration
		config = new ModConfig();
		config.load();

		// Sets the flag and saves only when it was false, so later launches do not rewrite the
		// config here.
		if (!config.firstTimeSetup) {
			config.firstTimeSetup = true;
			config.save();
		}

		// Initialize tracker and HUD
		tracker = new WindChargeTracker();
		windchargeHud = new WindChargeHud(tracker, config);

		HudRenderCallback.EVENT.register((context, tickCounter) -> {
			class_310 client = class_310.method_1551();
			// While field_1755 is set, nothing is drawn and the stored mouse position is left as
			// it was.
			if (client == null || client.field_1755 != null) {
				return;
			}
			if (client.field_1729 != null) {
				// Scales the raw cursor coordinate by the ratio method_4486 / method_4480; for
				// example 960 with 480 and 960 gives 480.
				double mouseX = client.field_1729.method_1603() * client.method_22683().method_4486()
						/ client.method_22683().method_4480();
				double mouseY = client.field_1729.method_1604() * client.method_22683().method_4502()
						/ client.method_22683().method_4507();

				if (windchargeHud.isDragging() || windchargeHud.isResizing()) {
					double deltaX = mouseX - lastMouseX;
					double deltaY = mouseY - lastMouseY;
					windchargeHud.handleMouseDrag(mouseX, mouseY, 0, deltaX, deltaY);
				}

				// Updated every frame, not just while dragging, so the first delta of a new drag
				// measures movement since the previous frame instead of since the last drag ended.
				lastMouseX = mouseX;
				lastMouseY = mouseY;
			}

			windchargeHud.render(context, tickCounter.method_60637(false));
		});

		registerKeybinds();

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Check pending projectiles whose owner was not yet set
			tracker.tickPending();

			// Reset tracker only when windcharge count INCREASES (= inventory refilled)
			if (client.field_1724 != null) {
				int currentCount = tracker.getLocalPlayerCharges();
				// The -1 sentinel skips the first comparison after join, leave or a missing
				// player; for example 10 then 16 clears the tracker, while 16 then 15 only updates
				// the stored count.
				if (lastWindchargeCount != -1 && currentCount > lastWindchargeCount) {
					tracker.clearAll();
					LOGGER.info("Windcharge refilled ({} -> {}), resetting tracker", lastWindchargeCount,
							currentCount);
				}
				lastWindchargeCount = currentCount;

				// Reset on death: clear once when the local player dies
				boolean dead = client.field_1724.method_29504();
				// wasDead is updated every tick even when autoResetOnDeath is off, so enabling it
				// while already dead does not reset until the next death.
				if (dead && !wasDead && config.autoResetOnDeath) {
					tracker.clearAll();
					LOGGER.info("Local player died, resetting tracker");
				}
				wasDead = dead;
			} else {
				// Without a player both markers reset, so the first tick with a player again takes
				// its count as a fresh baseline.
				lastWindchargeCount = -1;
				wasDead = false;
			}

			if ((openConfigKey != null && openConfigKey.method_1436())
					|| (openConfigKeyAlt != null && openConfigKeyAlt.method_1436())) {
				// Either binding opens the same ConfigScreen, with a null parent.
				class_310.method_1551().method_1507(new ConfigScreen(null, config));
			}

			if (toggleEditModeKey != null && toggleEditModeKey.method_1436()) {
				// Passes the current field_1755 value to EditorScreen as its argument.
				class_310.method_1551().method_1507(new EditorScreen(client.field_1755));
			}

			// Runs on every end-of-tick pass, including ticks with no player.
			DevPreview.tick(client);
		});

		// Reset tracker on join/leave world
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			tracker.clearAll();
			// Re-arms the -1 sentinel so the inventory found after joining is taken as the
			// baseline rather than as a refill.
			lastWindchargeCount = -1;
			LOGGER.info("Joined world - windcharge tracker reset");
		});

		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			tracker.clearAll();
			lastWindchargeCount = -1;
			LOGGER.info("Left world - windcharge tracker reset");
		});

		LOGGER.info("WindchargeCounter loaded successfully!");
	}

	public static WindChargeCounterMod getInstance() {
		return instance;
	}

	public ModConfig getConfig() {
		return config;
	}

	public WindChargeHud getHud() {
		return windchargeHud;
	}

	public WindChargeTracker getTracker() {
		return tracker;
	}

	public static class_304 getToggleEditModeKey() {
		return toggleEditModeKey;
	}

	/**
	 * Builds the three bindings on keys H, L and K under one category and registers only those
	 * that were built, so a failed constructor match disables that key instead of stopping
	 * initialization.
	 */
	@SuppressWarnings({ "null", "DataFlowIssue" })
	private void registerKeybinds() {
		// Create keybindings via reflection (constructor signature differs between versions)
		openConfigKey = createKeyBinding("key.windchargecounter.openconfig", GLFW.GLFW_KEY_H,
				"category.windchargecounter");

		openConfigKeyAlt = createKeyBinding("key.windchargecounter.openconfigalt", GLFW.GLFW_KEY_L,
				"category.windchargecounter");

		toggleEditModeKey = createKeyBinding("key.windchargecounter.toggleedit", GLFW.GLFW_KEY_K,
				"category.windchargecounter");

		// Register keybindings
		if (openConfigKey != null) {
			KeyBindingHelper.registerKeyBinding(openConfigKey);
		}
		if (openConfigKeyAlt != null) {
			KeyBindingHelper.registerKeyBinding(openConfigKeyAlt);
		}
		if (toggleEditModeKey != null) {
			KeyBindingHelper.registerKeyBinding(toggleEditModeKey);
		}
	}

	/**
	 * Returns a binding from the first public constructor of class_304 that takes a String first
	 * and has four or three parameters, adapting the category and key-code arguments to the
	 * parameter types found; any reflection failure is logged and yields null.
	 */
	@SuppressWarnings({ "null", "DataFlowIssue" })
	private class_304 createKeyBinding(String translationKey, int code, String categoryString) {
		try {
			// Try to find a compatible constructor
			for (var constructor : class_304.class.getConstructors()) {
				Class<?>[] paramTypes = constructor.getParameterTypes();
				// Four-parameter form: arguments go in as translation key, typeArg, key code and
				// category.
				if (paramTypes.length == 4 && paramTypes[0] == String.class) {
					// Found constructor: (String, InputType, int, Category/String)
					// We need to prepare the arguments carefully

					Class<?> categoryClass = paramTypes[3];
					Object categoryArg = null;

					// If Category is String, use the string.
					// If Category is Enum, try to find "misc" or use the first available.
					// Else (a class of its own) create one from the mod's identifier.
					if (categoryClass == String.class) {
						categoryArg = categoryString;
					} else if (categoryClass.isEnum()) {
						Object[] constants = categoryClass.getEnumConstants();
						if (constants != null && constants.length > 0) {
							categoryArg = constants[0]; // Fallback to first

							for (Object c : constants) {
								// Case-insensitive match on each constant's toString; a constant
								// named misc or equal to the category string wins, otherwise the
								// first constant stays.
								if (c.toString().equalsIgnoreCase("misc") || c.toString().equalsIgnoreCase(categoryString)) {
									categoryArg = c;
									break;
								}
							}
						}
					}

					// Reached for category types that are neither String nor a non-empty enum;
					// tries a static create taking class_2960 with MOD_ID and the path
					// windchargecounter, and if that is missing or throws, null is passed as the
					// category.
					if (categoryArg == null) {
						try {
							var createMethod = categoryClass.getMethod("create", class_2960.class);
							categoryArg = createMethod.invoke(null,
									class_2960.method_60655(MOD_ID, "windchargecounter"));
						} catch (Exception ignored) {
						}
					}

					// Prepare InputType (param[1]) and KeyCode (param[2])
					Object typeArg = class_3675.class_307.field_1668;
					// The int code is kept when the parameter is a primitive or Integer; otherwise
					// it is replaced below.
					Object codeArg = code;

					// If 3rd param is NOT an integer, it might be a modern key object
					// or it might be a class we don't know (like a record or a specific object)
					if (!paramTypes[2].isPrimitive() && paramTypes[2] != Integer.class) {
						try {
							// Try to use fromKeyCode to get the modern key object
							// Use reflection to find the static method fromKeyCode(int, int)
							Method fromKeyCode = null;
							try {
								// Tries fromKeyCode(code, -1) first; if that lookup or call
								// throws, the first public single-argument fromKeyCode is used
								// instead.
								fromKeyCode = class_3675.class.getMethod("fromKeyCode", int.class, int.class);
								codeArg = fromKeyCode.invoke(null, code, -1);
							} catch (Exception e) {
								// Fall back to a single-argument fromKeyCode
								for (Method m : class_3675.class.getMethods()) {
									if (m.getName().equals("fromKeyCode") && m.getParameterCount() == 1) {
										fromKeyCode = m;
										break;
									}
								}
								// With no single-argument fromKeyCode found, codeArg stays the
								// boxed int.
								if (fromKeyCode != null) {
									codeArg = fromKeyCode.invoke(null, code);
								}
							}
						} catch (Exception e) {
							// After a mapping failure codeArg is still the boxed int; unless the
							// parameter accepts an Integer, newInstance then throws and the outer
							// catch returns null.
							LOGGER.error("Failed to map keyCode " + code, e);
						}
					}

					return (class_304) constructor.newInstance(translationKey, typeArg, codeArg, categoryArg);
				} else if (paramTypes.length == 3 && paramTypes[0] == String.class) {
					// Constructor without input type: (String, KeyCode, Category/String)
					Class<?> categoryClass = paramTypes[2];
					// Three-parameter form: the key code sits at index 1 and the category at index
					// 2, resolved by the same rules as the four-parameter branch.
					Object categoryArg = null;
					if (categoryClass == String.class) {
						categoryArg = categoryString;
					} else if (categoryClass.isEnum()) {
						Object[] constants = categoryClass.getEnumConstants();
						if (constants != null && constants.length > 0) {
							categoryArg = constants[0];

							for (Object c : constants) {
								if (c.toString().equalsIgnoreCase("misc") || c.toString().equalsIgnoreCase(categoryString)) {
									categoryArg = c;
									break;
								}
							}
						}
					}
					if (categoryArg == null) {
						try {
							var createMethod = categoryClass.getMethod("create", class_2960.class);
							categoryArg = createMethod.invoke(null,
									class_2960.method_60655(MOD_ID, "windchargecounter"));
						} catch (Exception ignored) {
						}
					}

					Object codeArg = code;
					// Same key-code mapping as above, checked against paramTypes[1].
					if (!paramTypes[1].isPrimitive() && paramTypes[1] != Integer.class) {
						try {
							Method fromKeyCode = null;
							try {
								fromKeyCode = class_3675.class.getMethod("fromKeyCode", int.class, int.class);
								codeArg = fromKeyCode.invoke(null, code, -1);
							} catch (Exception e) {
								for (Method m : class_3675.class.getMethods()) {
									if (m.getName().equals("fromKeyCode") && m.getParameterCount() == 1) {
										fromKeyCode = m;
										break;
									}
								}
								if (fromKeyCode != null) {
									codeArg = fromKeyCode.invoke(null, code);
								}
							}
						} catch (Exception e) {
							LOGGER.error("Failed to map keyCode " + code, e);
						}
					}
					return (class_304) constructor.newInstance(translationKey, codeArg, categoryArg);
				}
			}
		} catch (Exception e) {
			// Also catches failures from constructor.newInstance, such as a null or mismatched
			// argument.
			LOGGER.error("Reflection failed for keybinding: " + translationKey, e);
		}
		// Reached when no public constructor matched either shape.
		return null;
	}
}
