/*
 * Stand-in for the game client itself (Minecraft plus Fabric Loader's start): loads the mods named
 * by fabric.mod.json on the classpath, creates their "client" and "modmenu" entrypoints and starts
 * the client ones, then plays a script of commands (one a line) on its own game thread. Usable from
 * tests through boot(), exec(), run() and the getters for the last rendered frame.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10017;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1041;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2604;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_897;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Client {
    public static final int DEFAULT_WIDTH = 480;
    public static final int DEFAULT_HEIGHT = 270;
    public static final int GUI_SCALE = 2;
    public static final String LOCAL_NAME = "Player";

    private static final Logger LOG = LoggerFactory.getLogger("Minecraft");
    private static final PacketSender SENDER = new PacketSender() {
    };

    /** The game thread: the client is created on it and every command runs on it. */
    private static final ExecutorService GAME_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Render thread");
        t.setDaemon(true);
        return t;
    });

    private static boolean booted;
    private static class_310 client;
    private static final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    private static class_634 handler;
    private static double mouseX;
    private static double mouseY;
    private static int heldButton;
    private static int heldModifiers;
    private static List<class_332.Drawn> lastTexts = List.of();
    private static BufferedImage lastImage;

    private Client() {
    }

    // ------------------------------------------------------------------ public API

    /** Starts the client and the mods once per JVM; later calls do nothing. */
    public static synchronized void boot() {
        if (booted) {
            return;
        }
        booted = true;
        onGameThread(() -> {
            start();
            return null;
        });
    }

    /** Runs one script line (booting first if needed) and returns what it printed. */
    public static synchronized String exec(String line) {
        boot();
        return onGameThread(() -> {
            StringBuilder out = new StringBuilder();
            command(line, out);
            return out.toString();
        });
    }

    /** Runs every line of a script and returns all that was printed. */
    public static String run(String script) {
        StringBuilder out = new StringBuilder();
        for (String line : script.split("\\R")) {
            out.append(exec(line));
        }
        return out.toString();
    }

    /** The strings the last render drew, in drawing order. */
    public static List<class_332.Drawn> lastTexts() {
        return lastTexts;
    }

    /** The image the last render painted, or null before the first render. */
    public static BufferedImage lastImage() {
        return lastImage;
    }

    /** The stand-in MinecraftClient, or null before boot. */
    public static class_310 minecraft() {
        return client;
    }

    /** Script from the file in args[0], else from standard input. */
    public static void main(String[] args) throws IOException {
        boot();
        Reader source = args.length > 0
                ? Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8)
                : new InputStreamReader(System.in, StandardCharsets.UTF_8);
        try (BufferedReader in = new BufferedReader(source)) {
            String line;
            while ((line = in.readLine()) != null) {
                System.out.print(exec(line));
                System.out.flush();
            }
        }
        GAME_THREAD.shutdown();
    }

    // ------------------------------------------------------------------ start

    private static void start() throws Exception {
        LOG.info("Stand-in client starting (Minecraft 1.21.9 stand-in); config folder {}",
                FabricLoader.getInstance().getConfigDir());
        client = new class_310(new class_1041(DEFAULT_WIDTH * GUI_SCALE, DEFAULT_HEIGHT * GUI_SCALE, GUI_SCALE));

        ClassLoader loader = Client.class.getClassLoader();
        List<ClientModInitializer> initializers = new ArrayList<>();
        List<String> modMenuClasses = new ArrayList<>();
        Enumeration<URL> found = loader.getResources("fabric.mod.json");
        if (!found.hasMoreElements()) {
            throw new IllegalStateException("no fabric.mod.json on the classpath");
        }
        for (URL url : Collections.list(found)) {
            JsonObject mod;
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(r).getAsJsonObject();
            }
            LOG.info("Loading mod {} {} from {}", string(mod, "id"), string(mod, "version"), url);
            JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
            for (String name : entrypointClasses(entrypoints, "client")) {
                initializers.add((ClientModInitializer) instantiate(loader, name));
            }
            modMenuClasses.addAll(entrypointClasses(entrypoints, "modmenu"));
            if (mod.has("mixins")) {
                LOG.info("Mixin configs {} (woven into the stand-in classes at build time)", mod.get("mixins"));
            }
        }
        for (ClientModInitializer initializer : initializers) {
            LOG.info("Calling onInitializeClient of {}", initializer.getClass().getName());
            initializer.onInitializeClient();
        }
        for (String name : modMenuClasses) {
            modMenuEntrypoints.add((ModMenuApi) instantiate(loader, name));
        }
        for (class_304 key : KeyBindingHelper.registered()) {
            LOG.info("Key binding {}", key);
        }
        LOG.info("Stand-in client ready: {} client, {} modmenu entrypoint(s)", initializers.size(),
                modMenuEntrypoints.size());
    }

    private static List<String> entrypointClasses(JsonObject entrypoints, String key) {
        List<String> names = new ArrayList<>();
        if (!entrypoints.has(key)) {
            return names;
        }
        JsonArray list = entrypoints.getAsJsonArray(key);
        for (JsonElement e : list) {
            // an entry is a class name, or an object with the class name under "value"
            names.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        }
        return names;
    }

    private static Object instantiate(ClassLoader loader, String name) throws ReflectiveOperationException {
        if (name.contains("::")) {
            // Fabric Loader accepts "Class::member" values that point at a static field or method.
            // Here they are rejected, so only plain class names work as entrypoints.
            throw new IllegalArgumentException("field and method entrypoints are not supported: " + name);
        }
        return Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "?";
    }

    // ------------------------------------------------------------------ commands

    /** A command went wrong in a way the script's author should see; the script goes on. */
    private static final class ScriptError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        ScriptError(String message) {
            super(message);
        }
    }

    private static void command(String raw, StringBuilder out) {
        String line = raw.strip();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] w = line.split("\\s+");
        // the text after the command word, for type and paste (inner spaces kept)
        String rest = w.length > 1 ? raw.stripLeading().substring(w[0].length() + 1) : "";
        LOG.info("> {}", line);
        try {
            switch (w[0]) {
                case "window" -> window(arg(w, 1), arg(w, 2));
                case "title" -> title();
                case "join" -> join();
                case "player" -> player(arg(w, 1), arg(w, 2), arg(w, 3), arg(w, 4));
                case "charges" -> charges(integer(arg(w, 1)));
                case "throw" -> throwCharge(arg(w, 1), w.length > 2 && w[2].equals("noowner"));
                case "die" -> die(w.length > 1 ? w[1] : LOCAL_NAME);
                case "tick" -> tick(w.length > 1 ? integer(w[1]) : 1);
                case "key" -> key(w);
                case "click" -> click(w);
                case "drag" -> drag(number(arg(w, 1)), number(arg(w, 2)));
                case "release" -> release(number(arg(w, 1)), number(arg(w, 2)));
                case "scroll" -> scroll(number(arg(w, 1)), number(arg(w, 2)), number(arg(w, 3)));
                case "type" -> type(rest);
                case "paste" -> client.field_1774.setClipboard(rest);
                case "modmenu" -> modMenu();
                case "render" -> render(arg(w, 1), out);
                case "screen" -> out.append(client.field_1755 == null ? "none"
                        : client.field_1755.getClass().getSimpleName()).append('\n');
                case "sleep" -> Thread.sleep(integer(arg(w, 1)));
                case "leave" -> leave();
                default -> throw new ScriptError("unknown command: " + w[0]);
            }
        } catch (ScriptError e) {
            out.append("error: ").append(e.getMessage()).append(" (in: ").append(line).append(")\n");
        } catch (Exception e) {
            LOG.error("Command failed: {}", line, e);
            out.append("error: ").append(e).append(" (in: ").append(line).append(")\n");
        }
    }

    private static String arg(String[] w, int i) {
        if (i >= w.length) {
            throw new ScriptError("missing argument " + i + " of " + w[0]);
        }
        return w[i];
    }

    private static int integer(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new ScriptError("bad number: " + s);
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new ScriptError("bad number: " + s);
        }
    }

    private static void window(String width, String height) {
        int w = integer(width);
        int h = integer(height);
        if (w <= 0 || h <= 0) {
            throw new ScriptError("bad window size: " + width + " " + height);
        }
        client.method_22683().resize(w * GUI_SCALE, h * GUI_SCALE);
        client.onResolutionChanged();
    }

    private static void title() {
        if (client.field_1687 != null) {
            leave();
        }
        client.method_1507(new class_442());
    }

    private static void join() {
        if (client.field_1687 != null) {
            leave();
        }
        class_638 world = new class_638();
        class_746 player = new class_746(LOCAL_NAME, offlineUuid(LOCAL_NAME), 0, 64, 0);
        world.method_53875(player);
        client.field_1687 = world;
        client.field_1724 = player;
        handler = new class_634(world);
        client.method_1507(null);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, SENDER, client);
    }

    private static void leave() {
        if (client.field_1687 == null) {
            throw new ScriptError("not in a world");
        }
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, client);
        client.field_1687.unloadAll();
        client.field_1687 = null;
        client.field_1724 = null;
        handler = null;
    }

    private static void player(String name, String x, String y, String z) {
        class_638 world = world();
        double px = number(x);
        double py = number(y);
        double pz = number(z);
        class_1657 player = findPlayer(name);
        if (player == null) {
            world.method_53875(new class_1657(name, offlineUuid(name), px, py, pz));
        } else {
            player.setPosition(px, py, pz);
            player.setHealth(20.0F);
        }
    }

    private static void charges(int count) {
        world();
        if (count < 0) {
            throw new ScriptError("bad number: " + count);
        }
        class_1661 inventory = client.field_1724.method_31548();
        int left = count;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            int n = Math.min(64, left);
            inventory.setStack(slot, n > 0 ? new class_1799(class_1802.field_49098, n) : null);
            left -= n;
        }
        if (left > 0) {
            throw new ScriptError("inventory full, " + left + " wind charges left over");
        }
    }

    private static void throwCharge(String name, boolean noOwner) {
        class_1657 thrower = requirePlayer(name);
        class_243 eye = thrower.method_33571();
        class_2604 packet = new class_2604(UUID.randomUUID(), eye.x, eye.y, eye.z, class_1299.field_47243,
                noOwner ? 0 : thrower.getId());
        handler.method_11112(packet);
    }

    private static void die(String name) {
        requirePlayer(name).setHealth(0.0F);
    }

    private static void tick(int n) {
        for (int i = 0; i < n; i++) {
            // Only END_CLIENT_TICK fires here. The real client also fires START_CLIENT_TICK and
            // ticks the world and its entities, so mods that listen at the start of a tick or rely
            // on world ticking see nothing.
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    private static void key(String[] w) {
        String name = arg(w, 1);
        int modifiers = 0;
        for (int i = 2; i < w.length; i++) {
            modifiers |= modifier(w[i]);
        }
        class_11908 input = new class_11908(keyCode(name), 0, modifiers);
        if (client.field_1755 != null) {
            client.field_1755.method_25404(input);
        } else {
            for (class_304 binding : KeyBindingHelper.registered()) {
                // With no screen open, the key goes straight to every binding registered through
                // KeyBindingHelper, in place of the GLFW key callback the real game uses. Vanilla
                // bindings, which are not in that list, never see it.
                binding.onKeyPressed(input);
            }
        }
    }

    private static void click(String[] w) {
        double x = number(arg(w, 1));
        double y = number(arg(w, 2));
        int button = 0;
        int modifiers = 0;
        for (int i = 3; i < w.length; i++) {
            if (w[i].equals("right")) {
                button = 1;
            } else {
                modifiers |= modifier(w[i]);
            }
        }
        heldButton = button;
        heldModifiers = modifiers;
        moveMouse(x, y);
        if (client.field_1755 != null) {
            client.field_1755.method_25402(new class_11909(x, y, button, modifiers), false);
        }
    }

    private static void drag(double x, double y) {
        double dx = x - mouseX;
        double dy = y - mouseY;
        moveMouse(x, y);
        if (client.field_1755 != null) {
            client.field_1755.method_25403(new class_11909(x, y, heldButton, heldModifiers), dx, dy);
        }
    }

    private static void release(double x, double y) {
        moveMouse(x, y);
        if (client.field_1755 != null) {
            client.field_1755.method_25406(new class_11909(x, y, heldButton, heldModifiers));
        }
        heldButton = 0;
        heldModifiers = 0;
    }

    private static void scroll(double x, double y, double amount) {
        moveMouse(x, y);
        if (client.field_1755 != null) {
            client.field_1755.method_25401(x, y, 0, amount);
        }
    }

    private static void type(String text) {
        if (client.field_1755 == null) {
            return;
        }
        text.codePoints().forEach(cp -> client.field_1755.method_25400(new class_11905(cp)));
    }

    private static void modMenu() {
        if (modMenuEntrypoints.isEmpty()) {
            throw new ScriptError("no modmenu entrypoint");
        }
        // Mod Menu builds a config screen for the mod picked in its own list and passes its mod
        // list as the parent. Here the first modmenu entrypoint is always used, and the parent is
        // whatever screen is open, or null.
        class_437 screen = modMenuEntrypoints.get(0).getModConfigScreenFactory().create(client.field_1755);
        if (screen == null) {
            throw new ScriptError("the mod has no config screen");
        }
        client.method_1507(screen);
    }

    /** One frame: world backdrop, other players' nametags, the HUD, the open screen. */
    private static void render(String file, StringBuilder out) throws IOException {
        class_1041 window = client.method_22683();
        int width = window.method_4486();
        int height = window.method_4502();
        class_332 ctx = new class_332(width, height);
        // The real RenderTickCounter reports a fraction between 0 and 1 of the way to the next
        // tick. This frame always uses 0, so interpolated positions sit at the last tick.
        float tickProgress = 0.0F;
        if (client.field_1687 != null) {
            ctx.method_25296(0, 0, width, height, 0xFF78A7FF, 0xFFC3D8F5); // sky
            // The real game renders terrain in 3D and draws each nametag above its player's head.
            // Here a flat sky gradient stands in for the world, and nametags are drawn as a 2D
            // column.
            drawNametags(ctx, tickProgress);
        } else {
            ctx.method_25294(0, 0, width, height, 0xFF000000);
        }
        if (client.field_1687 != null) {
            // The HUD callback runs whenever a world is loaded. Nothing here models a hidden HUD
            // or the debug screen, which affect HUD drawing in the real game.
            HudRenderCallback.EVENT.invoker().onHudRender(ctx, ignoreFreeze -> tickProgress);
        }
        class_437 screen = client.field_1755;
        if (screen != null) {
            int mx = (int) mouseX;
            int my = (int) mouseY;
            screen.method_25420(ctx, mx, my, tickProgress);
            screen.method_25394(ctx, mx, my, tickProgress);
        }
        Path path = Path.of(file);
        if (path.toAbsolutePath().getParent() != null) {
            Files.createDirectories(path.toAbsolutePath().getParent());
        }
        ImageIO.write(ctx.image(), "png", path.toFile());
        lastImage = ctx.image();
        lastTexts = ctx.drawn();
        for (class_332.Drawn d : lastTexts) {
            out.append(String.format(Locale.ROOT, "text %d %d #%08X %s%n", d.x(), d.y(), d.color(), d.text()));
        }
        LOG.info("Wrote {} ({}x{})", path.toAbsolutePath(), width, height);
    }

    /**
     * Each other player's label, taken from its render state after the entity renderer filled it,
     * drawn like a nametag (white on a dark plate) in a column down the left edge, nearest first.
     */
    private static void drawNametags(class_332 ctx, float tickProgress) {
        class_897 renderer = new class_897();
        class_243 me = client.field_1724 == null ? new class_243(0, 0, 0) : client.field_1724.method_33571();
        List<class_1657> others = new ArrayList<>(client.field_1687.method_18456());
        others.remove(client.field_1724);
        others.sort((a, b) -> Double.compare(distanceSq(a, me), distanceSq(b, me)));
        int y = 4;
        for (class_1657 player : others) {
            class_10017 state = new class_10017();
            renderer.method_62354(player, state, tickProgress);
            class_2561 label = state.field_53337;
            if (label == null) {
                continue;
            }
            int w = client.field_1772.method_1727(label.getString());
            ctx.method_25294(3, y - 1, 4 + w + 1, y + 9, 0x40000000);
            ctx.method_51439(client.field_1772, label, 4, y, 0xFFFFFFFF, false);
            y += 12;
        }
    }

    private static double distanceSq(class_1657 p, class_243 to) {
        return p.method_33571().method_1028(to.x, to.y, to.z);
    }

    // ------------------------------------------------------------------ helpers

    private static class_638 world() {
        if (client.field_1687 == null) {
            throw new ScriptError("not in a world (join first)");
        }
        return client.field_1687;
    }

    private static class_1657 findPlayer(String name) {
        for (class_1657 p : world().method_18456()) {
            if (p.method_5477().getString().equals(name)) {
                return p;
            }
        }
        return null;
    }

    private static class_1657 requirePlayer(String name) {
        class_1657 p = findPlayer(name);
        if (p == null) {
            throw new ScriptError("no player named " + name);
        }
        return p;
    }

    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
        class_1041 window = client.method_22683();
        double scale = (double) window.method_4480() / window.method_4486();
        client.field_1729.moveTo(x * scale, y * scale);
    }

    private static int modifier(String word) {
        return switch (word) {
            case "shift" -> GLFW.GLFW_MOD_SHIFT;
            case "ctrl" -> GLFW.GLFW_MOD_CONTROL;
            default -> throw new ScriptError("unknown modifier: " + word);
        };
    }

    /** A GLFW key by name (a letter or digit, or one of the names below) or by number. */
    private static int keyCode(String name) {
        if (name.matches("\\d+")) {
            return integer(name);
        }
        String n = name.toUpperCase(Locale.ROOT);
        if (n.matches("[A-Z]")) {
            return n.charAt(0); // GLFW letter keys are their ASCII codes
        }
        return switch (n) {
            case "SPACE" -> GLFW.GLFW_KEY_SPACE;
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "KP_ENTER" -> GLFW.GLFW_KEY_KP_ENTER;
            case "TAB" -> GLFW.GLFW_KEY_TAB;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            case "RIGHT" -> GLFW.GLFW_KEY_RIGHT;
            case "LEFT" -> GLFW.GLFW_KEY_LEFT;
            case "DOWN" -> GLFW.GLFW_KEY_DOWN;
            case "UP" -> GLFW.GLFW_KEY_UP;
            default -> throw new ScriptError("unknown key: " + name);
        };
    }

    private static <T> T onGameThread(Callable<T> task) {
        try {
            return GAME_THREAD.submit(task).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted", e);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException(cause);
        }
    }
}
