/*
 * Robolectric tests of the Android shell around the game, each building a fresh Phone harness: the
 * launch path to the title stage, how gamePause reasons turn into interstitial ads, the ad overlay
 * toggles, and the privacy dialog's pages and decline button.
 */
package com.dordario.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gdt.SplashActivity;
import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;
import com.jallerel.ui.PrivacyDialog;
import com.mimevia.toybrick.stage.StageHead;
import com.zenroro.toybrick.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startShowsLoadScreenThenTitle() {
        Phone phone = new Phone();
        assertNotNull(SDK.getInstance());
        assertEquals("com.dordario.game.MainActivity", SDK.TARGET_ACTIVITY);
        assertEquals(1, SplashActivity.SPLASH_TYPE);
        assertTrue(phone.activity.layout.getParent() != null);
        phone.frame();
        // One frame after launch the game still has no stage; untilStage then runs frames until
        // the title stage opens.
        assertTrue(Phone.game().getStage() == null);
        phone.untilStage(StageHead.class);
        for (String button : new String[]{"image/btn_help.png", "image/btn_user.png", "image/btn_private.png",
                "image/btn_feed.png", "image/btn_play.png"}) {
            assertNotNull(button, Phone.find(button));
        }
    }

    @Test
    public void gamePauseCountsDecideInterstitials() {
        Phone phone = new Phone();
        SDK sdk = SDK.getInstance();
        // The static counters outlive a single test, so they are zeroed before the sequence is
        // replayed.
        MainActivity.pause_count = MainActivity.pass_count = MainActivity.fail_count = 0;
        // Each pair is a gamePause reason and the number of interstitials that one call must show;
        // counters carry over between calls, so the first exit shows none and the second shows
        // one.
        int[][] reasonAndAds = {
                {Config.EXIT, 0}, {Config.EXIT, 1}, {6, 0}, {6, 1}, {Config.RESET, 1}, {Config.SAVE, 1},
                {2, 0}, {2, 1}, {2, 0}, {4, 1}, {4, 1}, {5, 0}, {8, 0}};
        for (int[] step : reasonAndAds) {
            int before = sdk.interAdsShown;
            // The same second argument, 3, goes with every reason.
            phone.activity.gamePause(step[0], 3);
            assertEquals("reason " + step[0], step[1], sdk.interAdsShown - before);
        }
    }

    @Test
    public void showAdsAndHideAdsToggleTheOverlay() {
        Phone phone = new Phone();
        phone.activity.hideAds();
        // Each visibility check runs after a frame.
        phone.frame();
        assertEquals(View.GONE, phone.activity.layout.getVisibility());
        phone.activity.showAds();
        phone.frame();
        assertEquals(View.VISIBLE, phone.activity.layout.getVisibility());
    }

    @Test
    public void privacyDialogLoadsEachPageAndDecliningLeaves() {
        Phone phone = new Phone();
        PrivacyDialog dialog = new PrivacyDialog(phone.activity);
        dialog.show();
        WebView web = dialog.findViewById(R.id.wv);
        dialog.showUser();
        // Each page button loads its own page into the dialog's WebView; the shadow records the
        // last one loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/kw_usr.php?pkg=com.dordario.game_default"));
        dialog.showPrivacy();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/kw_pry.php?pkg=com.dordario.game_default"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_personal).getVisibility());
        dialog.showAll();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/kw_py.html"));
        assertFalse(phone.activity.isFinishing());
        ((TextView) dialog.findViewById(R.id.tv_no_agree)).performClick();
        assertTrue(phone.activity.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
