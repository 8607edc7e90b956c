/*
 * A push from one lane tank to its neighbor happens in two phases: a simulated extract and insert
 * finds how much the neighbor would take, then only that amount is really moved. Whatever the
 * neighbor still refuses on the real insert goes back into the tank.
 */
package com.pridarex.parallel;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.capabilities.Capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * 从单个通道储罐向相邻方向的化学品能力推送化学品。
 */
public final class ParallelOxidizerEjector {
    /**
     * Upper bound on chemical moved by the short overload in a single call.
     */
    public static final long DEFAULT_EJECT_RATE = 16_000L;

    private ParallelOxidizerEjector() {
    }

    /**
     * 把 {@code tank} 里的内容向 {@code direction} 方向的化学品能力推送一次，最多按
     * {@link #DEFAULT_EJECT_RATE} 每次上限。
     *
     * @param level      机器所在世界
     * @param machinePos 机器方块位置
     * @param direction  物理方向
     * @param tank       通道的输出储罐
     * @return 至少有 1 单位发生流动时返回 {@code true}
     */
    public static boolean eject(Level level, BlockPos machinePos, Direction direction, IChemicalTank tank) {
        return eject(level, machinePos, direction, tank, DEFAULT_EJECT_RATE);
    }

    public static boolean eject(Level level, BlockPos machinePos, Direction direction, IChemicalTank tank, long maxRate) {
        // Runs only on the server; an empty tank or a cap of 0 or less ends the call before any
        // neighbor lookup.
        if (level == null || level.isClientSide || tank == null || tank.isEmpty() || maxRate <= 0L) {
            return false;
        }
        // The capability is read at the neighboring block from its face that points back at the
        // machine.
        IChemicalHandler target = level.getCapability(
                Capabilities.CHEMICAL.block(),
                machinePos.relative(direction),
                direction.getOpposite());
        if (target == null) {
            return false;
        }
        // For example, with 40,000 stored and the default cap, 16,000 is offered; if the neighbor
        // would accept 10,000, exactly 10,000 is then extracted.
        long amount = Math.min(maxRate, tank.getStored());
        ChemicalStack offered = tank.extract(amount, Action.SIMULATE, AutomationType.EXTERNAL);
        if (offered.isEmpty()) {
            return false;
        }
        // A copy is passed so offered keeps the amount it was measured with for the subtraction
        // below.
        ChemicalStack rejected = target.insertChemical(offered.copy(), Action.SIMULATE);
        long accepted = offered.getAmount() - rejected.getAmount();
        if (accepted <= 0L) {
            return false;
        }
        ChemicalStack extracted = tank.extract(accepted, Action.EXECUTE, AutomationType.EXTERNAL);
        ChemicalStack remainder = target.insertChemical(extracted, Action.EXECUTE);
        if (!remainder.isEmpty()) {
            // Leftovers return with INTERNAL automation so the refill is not subject to the
            // external extraction rules.
            tank.insert(remainder, Action.EXECUTE, AutomationType.INTERNAL);
        }
        // True when at least one unit ended up in the neighbor.
        return remainder.getAmount() < extracted.getAmount();
    }
}
