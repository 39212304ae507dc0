/*
 * Tests of the help stage, which is reached from the title's help button. One test plays the demo
 * for about eleven seconds of frames and tracks the CheckBox hand, the visible GameObject pieces
 * and the Select cursor's alpha. The other checks the back and play buttons.
 */
package com.mimevia.toybrick.stage;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.dordario.game.Phone;
import com.zenroro.toybrick.actor.GameObject;
import com.zenroro.toybrick.actor.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StageHelpTest {

    private static Phone help() {
        Phone phone = new Phone();
        phone.untilStage(StageHead.class);
        phone.tap(Phone.find("image/btn_help.png"));
        phone.untilStage(StageHelp.class);
        return phone;
    }

    /**
     * Counts the visible GameObject actors on the current stage, so that rises and drops in the
     * shown pieces can be followed frame by frame.
     */
    private static int visiblePieces() {
        int n = 0;
        for (Actor actor : Phone.game().getStage().getActors()) {
            n += actor instanceof GameObject && actor.isVisible() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void demoMovesAndPressesTheHandShowsPiecesAndBlinksTheCursor() {
        Phone phone = help();
        CheckBox hand = null;
        // Keeps the last CheckBox on the stage as the hand. If there is none, hand stays null and
        // getX below throws.
        for (Actor actor : Phone.game().getStage().getActors()) {
            hand = actor instanceof CheckBox ? (CheckBox) actor : hand;
        }
        float startX = hand.getX();
        int startPieces = visiblePieces(), mostPieces = startPieces;
        boolean pressed = false, hidden = false, blinked = false;
        // 11 / 0.016 is 687.5, so frames 0 to 687 run, 688 in all, which is about eleven seconds
        // if each frame advances 16 ms.
        for (int frame = 0; frame < 11 / 0.016f; frame++) {
            phone.frame();
            pressed |= hand.isChecked();
            // The count is compared with the peak before the peak is updated, so any drop after
            // pieces have appeared sets hidden.
            hidden |= visiblePieces() < mostPieces;
            mostPieces = Math.max(mostPieces, visiblePieces());
            for (Actor actor : Phone.game().getStage().getActors()) {
                // An alpha below 0.5 on any Select actor in any frame counts as a blink.
                blinked |= actor instanceof Select && actor.getColor().a < 0.5f;
            }
        }
        assertNotEquals(startX, hand.getX(), 0.01f);
        assertTrue(pressed);
        assertTrue(mostPieces > startPieces);
        assertTrue(hidden);
        assertTrue(blinked);
    }

    @Test
    public void homeGoesToTitleAndPlayToLevels() {
        Phone phone = help();
        phone.tap(Phone.find("image/btn_back.png"));
        phone.untilStage(StageHead.class);
        // The help stage is entered again from the title, so its play button is tested on a newly
        // entered help stage.
        phone.tap(Phone.find("image/btn_help.png"));
        phone.untilStage(StageHelp.class);
        phone.tap(Phone.find("image/btn_play.png"));
        phone.untilStage(StageLevel.class);
    }
}
