// Stand-in for Mekanism's MekanismConfig: the config sections the project reads, holding Mekanism's default values.
package mekanism.common.config;

public final class MekanismConfig {

    public static final GeneralConfig general = new GeneralConfig();
    public static final UsageConfig usage = new UsageConfig();

    private MekanismConfig() {
    }
}
