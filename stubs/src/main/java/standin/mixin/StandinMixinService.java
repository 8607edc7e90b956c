// Stand-in for the mixin service a launcher gives the Mixin library (as NeoForge's FML does): classes and their bytes come
// from the application class loader, there is no remapping and no other transformer.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public class StandinMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    /** Created once, when the Mixin library offers its transformer factory during bootstrap. */
    static volatile IMixinTransformer transformer;

    private final ClassLoader loader = StandinMixinService.class.getClassLoader();

    @Override
    public String getName() {
        return "Stand-in host";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory && transformer == null) {
            transformer = factory.createTransformer();
        }
        super.offer(internal);
    }

    @Override
    protected ILogger createLogger(String name) {
        return new StandinMixinLogger(name);
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of(StandinPlatformAgent.class.getName());
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return loader.getResourceAsStream(name);
    }

    // IClassProvider

    @Override
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, loader);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader);
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader);
    }

    // IClassBytecodeProvider: the untransformed bytes of the class file on the class path

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        String path = name.replace('.', '/') + ".class";
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            dropImplicitReturnLine(node);
            return node;
        }
    }

    /**
     * javac 22 and later give the implicit return of a default constructor the line of a static field declared after the
     * instance fields (javac 21, the mod's toolchain, gives it none). Mixin takes a mixin's field initialisers from the
     * constructor lines outside the constructor's own line range, so that extra line would hide them (a {@code @Unique}
     * field would stay null): drop a line number that sits right before a constructor's final return and belongs to the
     * static initialiser.
     */
    private static void dropImplicitReturnLine(ClassNode node) {
        Set<Integer> staticLines = new HashSet<>();
        for (MethodNode method : node.methods) {
            if (method.name.equals("<clinit>")) {
                for (AbstractInsnNode insn : method.instructions) {
                    if (insn instanceof LineNumberNode line) {
                        staticLines.add(line.line);
                    }
                }
            }
        }
        if (staticLines.isEmpty()) {
            return;
        }
        for (MethodNode method : node.methods) {
            if (!method.name.equals("<init>")) {
                continue;
            }
            AbstractInsnNode insn = method.instructions.getLast();
            while (insn != null && insn.getOpcode() != Opcodes.RETURN) {
                insn = insn.getPrevious();
            }
            AbstractInsnNode before = insn == null ? null : insn.getPrevious();
            while (before instanceof LabelNode || before instanceof FrameNode) {
                before = before.getPrevious();
            }
            if (before instanceof LineNumberNode line && staticLines.contains(line.line)) {
                boolean labelJustBefore = line.getPrevious() == line.start;
                method.instructions.remove(line);
                // Its label goes too when nothing else uses it, so the initialiser ends on its last PUTFIELD as Mixin expects.
                if (labelJustBefore && !labelUsed(method, line.start)) {
                    method.instructions.remove(line.start);
                }
            }
        }
    }

    private static boolean labelUsed(MethodNode method, LabelNode label) {
        for (AbstractInsnNode insn : method.instructions) {
            if (insn instanceof JumpInsnNode jump && jump.label == label
                    || insn instanceof TableSwitchInsnNode table && (table.dflt == label || table.labels.contains(label))
                    || insn instanceof LookupSwitchInsnNode lookup && (lookup.dflt == label || lookup.labels.contains(label))
                    || insn instanceof LineNumberNode other && other.start == label) {
                return true;
            }
        }
        if (method.tryCatchBlocks != null) {
            for (TryCatchBlockNode block : method.tryCatchBlocks) {
                if (block.start == label || block.end == label || block.handler == label) {
                    return true;
                }
            }
        }
        if (method.localVariables != null) {
            for (LocalVariableNode local : method.localVariables) {
                if (local.start == label || local.end == label) {
                    return true;
                }
            }
        }
        return false;
    }
}
