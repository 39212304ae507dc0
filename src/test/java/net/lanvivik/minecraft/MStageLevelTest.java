/*
 * Drives the level-select screen through the fake phone. Each test starts the game, sets a coin
 * count, taps the title banner and waits for the level stage. It then swipes, taps or reads actors
 * and checks the scroll pane, the coins kept in Settings and which stage comes next. Helpers find
 * actors by picture or by label text, and reaching map 2 means scrolling one 854-wide page.
 */
package net.lanvivik.minecraft;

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
import com.mimevia.toybrick.stage.StageHead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MStageLevelTest {

    /**
     * Coins and the level2 flag are stored before the banner tap, so the level stage is built with
     * them already set.
     */
    private static Phone levels(int coins) {
        Phone phone = new Phone();
        phone.untilStage(StageHead.class);
        Settings.setCoins(coins);
        Settings.prefs.putBoolean("level2", true).flush();
        phone.tap(Phone.find("image/banner.png"));
        phone.untilStage(MStageLevel.class);
        return phone;
    }

    private static MStageLevel stage() {
        return (MStageLevel) Phone.game().getStage();
    }

    /**
     * Searches nested groups depth first and gives the first label whose text matches exactly, or
     * null when none does.
     */
    private static Label label(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            Label found = actor instanceof Label && ((Label) actor).getText().toString().equals(text) ? (Label) actor
                    : actor instanceof Group ? label((Group) actor, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls to the second page, where map 2 is. */
    private static Actor mapTwo(Phone phone) {
        // 854 is one page, the stage width asserted in the back test; half a second of frames lets
        // the pane settle before the search, which skips hidden actors.
        stage().scrollPane.setScrollX(854);
        phone.run(0.5f);
        return Phone.find(Assets.screenshot[2]);
    }

    @Test
    public void elevenMapsOnSixPagesWithTheIndicatorFollowing() {
        Phone phone = levels(30);
        for (int i = 0; i < 11; i++) {
            assertNotNull(Phone.find(Assets.screenshot[i]));
        }
        // Eleven maps over six pages: the farthest scroll is five page widths, 5 × 854 = 4270.
        assertEquals(5 * 854, stage().scrollPane.getMaxX(), 1);
        assertEquals(0, Phone.find(Assets.dot0).getZIndex());
        // A drag of 600 pixels to the left, then 1.5 s of frames for the fling and the snap to a
        // page.
        phone.touch(MotionEvent.ACTION_DOWN, new Vector2(1100, 400));
        phone.touch(MotionEvent.ACTION_MOVE, new Vector2(900, 400));
        phone.touch(MotionEvent.ACTION_MOVE, new Vector2(500, 400));
        phone.touch(MotionEvent.ACTION_UP, new Vector2(500, 400));
        phone.run(1.5f);
        int page = stage().scrollPane.getIndex();
        assertTrue(page > 0);
        assertEquals(page * 854, stage().scrollPane.getScrollX(), 1);
        // The dot's z-index equals the page index, so it follows the pane.
        assertEquals(page, Phone.find(Assets.dot0).getZIndex());
    }

    @Test
    public void coinCountAndTheGiftsFiveCoins() {
        Phone phone = levels(30);
        // With 30 coins the count is expected to be 2 × 30 × 0.6 = 36 wide.
        assertEquals(2 * 30 * 0.6f, stage().coin_num.getWidth(), 0.01f);
        Actor gift = Phone.find(Assets.btn_gift);
        phone.tap(gift);
        // The gift adds five coins, 30 + 5 = 35, and is taken off the screen.
        assertEquals(35, Settings.getCoins());
        assertNull(gift.getParent());
    }

    @Test
    public void lockedMapWithEnoughCoinsIsUnlockedAndEntered() {
        Phone phone = levels(30);
        assertNotNull(label(stage().getRoot(), Settings.MAP_NAME[2] + "(金币20)"));
        phone.tap(mapTwo(phone));
        phone.untilStage(MStageGame.class);
        // Unlocking map 2 costs 20 coins: 30 − 20 = 10 left.
        assertEquals(10, Settings.getCoins());
        assertFalse(Settings.isLevelLock(2));
        assertEquals(2, Phone.game().getUserData("map_level"));
    }

    @Test
    public void lockedMapWithTooFewCoinsShowsTheNoGoldDialog() {
        Phone phone = levels(5);
        Actor map = mapTwo(phone);
        phone.tap(map);
        phone.run(0.5f);
        assertNotNull(Phone.find(Assets.word_nogold));
        phone.tap(Phone.find(Assets.btn_nothanks));
        assertNull(Phone.find(Assets.word_nogold));
        // Tapping the map again reopens the dialog. The free-coin button gives 5 + 5 = 10, still
        // short of 20, so the level screen stays.
        phone.tap(map);
        phone.run(0.5f);
        phone.tap(Phone.find(Assets.btn_freecoin));
        assertNull(Phone.find(Assets.word_nogold));
        assertEquals(10, Settings.getCoins());
        assertTrue(stage() instanceof MStageLevel);
    }

    @Test
    public void backReturnsToTheTitleAt1280x720() {
        Phone phone = levels(30);
        assertEquals(854, Phone.game().WIDTH);
        phone.tap(Phone.find(Assets.btn_back));
        phone.untilStage(StageHead.class);
        assertEquals(1280, Phone.game().WIDTH);
        assertEquals(720, Phone.game().HEIGHT);
    }
}
