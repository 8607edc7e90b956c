// Stand-in for Mekanism's ITier: something that belongs to one BaseTier.
package mekanism.api.tier;

public interface ITier {
    BaseTier getBaseTier();
}
