// Stand-in for Mekanism's IHasTextComponent: anything that can show itself as a text component.
package mekanism.api.text;

import net.minecraft.network.chat.Component;

public interface IHasTextComponent {
    Component getTextComponent();
}
