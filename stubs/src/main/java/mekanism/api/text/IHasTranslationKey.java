// Stand-in for Mekanism's IHasTranslationKey: anything with a language key.
package mekanism.api.text;

public interface IHasTranslationKey {
    String getTranslationKey();
}
