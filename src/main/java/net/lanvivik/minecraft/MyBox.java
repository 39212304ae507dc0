package net.lanvivik.minecraft;

import com.badlogic.gdx.math.collision.BoundingBox;

/** A unit cube at whole coordinates, with its distance to the camera for sorting. */
public class MyBox extends BoundingBox {
    public float dist;
    private boolean active;

    public void setBox(int x, int y, int z) {
        min.set(x, y, z);
        max.set(x + 1, y + 1, z + 1);
        update();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
