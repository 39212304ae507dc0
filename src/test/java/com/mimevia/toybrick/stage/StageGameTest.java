/*
 * Robolectric tests of the build stage, driven through the Phone harness with real touches, taps
 * and keys. Each test enters a level or DIY from the title screen, then checks loading, placing,
 * dragging, hold-to-delete, the bag dialog, saving, resetting and the look modes. Cells are turned
 * into screen points through the board, so touches land exactly on grid crossings. Lines logged
 * under the SDK tag are read to confirm that gamePause reports were sent.
 */
package com.mimevia.toybrick.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dordario.game.Phone;
import com.zenroro.toybrick.Config;
import com.zenroro.toybrick.LookMode;
import com.zenroro.toybrick.actor.DeletSlider;
import com.zenroro.toybrick.actor.GameObject;
import com.zenroro.toybrick.dialog.DialogBag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StageGameTest {

    /** Opens the level-list tile of that index; 0 is DIY. */
    private static Phone open(int index) {
        Phone phone = new Phone();
        phone.untilStage(StageHead.class);
        String tile = Config.MAP_NAME[index];
        // The tile is unlocked and every save deleted before entering, so the stage always opens
        // from the map, or empty for DIY.
        Config.unlockLevel(index);
        Gdx.files.local("save").deleteDirectory();
        phone.tap(Phone.find("image/btn_play.png"));
        phone.untilStage(StageLevel.class);
        // Finds the tile by its label text and taps the label's parent, the tile itself.
        for (Actor actor : all(Phone.game().getStage().getRoot())) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(tile)) {
                phone.tap(actor.getParent());
                break;
            }
        }
        phone.untilStage(StageGame.class);
        return phone;
    }

    /**
     * Every descendant, depth first, each parent before its children.
     */
    private static List<Actor> all(Group group) {
        List<Actor> out = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            out.add(actor);
            if (actor instanceof Group) {
                out.addAll(all((Group) actor));
            }
        }
        return out;
    }

    private static StageGame stage() {
        return (StageGame) Phone.game().getStage();
    }

    /**
     * A grid crossing in board-local units, converted to a screen point; touchDown rounds it back
     * to exactly cell (x, y).
     */
    private static Vector2 cell(int x, int y) {
        return Phone.screen(stage().board, x * Config.boxSize, y * Config.boxSize);
    }

    /**
     * First piece on that cell, or null.
     */
    private static GameObject pieceAt(int x, int y) {
        for (GameObject piece : stage().pieces()) {
            if (piece.getXid() == x && piece.getYid() == y) {
                return piece;
            }
        }
        return null;
    }

    /**
     * One entry such as Shape0@10,20 per piece, in board order. Comparing two snapshots checks the
     * pieces and their order, which a save keeps because pieces are written and read back in that
     * order.
     */
    private static String pieces() {
        StringBuilder s = new StringBuilder();
        for (GameObject piece : stage().pieces()) {
            s.append(piece.getType()).append(piece.getId()).append('@').append(piece.getXid()).append(',').append(piece.getYid()).append(' ');
        }
        return s.toString();
    }

    /**
     * True when the SDK tag logged "event " followed by the name; gamePause reports appear there.
     */
    private static boolean reported(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK")) {
            if (item.msg.equals("event " + event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void levelOpensWithItsColourGridPiecesAndRow() {
        // Tile 4 opens map 3: tile n opens level n − 1, since tile 0 is DIY.
        open(4);
        String[] map = Gdx.files.internal("map/map3.txt").readString().split("\n");
        assertNotNull(Phone.find("image/game_" + map[0] + ".png"));
        // More than 80 actors on the board shows that the grid was drawn.
        assertTrue(all(stage().board).size() > 80);
        assertEquals(map.length - 1, stage().pieces().size);
        for (int i = 1; i < map.length; i++) {
            // Each map line is type, id, x and y, one space apart; the piece on that cell must
            // match the type and id.
            String[] v = map[i].split(" ");
            GameObject piece = pieceAt(Integer.parseInt(v[2]), Integer.parseInt(v[3]));
            assertEquals(Integer.parseInt(v[0]), piece.getType().value());
            assertEquals(Integer.parseInt(v[1]), piece.getId());
        }
        // Seven part slots; the eighth, the bag, shows the more icon.
        assertEquals(7, stage().slotObjects.size);
        assertNotNull(Phone.find("image/game_more.png"));
    }

    @Test
    public void diyOpensEmptyInItsColour() {
        open(0);
        // Tile 0 opens DIY in green, and with no save it has no pieces.
        assertNotNull(Phone.find("image/game_green.png"));
        assertEquals(0, stage().pieces().size);
    }

    @Test
    public void tapOrDragOnTheBoardPlacesTheChosenPart() {
        Phone phone = open(0);
        // A tap on an empty cell places slot 0's starting part, Shape 0, and leaves the cursor
        // there.
        phone.touch(MotionEvent.ACTION_DOWN, cell(10, 20));
        phone.touch(MotionEvent.ACTION_UP, cell(10, 20));
        GameObject placed = pieceAt(10, 20);
        assertEquals(GameObject.Type.Shape, placed.getType());
        assertEquals(0, placed.getId());
        assertEquals(10, stage().select.getXid());
        phone.tap(stage().slotObjects.get(3).getParent());
        // That cell now holds a piece, so this touch selects it: the cursor shows its id 0 and
        // nothing is placed.
        phone.touch(MotionEvent.ACTION_DOWN, cell(10, 20));
        phone.touch(MotionEvent.ACTION_UP, cell(10, 20));
        assertEquals(0, stage().select.getId());
        // Down on an empty cell brings the cursor back to slot 3's part.
        phone.touch(MotionEvent.ACTION_DOWN, cell(30, 20));
        assertEquals(3, stage().select.getId());
        // While dragging, only the cursor moves; the piece appears at release on the last cell,
        // and none is left at the start cell.
        phone.touch(MotionEvent.ACTION_MOVE, cell(32, 21));
        assertEquals(32, stage().select.getXid());
        assertNull(pieceAt(32, 21));
        phone.touch(MotionEvent.ACTION_MOVE, cell(34, 22));
        phone.touch(MotionEvent.ACTION_UP, cell(34, 22));
        assertEquals(3, pieceAt(34, 22).getId());
        assertNull(pieceAt(30, 20));
        assertEquals(2, stage().pieces().size);
    }

    @Test
    public void pieceIsSelectedDraggedAndDeletedByHolding() {
        Phone phone = open(1);
        // Tile 1 is the first level; its first piece is dragged and then deleted.
        GameObject piece = stage().pieces().first();
        int x = piece.getXid(), y = piece.getYid();
        phone.touch(MotionEvent.ACTION_DOWN, cell(x, y));
        assertEquals(piece.getId(), stage().select.getId());
        // Dragging two cells right and one up moves both the piece and the cursor by that amount.
        phone.touch(MotionEvent.ACTION_MOVE, cell(x + 2, y + 1));
        assertEquals(x + 2, piece.getXid());
        assertEquals(y + 1, piece.getYid());
        assertEquals(x + 2, stage().select.getXid());
        phone.touch(MotionEvent.ACTION_UP, cell(x + 2, y + 1));
        int count = stage().pieces().size;
        // Holding still on the moved piece: the slider appears while the piece is still there,
        // then the piece goes and the cursor gets its blink action.
        phone.touch(MotionEvent.ACTION_DOWN, cell(x + 2, y + 1));
        phone.until("slider", () -> all(stage().board).stream().anyMatch(a -> a instanceof DeletSlider));
        assertTrue(stage().pieces().contains(piece, true));
        phone.until("deleted", () -> stage().pieces().size == count - 1);
        assertFalse(stage().pieces().contains(piece, true));
        assertTrue(stage().select.getActions().size > 0);
        // The late release places nothing, since the touch began on a piece.
        phone.touch(MotionEvent.ACTION_UP, cell(x + 2, y + 1));
        assertEquals(count - 1, stage().pieces().size);
    }

    @Test
    public void bagPutsThePickedPartsInTheChosenSlot() {
        Phone phone = open(0);
        // The preference unlocks man 2 so it can be picked.
        Config.prefs.putBoolean("man2", true).flush();
        // Slot 3 is chosen before the bag opens, so the bag's picks go to slot 3.
        phone.tap(stage().slotObjects.get(3).getParent());
        phone.tap(Phone.find("image/game_more.png"));
        assertTrue(stage().getActors().peek() instanceof DialogBag);
        phone.tap(Phone.find("image/bag_type_wheel.png"));
        phone.tap(Phone.find("pic/wheel5.png"));
        phone.tap(Phone.find("image/bag_type_man.png"));
        phone.tap(Phone.find("pic/man2.png"));
        assertFalse(Config.isManLock(2));
        phone.tap(Phone.find("pic/man2.png"));
        assertEquals(GameObject.Type.Man, bagSlot(3).getType());
        phone.tap(Phone.find("image/bag_type_door.png"));
        phone.tap(Phone.find("pic/door1.png"));
        // Closing the bag runs resume: slot 3 now holds door 1, the last pick, and slot 2 is
        // untouched.
        phone.tap(Phone.find("image/btn_hide.png"));
        assertFalse(stage().getActors().peek() instanceof DialogBag);
        assertEquals(3, stage().selectId);
        assertEquals(GameObject.Type.Door, stage().slotObjects.get(3).getType());
        assertEquals(1, stage().slotObjects.get(3).getId());
        assertEquals(GameObject.Type.Shape, stage().slotObjects.get(2).getType());
        phone.touch(MotionEvent.ACTION_DOWN, cell(12, 20));
        phone.touch(MotionEvent.ACTION_UP, cell(12, 20));
        assertEquals(GameObject.Type.Door, pieceAt(12, 20).getType());
        phone.tap(stage().slotObjects.get(2).getParent());
        // An app pause and resume must not reapply the bag's answer, so slot 2, chosen by the tap,
        // stays chosen.
        phone.controller.pause().resume();
        phone.frame();
        assertEquals(2, stage().selectId);
        phone.touch(MotionEvent.ACTION_DOWN, cell(14, 20));
        phone.touch(MotionEvent.ACTION_UP, cell(14, 20));
        assertEquals(GameObject.Type.Shape, pieceAt(14, 20).getType());
    }

    /**
     * The i-th GameObject, depth first, in the top dialog.
     */
    private static GameObject bagSlot(int i) {
        int n = 0;
        for (Actor actor : all((Group) stage().getActors().peek())) {
            if (actor instanceof GameObject && n++ == i) {
                return (GameObject) actor;
            }
        }
        return null;
    }

    @Test
    public void saveKeepsTheBoardResetPutsBackTheMapAndBackLeaves() {
        // Tile 2 is level 1, so its save is save/map1.txt.
        Phone phone = open(2);
        String map = pieces();
        phone.touch(MotionEvent.ACTION_DOWN, cell(5, 25));
        phone.touch(MotionEvent.ACTION_UP, cell(5, 25));
        String changed = pieces();
        phone.tap(Phone.find("image/btn_save.png"));
        assertTrue(reported("save"));
        // Reopening must load the save, which open would delete first, so the tile is tapped
        // directly.
        phone.tap(Phone.find("image/btn_back.png"));
        assertTrue(reported("exit"));
        phone.untilStage(StageLevel.class);
        for (Actor actor : all(Phone.game().getStage().getRoot())) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(Config.MAP_NAME[2])) {
                phone.tap(actor.getParent());
            }
        }
        phone.untilStage(StageGame.class);
        assertEquals(changed, pieces());
        // Reset deletes the save and reloads the map, restoring the first snapshot.
        phone.tap(Phone.find("image/btn_reset.png"));
        assertTrue(reported("reset"));
        assertEquals(map, pieces());
        assertFalse(Gdx.files.local("save/map1.txt").exists());
        // The hardware back key leaves the stage as the back button does.
        phone.key(KeyEvent.KEYCODE_BACK);
        phone.untilStage(StageLevel.class);
    }

    @Test
    public void viewButtonStepsThroughTheLookModes() {
        Phone phone = open(0);
        Actor view = Phone.find("image/btn_view.png");
        // Modes go Default, Double, Panoramic, then Default again, reported as mode values 2, 3
        // and 1.
        phone.tap(view);
        assertEquals(LookMode.Double, stage().mode);
        assertEquals(2, stage().board.getScaleX(), 0);
        assertTrue(reported("game_mode 2"));
        phone.tap(view);
        assertEquals(LookMode.Panoramic, stage().mode);
        // Panoramic hides the row and the buttons, so they are no longer found.
        assertNull(Phone.find("image/game_more.png"));
        assertNull(Phone.find("image/btn_save.png"));
        assertTrue(reported("game_mode 3"));
        phone.tap(view);
        assertEquals(LookMode.Default, stage().mode);
        assertEquals(1, stage().board.getScaleX(), 0);
        assertNotNull(Phone.find("image/game_more.png"));
        assertTrue(reported("game_mode 1"));
    }
}
