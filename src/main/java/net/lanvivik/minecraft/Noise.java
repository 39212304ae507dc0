package net.lanvivik.minecraft;

import com.badlogic.gdx.math.MathUtils;

/** Seeded 2D value noise: the same point always gives the same value, in 0..1. */
public class Noise {
    private static final int SEED = 10;

    public float get(float x, float z) {
        int x0 = MathUtils.floor(x), z0 = MathUtils.floor(z);
        float fx = smooth(x - x0), fz = smooth(z - z0);
        float top = MathUtils.lerp(value(x0, z0), value(x0 + 1, z0), fx);
        float bottom = MathUtils.lerp(value(x0, z0 + 1), value(x0 + 1, z0 + 1), fx);
        return MathUtils.lerp(top, bottom, fz);
    }

    private static float smooth(float t) {
        return t * t * (3 - 2 * t);
    }

    /** A hash of the lattice point, in 0..1. */
    private static float value(int x, int z) {
        int h = x * 374761393 + z * 668265263 + SEED * 144665;
        h = (h ^ (h >>> 13)) * 1274126177;
        h ^= h >>> 16;
        return (h & 0xffff) / 65536f;
    }
}
