// Stand-in for Mojang's PoseStack: a stack of poses, each a plain translation (no matrices; nothing is drawn).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(0, 0, 0));
    }

    public void pushPose() {
        Pose top = poses.getLast();
        poses.addLast(new Pose(top.x, top.y, top.z));
    }

    public void popPose() {
        if (poses.size() == 1) {
            throw new IllegalStateException("Pose stack is empty");
        }
        poses.removeLast();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        Pose top = poses.getLast();
        top.x += x;
        top.y += y;
        top.z += z;
    }

    /** One pose: where the origin has been moved to. */
    public static final class Pose {
        private float x;
        private float y;
        private float z;

        Pose(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
