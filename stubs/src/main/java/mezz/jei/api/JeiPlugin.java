// Stand-in for JEI's JeiPlugin: marks a mod's IModPlugin class so JEI finds it by scanning the mod's class files.
package mezz.jei.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface JeiPlugin {
}
