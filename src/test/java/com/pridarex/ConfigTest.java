/*
 * Edits the launcher's config file on disk, reloads it, and checks two things. A changed enricher
 * energy value reaches the machine's static field. An out-of-range duration multiplier is put back
 * to 1.0, both in memory and in the rewritten file.
 */
package com.pridarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridarex.blockentity.MachineBlockEntity;
import com.pridarex.config.PridaRexConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import standin.Launcher;

class ConfigTest {
    @Test
    void editedValuesReachTheMachinesAndOutOfRangeValuesAreCorrected() throws Exception {
        Launcher game = TestGame.start();
        Path file = game.configFile();
        String original = Files.readString(file);
        // Fails early, printing the whole file, if the default entry that the string replacements
        // depend on is absent.
        assertTrue(original.contains("enricherEnergyPerTick = 5000"), original);
        try {
            Files.writeString(file, original.replace("enricherEnergyPerTick = 5000", "enricherEnergyPerTick = 1234")
                    .replace("durationMultiplier = 1.0", "durationMultiplier = 500.0"));
            game.reloadConfigs();
            assertEquals(1234, MachineBlockEntity.NUCLEAR_ENRICHER_BASE_ENERGY_PER_TICK);
            assertEquals(1.0, PridaRexConfig.PROCESS_DURATION_MULTIPLIER.getAsDouble());
            assertTrue(Files.readString(file).contains("durationMultiplier = 1.0"));
        } finally {
            Files.writeString(file, original);
            game.reloadConfigs();
        }
        assertEquals(5000, MachineBlockEntity.NUCLEAR_ENRICHER_BASE_ENERGY_PER_TICK);
    }
}
