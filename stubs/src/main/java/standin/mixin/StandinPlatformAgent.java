// Stand-in for the platform agent through which NeoForge's mixin service tells Mixin the side it runs on: the stand-in
// host runs the client dist (standin.Launcher.DIST), and finds its mixin configs through the mods, not containers.
package standin.mixin;

import java.util.Collection;
import java.util.List;

import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;

public class StandinPlatformAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    @Override
    public void init() {
    }

    @Override
    public String getSideName() {
        // Not read from standin.Launcher: loading it here would load classes before the mixins can reach them.
        return "CLIENT";
    }

    @Override
    public Collection<IContainerHandle> getMixinContainers() {
        return List.of();
    }
}
