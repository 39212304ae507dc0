/*
 * End-to-end Robolectric tests of the 3D block world. enter() drives the app from the title
 * through the map list into MStageGame, then waits for the World to load and the camera to stop
 * moving. The tests steer with touches, keys and buttons, and they read the World, its MCamera and
 * its MapUnits through the game's user data and through reflection. The phone field lets one test
 * leave a map and enter again, or loop over every map, without rebuilding the app. lookedAt()
 * marches a ray from the screen centre to find the target cell, and block edits, saves and unit
 * reloads are checked against that cell.
 */
package net.lanvivik.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dordario.game.Phone;
import com.mimevia.toybrick.stage.StageHead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MStageGameTest {
    /**
     * Null until the first enter() of a test. JUnit creates a new instance for each test method,
     * so each test starts with a new app.
     */
    private Phone phone;

    private MStageGame enter() {
        return enter(0);
    }

    /** From the title through the 3D level list into that map, until its units are built and the camera rests. */
    private MStageGame enter(int map) {
        // Only the first entry resets anything. It deletes map0's local SQLite file and clears the
        // save store before the banner is tapped. Later entries reuse the phone, which must
        // already be heading back to the level list.
        if (phone == null) {
            phone = new Phone();
            phone.untilStage(StageHead.class);
            Gdx.files.local("mmap/map0.sqlite").delete();
            Phone.game().save.clear();
            phone.tap(Phone.find("image/banner.png"));
        }
        phone.untilStage(MStageLevel.class);
        ((MStageLevel) Phone.game().getStage()).scrollPane.setScrollX(854 * (map / 2));
        // The scroll above shows two maps per 854-pixel page. Map 5 scrolls to 854 × (5 / 2) =
        // 1708, and the half second lets the pane settle before the screenshot is tapped.
        phone.run(0.5f);
        phone.tap(Phone.find(Assets.screenshot[map]));
        phone.untilStage(MStageGame.class);
        MStageGame stage = (MStageGame) Phone.game().getStage();
        // The loading bar must be on the stage while loading runs, and the loading group must be
        // removed once hasLoaded is true.
        assertNotNull(stage.loadingBar.getStage());
        phone.until("loaded", () -> world().hasLoaded);
        assertNull(stage.loadingGroup.getStage());
        // Samples the camera height every half second until two readings match, so the camera has
        // landed before any test measures it.
        float y;
        do {
            y = camera().position.y;
            phone.run(0.5f);
        } while (camera().position.y != y);
        return stage;
    }

    private static World world() {
        return (World) Phone.game().getUserData("world");
    }

    private static MCamera camera() {
        return world().camera;
    }

    /** The first solid cell along the view, as the centre of the screen sees it. */
    private static Vector3 lookedAt() {
        // Half the screen width and height give the centre pixel for the pick ray.
        Ray ray = camera().getPickRay(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);
        Vector3 p = new Vector3(ray.origin);
        // 400 steps of 0.02 along the unit-length ray direction reach 8 units. Liquid cells are
        // passed through, and null means nothing solid lies within that range.
        for (int i = 0; i < 400; i++) {
            p.mulAdd(ray.direction, 0.02f);
            Block block = world().getBlock(MathUtils.floor(p.x), MathUtils.floor(p.y), MathUtils.floor(p.z));
            if (block != null && !block.isLiquid) {
                // Coordinates are floored to whole cells, so the point (16.7, 3.2, 36.9) gives the
                // cell (16, 3, 36).
                return new Vector3(MathUtils.floor(p.x), MathUtils.floor(p.y), MathUtils.floor(p.z));
            }
        }
        return null;
    }

    /** The loaded unit that holds the block at x, y, z. */
    private static MapUnit unitAt(int x, int y, int z) {
        // Calls the World's getFather by reflection with three int parameters.
        return ReflectionHelpers.callInstanceMethod(world(), "getFather", ClassParameter.from(int.class, x), ClassParameter.from(int.class, y), ClassParameter.from(int.class, z));
    }

    private static Block block(Vector3 cell) {
        return world().getBlock((int) cell.x, (int) cell.y, (int) cell.z);
    }

    /**
     * A vertical drag at x 640 with one midpoint move. Going from a smaller y to a larger y lowers
     * the view, as the assertions below check.
     */
    private void drag(float fromY, float toY) {
        phone.touch(MotionEvent.ACTION_DOWN, new Vector2(640, fromY));
        phone.touch(MotionEvent.ACTION_MOVE, new Vector2(640, (fromY + toY) / 2));
        phone.touch(MotionEvent.ACTION_MOVE, new Vector2(640, toY));
        phone.touch(MotionEvent.ACTION_UP, new Vector2(640, toY));
    }

    /**
     * Matches SDK-tagged log lines exactly against "event " followed by the name.
     */
    private static boolean reported(String event) {
        return ShadowLog.getLogsForTag("SDK").stream().anyMatch(item -> item.msg.equals("event " + event));
    }

    @Test
    public void enteringShowsTheWorldWhereWalkingFallsOntoTheGround() {
        MStageGame stage = enter();
        // Map 0 starts at x 16, and as the checks below read, at z 37. Once settled, the camera
        // sits below height 15.
        assertEquals(16, camera().position.x, 0.01f);
        assertTrue(camera().position.y < 15);
        float y = camera().position.y;
        phone.run(1);
        assertEquals(y, camera().position.y, 0.01f);
        // The feet are 1.25 below the eye, so an eye at height 4.6 looks for a block in cell y 3.
        assertNotNull(world().getBlock(16, MathUtils.floor(y - 1.25f), 37));
        // The label must show x as 16.0 and z as 37.0, then a number, then one of the four listed
        // characters.
        assertTrue(stage.infoLabel.getText().toString().matches(
                "当前坐标:\\(16\\.0,[0-9.]+,37\\.0\\)  角度:[0-9.]+  [东西南北]"));
    }

    @Test
    public void everyMapStartsAboveTheGroundAndTheCameraLandsAndWalks() {
        // Every map is visited in one test with the same phone. Each round leaves through pause
        // and exit, so enter() finds the level list again, and the coins are set to 1000 before
        // the next map.
        for (int map = 0; map < Settings.MAX_LEVEL; map++) {
            enter(map);
            Vector3 start = new Vector3(camera().position);
            assertEquals(Settings.start_pos[map][0], start.x, 0.01f);
            boolean grounded = false;
            // dx and dz each take only -width and +width, which tests four corner points around
            // the start. The map passes if any corner has a solid block 1.25 below the eye.
            for (float dx = -MCamera.width; dx <= MCamera.width; dx += 2 * MCamera.width) {
                for (float dz = -MCamera.width; dz <= MCamera.width; dz += 2 * MCamera.width) {
                    Block ground = world().getBlock(MathUtils.floor(start.x + dx), MathUtils.floor(start.y - 1.25f), MathUtils.floor(start.z + dz));
                    grounded |= ground != null && !ground.isLiquid;
                }
            }
            assertTrue("map " + map, grounded);
            phone.keyDown(KeyEvent.KEYCODE_W);
            phone.run(0.25f);
            phone.keyUp(KeyEvent.KEYCODE_W);
            // Holding W for a quarter second must move the camera more than 0.1.
            assertTrue("map " + map, camera().position.dst(start) > 0.1f);
            phone.tap(Phone.find(Assets.btn_pause));
            phone.run(0.5f);
            phone.tap(Phone.find(Assets.btn_exit));
            Settings.setCoins(1000);
        }
    }

    @Test
    public void arrowsKeysJumpAndDragMoveTheCamera() {
        MStageGame stage = enter();
        Vector3 start = new Vector3(camera().position);
        // Presses at 40, 40 within the up button and holds for half a second.
        Vector2 up = Phone.screen(Phone.find(Assets.btn_up), 40, 40);
        phone.touch(MotionEvent.ACTION_DOWN, up);
        phone.run(0.5f);
        phone.touch(MotionEvent.ACTION_UP, up);
        assertTrue(camera().position.dst(start) > 1);
        Vector3 moved = new Vector3(camera().position);
        phone.run(0.5f);
        // After release, movement stops, and half a second later the camera has not moved.
        assertEquals(0, camera().position.dst(moved), 0.01f);
        phone.keyDown(KeyEvent.KEYCODE_A);
        phone.run(0.5f);
        phone.keyUp(KeyEvent.KEYCODE_A);
        assertTrue(camera().position.dst(moved) > 1);
        float ground = camera().position.y;
        phone.tap(Phone.find(Assets.btn_jump));
        // Within 0.1 seconds of the jump button, the eye must be more than 0.3 above the height
        // read just before. The 2-second run lets it land before Space is tried.
        phone.run(0.1f);
        assertTrue(camera().position.y > ground + 0.3f);
        phone.run(2);
        phone.keyDown(KeyEvent.KEYCODE_SPACE);
        phone.run(0.1f);
        assertTrue(camera().position.y > ground + 0.3f);
        phone.keyUp(KeyEvent.KEYCODE_SPACE);
        Vector3 direction = new Vector3(camera().direction);
        drag(200, 400);
        // A 200-pixel downward drag must lower the view direction's y by more than 0.2.
        assertTrue(camera().direction.y < direction.y - 0.2f);
        assertTrue(stage.infoLabel.isVisible());
        phone.key(KeyEvent.KEYCODE_F);
        // F hides the info label, the HUD and the button group together, and a second F shows all
        // three again.
        assertFalse(stage.infoLabel.isVisible() || stage.hud.isVisible() || stage.buttonGroup.isVisible());
        phone.key(KeyEvent.KEYCODE_F);
        assertTrue(stage.infoLabel.isVisible() && stage.hud.isVisible() && stage.buttonGroup.isVisible());
    }

    @Test
    public void addPutsTheHudBlockOnTheFaceLookedAtAndDeleteRemovesAllButTheBottom() {
        MStageGame stage = enter();
        // This drag tilts the view toward the ground ahead, and one frame applies it before the
        // ray is cast.
        drag(200, 300);
        phone.frame();
        Vector3 target = lookedAt();
        phone.tap(Phone.find(Assets.btn_add));
        Vector3 added = lookedAt();
        // The new block sits on the face toward the camera, so the looked-at cell moves exactly
        // one cell and holds the HUD's current id.
        assertEquals(1, added.dst(target), 0.01f);
        assertEquals(stage.hud.getCurrentId(), block(added).textId);
        phone.tap(Phone.find(Assets.btn_del));
        assertNull(block(added));
        // Deleting the block brings the view back to the original target. Keys 1 and 2 then repeat
        // the add and the delete.
        assertEquals(target, lookedAt());
        phone.key(KeyEvent.KEYCODE_1);
        assertEquals(added, lookedAt());
        phone.key(KeyEvent.KEYCODE_2);
        assertNull(block(added));
        // Looking almost straight down, twelve deletes half a second apart dig the column. The
        // looked-at cell ends at y 0 with its block still present.
        drag(200, 425);
        for (int i = 0; i < 12; i++) {
            phone.key(KeyEvent.KEYCODE_2);
            phone.run(0.5f);
        }
        Vector3 bottom = lookedAt();
        assertEquals(0, bottom.y, 0);
        assertNotNull(block(bottom));
    }

    @Test
    public void hudSlotTakesTheBlockChosenInTheBag() {
        MStageGame stage = enter();
        // Taps the HUD's third child, then presses btn_more with a separate down and up at 10, 10
        // within it to open the bag.
        phone.tap(stage.hud.getChildren().get(2));
        phone.touch(MotionEvent.ACTION_DOWN, Phone.screen(stage.hud.btn_more, 10, 10));
        phone.touch(MotionEvent.ACTION_UP, Phone.screen(stage.hud.btn_more, 10, 10));
        assertNotNull(stage.dialogBag.getStage());
        phone.tap(Phone.find(Assets.next));
        // Next turns to page 2, whose first visible icon is block id 16.
        assertEquals(2, stage.dialogBag.page);
        Icon icon = stage.dialogBag.visibleIcons.get(0);
        assertEquals(16, icon.id);
        phone.tap(icon);
        assertEquals(16, stage.hud.getCurrentId());
        // The choice is stored in preferences under hud1 as 16.
        assertEquals(16, Settings.prefs.getInteger("hud1", -1));
        // Marks item17 as locked in preferences, then refreshes the icon's locked flag from isLock
        // so that the icon reads the new value.
        Settings.prefs.putBoolean("item17", true).flush();
        Icon locked = stage.dialogBag.visibleIcons.get(1);
        locked.locked = locked.isLock();
        // The tap on the locked icon brings up the watch button. Watching clears both the icon's
        // flag and the stored item17, and a second tap then equips id 17.
        phone.tap(locked);
        phone.run(0.5f);
        phone.tap(Phone.find(Assets.btn_watch));
        assertFalse(locked.locked);
        assertFalse(Settings.prefs.getBoolean("item17", true));
        phone.tap(locked);
        assertEquals(17, stage.hud.getCurrentId());
        phone.tap(Phone.find(Assets.prev));
        assertEquals(1, stage.dialogBag.page);
        // A touch at 20, 20 near the screen corner closes the bag and removes it from the stage.
        phone.touch(MotionEvent.ACTION_DOWN, new Vector2(20, 20));
        phone.touch(MotionEvent.ACTION_UP, new Vector2(20, 20));
        assertNull(stage.dialogBag.getStage());
    }

    @Test
    public void saveKeepsBlocksAndPauseExitLeavesToTheLevelList() throws Exception {
        MStageGame stage = enter();
        drag(200, 300);
        phone.frame();
        phone.tap(Phone.find(Assets.btn_add));
        Vector3 added = lookedAt();
        phone.tap(Phone.find(Assets.btn_save));
        // 1.5 seconds lets the save show its message and OK button. The button is looked up first,
        // so it can be tapped after the check.
        phone.run(1.5f);
        Actor ok = Phone.find(Assets.btn_ok);
        assertNotNull(Phone.find(Assets.info_saved));
        phone.tap(ok);
        assertNull(Phone.find(Assets.info_saved));
        // Opens the saved map0 file directly with Android's SQLite API to confirm that the blocks
        // table has rows.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Gdx.files.local("mmap/map0.sqlite").file().getPath(), null, 0);
             Cursor rows = db.rawQuery("select count(*) from blocks", null)) {
            rows.moveToFirst();
            assertTrue(rows.getInt(0) > 0);
        }
        MapUnit unit = unitAt((int) added.x, (int) added.y, (int) added.z);
        // The World now holds saved data for the unit that contains the added block.
        assertNotNull(world().getData(unit.getID()));
        // Reaches by reflection into the val$cursor field of the World's data_cursor object and
        // requires that cursor to be closed after the save.
        assertTrue(((Cursor) ReflectionHelpers.getField(ReflectionHelpers.getField(world(), "data_cursor"), "val$cursor")).isClosed());
        Vector3 position = new Vector3(camera().position);
        phone.tap(Phone.find(Assets.btn_pause));
        phone.run(0.5f);
        // Pause and exit each log an SDK event, which ShadowLog captures.
        assertTrue(reported("pause"));
        phone.tap(Phone.find(Assets.btn_resume));
        // Resume removes the pause menu and shows the button group again.
        assertNull(Phone.find(Assets.btn_resume));
        assertTrue(stage.buttonGroup.isVisible());
        phone.tap(Phone.find(Assets.btn_pause));
        phone.run(0.5f);
        phone.tap(Phone.find(Assets.btn_exit));
        assertTrue(reported("exit_level"));
        // Entering again reuses this phone. The camera must return to exactly where it was at save
        // time, and the added block must come back with the same id.
        enter();
        assertEquals(position, camera().position);
        assertEquals(stage.hud.getCurrentId(), block(added).textId);
    }

    @Test
    public void aChangedUnitLeftBehindIsSavedAndComesBack() {
        enter();
        drag(200, 300);
        phone.frame();
        phone.tap(Phone.find(Assets.btn_add));
        Vector3 added = lookedAt();
        int id = block(added).textId;
        // Fly mode stops gravity from pulling the camera down from the positions set below.
        phone.tap(Phone.find(Assets.btn_fly));
        Vector3 home = new Vector3(camera().position);
        // Steps 1 to 6 move the camera 8 more along x each time, up to 48 at height 20, and steps
        // 7 to 12 bring it back. For example, step 9 gives 8 × (12 − 9) = 24. By step 6 the unit
        // with the added block is no longer loaded.
        for (int step = 1; step <= 12; step++) {
            camera().position.set(home.x + 8 * (step <= 6 ? step : 12 - step), 20, home.z);
            phone.run(0.3f);
            if (step == 6) {
                assertNull(block(added));
            }
        }
        // Back at home the unit reloads with the same block id, so the change was saved when the
        // unit was dropped.
        phone.until("loaded again", () -> block(added) != null);
        assertEquals(id, block(added).textId);
    }

    @Test
    public void walkingBackIntoASlantedWallSlidesBackAlongIt() {
        enter();
        phone.tap(Phone.find(Assets.btn_fly));
        // Fills x 10 to 23 by y 18 to 22 in the plane z 36 with GROUND. Each unit's offset is
        // subtracted to turn world coordinates into the unit's own.
        for (int x = 10; x < 24; x++) {
            for (int y = 18; y < 23; y++) {
                MapUnit unit = unitAt(x, y, 36);
                unit.set(x - (int) unit.offset.x, y - (int) unit.offset.y, 36 - (int) unit.offset.z, MapUnit.GROUND);
            }
        }
        // At z 37.5 the camera faces (-1, 0, 1) normalised, which is 45 degrees away from the
        // wall, so holding S backs it into the wall.
        camera().position.set(16.5f, 20.5f, 37.5f);
        camera().direction.set(-1, 0, 1).nor();
        phone.keyDown(KeyEvent.KEYCODE_S);
        for (int i = 0; i < 30; i++) {
            Vector3 before = new Vector3(camera().position);
            phone.frame();
            // Each frame must still move the camera against the view direction by more than 0.001,
            // so it slides along the wall instead of stopping.
            assertTrue(camera().position.cpy().sub(before).dot(camera().direction) < -0.001f);
        }
        phone.keyUp(KeyEvent.KEYCODE_S);
        // The camera stays at z 37.25 or more, a quarter unit off the wall's face at z 37.
        assertTrue(camera().position.z >= 37.25f);
    }

    @Test
    public void flyButtonSwitchesWalkingAndFlying() {
        MStageGame stage = enter();
        // Space is held so the camera has risen when fly mode starts. Flying keeps its height
        // steady for a second, and walking drops it by more than 0.1.
        phone.keyDown(KeyEvent.KEYCODE_SPACE);
        phone.run(0.2f);
        phone.tap(Phone.find(Assets.btn_fly));
        float y = camera().position.y;
        phone.run(1);
        assertEquals(y, camera().position.y, 0.001f);
        phone.tap(Phone.find(Assets.btn_walk));
        phone.run(1);
        assertTrue(camera().position.y < y - 0.1f);
    }

    /**
     * True only for a loaded liquid block, and a null block counts as dry.
     */
    private static boolean isWater(int x, int y, int z) {
        Block block = world().getBlock(x, y, z);
        return block != null && block.isLiquid;
    }

    @Test
    public void waterSlowsTheCameraSinksItAndTintsTheView() {
        enter();
        MapUnit unit = null;
        int[] at = null;
        Vector3 pool = null;
        // A single scan finds two things. The first is the first water cell at WATER_LEVEL with
        // water at x − 1 and x + 1, in its unit's local coordinates. The second is the water cell
        // at y 0 nearest the camera, and since each candidate takes the camera's y, that distance
        // is horizontal only.
        for (int x = 1; x < 48; x++) {
            for (int z = 20; z < 56; z++) {
                if (unit == null && isWater(x - 1, MapUnit.WATER_LEVEL, z) && isWater(x, MapUnit.WATER_LEVEL, z) && isWater(x + 1, MapUnit.WATER_LEVEL, z)) {
                    unit = unitAt(x, MapUnit.WATER_LEVEL, z);
                    at = new int[]{x - (int) unit.offset.x, MapUnit.WATER_LEVEL - (int) unit.offset.y, z - (int) unit.offset.z};
                }
                Vector3 cell = new Vector3(x + 0.5f, camera().position.y, z + 0.5f);
                if (isWater(x, 0, z) && (pool == null || cell.dst(camera().position) < pool.dst(camera().position))) {
                    pool = cell;
                }
            }
        }
        ShortArray sides = new ShortArray();
        // createFace must add no indices for faces 2 and 3 of that water cell.
        world().createFace(unit, new FloatArray(), sides, at[0], at[1], at[2], 2);
        world().createFace(unit, new FloatArray(), sides, at[0], at[1], at[2], 3);
        assertEquals(0, sides.size);
        assertNotNull(pool);
        // Aims the camera at the pool. sub changes pool in place, and pool is not read again
        // afterwards.
        camera().direction.set(pool.sub(camera().position)).nor();
        phone.keyDown(KeyEvent.KEYCODE_W);
        phone.until("in water", () -> world().isInWater());
        Vector3 start = new Vector3(camera().position);
        phone.run(0.25f);
        // A quarter second of walking in water covers under 0.5 horizontally, and the camera sinks
        // by less than 0.4.
        assertTrue(Vector2.dst(start.x, start.z, camera().position.x, camera().position.z) < 0.5f);
        assertTrue(camera().position.y < start.y && camera().position.y > start.y - 0.4f);
        phone.until("view in water", () -> world().isViewInWater());
        phone.keyUp(KeyEvent.KEYCODE_W);
        phone.run(0.5f);
        assertTrue(world().isViewInWater());
        // With the view under water, the ambient light must be red 0, green 24/255 and blue 1.
        ColorAttribute ambient = (ColorAttribute) ((Environment) Phone.game().getUserData("environment")).get(ColorAttribute.AmbientLight);
        assertEquals(0, ambient.color.r, 0.01f);
        assertEquals(24 / 255f, ambient.color.g, 0.01f);
        assertEquals(1, ambient.color.b, 0.01f);
    }

    @Test
    public void decodedFilesAddTheirBlocksNextToTheBlockLookedAt() throws Exception {
        MStageGame stage = enter();
        drag(200, 300);
        phone.frame();
        Vector3 target = lookedAt();
        // decodeTxt reads a temporary file. The one-line record must put block 4 one cell above
        // the target, and a plain text line follows it.
        File txt = File.createTempFile("blocks", ".txt");
        Files.write(txt.toPath(), "a0@1#0$\nskip\n".getBytes());
        stage.decodeTxt(txt.getPath());
        assertEquals(4, block(target.cpy().add(0, 1, 0)).textId);
        // The same file is rewritten in the format read by decodeWe, with y 2, x 0, z 0 and id 7.
        // It puts block 7 two cells above the target, so the coordinates are offsets from the
        // block looked at.
        Files.write(txt.toPath(), "y = 2, x = 0, id 7, z = 0#".getBytes());
        stage.decodeWe(txt.getPath());
        assertEquals(7, block(target.cpy().add(0, 2, 0)).textId);
        txt.delete();
    }
}
