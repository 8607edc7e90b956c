// Stand-in for Mekanism's BooleanStateDisplay: a boolean shown as translated text (on/off).
package mekanism.common.util.text;

import mekanism.api.text.IHasTextComponent;
import mekanism.common.MekanismLang;
import net.minecraft.network.chat.Component;

/**
 * A boolean shown as text, where OnOff translates it to the ON or OFF language entry.
 */
public abstract class BooleanStateDisplay implements IHasTextComponent {

    protected final boolean value;

    protected BooleanStateDisplay(boolean value) {
        this.value = value;
    }

    public static final class OnOff extends BooleanStateDisplay {

        private OnOff(boolean value) {
            super(value);
        }

        public static OnOff of(boolean value) {
            return new OnOff(value);
        }

        @Override
        public Component getTextComponent() {
            return (value ? MekanismLang.ON : MekanismLang.OFF).translate();
        }
    }
}
