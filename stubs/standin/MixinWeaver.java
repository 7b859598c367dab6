/*
 * Stands in for Fabric Loader's mixin step, which is not available in this build. Run by
 * exec-maven-plugin after compiling (argument: the classes directory), it reads fabric.mod.json,
 * the mixin configs it names and each listed @Mixin class, then rewrites the target class files in
 * place: the mixin's fields and methods (except constructors) are copied into the target with
 * references to the mixin class remapped to the target, and every @Inject handler is called at the
 * HEAD or TAIL of the matched target methods with a non-cancellable CallbackInfo.
 * Only what the mod uses is supported; anything else fails the build with a clear message.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Works at build time on compiled class files, whereas real Mixin transforms classes as they are
 * loaded, and it always behaves as a client: entries whose environment is server are skipped and a
 * config's server list is never read, so those mixins are not applied here.
 */
public final class MixinWeaver {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";

    private final Path dir;
    private final ClassLoader loader;

    private MixinWeaver(Path dir, ClassLoader loader) {
        this.dir = dir;
        this.loader = loader;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            throw fail("usage: standin.MixinWeaver <classes dir>");
        }
        Path dir = Path.of(args[0]);
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()},
                Thread.currentThread().getContextClassLoader())) {
            new MixinWeaver(dir, loader).run();
        } catch (IllegalStateException e) {
            System.err.println("[weaver] ERROR: " + e.getMessage());
            throw e;
        }
    }

    private static IllegalStateException fail(String message) {
        return new IllegalStateException(message);
    }

    private void run() throws IOException {
        Path modJson = dir.resolve("fabric.mod.json");
        if (!Files.isRegularFile(modJson)) {
            throw fail("no fabric.mod.json in " + dir);
        }
        int applied = 0;
        for (JsonElement entry : array(readJson(modJson), "mixins")) {
            JsonObject obj = entry.isJsonObject() ? entry.getAsJsonObject() : null;
            if (obj != null && obj.has("environment")
                    && "server".equals(obj.get("environment").getAsString())) {
                continue;
            }
            String cfgName = obj != null ? obj.get("config").getAsString() : entry.getAsString();
            Path cfgPath = dir.resolve(cfgName);
            if (!Files.isRegularFile(cfgPath)) {
                throw fail("mixin config " + cfgName + " (named in fabric.mod.json) not found in " + dir);
            }
            JsonObject cfg = readJson(cfgPath);
            String pkg = cfg.has("package") ? cfg.get("package").getAsString() + "." : "";
            for (String list : new String[] {"mixins", "client"}) {
                for (JsonElement name : array(cfg, list)) {
                    applied += weaveMixin(pkg + name.getAsString());
                }
            }
        }
        System.out.println("[weaver] done, " + applied + " handler(s) applied");
    }

    private static JsonObject readJson(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    private static JsonArray array(JsonObject obj, String key) {
        return obj.has(key) ? obj.getAsJsonArray(key) : new JsonArray();
    }

    private int weaveMixin(String className) throws IOException {
        ClassNode mixin = read(className.replace('.', '/'), "mixin class");
        AnnotationNode ann = annotation(mixin.visibleAnnotations, mixin.invisibleAnnotations, MIXIN);
        if (ann == null) {
            throw fail(className + " is listed as a mixin but has no @Mixin annotation");
        }
        List<String> targets = new ArrayList<>();
        for (Object t : list(value(ann, "value"))) {
            targets.add(((Type) t).getInternalName());
        }
        for (Object t : list(value(ann, "targets"))) {
            targets.add(((String) t).replace('.', '/'));
        }
        if (targets.isEmpty()) {
            throw fail("@Mixin on " + className + " names no target class");
        }
        for (MethodNode m : mixin.methods) {
            // Real Mixin merges a mixin's field initializers and constructor code into the
            // target's constructors. This weaver rejects any such code beyond a bare super() call,
            // and it never copies constructors or static initializers.
            if (m.name.startsWith("<") && hasRealCode(m)) {
                throw fail(className + "." + m.name + " has code the stand-in weaver cannot merge"
                        + " (use compile-time constants, no field initializers or constructor code)");
            }
        }
        int applied = 0;
        for (String target : targets) {
            applied += weaveInto(mixin, target);
        }
        return applied;
    }

    /** True if a constructor / static initializer does more than call super() and return. */
    private static boolean hasRealCode(MethodNode m) {
        for (AbstractInsnNode insn : m.instructions) {
            int op = insn.getOpcode();
            boolean trivial = op < 0 || op == Opcodes.RETURN
                    || (m.name.equals("<init>") && (op == Opcodes.ALOAD || op == Opcodes.INVOKESPECIAL));
            if (!trivial) {
                return true;
            }
        }
        return false;
    }

    private int weaveInto(ClassNode original, String targetName) throws IOException {
        String simple = original.name.substring(original.name.lastIndexOf('/') + 1);
        ClassNode target = read(targetName, "target class of " + simple);
        // Remap the whole mixin so its members refer to the target instead of the mixin class.
        ClassNode mixin = new ClassNode();
        original.accept(new ClassRemapper(mixin,
                new SimpleRemapper(Opcodes.ASM9, original.name, target.name)));

        List<MethodNode> handlers = new ArrayList<>();
        for (MethodNode h : mixin.methods) {
            if (annotation(h.visibleAnnotations, h.invisibleAnnotations, INJECT) != null) {
                // An @Inject handler already present in the target is taken to mean an earlier run
                // wove this class, and the whole mixin is then skipped for that target, which
                // makes reruns over the same classes directory harmless.
                if (findMethod(target, h.name, h.desc) != null) {
                    System.out.println("[weaver] " + simple + " already applied to " + target.name
                            + " (has " + h.name + h.desc + "), skipping");
                    return 0;
                }
                handlers.add(h);
            }
        }
        List<String> log = new ArrayList<>();
        for (MethodNode h : handlers) {
            inject(target, h, simple, log);
        }
        for (FieldNode f : mixin.fields) {
            if (target.fields.stream().noneMatch(t -> t.name.equals(f.name))) {
                target.fields.add(f);
            }
        }
        for (MethodNode m : mixin.methods) {
            if (m.name.startsWith("<")) {
                continue;
            }
            // A method whose name and descriptor already exist in the target is dropped, and the
            // target's own method is kept. This includes @Overwrite methods, which real Mixin
            // would use to replace the target's method. Handlers also keep their own names here,
            // where real Mixin renames them to unique generated names.
            if (findMethod(target, m.name, m.desc) == null) {
                m.visibleAnnotations = strip(m.visibleAnnotations);
                m.invisibleAnnotations = strip(m.invisibleAnnotations);
                target.methods.add(m);
            } else if ((m.access & Opcodes.ACC_SYNTHETIC) != 0) {
                throw fail("synthetic method " + simple + "." + m.name + m.desc
                        + " clashes with an existing method of " + target.name);
            }
        }
        write(target);
        log.forEach(System.out::println);
        return log.size();
    }

    private void inject(ClassNode target, MethodNode h, String simple, List<String> log) {
        String where = simple + "." + h.name + h.desc;
        AnnotationNode inj = annotation(h.visibleAnnotations, h.invisibleAnnotations, INJECT);
        if (Boolean.TRUE.equals(value(inj, "cancellable"))) {
            throw fail(where + ": cancellable injections are not supported by the stand-in weaver");
        }
        List<Object> ats = list(value(inj, "at"));
        String at = ats.size() == 1 ? (String) value((AnnotationNode) ats.get(0), "value") : null;
        if (!"HEAD".equals(at) && !"TAIL".equals(at)) {
            throw fail(where + ": only a single @At(\"HEAD\") or @At(\"TAIL\") is supported, got " + at);
        }
        Type[] hArgs = Type.getArgumentTypes(h.desc);
        if (Type.getReturnType(h.desc) != Type.VOID_TYPE || hArgs.length == 0
                || !hArgs[hArgs.length - 1].getInternalName().equals(CI)) {
            throw fail(where + ": handler must return void and take the target's arguments plus "
                    + "a trailing CallbackInfo");
        }
        // The handler must repeat every target argument before the CallbackInfo. Real Mixin also
        // accepts a handler that omits the target arguments and takes only the CallbackInfo.
        String wantArgs = h.desc.substring(0, h.desc.lastIndexOf('L' + CI + ';')) + ")";
        boolean hStatic = (h.access & Opcodes.ACC_STATIC) != 0;
        for (Object spec : list(value(inj, "method"))) {
            String s = (String) spec;
            int paren = s.indexOf('(');
            String name = paren < 0 ? s : s.substring(0, paren);
            String desc = paren < 0 ? null : s.substring(paren);
            List<MethodNode> matches = new ArrayList<>();
            for (MethodNode m : target.methods) {
                boolean fits = desc == null ? argsOf(m.desc).equals(wantArgs) : m.desc.equals(desc);
                if (m.name.equals(name) && fits) {
                    matches.add(m);
                }
            }
            if (matches.isEmpty()) {
                throw fail(where + ": target method " + s + " not found in " + target.name
                        + (desc == null ? " (looked for arguments " + wantArgs + ")" : ""));
            }
            for (MethodNode m : matches) {
                String tm = target.name + "." + m.name + m.desc;
                if (!argsOf(m.desc).equals(wantArgs)) {
                    throw fail(where + ": handler arguments do not fit " + tm);
                }
                // Real Mixin can inject into methods that return a value, using
                // CallbackInfoReturnable, and into constructors. Here both are refused.
                if (Type.getReturnType(m.desc) != Type.VOID_TYPE || m.name.startsWith("<")) {
                    throw fail(where + ": " + tm + " is not a void method (unsupported)");
                }
                if (((m.access & Opcodes.ACC_STATIC) != 0) != hStatic) {
                    throw fail(where + ": handler and " + tm + " must both be static or both instance");
                }
                AbstractInsnNode point = "HEAD".equals(at) ? m.instructions.getFirst() : lastReturn(m);
                if (point == null) {
                    throw fail(where + ": no " + at + " injection point in " + tm);
                }
                m.instructions.insertBefore(point, callHandler(target, m, h));
                log.add("[weaver] " + simple + "." + h.name + " -> " + target.name + "." + m.name
                        + " @" + at);
            }
        }
    }

    private static String argsOf(String desc) {
        return desc.substring(0, desc.indexOf(')') + 1);
    }

    private static AbstractInsnNode lastReturn(MethodNode m) {
        for (AbstractInsnNode insn = m.instructions.getLast(); insn != null; insn = insn.getPrevious()) {
            if (insn.getOpcode() >= Opcodes.IRETURN && insn.getOpcode() <= Opcodes.RETURN) {
                return insn;
            }
        }
        return null;
    }

    private static InsnList callHandler(ClassNode target, MethodNode m, MethodNode h) {
        InsnList call = new InsnList();
        boolean isStatic = (m.access & Opcodes.ACC_STATIC) != 0;
        int slot = 0;
        if (!isStatic) {
            call.add(new VarInsnNode(Opcodes.ALOAD, slot++));
        }
        for (Type arg : Type.getArgumentTypes(m.desc)) {
            call.add(new VarInsnNode(arg.getOpcode(Opcodes.ILOAD), slot));
            slot += arg.getSize();
        }
        call.add(new TypeInsnNode(Opcodes.NEW, CI));
        call.add(new InsnNode(Opcodes.DUP));
        call.add(new LdcInsnNode(m.name));
        call.add(new InsnNode(Opcodes.ICONST_0));
        call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, CI, "<init>", "(Ljava/lang/String;Z)V", false));
        int op = isStatic ? Opcodes.INVOKESTATIC
                : (h.access & Opcodes.ACC_PRIVATE) != 0 ? Opcodes.INVOKESPECIAL : Opcodes.INVOKEVIRTUAL;
        boolean itf = (target.access & Opcodes.ACC_INTERFACE) != 0;
        call.add(new MethodInsnNode(op, target.name, h.name, h.desc, itf));
        return call;
    }

    private static MethodNode findMethod(ClassNode c, String name, String desc) {
        return c.methods.stream().filter(m -> m.name.equals(name) && m.desc.equals(desc))
                .findFirst().orElse(null);
    }

    private static AnnotationNode annotation(List<AnnotationNode> a, List<AnnotationNode> b, String desc) {
        for (List<AnnotationNode> l : List.of(a == null ? List.<AnnotationNode>of() : a,
                b == null ? List.<AnnotationNode>of() : b)) {
            for (AnnotationNode n : l) {
                if (n.desc.equals(desc)) {
                    return n;
                }
            }
        }
        return null;
    }

    private static List<AnnotationNode> strip(List<AnnotationNode> anns) {
        if (anns != null) {
            anns.removeIf(n -> n.desc.equals(INJECT));
        }
        return anns;
    }

    private static Object value(AnnotationNode ann, String key) {
        if (ann.values != null) {
            for (int i = 0; i < ann.values.size(); i += 2) {
                if (ann.values.get(i).equals(key)) {
                    return ann.values.get(i + 1);
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object v) {
        return v == null ? Collections.emptyList() : v instanceof List ? (List<Object>) v : List.of(v);
    }

    private ClassNode read(String internalName, String what) throws IOException {
        Path file = dir.resolve(internalName + ".class");
        if (!Files.isRegularFile(file)) {
            throw fail(what + " " + internalName + " not found (" + file + ")");
        }
        ClassNode node = new ClassNode();
        new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_FRAMES);
        return node;
    }

    private void write(ClassNode node) throws IOException {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS) {
            @Override
            protected String getCommonSuperClass(String a, String b) {
                List<String> ca = superChain(a);
                List<String> cb = superChain(b);
                if (ca != null && cb != null) {
                    for (String t : ca) {
                        if (cb.contains(t)) {
                            return t;
                        }
                    }
                }
                return "java/lang/Object";
            }
        };
        node.accept(writer);
        Files.write(dir.resolve(node.name + ".class"), writer.toByteArray());
    }

    /** The class and its superclasses, read via the class loader; null for interfaces or unknown classes. */
    private List<String> superChain(String type) {
        List<String> chain = new ArrayList<>();
        for (String t = type; t != null; ) {
            chain.add(t);
            try (InputStream in = loader.getResourceAsStream(t + ".class")) {
                if (in == null) {
                    return null;
                }
                ClassReader reader = new ClassReader(in);
                if ((reader.getAccess() & Opcodes.ACC_INTERFACE) != 0) {
                    return null;
                }
                t = reader.getSuperName();
            } catch (IOException e) {
                return null;
            }
        }
        return chain;
    }
}
