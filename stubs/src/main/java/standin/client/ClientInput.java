// Stand-in for the keyboard: which keys (GLFW key codes) are held down, for Screen.hasShiftDown and friends.
package standin.client;

import java.util.HashSet;
import java.util.Set;

public final class ClientInput {
    private static final Set<Integer> DOWN = new HashSet<>();

    private ClientInput() {
    }

    public static void press(int key) {
        DOWN.add(key);
    }

    public static void release(int key) {
        DOWN.remove(key);
    }

    public static boolean isKeyDown(int key) {
        return DOWN.contains(key);
    }
}
