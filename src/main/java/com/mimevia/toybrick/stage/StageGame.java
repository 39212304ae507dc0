/*
 * Builds and runs the board where pieces are placed, moved and deleted. init reads the board text,
 * which is a save or the level's map, then draws the grid, places the pieces under a cursor, and
 * builds the slot row and the back, save, reset and view buttons. The board text is a colour line
 * followed by one "type id xid yid" line per piece; readBoard, putPieces and boardText all use
 * that form, and saveFile says where a save lives. A BoardListener turns touches into selecting,
 * dragging, hold-to-delete or placing the chosen slot's part. The bag dialog gets the slot parts
 * through game data and hands its choice back in resume.
 */
package com.mimevia.toybrick.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zenroro.toybrick.Config;
import com.zenroro.toybrick.LookMode;
import com.zenroro.toybrick.R;
import com.zenroro.toybrick.actor.DeletSlider;
import com.zenroro.toybrick.actor.GameObject;
import com.zenroro.toybrick.actor.Select;
import com.zenroro.toybrick.dialog.DialogBag;

import net.lanvivik.minecraft.Settings;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

/**
 * The build screen. A level (0..22) opens its map, or its save; DIY (-1) opens an empty board in
 * the chosen colour. Pieces go on a grid of Config.boxSize cells; the row at the bottom holds the
 * seven parts to place and the bag.
 */
public class StageGame extends VStage {
    /**
     * Negative for DIY; otherwise the map number, which also names the level's save file and goes
     * with each gamePause report.
     */
    private int level;
    /**
     * Names the background image and, for DIY, the save file; a level takes it from the first line
     * of its board text.
     */
    private String color;
    LookMode mode = LookMode.Default;
    /**
     * Holds the grid lines, then the pieces, then the cursor in drawing order, and receives every
     * board touch; its scale and position change with the look mode.
     */
    Group board;
    private Group row;
    /**
     * The cursor: shows the part a release would place, or the piece just touched.
     */
    Select select;
    /**
     * The seven part icons in the row, index-aligned with slots; the bag's answer is written into
     * these same objects.
     */
    final Array<GameObject> slotObjects = new Array<GameObject>();
    private final Array<Button> slots = new Array<Button>();
    /**
     * Index 0..6 of the chosen slot; the part at this index of slotObjects is what a touch on the
     * empty board places.
     */
    int selectId;
    private Image slotFrame;
    private Actor btnBack, btnSave, btnReset;
    /** The piece under the finger, null when the touch began on the empty board or it was deleted. */
    private GameObject touched;
    /**
     * True when the current touch began away from any piece, so a drag moves the cursor and the
     * release places a part.
     */
    private boolean onBoard;
    /**
     * Cell of the touch-down and, for a piece, the piece's cell at that moment; a drag moves the
     * piece by the difference of cells rather than to the finger's cell.
     */
    private int downX, downY, startX, startY;
    /**
     * Pending 0.4 s delay that opens the delete slider; null when none is waiting.
     */
    private Action hold;
    /**
     * Delete slider now shown, null otherwise.
     */
    private DeletSlider slider;

    public StageGame(VGame game) {
        super(game, true);
    }

    @Override
    public void init() {
        game.var3dListener.showAds();
        // Game data 0 and 1 carry the level and, for DIY, the colour, set before this stage opens.
        level = (Integer) game.getData(0);
        // The colour must be known before readBoard for DIY, because saveFile builds the DIY save
        // name from it; levels name their save by number and read the colour from the board text.
        color = level < 0 ? (String) game.getData(1) : null;
        String[] lines = readBoard();
        if (level >= 0) {
            color = lines[0].trim();
        }
        setBackground("image/game_" + color + ".png");

        board = new Group();
        board.setSize(getWidth(), getHeight());
        addActor(board);
        // One vertical line per cell edge: with a width of 800 and cells of 20 this draws 41 lines
        // at x = 0, 20, …, 800. touchOff keeps lines from becoming touch targets.
        for (int i = 0; i < (int) (getWidth() / Config.boxSize) + 1; i++) {
            game.getImage(1f, getHeight()).setColor(Color.DARK_GRAY).touchOff().setX(Config.boxSize * i).show(board);
        }
        for (int i = 0; i < (int) (getHeight() / Config.boxSize) + 1; i++) {
            game.getImage(getWidth(), 1).setColor(Color.DARK_GRAY).touchOff().setY(Config.boxSize * i).show(board);
        }
        // The cursor starts as slot 0's part; putPieces inserts every piece before it in the child
        // list so it draws on top.
        select = new Select(GameObject.Type.Shape, 0);
        board.addActor(select);
        putPieces(lines);
        // The cursor starts on the middle cell, e.g. x cell 20 on an 800-wide board with cells of
        // 20.
        select.setXY((int) (getWidth() / 2 / Config.boxSize), (int) (getHeight() / 2 / Config.boxSize));
        board.addListener(new BoardListener());

        row = new Group();
        addActor(row);
        float slotWidth = game.getTextureRegion(R.image.game_box).getRegionWidth();
        // startPos + 125 is (width − 8 × slotWidth) / 2, the left edge that centres the eight
        // slots; the shared start_pos is that edge minus 125.
        float startPos = (getWidth() - slotWidth * 8) / 2 - 125;
        game.setUserData("start_pos", startPos);
        for (int i = 0; i < 8; i++) {
            final Button slot = (Button) game.getButton(R.image.game_box).setPosition(125 + startPos + slotWidth * i, 5)
                    .addClicAction().show(row);
            final int index = i;
            // The last slot is the bag: it hands the current parts and chosen slot to DialogBag
            // through game data, and resume takes the answer back.
            if (i == 7) {
                slot.add(game.getImage(R.image.game_more).touchOff().getActor());
                slot.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        game.playSound(R.music.di);
                        game.setData(slotObjects, selectId);
                        game.showDialog(DialogBag.class);
                    }
                });
            } else {
                // Slots 0..6 start with Shape parts 0..6; each slot and its icon are added
                // together, which keeps slots and slotObjects index-aligned.
                GameObject icon = (GameObject) game.getUI(new GameObject(GameObject.Type.Shape, i)).addClicAction().getActor();
                icon.setIsIcon();
                slot.add(icon);
                slotObjects.add(icon);
                slots.add(slot);
                slot.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        game.playSound(R.music.wo);
                        chooseSlot(index);
                    }
                });
            }
        }
        // Created after the slots so it draws above them, and before chooseSlot(0), which
        // positions it.
        slotFrame = (Image) game.getImage(R.image.game_box_green).touchOff().show(row);
        chooseSlot(0);

        btnBack = game.getImage(R.image.btn_back).setPosition(20, getHeight() - 20, Align.topLeft).addClicAction().show();
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                back();
            }
        });
        btnSave = game.getImage(R.image.btn_save).setPosition(getWidth() - 20, getHeight() - 20, Align.topRight)
                .addClicAction().show();
        btnSave.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.music.di);
                // Overwrites the save; readBoard prefers this file the next time the same level or
                // DIY colour opens.
                saveFile().writeString(boardText(), false, "UTF-8");
                game.var3dListener.gamePause(Config.SAVE, level);
            }
        });
        btnReset = game.getImage(R.image.btn_reset).setPosition(getWidth() - 20, btnSave.getY() - 20, Align.topRight)
                .addClicAction().show();
        btnReset.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.music.di);
                // The save must be gone before readBoard, so that it falls back to the level's map
                // or to an empty DIY board.
                saveFile().delete();
                // pieces() returns a new array, so removing pieces while looping does not disturb
                // the iteration.
                for (GameObject piece : pieces()) {
                    piece.remove();
                }
                putPieces(readBoard());
                game.var3dListener.gamePause(Config.RESET, level);
            }
        });
        final Actor btnView = game.getImage(R.image.btn_view).setPosition(getWidth() - 20, btnReset.getY() - 20, Align.topRight)
                .addClicAction().show();
        btnView.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.music.di);
                // Cycles to the next look mode and reports that mode's value.
                setLookMode(mode.next());
                game.var3dListener.gamePause(Settings.GAME_MODE, mode.value());
            }
        });
    }

    private FileHandle saveFile() {
        return Gdx.files.local(level < 0 ? "save/diy_" + color + ".txt" : "save/map" + level + ".txt");
    }

    /** The save when there is one, else the level's map; DIY without a save is just its colour. */
    private String[] readBoard() {
        if (saveFile().exists()) {
            // Split on newline only; putPieces trims each line, so carriage returns still parse.
            return saveFile().readString("UTF-8").split("\n");
        }
        if (level < 0) {
            return new String[]{color};
        }
        return Gdx.files.internal("map/map" + level + ".txt").readString("UTF-8").split("\n");
    }

    /** Lines after the colour: type id xid yid. */
    private void putPieces(String[] lines) {
        for (int i = 1; i < lines.length; i++) {
            String[] v = lines[i].trim().split("\\s+");
            if (v.length == 4) {
                // Picks the type whose value equals the first field, the last one if several
                // match, or the first Type if none does. E.g. "2 5 10 3" places type value 2, id
                // 5, at cell (10, 3).
                GameObject.Type type = GameObject.Type.values()[0];
                for (GameObject.Type t : GameObject.Type.values()) {
                    type = t.value() == Integer.parseInt(v[0]) ? t : type;
                }
                addPiece(type, Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]));
            }
        }
    }

    private GameObject addPiece(GameObject.Type type, int id, int xid, int yid) {
        GameObject piece = new GameObject(type, id);
        // Inserting before the cursor keeps the cursor drawn above every piece.
        board.addActorBefore(select, piece);
        piece.setXY(xid, yid);
        return piece;
    }

    /**
     * Collects the board's GameObject children in drawing order into a new array; grid lines and
     * other actors are left out.
     */
    Array<GameObject> pieces() {
        Array<GameObject> pieces = new Array<GameObject>();
        for (Actor actor : board.getChildren()) {
            if (actor instanceof GameObject) {
                pieces.add((GameObject) actor);
            }
        }
        return pieces;
    }

    /**
     * Writes the form putPieces reads, e.g. "green", then "0 3 10 20" for a piece of type value 0
     * and id 3 at cell (10, 20), with a final newline.
     */
    private String boardText() {
        StringBuilder text = new StringBuilder(color);
        for (GameObject piece : pieces()) {
            text.append('\n').append(piece.getType().value()).append(' ').append(piece.getId()).append(' ')
                    .append(piece.getXid()).append(' ').append(piece.getYid());
        }
        return text.append('\n').toString();
    }

    private void chooseSlot(int index) {
        selectId = index;
        slotFrame.setPosition(slots.get(index).getX(), slots.get(index).getY());
        GameObject part = slotObjects.get(index);
        // The cursor takes the part's type and id, then setXY is called with its own cell so it
        // stays on that cell with the new part.
        select.setTypeAndId(part.getType(), part.getId());
        select.setXY(select.getXid(), select.getYid());
    }

    /** Default shows the board as it is, Double twice the size around the cursor, Panoramic hides the row and buttons. */
    private void setLookMode(LookMode lookMode) {
        mode = lookMode;
        // In Double the board is scaled by 2 and placed so the cursor's centre lands mid-screen:
        // cursor x 100 on an 800-wide screen gives board x 400 − 200 = 200, and 200 + 100 × 2 =
        // 400.
        float scale = mode == LookMode.Double ? 2 : 1;
        board.setScale(scale);
        board.setPosition(mode == LookMode.Double ? getWidth() / 2 - select.getX(Align.center) * 2 : 0,
                mode == LookMode.Double ? getHeight() / 2 - select.getY(Align.center) * 2 : 0);
        // The view button is not hidden, so Panoramic can still be left.
        boolean panoramic = mode == LookMode.Panoramic;
        row.setVisible(!panoramic);
        btnBack.setVisible(!panoramic);
        btnSave.setVisible(!panoramic);
        btnReset.setVisible(!panoramic);
    }

    /**
     * Cancels a hold that has not fired and removes a shown slider; both are nulled, so a second
     * call does nothing.
     */
    private void stopHold() {
        if (hold != null) {
            board.removeAction(hold);
            hold = null;
        }
        if (slider != null) {
            slider.remove();
            slider = null;
        }
    }

    /** Down on a piece selects it, a drag moves it, holding still deletes it; down on the board moves the cursor and letting go places a part. */
    private class BoardListener extends InputListener {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Only the first finger is handled; returning false means this listener gets no drag
            // or release for other fingers.
            if (pointer != 0) {
                return false;
            }
            // Coordinates are board-local, so rounding gives the nearest grid crossing: x 205 with
            // cells of 20 is 10.25, which rounds to cell 10; x 215 is 10.75, which rounds to cell
            // 11.
            downX = Math.round(x / Config.boxSize);
            downY = Math.round(y / Config.boxSize);
            // Only a touch that lands on a piece counts as touching one; any other target counts
            // as the empty board.
            touched = event.getTarget() instanceof GameObject ? (GameObject) event.getTarget() : null;
            onBoard = touched == null;
            if (touched != null) {
                game.playSound(R.music.wo);
                startX = touched.getXid();
                startY = touched.getYid();
                // The cursor shows the touched piece's part until the next touch on the empty
                // board.
                select.set(touched);
                // After 0.4 s without a drag the hold fires. It nulls itself first, so stopHold
                // does not try to remove a finished action, and then shows the slider.
                hold = Actions.delay(0.4f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        hold = null;
                        showSlider();
                    }
                }));
                board.addAction(hold);
            } else {
                // Restores the cursor to the chosen slot's part, which touching a piece may have
                // replaced.
                chooseSlot(selectId);
                select.setXY(downX, downY);
            }
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            // Example: down at cell (10, 5) on a piece at (8, 4), then dragging to cell (12, 6),
            // asks for cell (8 + 2, 4 + 1) = (10, 5).
            int cellX = Math.round(x / Config.boxSize), cellY = Math.round(y / Config.boxSize);
            if (onBoard) {
                select.setXY(cellX, cellY);
            } else if (touched != null && touched.isChangeXY(startX + cellX - downX, startY + cellY - downY)) {
                stopHold();
                touched.setXY(startX + cellX - downX, startY + cellY - downY);
                select.set(touched);
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // A release removes a hold or slider that has not yet finished.
            stopHold();
            // Only a touch that began on the empty board places a part, at the cursor's last cell,
            // so a drag places one piece at its end and none along the way.
            if (onBoard) {
                game.playSound(R.music.kacha);
                GameObject part = slotObjects.get(selectId);
                select.set(addPiece(part.getType(), part.getId(), select.getXid(), select.getYid()));
            }
            touched = null;
        }
    }

    private void showSlider() {
        // Kept in a final local so the callback removes the piece held when the slider opened,
        // even after touched changes.
        final GameObject piece = touched;
        slider = new DeletSlider();
        // Centred over the piece, 5 units above its top.
        slider.setPosition(piece.getX(Align.center) - slider.getWidth() / 2, piece.getTop() + 5);
        board.addActor(slider);
        slider.play(new Runnable() {
            @Override
            public void run() {
                game.playSound(R.music.guang);
                // Clearing slider and touched means a later release neither removes the finished
                // slider again nor lets a drag move the deleted piece.
                slider = null;
                piece.remove();
                touched = null;
                select.playBlink();
            }
        });
    }

    @Override
    public void resume() {
        // the bag hands back its parts and the chosen slot when it closes; taken once, app resumes leave the row
        if (game.getData(0) instanceof Array) {
            // Slot i takes part i's type and id; the icon objects are kept, so the slot buttons
            // need no rebuilding.
            Array<?> parts = (Array<?>) game.getData(0);
            for (int i = 0; i < parts.size; i++) {
                GameObject part = (GameObject) parts.get(i);
                slotObjects.get(i).setTypeAndId(part.getType(), part.getId());
            }
            chooseSlot((Integer) game.getData(1));
            game.setData(level, color);
        }
    }

    @Override
    public void back() {
        // Leaves without saving; pieces placed since the last save are not written.
        game.playSound(R.music.san);
        game.var3dListener.gamePause(Config.EXIT, level);
        game.setStage(StageLevel.class);
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void reStart() {
    }

    @Override
    public void changing(float width, float height) {
    }
}
