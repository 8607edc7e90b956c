// Stand-in for NeoForge's ModelProperty: a typed key for a value in ModelData.
package net.neoforged.neoforge.client.model.data;

public class ModelProperty<T> {
    public ModelProperty() {
    }
}
