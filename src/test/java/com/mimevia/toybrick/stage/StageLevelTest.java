/*
 * Tests of the level-select stage. levels() enters it from the title after setting a coin count
 * and marking one level in Config's preferences. The tests then count the scroll pane's labels,
 * swipe between pages, read the coin number's width, and tap tiles to check buying, the
 * not-enough-coins message, the DIY board and the watch reward. Config is static, so each test
 * writes its coins and lock flag before play is tapped.
 */
package com.mimevia.toybrick.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dordario.game.Phone;
import com.zenroro.toybrick.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StageLevelTest {

    private static Phone levels(int coins, int lockedLevel) {
        Phone phone = new Phone();
        phone.untilStage(StageHead.class);
        Config.setCoins(coins);
        // The flag is stored under LEVEL_TAG plus the level number and flushed before the level
        // stage is built. The asserts below read true as locked, and every test uses level 2.
        Config.prefs.putBoolean(Config.LEVEL_TAG + lockedLevel, true).flush();
        phone.tap(Phone.find("image/btn_play.png"));
        phone.untilStage(StageLevel.class);
        return phone;
    }

    private static StageLevel stage() {
        return (StageLevel) Phone.game().getStage();
    }

    /**
     * Walks the actor tree depth first and collects every Label, including labels nested inside
     * tiles in the scroll pane.
     */
    private static List<Label> labels(Group group, List<Label> out) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label) {
                out.add((Label) actor);
            } else if (actor instanceof Group) {
                labels((Group) actor, out);
            }
        }
        return out;
    }

    /**
     * Returns the first label whose text exactly equals the given string, or null when none does.
     */
    private static Label label(String text) {
        for (Label label : labels(stage().getRoot(), new ArrayList<>())) {
            if (label.getText().toString().equals(text)) {
                return label;
            }
        }
        return null;
    }

    @Test
    public void twentyFourNamesOnFourPagesWithTheIndicatorFollowing() {
        Phone phone = levels(30, 2);
        // 24 labels together with a maximum scroll of 3 × 1280 means four pages, each 1280 pixels
        // wide.
        assertEquals(24, labels(stage().scrollPane, new ArrayList<>()).size());
        assertEquals(3 * 1280, stage().scrollPane.getMaxX(), 1);
        Actor activeDot = Phone.find("image/dot0.png");
        // The z-index of the active dot stands for the current page, and it starts at 0.
        assertEquals(0, activeDot.getZIndex());
        // Drags from x 1100 to x 300 in 100-pixel steps, which is an 800-pixel swipe to the left.
        // It then lets go and gives the pane 1.5 seconds to settle.
        for (int x = 1100; x >= 300; x -= 100) {
            phone.touch(x == 1100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, new Vector2(x, 400));
        }
        phone.touch(MotionEvent.ACTION_UP, new Vector2(300, 400));
        phone.run(1.5f);
        int page = stage().scrollPane.getIndex();
        assertTrue(page > 0);
        // After settling, the scroll must sit exactly on a page boundary at page × 1280, and the
        // dot must have moved to the same index.
        assertEquals(page * 1280, stage().scrollPane.getScrollX(), 1);
        assertEquals(page, Phone.find("image/dot0.png").getZIndex());
    }

    @Test
    public void coinCountFollowsTheCoins() {
        Phone phone = levels(30, 2);
        // The widths assume 30 pixels per digit scaled by 0.6. 30 coins is two digits, so 36 wide,
        // and 1234 is four digits, so 72 wide, which shows after one frame.
        assertEquals(2 * 30 * 0.6f, stage().coin_num.getWidth(), 0.01f);
        Config.setCoins(1234);
        phone.frame();
        assertEquals(4 * 30 * 0.6f, stage().coin_num.getWidth(), 0.01f);
    }

    @Test
    public void lockedLevelWithEnoughCoinsIsBoughtAndOpened() {
        Phone phone = levels(30, 2);
        Label name = label(Config.MAP_NAME[2] + "(金币5)");
        assertNotNull(name);
        // The tap goes to the label's parent tile. With 30 coins the purchase leaves 25, so it
        // cost 5.
        phone.tap(name.getParent());
        assertEquals(25, Config.getCoins());
        assertFalse(Config.isLevelLock(2));
        phone.untilStage(StageGame.class);
        // Data slot 0 handed to the game stage holds 1 for the name at MAP_NAME[2].
        assertEquals(1, Phone.game().getData(0));
    }

    @Test
    public void lockedLevelWithTooFewCoinsShowsTheMessageThenLetsItGo() {
        // With only 3 coins nothing is spent, the level stays locked and the level list stays on
        // screen.
        Phone phone = levels(3, 2);
        phone.tap(label(Config.MAP_NAME[2] + "(金币5)").getParent());
        assertNotNull(Phone.find("image/word_nogold.png"));
        assertEquals(3, Config.getCoins());
        assertTrue(Config.isLevelLock(2));
        // The message image must be gone after 1.5 seconds.
        phone.run(1.5f);
        assertNull(Phone.find("image/word_nogold.png"));
        assertTrue(stage() instanceof StageLevel);
    }

    @Test
    public void diyTileOpensAGreenEmptyBoard() {
        Phone phone = levels(30, 2);
        phone.tap(label("DIY").getParent());
        phone.untilStage(StageGame.class);
        // The DIY tile passes -1 as the level and "green" in the second data slot.
        assertEquals(-1, Phone.game().getData(0));
        assertEquals("green", Phone.game().getData(1));
    }

    @Test
    public void watchButtonGivesFiveCoinsAndHidesItself() {
        Phone phone = levels(30, 2);
        Actor watch = Phone.find("image/btn_watch.png");
        phone.tap(watch);
        // The reward raises the coins from 30 to 35, and the button hides itself.
        assertEquals(35, Config.getCoins());
        assertFalse(watch.isVisible());
    }
}
