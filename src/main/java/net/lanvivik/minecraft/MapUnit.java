package net.lanvivik.minecraft;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ShortArray;

import var3d.net.center.VGame;

/**
 * A 16x16x16 unit of the world, one byte a block, Block.air where empty. It is loaded from the
 * map's database, or made from the noise when the database has no row for it.
 */
public class MapUnit {
    public static final int SIZE = 16;
    /**
     * Grass tops the ground, at most at y = 2 so that every map's start point is above it; water fills the hollows up to WATER_LEVEL.
     * The deepest hollows have their grass at y = -1 and hold two blocks of water, enough for a standing player's view to go under.
     */
    static final int GRASS = 0, GROUND = 1, WATER = 55, WATER_LEVEL = 1;

    public int localX, localY, localZ;
    public final Vector3 offset = new Vector3();
    public boolean active, build_ok, dirt;

    private final byte[] blocks = new byte[SIZE * SIZE * SIZE];
    /** Whether the database holds a row for this unit. */
    private boolean stored;
    private final World world;
    private final Noise noise;
    private final BlockProvider blockProvider;
    private final Material material, materialAlpha;
    private final Environment environment;
    private final MeshDynamic mesh = new MeshDynamic(), meshAlpha = new MeshDynamic();
    private final FloatArray vertices = new FloatArray(), verticesAlpha = new FloatArray();
    private final ShortArray indices = new ShortArray(), indicesAlpha = new ShortArray();

    public MapUnit(VGame game, int x, int y, int z) {
        world = (World) game.getUserData("world");
        noise = (Noise) game.getUserData("noise");
        blockProvider = (BlockProvider) game.getUserData("blockProvider");
        material = (Material) game.getUserData("material");
        materialAlpha = (Material) game.getUserData("materialAlpha");
        environment = (Environment) game.getUserData("environment");
        setLocal(x, y, z);
    }

    private void setLocal(int x, int y, int z) {
        localX = x;
        localY = y;
        localZ = z;
        offset.set(x * SIZE, y * SIZE, z * SIZE);
    }

    /** The inverse of ZLibUtils.getIntegerAsBlock; also the unit's row key in the database. */
    public static int getBlockAsInteger(int x, int y, int z) {
        return x + 4096 * y + 4096 * 4096 * z;
    }

    public int getID() {
        return getBlockAsInteger(localX, localY, localZ);
    }

    private static int index(int x, int y, int z) {
        return x + SIZE * (y + SIZE * z);
    }

    public byte getBlock(int x, int y, int z) {
        return active ? blocks[index(x, y, z)] : Block.air;
    }

    public void set(int x, int y, int z, int id) {
        blocks[index(x, y, z)] = (byte) id;
    }

    public void removeBlock(int x, int y, int z) {
        blocks[index(x, y, z)] = Block.air;
    }

    public boolean isInBound(int x, int y, int z) {
        return x >= 0 && x < SIZE && y >= 0 && y < SIZE && z >= 0 && z < SIZE;
    }

    public float getCenterX() {
        return offset.x + SIZE / 2f;
    }

    public float getCenterY() {
        return offset.y + SIZE / 2f;
    }

    public float getCenterZ() {
        return offset.z + SIZE / 2f;
    }

    /**
     * One step of work: an inactive unit loads its blocks, an active one builds its faces. Returns
     * the blocks worked on, for World's budget per frame.
     */
    public int build() {
        if (!active) {
            load();
            active = true;
            return blocks.length;
        }
        if (!build_ok) {
            build_ok = true;
            return calculateVerticesNow();
        }
        return 0;
    }

    private void load() {
        byte[] data = world.getData(getID());
        stored = data != null;
        if (stored) {
            System.arraycopy(data, 0, blocks, 0, Math.min(data.length, blocks.length));
            return;
        }
        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                int height = (int) (noise.get((offset.x + x) / 16f, (offset.z + z) / 16f) * 4) - 1;
                for (int y = 0; y < SIZE; y++) {
                    int worldY = (int) offset.y + y;
                    byte id = Block.air;
                    if (worldY >= 0 && worldY < height) {
                        id = GROUND;
                    } else if (worldY == height) {
                        id = GRASS;
                    } else if (worldY > height && worldY <= WATER_LEVEL) {
                        id = WATER;
                    }
                    blocks[index(x, y, z)] = id;
                }
            }
        }
    }

    /** Builds the faces of every block; returns the number of blocks that have any. */
    public int calculateVerticesNow() {
        vertices.clear();
        indices.clear();
        verticesAlpha.clear();
        indicesAlpha.clear();
        int count = 0;
        for (int z = 0; z < SIZE; z++) {
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    Block block = blockProvider.getBlockById(getBlock(x, y, z));
                    if (block == null) {
                        continue;
                    }
                    count++;
                    FloatArray v = block.isAlpha ? verticesAlpha : vertices;
                    ShortArray i = block.isAlpha ? indicesAlpha : indices;
                    world.setupMesh(block, x, y, z);
                    if (block.isXBody) {
                        world.createBodyX(v, i, block, x, y, z);
                    } else {
                        for (int face = 0; face < 6; face++) {
                            world.createFace(this, v, i, x, y, z, face);
                        }
                    }
                }
            }
        }
        mesh.set(vertices, indices);
        meshAlpha.set(verticesAlpha, indicesAlpha);
        return count;
    }

    /** Writes a changed unit to the database. */
    public void saveMap() {
        if (dirt && active) {
            world.saveData(getID(), world.compress(blocks), stored);
            stored = true;
            dirt = false;
        }
    }

    /** Saves this unit if changed, then becomes the unit at x, y, z, still to be loaded. */
    public void reLoadMap(int x, int y, int z) {
        saveMap();
        setLocal(x, y, z);
        active = false;
        build_ok = false;
        dirt = false;
    }

    public void getRenderables(Array<Renderable> renderables, Pool<Renderable> pool, boolean alpha) {
        MeshDynamic m = alpha ? meshAlpha : mesh;
        if (!build_ok || m.getIndexCount() == 0) {
            return;
        }
        Renderable renderable = pool.obtain();
        renderable.worldTransform.setToTranslation(offset);
        renderable.environment = environment;
        renderable.material = alpha ? materialAlpha : material;
        renderable.meshPart.mesh = m.getMesh();
        renderable.meshPart.offset = 0;
        renderable.meshPart.size = m.getIndexCount();
        renderable.meshPart.primitiveType = GL20.GL_TRIANGLES;
        renderables.add(renderable);
    }

    public void dispose() {
        mesh.dispose();
        meshAlpha.dispose();
    }
}
