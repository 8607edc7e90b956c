// Stand-in for Minecraft's ProfilerFiller: named sections a renderer or tick pushes and pops.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    void push(String name);

    void pop();
}
