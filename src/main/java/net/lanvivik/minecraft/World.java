/*
 * Keeps a cube of 16-wide map units around the camera and stores each unit's compressed block data
 * in a per-level SQLite table. It hands the sky, the visible units and a highlight on the picked
 * block to libGDX as renderables. Each getRenderables call first runs refushXYZ, which rebuilds
 * the pick list of nearby solid blocks and, when the camera crosses a unit border, moves the slab
 * of units left behind to the side ahead. update builds pending units under a per-call budget,
 * nearest visible ones first, while tagertBox, addBox and deleteBox edit the block under the
 * screen centre. The face builders share the corner scratch array filled by setupMesh and the
 * tempRegion field, so setupMesh must run for a block before its faces are built.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.DatabaseFactory;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ShortArray;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import var3d.net.center.VGame;

public class World implements RenderableProvider {
    /**
     * Radius of the unit grid in units: the grid spans 2*mapSize+1 units per axis, so 13^3 = 2197
     * units on desktop and 5^3 = 125 on Android. Being static, it is evaluated when the class
     * loads, so Gdx.app must already be set by then.
     */
    public static final int mapSize = Gdx.app.getType() == Application.ApplicationType.Android ? 2 : 6;
    // at least one worker thread, also on single-core devices
    public static final ExecutorService executorService = Executors
            .newFixedThreadPool(Math.max(1, Runtime.getRuntime().availableProcessors() - 1));
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_ID = "pos";
    /**
     * Schema run by createData: pos is the integer key that saveData and getData address directly
     * with a unit id, and data holds the blob. Because of "if not exists" it can run on every
     * start without harm to existing rows.
     */
    private static final String DATABASE_CREATE = "create table if not exists blocks(" + COLUMN_ID
            + " INTEGER primary key autoincrement, " + COLUMN_DATA + " BLOB not null);";

    /**
     * Table name used by every query here; it matches the name inside DATABASE_CREATE.
     */
    public static final String TABLE_BLOCK = "blocks";

    private Database dbHandler;
    private final int DATABASE_VERSION = 1;

    public boolean hasLoaded = false;

    /**
     * Recycles MyBox instances for rangeBoxes and rangeMaps; each rebuild frees the old boxes back
     * here before obtaining new ones.
     */
    private Pool<MyBox> mBoxPool = new Pool<MyBox>() {
        protected MyBox newObject() {
            return new MyBox();
        }
    };

    /**
     * Block under the screen centre; tagertBox activates it and copies the hit box's corner each
     * frame, and addBox and deleteBox work relative to its min corner.
     */
    private MyBox targetBox = new MyBox();
    /**
     * Scratch bounds reused by doAddBox to test a candidate cell against the camera bound, so no
     * allocation happens per placement.
     */
    private BoundingBox bound = new BoundingBox();

    private Vector3 min = new Vector3();
    private Vector3 max = new Vector3();

    /**
     * Non-liquid blocks within rang cells of the camera cell, sorted farthest first so the nearest
     * sits at the last index.
     */
    private Array<MyBox> rangeBoxes = new Array<MyBox>();
    /**
     * Visible units that are not yet build_ok, sorted the same way as rangeBoxes.
     */
    private Array<MyBox> rangeMaps = new Array<MyBox>();
    /**
     * Half-width of the pick cube in blocks: offsets -6..6 on each axis, so up to 13^3 = 2197
     * lookups per rebuild.
     */
    private final int rang = 6;

    /**
     * Orders boxes by descending squared distance. Example: dists 1, 9, 4 sort to 9, 4, 1, so
     * loops that walk from the last index reach the nearest box first.
     */
    private Comparator<MyBox> comp = new Comparator<MyBox>() {
        public int compare(MyBox arg0, MyBox arg1) {
            if (arg0.dist == arg1.dist) {
                return 0;
            } else {
                return arg0.dist > arg1.dist ? -1 : 1;
            }
        }
    };

    /**
     * Hit point written by Intersector in tagertBox and read later by addBox to tell which face of
     * the target was hit.
     */
    private final Vector3 intersection = new Vector3();

    /**
     * Build budget per update call: once the summed return values of MapUnit.build pass 4096,
     * update stops and continues on the next call.
     */
    final int COUNT_PER_FRAME = 4096;
    /**
     * Carries over between update calls; it is reset only when the budget is exceeded.
     */
    int count = 0;

    /**
     * Scratch centre for isVisible, reused for every unit test.
     */
    private Vector3 tempPosition = new Vector3();
    /**
     * Per-face normals, copied three floats at a time after each vertex position. The names follow
     * direction: normalFront points +z and normalBack -z.
     */
    final float[] normalTop = {0.0F, 1.0F, 0.0F};
    final float[] normalBottom = {0.0F, -1.0F, 0.0F};
    final float[] normalLeft = {-1.0F, 0.0F, 0.0F};
    final float[] normalRight = {1.0F, 0.0F, 0.0F};
    final float[] normalFront = {0.0F, 0.0F, 1.0F};
    final float[] normalBack = {0.0F, 0.0F, -1.0F};

    /**
     * Corners of the current unit cube, filled by setupMesh: 0-3 form the bottom ring at y and 4-7
     * the top ring at y + 1, each going (x,z), (x,z+1), (x+1,z+1), (x+1,z).
     */
    final Vector3[] points = new Vector3[8];

    private VGame game;
    public final MCamera camera;
    private final Environment environment;
    /**
     * Normal ambient and the blue, half-alpha ambient swapped in by update while the view is in
     * liquid; both use the AmbientLight type, so set() replaces one with the other.
     */
    ColorAttribute light;
    ColorAttribute water_light;
    /**
     * Ambient-only environment without the directional light, used for the highlight and for the
     * sky when MGame.useBox is set.
     */
    private final Environment white;
    private int mLevel;
    private BlockProvider blockProvider;
    /**
     * Both meshes have room for 192 vertices and 36 indices; each cube built into them uses 24
     * vertices (6 faces × 4) and 36 indices (6 × 6).
     */
    public final Mesh meshTarget;
    public final Mesh meshSky;

    public final MeshDynamic meshDynamicAlpha;

    /**
     * Pseudo-blocks handed to the face builders for the highlight and sky cubes; getBoxRegion
     * picks their regions when textId is -1 or -2.
     */
    public final Block target;
    public final Block sky;
    public final Material material;
    public final Material materialTarget;
    public final Material materialSky;

    /**
     * Coordinates of the unit the grid is centred on, floor(camera / 16); refushXYZ shifts each by
     * one when the camera enters another unit.
     */
    private int localX;

    private int localY;

    private int localZ;


    public World(VGame game, MCamera camera) {
        this.game = game;
        this.camera = camera;

        // Far plane of mapSize units of 16 times about √2: 6 * 16 * 1.414 ≈ 135.7 on desktop and 2
        // * 16 * 1.414 ≈ 45.2 on Android. createSky sizes the sky from this value, so it must be
        // set before createSky runs.
        camera.far = mapSize * 16 * 1.414f;

        game.setUserData("world", this);
        game.setUserData("noise", new Noise());
        environment = new Environment();

        light = new ColorAttribute(ColorAttribute.AmbientLight, 0.6F, 0.6F, 0.6F, 1.0F);

        // Underwater ambient: 24/255 ≈ 0.094 green, full blue, alpha 0.5.
        water_light = new ColorAttribute(ColorAttribute.AmbientLight, 0, 24F / 255, 255F / 255, 1.0F / 2);
        environment.set(light);
        environment.add(new DirectionalLight().set(0.7F, 0.7F, 0.7F, -0.5F, -0.8F, 0.5F));
        // The same Environment object is shared, so the light swap in update reaches every
        // renderable that uses it.
        game.setUserData("environment", environment);

        white = new Environment();
        white.set(light);
        game.setUserData("environmentWhite", white);

        // map_level must be stored as an Integer before World is built; it selects the database
        // file, the saved-position keys and the start position.
        mLevel = (int) game.getUserData("map_level");

        game.var3dListener.gamePause(Settings.GAME_START, mLevel);
        blockProvider = new BlockProvider();
        game.setUserData("blockProvider", blockProvider);

        // Each vertex is 8 floats (position, normal, one set of texture coordinates), which is why
        // the face builders divide mtab.size by 8.
        meshTarget = new Mesh(false, 24 * 8, 36, VertexAttribute.Position(), VertexAttribute.Normal(),
                VertexAttribute.TexCoords(0));

        meshSky = new Mesh(false, 24 * 8, 36, VertexAttribute.Position(), VertexAttribute.Normal(),
                VertexAttribute.TexCoords(0));

        meshDynamicAlpha = new MeshDynamic();

        // points must be filled before createTarget and createSky call setupMesh.
        for (int i = 0; i < points.length; i++) {
            points[i] = new Vector3();
        }

        createData();
        target = new Block(-1);
        createTarget();
        sky = new Block(-2);
        createSky();

        // Every block material samples the first page of Assets.textureAtlas, so the UVs from
        // getBoxRegion match only if the region lies on that page.
        TextureAttribute txAttribute = TextureAttribute.createDiffuse(Assets.textureAtlas.getTextures().first());
        BlendingAttribute blending = new BlendingAttribute(1.0F);
        // LEQUAL with depth writes off: the highlight is depth-tested against the scene but writes
        // no depth of its own.
        DepthTestAttribute depthTest = new DepthTestAttribute(GL20.GL_LEQUAL, false);
        // Alpha test threshold 0 for the alpha material shared under "materialAlpha".
        FloatAttribute floatAtt = new FloatAttribute(FloatAttribute.AlphaTest, 0);
        ColorAttribute ambient = ColorAttribute.createAmbient(Color.RED);
        material = new Material(txAttribute, ambient);
        game.setUserData("material", material);

        Material materialAlpha = new Material(blending, txAttribute, floatAtt);
        materialTarget = new Material(blending, txAttribute, depthTest);
        game.setUserData("materialAlpha", materialAlpha);

        materialSky = new Material(TextureAttribute.createDiffuse(Assets.skyAtlas.getTextures().first()),
                ColorAttribute.createAmbient(Color.BLACK));

        // Start at the position dispose saved under manX/manY/manZ plus the level, or at
        // Settings.start_pos for that level when nothing is saved.
        float tx = game.save.getFloat("manX" + mLevel, Settings.start_pos[mLevel][0]);
        float ty = game.save.getFloat("manY" + mLevel, Settings.start_pos[mLevel][1]);
        float tz = game.save.getFloat("manZ" + mLevel, Settings.start_pos[mLevel][2]);

        camera.position.set(tx, ty, tz);

        camera.update();

        // Math.floor keeps negative coordinates in the right unit: tx = -5 gives floor(-0.3125) =
        // -1, where a plain int cast would give 0.
        localX = (int) Math.floor(tx / 16);
        localY = (int) Math.floor(ty / 16);
        localZ = (int) Math.floor(tz / 16);

        // Fills the initial (2*mapSize+1)^3 grid around the start unit, keyed by getID; maps is
        // already initialised here because field initialisers run before the constructor body,
        // even though it is declared further down.
        for (int dy = -mapSize; dy < mapSize + 1; dy++) {
           for (int dz = -mapSize; dz < mapSize+ 1; dz++) {
               for (int dx = -mapSize; dx < mapSize+ 1; dx++) {
                    MapUnit mapUnit = new MapUnit(game, localX + dx, localY + dy, localZ + dz);
                    maps.put(mapUnit.getID(), mapUnit);
               }
           }
       }
    }

    /**
     * Opens or creates the per-level file mmap/map<level>.sqlite, runs the schema, and keeps its
     * JDBC Connection for desktop writes. A failure is only printed, and getConnection is still
     * called afterwards.
     */
    private void createData() {
        dbHandler = DatabaseFactory.getNewDatabase("mmap/map" + mLevel + ".sqlite", DATABASE_VERSION, DATABASE_CREATE,
                null);
        dbHandler.setupDatabase();
        try {
            dbHandler.openOrCreateDatabase();
            dbHandler.execSQL(DATABASE_CREATE);
            Gdx.app.log("Database", "created successfully");
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
        connection = dbHandler.getConnection();
    }

    /**
     * Cursor of the most recent getData query; held as a field so dispose can close it.
     */
    private DatabaseCursor data_cursor = null;

    private Connection connection = null;

    /**
     * Writes one unit's blob under id, updating the row when update is true and inserting
     * otherwise. getData decompresses what it reads, so obj should be output of compress. Errors
     * are printed and swallowed, so callers get no sign that a write failed.
     */
    public void saveData(int id, byte[] obj, boolean update) {

        // The id goes into the SQL text and the blob is bound as the only parameter, so both
        // branches below supply exactly one value.
        String sql = update ? "Update " + TABLE_BLOCK + " set " + COLUMN_DATA + "=? where " + COLUMN_ID + "=" + id
                : "Insert into " + TABLE_BLOCK + "(" + COLUMN_ID + "," + COLUMN_DATA + ")" + " values(" + id + ",?)";

        // On Android the gdx-sqlite handler binds the blob; elsewhere a JDBC PreparedStatement
        // does, closed by try-with-resources.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            try {
                dbHandler.execSQL(sql, new Object[]{obj});
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setBytes(1, obj);
                ps.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the decompressed blob stored under id, or null when no row matches or the query
     * throws.
     */
    public byte[] getData(int id) {
        try {
            // The cursor is closed on both the hit and miss paths before returning.
            data_cursor = dbHandler.rawQuery("SELECT * FROM " + TABLE_BLOCK + " where " + COLUMN_ID + "=" + id);
            if (data_cursor.next()) {
                byte[] blob = data_cursor.getBlob(COLUMN_DATA);
                data_cursor.close();
                return decompress(blob);
            }
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }

        data_cursor.close();
        return null;
    }

    /**
     * Reads the whole file into memory at once, then inflates it.
     */
    public byte[] decompress(FileHandle fileHandle) {

        return ZLibUtils.decompress(fileHandle.readBytes());

    }

    public byte[] decompress(byte[] data) {

        return ZLibUtils.decompress(data);

    }

    public byte[] compress(byte[] bs) {

        // Counterpart of decompress; blobs meant for saveData come from here.
        return ZLibUtils.compress(bs);

    }

    /**
     * Saves the camera position for this level so the next World starts there, then closes the
     * database and releases each unit and the three meshes, in that order.
     */
    public void dispose() {

        game.save.putFloat("manX" + mLevel, camera.position.x);
        game.save.putFloat("manY" + mLevel, camera.position.y);
        game.save.putFloat("manZ" + mLevel, camera.position.z);
        // flush writes the stored position out at once rather than waiting.
        game.save.flush();

        try {
            dbHandler.closeDatabase();
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
        dbHandler = null;
        connection = null;

        data_cursor.close();
        data_cursor = null;
        for (MapUnit m : maps.values()) {
            m.dispose();
        }
        meshTarget.dispose();
        meshSky.dispose();
        meshDynamicAlpha.dispose();
        Gdx.app.log("Database", "dispose");
    }


    /**
     * Builds the highlight cube at the origin, grown by 0.02 on every side so it lies just outside
     * the picked block's faces; render later translates it to targetBox.min.
     */
    private void createTarget() {
        FloatArray vertexs = new FloatArray();
        // Fresh arrays, so the vertex base in each face builder starts at 0.
        ShortArray indexs = new ShortArray();
        setupMesh(target, 0, 0, 0);
        createTop(vertexs, indexs, target, 0, 0, 0, 0.02f);
        createBottom(vertexs, indexs, target, 0, 0, 0, 0.02f);
        createLeft(vertexs, indexs, target, 0, 0, 0, false, 0.02f);
        createRight(vertexs, indexs, target, 0, 0, 0, false, 0.02f);
        createFront(vertexs, indexs, target, 0, 0, 0, false, 0.02f);
        createBack(vertexs, indexs, target, 0, 0, 0, false, 0.02f);
        meshTarget.setVertices(vertexs.items, 0, vertexs.size);
        // Index count from float count: 6 faces × 4 vertices × 8 floats = 192 floats, and 192 * 3
        // >> 4 = 576 / 16 = 36, the indices the six faces add. render uses it for both the target
        // and the sky cube.
        lenthTarget = (vertexs.size * 3) >> 4;
        meshTarget.setIndices(indexs.items, 0, indexs.size);
    }

    private int lenthTarget = 0;

    /**
     * Builds the sky cube around the origin; useBox shrinks it to camera.far / 1.8. Passing -len
     * as adj pushes each face past the opposite one: the top quad ends at y = 1 - len and the
     * bottom at y = len. Example with len ≈ 135.7: the top quad sits at y ≈ -134.7, so every face
     * lands on the far side of the box.
     */
    private void createSky() {
        float len = camera.far / (MGame.useBox ? 1.8f : 1f);
        FloatArray vertexs = new FloatArray();
        ShortArray indexs = new ShortArray();
        setupMesh(sky, 0, 0, 0);
        createTop(vertexs, indexs, sky, 0, 0, 0, -len);
        createBottom(vertexs, indexs, sky, 0, 0, 0, -len);
        createLeft(vertexs, indexs, sky, 0, 0, 0, false, -len);
        createRight(vertexs, indexs, sky, 0, 0, 0, false, -len);
        createFront(vertexs, indexs, sky, 0, 0, 0, false, -len);
        createBack(vertexs, indexs, sky, 0, 0, 0, false, -len);
        meshSky.setVertices(vertexs.items, 0, vertexs.size);
        meshSky.setIndices(indexs.items, 0, indexs.size);
    }

    /**
     * Removes the picked block unless it lies at y 0 or below, rebuilds its unit and any unit
     * touching it, and refreshes the pick list so the removed block can no longer be hit.
     */
    public void deleteBox() {
        if (targetBox == null) {
            return;
        }
        if (targetBox.isActive() && targetBox.min.y > 0) {
            MapUnit mapUnit = getFather((int) targetBox.min.x, (int) targetBox.min.y, (int) targetBox.min.z);
            // formatId turns world coordinates into the block's position inside its unit.
            int localBX = formatId((int) targetBox.min.x);
            int localBY = formatId((int) targetBox.min.y);
            int localBZ = formatId((int) targetBox.min.z);
            mapUnit.removeBlock(localBX, localBY, localBZ);
            mapUnit.calculateVerticesNow();
            // The eight ±1 diagonal offsets: on each axis one of them crosses a unit border
            // whenever the block lies on that border (local x 15 reaches the next unit via x + 1),
            // so every unit sharing a face, edge or corner is reached; mapUnit itself is skipped
            // since it was rebuilt above.
            for (int ix = -1; ix < 2; ix += 2) {
                for (int iy = -1; iy < 2; iy += 2) {
                    for (int iz = -1; iz < 2; iz += 2) {
                        MapUnit tmp = getFather((int) targetBox.min.x + ix, (int) targetBox.min.y + iy, (int) targetBox.min.z + iz);
                        if (mapUnit != tmp) {
                            tmp.calculateVerticesNow();
                            tmp.dirt = true;
                        }
                    }
                }
            }
            mapUnit.dirt = true;
            getRangeBoxes();
        }
    }

    /**
     * Offsets of the hit point inside targetBox, written only by addBox.
     */
    private float dx;
    private float dy;
    private float dz;
    /**
     * Integer cell holding the camera, set by refushXYZ; getRangeBoxes centres its search here.
     */
    private int idx;
    private int idy;
    private int idz;

    /**
     * Places block id next to the picked block on the face the ray hit, found from where
     * intersection lies in the unit box. Y is checked first, then x, then z; a hit point not
     * within these margins of any face places nothing. Example: hit (10.5, 5.99, 3.2) on min (10,
     * 5, 3) gives dy = 0.99 > 0.96, so the block goes to (10, 6, 3).
     */
    public void addBox(int id) {
        if (targetBox == null) {
            return;
        }
        if (targetBox.isActive()) {
            dy = intersection.y - targetBox.min.y;
            if (dy > 0.96f) {
                doAddBox(0, 1, 0, id);
            } else if (dy < 0.02f) {
                doAddBox(0, -1, 0, id);
            } else {
                dx = intersection.x - targetBox.min.x;
                if (dx < 0.02f) {
                    doAddBox(-1, 0, 0, id);
                } else if (dx > 0.96f) {
                    doAddBox(1, 0, 0, id);
                } else {
                    dz = intersection.z - targetBox.min.z;
                    if (dz < 0.02f) {
                        doAddBox(0, 0, -1, id);
                    } else if (dz > 0.96f) {
                        doAddBox(0, 0, 1, id);
                    }
                }
            }
        }
    }

    /**
     * idx, idy and idz here are the step toward the hit face and shadow the camera-cell fields of
     * the same names. The new cell is skipped if its unit cube overlaps camera.getBound(), if its
     * unit is not loaded, or if the cell is not air.
     */
    public void doAddBox(int idx, int idy, int idz, int id) {
        int bx = (int) targetBox.min.x + idx;
        int by = (int) targetBox.min.y + idy;
        int bz = (int) targetBox.min.z + idz;

        min.set(bx, by, bz);
        max.set(min).add(1, 1, 1);
        bound.set(min, max);
        // Keeps a block from being placed where it would overlap the camera's own bound.
        if (bound.intersects(camera.getBound())) {
            return;
        }
        MapUnit mapUnit = getFather(bx, by, bz);
        if (mapUnit != null) {
            int localBX = formatId((int) targetBox.min.x + idx);
            int localBY = formatId((int) targetBox.min.y + idy);
            int localBZ = formatId((int) targetBox.min.z + idz);
            // Placement happens only when the cell holds air; any other id leaves the world
            // unchanged.
            if (mapUnit.getBlock(localBX, localBY, localBZ) == Block.air) {
                mapUnit.set(localBX, localBY, localBZ, id);
                mapUnit.calculateVerticesNow();
                mapUnit.dirt = true;
                getRangeBoxes();
            }
        }
    }

    /**
     * Asks every loaded unit to write its data via saveMap.
     */
    public void saveAll() {
        for (MapUnit mapUnit : maps.values()) {
            mapUnit.saveMap();
        }
    }

    /**
     * Java's % keeps the sign of n, so negatives are shifted up: -1 % 16 = -1 → 15, -17 % 16 = -1
     * → 15, 33 → 1. The result always lies in 0..15.
     */
    public int formatId(int n) {
        int id = n % 16;
        if (id < 0) {
            id += 16;
        }
        return id;
    }

    /**
     * Unit holding a world block; >> 4 is floor division by 16 also for negatives (-1 >> 4 = -1,
     * -17 >> 4 = -2). Returns null outside the loaded grid.
     */
    private MapUnit getFather(int x, int y, int z) {
        int id = MapUnit.getBlockAsInteger(x >> 4, y >> 4, z >> 4);
        return maps.get(id);
    }

    /**
     * Rebuilds the pick list around the camera cell: old boxes go back to the pool, then each of
     * the 13^3 cells that getRangeBox accepts is added with its squared distance from the camera
     * to the box centre, and the list is sorted farthest first.
     */
    private void getRangeBoxes() {
        for (int i = rangeBoxes.size - 1; i >= 0; i--) {
            mBoxPool.free(rangeBoxes.get(i));
        }
        rangeBoxes.clear();
        rangeBoxes.shrink();

        for (int iy = -rang; iy < rang + 1; iy++) {
            for (int iz = -rang; iz < rang + 1; iz++) {
                for (int ix = -rang; ix < rang + 1; ix++) {
                    MyBox p = getRangeBox(idx + ix, idy + iy, idz + iz);
                    if (p != null) {
                        p.dist = Vector3.dst2(camera.position.x, camera.position.y, camera.position.z, p.getCenterX(), p.getCenterY(), p.getCenterZ());
                        rangeBoxes.add(p);
                    }
                }
            }
        }
        rangeBoxes.sort(comp);
    }

    /**
     * Queues visible units that are not build_ok; the box min carries the unit's coordinates,
     * which update turns back into a map key, and dist is the squared distance to the unit centre.
     * Sorted farthest first so update, walking from the end, builds the nearest first.
     */
    public void getRangeMaps() {
        for (int i = rangeMaps.size - 1; i >= 0; i--) {
            mBoxPool.free(rangeMaps.get(i));
        }
        if (rangeMaps.size > 0) {
            rangeMaps.clear();
        }
        for (MapUnit mapUnit : maps.values()) {
            if (!mapUnit.build_ok && isVisible(mapUnit)) {
                MyBox p = mBoxPool.obtain();
                p.setBox(mapUnit.localX, mapUnit.localY, mapUnit.localZ);
                p.dist = Vector3.dst2(camera.position.x, camera.position.y, camera.position.z, mapUnit.getCenterX(), mapUnit.getCenterY(), mapUnit.getCenterZ());
                rangeMaps.add(p);
            }
        }
        if (rangeMaps.size > 0) {
            rangeMaps.sort(comp);
        }
    }

    /**
     * Pooled box for a cell whose block lookup is non-null and not liquid, else null; leaving
     * liquids out means a liquid cell never becomes the target.
     */
    public MyBox getRangeBox(int x, int y, int z) {
        if (getBlock(x, y, z) != null && !getBlock(x, y, z).isLiquid) {
            MyBox p = mBoxPool.obtain();
            p.setBox(x, y, z);
            return p;
        }
        return null;
    }

    /**
     * Like getRangeBox but keeps liquids; the returned box comes from mBoxPool.
     */
    public MyBox getBox(int x, int y, int z) {
        if (getBlock(x, y, z) != null) {
            MyBox p = mBoxPool.obtain();
            p.setBox(x, y, z);
            return p;
        }
        return null;
    }

    /**
     * Resolves world block coordinates: finds the unit, subtracts its offset to get local
     * coordinates and maps the stored id through blockProvider. Returns null when the unit is not
     * in maps.
     */
    public Block getBlock(int x, int y, int z) {
        MapUnit father = getFather(x, y, z);
        if (father == null) {
            return null;
        }
        int blockX = (int) (x - father.offset.x);
        int blockY = (int) (y - father.offset.y);
        int blockZ = (int) (z - father.offset.z);

        int blockId = father.getBlock(blockX, blockY, blockZ);
        return blockProvider.getBlockById(blockId);
    }

    /**
     * Looks up a block from unit-local coordinates that may fall outside the unit: in-bounds reads
     * go straight to the unit, others are turned back into world coordinates so the neighbouring
     * unit answers, or null if it is not loaded.
     */
    public Block getBlockByOffset(MapUnit mapUnit, int dx, int dy, int dz) {
        if (mapUnit.isInBound(dx, dy, dz)) {
            int blockId = mapUnit.getBlock(dx, dy, dz);
            return blockProvider.getBlockById(blockId);
        } else
            return getBlock((int) mapUnit.offset.x + dx, (int) mapUnit.offset.y + dy, (int) mapUnit.offset.z + dz);
    }

    /**
     * Finds the block under the screen centre: clears the target, casts a ray through the middle
     * of the screen and tests rangeBoxes from the end, nearest centre first, so the first hit is
     * taken. Its corner becomes targetBox and the hit point stays in intersection for addBox.
     */
    private boolean tagertBox() {
        targetBox.setActive(false);
        if (rangeBoxes.size == 0) {
            return false;
        }
        final Ray pickray = camera.getPickRay(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);
        for (int i = rangeBoxes.size - 1; i > -1; i--) {
            MyBox b = rangeBoxes.get(i);
            // Intersector writes the hit point into intersection only on a hit, so a miss leaves
            // the previous value.
            if (Intersector.intersectRayBounds(pickray, b, intersection)) {
                targetBox.setActive(true);
                targetBox.setBox((int) b.min.x, (int) b.min.y, (int) b.min.z);
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only when the camera enters another block cell. It rebuilds the pick list and, per
     * axis, when the camera's unit differs from the grid centre, moves the trailing slab of units
     * to the leading side by reloading each at its new place and re-keying it in maps.
     */
    private void refushXYZ() {
        int x = MathUtils.floor(camera.position.x);
        int y = MathUtils.floor(camera.position.y);
        int z = MathUtils.floor(camera.position.z);
        if (x != idx || y != idy || z != idz) {
            idx = x;
            idy = y;
            idz = z;
            getRangeBoxes();

            int bx = x >> 4;
            int by = y >> 4;
            int bz = z >> 4;
            if (bx != localX) {
                // dir is the negated direction of travel: moving +x gives dir = -1, so the slab at
                // localX - mapSize is reloaded at localX + mapSize + 1. Example with mapSize 6,
                // localX 0 → bx 1: slab x = -6 moves to x = 7 and the grid becomes -5..7.
                int dir = bx > localX ? -1 : 1;
                for (int iy = localY - mapSize; iy < localY + mapSize + 1; iy++) {
                    for (int iz = localZ - mapSize; iz < localZ + mapSize + 1; iz++) {
                        int id = MapUnit.getBlockAsInteger(localX + dir * mapSize, iy, iz);
                        MapUnit mapUnit = maps.get(id);
                        // Removed by value before reLoadMap changes the unit's id, then put back
                        // under the new id; one slab per axis moves per call.
                        maps.values().remove(mapUnit);
                        mapUnit.reLoadMap(localX - dir * (1 + mapSize), iy, iz);
                        maps.put(mapUnit.getID(), mapUnit);
                    }
                }
                localX = bx;
            }
            // Z runs after X with the updated localX, so its slab spans the new X range.
            if (bz != localZ) {
                int dir = bz > localZ ? -1 : 1;
                for (int iy = localY - mapSize; iy < mapSize + localY + 1; iy++) {
                    for (int ix = localX - mapSize; ix < localX + mapSize + 1; ix++) {
                        int id = MapUnit.getBlockAsInteger(ix, iy, localZ + dir * mapSize);
                        MapUnit mapUnit = maps.get(id);
                        maps.values().remove(mapUnit);
                        mapUnit.reLoadMap(ix, iy, localZ - dir * (1 + mapSize));
                        maps.put(mapUnit.getID(), mapUnit);
                    }
                }
                localZ = bz;
            }

            // Y goes last and uses both updated centres.
            if (by != localY) {
                int dir = by > localY ? -1 : 1;
                for (int iz = localZ - mapSize; iz < localZ + mapSize + 1; iz += 1) {
                    for (int ix = localX - mapSize; ix < localX + mapSize + 1; ix += 1) {
                        int id = MapUnit.getBlockAsInteger(ix, localY + dir * mapSize, iz);
                        MapUnit mapUnit = maps.get(id);
                        maps.values().remove(mapUnit);
                        mapUnit.reLoadMap(ix, localY - dir * (1 + mapSize), iz);
                        maps.put(mapUnit.getID(), mapUnit);
                    }
                }
                localY = by;
            }

        }
    }

    /**
     * Picks the ambient from the water check, refreshes the build queue, then builds each inactive
     * unit and afterwards each queued visible unit, nearest first. Once count passes
     * COUNT_PER_FRAME it resets and the call returns, leaving the rest for the next call. Example
     * from count 0: builds returning 1000 each stop after the fifth (5000 > 4096).
     */
    public void update() {
        if (isViewInWater()) {
            environment.set(water_light);
        } else {
            environment.set(light);
        }
        getRangeMaps();
        // visited counts the entries seen in this call and feeds getProgress.
        visited = 0;
        for (MapUnit mapUnit : maps.values()) {
            visited += 1;
            if (!mapUnit.active) {
                int c = mapUnit.build();
                count += c;
                if (count > COUNT_PER_FRAME) {
                    count = 0;
                    return;
                }
            }
        }
        for (int i = rangeMaps.size - 1; i >= 0; i--) {
            visited += 1;
            MyBox box = rangeMaps.get(i);
            // The box min holds unit coordinates, so this rebuilds the same key getID produced.
            MapUnit mapUnit = maps.get(MapUnit.getBlockAsInteger((int) box.min.x, (int) box.min.y, (int) box.min
                    .z));
            int c = mapUnit.build();
            count += c;
            if (count > COUNT_PER_FRAME) {
                count = 0;
                return;
            }
        }
    }

    int visited;

    public float getProgress() {
        // Fraction of entries visited in the last update. For example, 2197 units plus 3 queued
        // entries with visited = 1100 gives 0.5.
        int total = maps.size() + rangeMaps.size;
        return visited * 1.0f / total;
    }

    /**
     * Loaded units keyed by getBlockAsInteger of unit coordinates; refushXYZ re-keys existing
     * units rather than creating new ones as the camera moves.
     */
    private HashMap<Integer, MapUnit> maps = new HashMap<Integer, MapUnit>();


    /**
     * Per frame: refushXYZ first so the grid and pick list follow the camera, then the sky centred
     * on the camera, each unit whose bounding sphere is in the frustum, and last the highlight if
     * tagertBox hits a block.
     */
    @Override
    public void getRenderables(Array<Renderable> renderables, Pool<Renderable> pool) {
        refushXYZ();
        // Without useBox the sky gets the full environment and render's rotation flag; with it,
        // the ambient-only environment and no rotation.
        render(renderables, pool, meshSky, camera.position, MGame.useBox ? white : environment, materialSky, lenthTarget, !MGame.useBox);
        for (MapUnit mapUnit : maps.values()) {
            // Each visible unit is asked for renderables twice, once with the flag false and once
            // with it true.
            if (isVisible(mapUnit)) {
                mapUnit.getRenderables(renderables, pool, false);
                mapUnit.getRenderables(renderables, pool, true);
            }
        }

        if (tagertBox()) {
            render(renderables, pool, meshTarget, targetBox.min, white, materialTarget, lenthTarget, false);
        }
    }

    /**
     * Samples the block 0.3 above the camera position; isInWater samples 1 below it.
     */
    public boolean isViewInWater() {
        Block block = getBlock(MathUtils.floor(camera.position.x), MathUtils.floor(camera.position.y + 0.3F), MathUtils.floor(camera.position.z));
        return block != null && block.isLiquid;
    }

    public boolean isInWater() {
        Block block = getBlock(MathUtils.floor(camera.position.x), MathUtils.floor(camera.position.y - 1F), MathUtils.floor(camera.position.z));
        return block != null && block.isLiquid;
    }

    /**
     * Adds one pooled Renderable for the whole mesh (offset 0, lenth indices) translated to pos.
     * Nothing is added until createTarget has set lenthTarget.
     */
    private void render(Array<Renderable> renderables, Pool<Renderable> pool, Mesh mesh, Vector3 pos, Environment environment, Material material, int lenth, boolean billboard_rotate_y) {
        if (lenthTarget > 0) {
            Renderable f = pool.obtain();

            if (billboard_rotate_y) {
                // Matrix4.rotate with two vectors post-multiplies the rotation turning +Y onto the
                // camera direction.
                f.worldTransform.setToTranslation(pos).rotate(Vector3.Y, camera.direction);
            } else {
                f.worldTransform.setToTranslation(pos);
            }
            f.environment = environment;
            f.material = material;
            f.meshPart.mesh = mesh;
            f.meshPart.offset = 0;
            f.meshPart.size = lenth;
            f.meshPart.primitiveType = GL20.GL_TRIANGLES;
            renderables.add(f);
        }
    }

    /**
     * Sphere test around the unit centre (offset + 8): a 16-unit cube has half-diagonal 8·√3 ≈
     * 13.86, so radius 14 encloses all of it and a unit only partly in view still passes.
     */
    protected boolean isVisible(MapUnit mapUnit) {
        tempPosition.set(mapUnit.offset).add(8.0F, 8.0F, 8.0F);
        return camera.frustum.sphereInFrustum(tempPosition, 14.0F);
    }

    /**
     * Appends one face (0 top, 1 bottom, 2 -x, 3 +x, 4 +z, 5 -z) of the block at unit-local x, y,
     * z when exposed; setupMesh must already hold this block's corners. Opaque faces draw only
     * against a null or alpha neighbour. Alpha blocks always draw, and isCanCross blocks do too
     * except for the top. Liquid sides draw only against a null neighbour.
     */
    public void createFace(MapUnit mapUnit, FloatArray mtab, ShortArray indices, int x, int y, int z, int face) {
        int blockId = mapUnit.getBlock(x, y, z);
        Block block = blockProvider.getBlockById(blockId);
        switch (face) {
            case 0: {
                if (block.isLiquid) {
                    Block top = getBlockByOffset(mapUnit, x, y + 1, z);
                    // A liquid top shows unless covered by a non-alpha block or more liquid, so
                    // stacked liquid has no inner surfaces.
                    if (top == null || ((top.isAlpha) && !top.isLiquid)) {
                        createTop(mtab, indices, block, x, y, z, 0);
                    }
                } else {
                    if (block.isAlpha) {
                        createTop(mtab, indices, block, x, y, z, 0);
                    } else {
                        Block top = getBlockByOffset(mapUnit, x, y + 1, z);
                        if (top == null || top.isAlpha) {
                            createTop(mtab, indices, block, x, y, z, 0);
                        }
                    }
                }
            }
            break;
            case 1: {
                if (block.isLiquid) {// 液体只显示上方不是液体的
                    Block neighbour = getBlockByOffset(mapUnit, x, y + 1, z);
                    // Same test as case 0, so a liquid cell's bottom and top appear or vanish
                    // together.
                    if (neighbour == null || ((neighbour.isAlpha) && !neighbour.isLiquid)) {
                        createBottom(mtab, indices, block, x, y, z, 0);
                    }
                } else {
                    if (block.isAlpha || block.isCanCross) {
                        createBottom(mtab, indices, block, x, y, z, 0);
                    } else {
                        // Bottoms at world y 0 or below are never drawn; deleteBox never removes
                        // blocks there either.
                        if (mapUnit.offset.y + y > 0) {
                            Block down = getBlockByOffset(mapUnit, x, y - 1, z);
                            if (down == null || down.isAlpha) {
                                createBottom(mtab, indices, block, x, y, z, 0);
                            }
                        }
                    }
                }
            }
            break;
            case 2: {
                if (block.isLiquid) {
                    Block neighbour = getBlockByOffset(mapUnit, x - 1, y, z);
                    if (neighbour == null) {
                        createLeft(mtab, indices, block, x, y, z, false, 0);
                    }
                } else {
                    if (block.isAlpha || block.isCanCross) {
                        createLeft(mtab, indices, block, x, y, z, false, 0);
                    } else {
                        Block neighbour = getBlockByOffset(mapUnit, x - 1, y, z);
                        if (neighbour == null || neighbour.isAlpha) {
                            // Blocks with textId 0 or 8 under an opaque block take the BOTTOM
                            // region on this side. Example: textId 0 uses Assets.tiles[0][2], or
                            // tiles[0][0] when that is null.
                            if (has3Faces(block)) {
                                Block top = getBlockByOffset(mapUnit, x, y + 1, z);
                                if (top != null && !top.isAlpha) {
                                    createLeft(mtab, indices, block, x, y, z, true, 0);
                                } else {
                                    createLeft(mtab, indices, block, x, y, z, false, 0);
                                }
                            } else {
                                createLeft(mtab, indices, block, x, y, z, false, 0);
                            }
                        }
                    }
                }
            }
            break;
            case 3: {
                if (block.isLiquid) {
                    // Same rules as case 2, checked toward +x.
                    Block neighbour = getBlockByOffset(mapUnit, x + 1, y, z);
                    if (neighbour == null) {
                        createRight(mtab, indices, block, x, y, z, false, 0);
                    }
                } else {
                    if (block.isAlpha || block.isCanCross) {
                        createRight(mtab, indices, block, x, y, z, false, 0);
                    } else {
                        Block neighbour = getBlockByOffset(mapUnit, x + 1, y, z);
                        if (neighbour == null || neighbour.isAlpha) {
                            if (has3Faces(block)) {
                                Block top = getBlockByOffset(mapUnit, x, y + 1, z);
                                if (top != null && !top.isAlpha) {
                                    createRight(mtab, indices, block, x, y, z, true, 0);
                                } else {
                                    createRight(mtab, indices, block, x, y, z, false, 0);
                                }
                            } else {
                                createRight(mtab, indices, block, x, y, z, false, 0);
                            }
                        }
                    }
                }
            }
            break;
            case 4: {
                if (block.isLiquid) {
                    // Same rules as case 2, checked toward +z and built with createBack.
                    Block neighbour = getBlockByOffset(mapUnit, x, y, z + 1);
                    if (neighbour == null) {
                        createBack(mtab, indices, block, x, y, z, false, 0);
                    }
                } else {
                    if (block.isAlpha || block.isCanCross) {
                        createBack(mtab, indices, block, x, y, z, false, 0);
                    } else {
                        Block neighbour = getBlockByOffset(mapUnit, x, y, z + 1);
                        if (neighbour == null || neighbour.isAlpha) {
                            if (has3Faces(block)) {
                                Block top = getBlockByOffset(mapUnit, x, y + 1, z);
                                if (top != null && !top.isAlpha) {
                                    createBack(mtab, indices, block, x, y, z, true, 0);
                                } else {
                                    createBack(mtab, indices, block, x, y, z, false, 0);
                                }
                            } else {
                                createBack(mtab, indices, block, x, y, z, false, 0);
                            }
                        }
                    }
                }
            }
            break;
            case 5: {
                if (block.isLiquid) {
                    // Same rules as case 2, checked toward -z and built with createFront.
                    Block neighbour = getBlockByOffset(mapUnit, x, y, z - 1);
                    if (neighbour == null) {
                        createFront(mtab, indices, block, x, y, z, false, 0);
                    }
                } else {
                    if (block.isAlpha || block.isCanCross) {
                        createFront(mtab, indices, block, x, y, z, false, 0);
                    } else {
                        Block neighbour = getBlockByOffset(mapUnit, x, y, z - 1);
                        if (neighbour == null || neighbour.isAlpha) {
                            if (has3Faces(block)) {
                                Block top = getBlockByOffset(mapUnit, x, y + 1, z);
                                if (top != null && !top.isAlpha) {
                                    createFront(mtab, indices, block, x, y, z, true, 0);
                                } else {
                                    createFront(mtab, indices, block, x, y, z, false, 0);
                                }
                            } else {
                                createFront(mtab, indices, block, x, y, z, false, 0);
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * True for texture ids 0 and 8; for these, createFace swaps side faces to the BOTTOM region
     * when a non-alpha block is above.
     */
    public boolean has3Faces(Block block) {
        return block.textId == 0 || block.textId == 8;
    }

    /**
     * Only x, y, z are used; all face builders read these corners, so call it once per block
     * before them.
     */
    public void setupMesh(Block block, int x, int y, int z) {
        points[0].set(x, y, z);
        points[1].set(x, y, z + 1);
        points[2].set(x + 1, y, z + 1);
        points[3].set(x + 1, y, z);
        points[4].set(x, y + 1, z);
        points[5].set(x, y + 1, z + 1);
        points[6].set(x + 1, y + 1, z + 1);
        points[7].set(x + 1, y + 1, z);
    }

    public enum BOXSIDE {
        TOP, LEFT, RIGHT, FRONT, BACK, BOTTOM
    }

    /**
     * Result slot of getBoxRegion, shared by every builder, so each builder reads it before the
     * next getBoxRegion call.
     */
    public TextureRegion tempRegion;

    /**
     * Sets tempRegion for a side: ids ≥ 0 use Assets.tiles[textId] column 0 for the top, 2 for the
     * bottom and 1 for the sides, the last two falling back to column 0 when null; -1 is the
     * highlight and -2 picks one sky region per side. Any other negative id leaves tempRegion
     * unchanged.
     */
    public void getBoxRegion(Block block, BOXSIDE side) {
        final int textId = block.textId;
        if (textId > -1) {
            switch (side) {
                case TOP:
                    tempRegion = Assets.tiles[textId][0];
                    break;
                case BOTTOM:
                    tempRegion = Assets.tiles[textId][2];
                    if (tempRegion == null) {
                        tempRegion = Assets.tiles[textId][0];
                    }
                    break;
                case LEFT:
                case FRONT:
                case RIGHT:
                case BACK:
                    tempRegion = Assets.tiles[textId][1];
                    if (tempRegion == null) {
                        tempRegion = Assets.tiles[textId][0];
                    }
                    break;
            }
        } else if (textId == -1) {
            tempRegion = Assets.p_target;
        } else if (textId == -2) {
            switch (side) {
                case TOP:
                    // createSky's negative adj puts each sky face on the opposite side, so TOP
                    // takes the down image and BOTTOM the up one.
                    tempRegion = Assets.redsky_down;
                    break;
                case BOTTOM:
                    tempRegion = Assets.redsky_up;
                    break;
                case LEFT:
                    tempRegion = Assets.redsky_south;
                    break;
                case RIGHT:
                    tempRegion = Assets.redsky_north;
                    break;
                case FRONT:
                    tempRegion = Assets.redsky_west;
                    break;
                case BACK:
                    tempRegion = Assets.redsky_east;
                    break;
            }
        }
    }

    /**
     * Builds two crossed vertical quads on the cell's diagonals (corners 1-3-7-5 and 0-2-6-4),
     * each added twice with opposite winding so both sides show: 16 vertices and 24 indices. Every
     * vertex uses the TOP region and normalRight, no adj is applied, and x, y, z are not read.
     */
    public void createBodyX(FloatArray mtab, ShortArray indices, Block block, int x, int y, int z) {
        int last = mtab.size / 8;
        getBoxRegion(block, BOXSIDE.TOP);
        mtab.add(points[1].x);
        mtab.add(points[1].y);
        mtab.add(points[1].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV2());
        mtab.add(points[3].x);
        mtab.add(points[3].y);
        mtab.add(points[3].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV2());
        mtab.add(points[7].x);
        mtab.add(points[7].y);
        mtab.add(points[7].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV());
        mtab.add(points[5].x);
        mtab.add(points[5].y);
        mtab.add(points[5].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV());
        mtab.add(points[0].x);
        mtab.add(points[0].y);
        mtab.add(points[0].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV2());
        mtab.add(points[2].x);
        mtab.add(points[2].y);
        mtab.add(points[2].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV2());
        mtab.add(points[6].x);
        mtab.add(points[6].y);
        mtab.add(points[6].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV());
        mtab.add(points[4].x);
        mtab.add(points[4].y);
        mtab.add(points[4].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV());
        mtab.add(points[1].x);
        mtab.add(points[1].y);
        mtab.add(points[1].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV2());
        mtab.add(points[5].x);
        mtab.add(points[5].y);
        mtab.add(points[5].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV());
        mtab.add(points[7].x);
        mtab.add(points[7].y);
        mtab.add(points[7].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV());
        mtab.add(points[3].x);
        mtab.add(points[3].y);
        mtab.add(points[3].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV2());
        mtab.add(points[0].x);
        mtab.add(points[0].y);
        mtab.add(points[0].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV2());
        mtab.add(points[4].x);
        mtab.add(points[4].y);
        mtab.add(points[4].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV());
        mtab.add(points[6].x);
        mtab.add(points[6].y);
        mtab.add(points[6].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV());
        mtab.add(points[2].x);
        mtab.add(points[2].y);
        mtab.add(points[2].z);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV2());
        // Four quads of 4 vertices: the base advances by 4 per quad, with triangles (0,1,2) and
        // (2,3,0).
        for (int i = 0; i < 4; i++) {
            indices.addAll((short) last, (short) (last + 1), (short) (last + 2), (short) (last + 2), (short) (last + 3), (short) last);
            last += 4;
        }
    }

    /**
     * Appends the y + 1 face as 4 vertices and 6 indices. adj moves the face out along its normal
     * and widens it by adj on each edge: for a cube at the origin with 0.02, the quad lies at y =
     * 1.02 spanning -0.02..1.02 in x and z.
     */
    public void createTop(FloatArray mtab, ShortArray indices, Block block, int x, int y, int z, float adj) {
        // mtab holds 8 floats per vertex, so this is the index of the first vertex added here.
        int last = mtab.size / 8;
        getBoxRegion(block, BOXSIDE.TOP);
        mtab.add(points[4].x - adj);
        mtab.add(points[4].y + adj);
        mtab.add(points[4].z - adj);
        mtab.addAll(normalTop);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV2());
        mtab.add(points[7].x + adj);
        mtab.add(points[7].y + adj);
        mtab.add(points[7].z - adj);
        mtab.addAll(normalTop);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV2());
        mtab.add(points[6].x + adj);
        mtab.add(points[6].y + adj);
        mtab.add(points[6].z + adj);
        mtab.addAll(normalTop);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV());
        mtab.add(points[5].x - adj);
        mtab.add(points[5].y + adj);
        mtab.add(points[5].z + adj);
        mtab.addAll(normalTop);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV());
        // Two triangles sharing the diagonal from vertex 0 to vertex 2.
        indices.addAll((short) last, (short) (last + 1), (short) (last + 2), (short) (last + 2), (short) (last + 3), (short) last);
    }

    /**
     * Face at y with the -Y normal; adj works as in createTop, so createSky's -len sends this quad
     * up to y = len.
     */
    public void createBottom(FloatArray mtab, ShortArray indices, Block block, int x, int y, int z, float adj) {
        int last = mtab.size / 8;
        getBoxRegion(block, BOXSIDE.BOTTOM);
        mtab.add(points[0].x - adj);
        mtab.add(points[0].y - adj);
        mtab.add(points[0].z - adj);
        mtab.addAll(normalBottom);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV());
        mtab.add(points[1].x - adj);
        mtab.add(points[1].y - adj);
        mtab.add(points[1].z + adj);
        mtab.addAll(normalBottom);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV2());
        mtab.add(points[2].x + adj);
        mtab.add(points[2].y - adj);
        mtab.add(points[2].z + adj);
        mtab.addAll(normalBottom);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV2());
        mtab.add(points[3].x + adj);
        mtab.add(points[3].y - adj);
        mtab.add(points[3].z - adj);
        mtab.addAll(normalBottom);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV());
        indices.addAll((short) last, (short) (last + 1), (short) (last + 2), (short) (last + 2), (short) (last + 3), (short) last);
    }

    /**
     * Face at x with the -X normal; has3faces swaps in the BOTTOM region.
     */
    public void createLeft(FloatArray mtab, ShortArray indices, Block block, int x, int y, int z, boolean has3faces, float adj) {
        int last = mtab.size / 8;
        getBoxRegion(block, has3faces ? BOXSIDE.BOTTOM : BOXSIDE.LEFT);
        mtab.add(points[0].x - adj);
        mtab.add(points[0].y - adj);
        mtab.add(points[0].z - adj);
        mtab.addAll(normalLeft);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV2());
        mtab.add(points[4].x - adj);
        mtab.add(points[4].y + adj);
        mtab.add(points[4].z - adj);
        mtab.addAll(normalLeft);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV());
        mtab.add(points[5].x - adj);
        mtab.add(points[5].y + adj);
        mtab.add(points[5].z + adj);
        mtab.addAll(normalLeft);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV());
        mtab.add(points[1].x - adj);
        mtab.add(points[1].y - adj);
        mtab.add(points[1].z + adj);
        mtab.addAll(normalLeft);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV2());
        indices.addAll((short) last, (short) (last + 1), (short) (last + 2), (short) (last + 2), (short) (last + 3), (short) last);
    }

    /**
     * Face at x + 1 with the +X normal; has3faces swaps in the BOTTOM region.
     */
    public void createRight(FloatArray mtab, ShortArray indices, Block block, int x, int y, int z, boolean has3faces, float adj) {
        int last = mtab.size / 8;
        getBoxRegion(block, has3faces ? BOXSIDE.BOTTOM : BOXSIDE.RIGHT);
        mtab.add(points[3].x + adj);
        mtab.add(points[3].y - adj);
        mtab.add(points[3].z - adj);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV2());
        mtab.add(points[2].x + adj);
        mtab.add(points[2].y - adj);
        mtab.add(points[2].z + adj);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV2());
        mtab.add(points[6].x + adj);
        mtab.add(points[6].y + adj);
        mtab.add(points[6].z + adj);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV());
        mtab.add(points[7].x + adj);
        mtab.add(points[7].y + adj);
        mtab.add(points[7].z - adj);
        mtab.addAll(normalRight);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV());
        indices.addAll((short) last, (short) (last + 1), (short) (last + 2), (short) (last + 2), (short) (last + 3), (short) last);
    }

    /**
     * Face at z with the -Z normal, stored as normalBack.
     */
    public void createFront(FloatArray mtab, ShortArray indices, Block block, int x, int y, int z, boolean has3faces, float adj) {
        int last = mtab.size / 8;
        getBoxRegion(block, has3faces ? BOXSIDE.BOTTOM : BOXSIDE.FRONT);
        mtab.add(points[0].x - adj);
        mtab.add(points[0].y - adj);
        mtab.add(points[0].z - adj);
        mtab.addAll(normalBack);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV2());
        mtab.add(points[3].x + adj);
        mtab.add(points[3].y - adj);
        mtab.add(points[3].z - adj);
        mtab.addAll(normalBack);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV2());
        mtab.add(points[7].x + adj);
        mtab.add(points[7].y + adj);
        mtab.add(points[7].z - adj);
        mtab.addAll(normalBack);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV());
        mtab.add(points[4].x - adj);
        mtab.add(points[4].y + adj);
        mtab.add(points[4].z - adj);
        mtab.addAll(normalBack);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV());
        indices.addAll((short) last, (short) (last + 1), (short) (last + 2), (short) (last + 2), (short) (last + 3), (short) last);
    }

    /**
     * Face at z + 1 with the +Z normal, stored as normalFront.
     */
    public void createBack(FloatArray mtab, ShortArray indices, Block block, int x, int y, int z, boolean has3faces, float adj) {
        int last = mtab.size / 8;
        getBoxRegion(block, has3faces ? BOXSIDE.BOTTOM : BOXSIDE.BACK);
        mtab.add(points[1].x - adj);
        mtab.add(points[1].y - adj);
        mtab.add(points[1].z + adj);
        mtab.addAll(normalFront);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV2());
        mtab.add(points[5].x - adj);
        mtab.add(points[5].y + adj);
        mtab.add(points[5].z + adj);
        mtab.addAll(normalFront);
        mtab.add(tempRegion.getU());
        mtab.add(tempRegion.getV());
        mtab.add(points[6].x + adj);
        mtab.add(points[6].y + adj);
        mtab.add(points[6].z + adj);
        mtab.addAll(normalFront);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV());
        mtab.add(points[2].x + adj);
        mtab.add(points[2].y - adj);
        mtab.add(points[2].z + adj);
        mtab.addAll(normalFront);
        mtab.add(tempRegion.getU2());
        mtab.add(tempRegion.getV2());
        indices.addAll((short) last, (short) (last + 1), (short) (last + 2), (short) (last + 2), (short) (last + 3), (short) last);
    }
}
