// Stand-in for Mekanism's AttachedChemicals: the chemical tanks' contents stored on an item stack (ATTACHED_CHEMICALS data component).
package mekanism.common.attachments.containers.chemical;

import java.util.List;
import mekanism.api.chemical.ChemicalStack;

public record AttachedChemicals(List<ChemicalStack> containers) {

    public static final AttachedChemicals EMPTY = new AttachedChemicals(List.of());

    public AttachedChemicals {
        containers = List.copyOf(containers);
    }
}
