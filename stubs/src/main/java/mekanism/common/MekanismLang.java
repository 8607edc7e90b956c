// Stand-in for Mekanism's MekanismLang: the translation entries this project names, each with its Mekanism key.
package mekanism.common;

import mekanism.api.text.ILangEntry;

public enum MekanismLang implements ILangEntry {
    AUTO_EJECT("tooltip", "auto_eject"),
    AUTO_SORT("gui", "auto_sort"),
    CAPACITY("tooltip", "capacity"),
    CAPACITY_ITEMS("tooltip", "capacity_items"),
    CAPACITY_MB_PER_TICK("tooltip", "capacity_mb_per_tick"),
    CAPACITY_PER_TICK("tooltip", "capacity_per_tick"),
    CHEMICAL("gui", "chemical"),
    CONDUCTION("tooltip", "conduction"),
    CONFIG_TYPE("configuration", "config_type"),
    DESCRIPTION_BIN("description", "bin"),
    DESCRIPTION_CABLE("description", "universal_cable"),
    DESCRIPTION_CHEMICAL_TANK("description", "chemical_tank"),
    DESCRIPTION_CONDUCTOR("description", "thermodynamic_conductor"),
    DESCRIPTION_ENERGY_CUBE("description", "energy_cube"),
    DESCRIPTION_FACTORY("description", "factory"),
    DESCRIPTION_FLUID_TANK("description", "fluid_tank"),
    DESCRIPTION_INDUCTION_CELL("description", "induction_cell"),
    DESCRIPTION_INDUCTION_PROVIDER("description", "induction_provider"),
    DESCRIPTION_PIPE("description", "mechanical_pipe"),
    DESCRIPTION_TRANSPORTER("description", "logistical_transporter"),
    DESCRIPTION_TUBE("description", "pressurized_tube"),
    EJECT("configuration", "eject"),
    EMPTY("generic", "empty"),
    GENERIC_FRACTION("generic", "fraction"),
    HEAT_CAPACITY("tooltip", "heat_capacity"),
    INDUCTION_PORT_OUTPUT_RATE("tooltip", "induction_port_output_rate"),
    INSULATION("tooltip", "insulation"),
    ITEM_AMOUNT("tooltip", "item_amount"),
    LOCKED("tooltip", "locked"),
    MATRIX_INPUT_RATE("gui", "matrix.input_rate"),
    MAX_OUTPUT("gui", "max_output"),
    NONE("generic", "none"),
    OFF("gui", "off"),
    ON("gui", "on"),
    NO_EJECT("configuration", "no_eject"),
    PUMP_RATE("tooltip", "pump_rate"),
    PUMP_RATE_MB("tooltip", "pump_rate_mb"),
    SIDE_CONFIG("gui", "configuration.side"),
    SLOTS("configuration", "slots"),
    SPEED("tooltip", "speed"),
    STORED_ENERGY("tooltip", "stored_energy"),
    STORING("tooltip", "storing"),
    UPGRADES("gui", "upgrades"),
    UPGRADE_UNINSTALL("gui", "upgrade.uninstall"),
    UPGRADE_UNINSTALL_TOOLTIP("gui", "upgrade.uninstall.tooltip");

    private final String key;

    MekanismLang(String type, String path) {
        this.key = type + ".mekanism." + path;
    }

    @Override
    public String getTranslationKey() {
        return key;
    }
}
