/*
 * Robolectric tests for the title stage. Each test builds a new Phone, brings it to StageHead,
 * taps one of its image buttons or sends a key, and then checks the Android side effects. These
 * are the PrivacyDialog that opens and the page its WebView loaded, the personal flag written to
 * SharedPreferences, a toast, and whether the activity is finishing. The SDK singleton is set
 * before a tap where the dialog is expected to read it.
 */
package com.mimevia.toybrick.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.dordario.game.Phone;
import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;
import com.jallerel.ui.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StageHeadTest {

    /**
     * Every test starts here, so the title stage is on screen before any button is looked up by
     * its image path.
     */
    private static Phone title() {
        Phone phone = new Phone();
        phone.untilStage(StageHead.class);
        return phone;
    }

    @Test
    public void userButtonOpensTheReadOnlyUserAgreement() {
        Phone phone = title();
        phone.tap(Phone.find("image/btn_user.png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the most recent dialog, so this check also proves that the tap
        // opened a PrivacyDialog and that it is showing.
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        assertTrue(shadowOf((WebView) dialog.findViewById(R.id.wv)).getLastLoadedUrl().contains("_usr.php"));
        // In user-agreement mode the decline button and the personal-data row are both hidden,
        // which leaves only the agree button to close the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_no_agree).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_personal).getVisibility());
        ((TextView) dialog.findViewById(R.id.tv_agree)).performClick();
        // Agreeing here only dismisses the dialog, and the activity must not start finishing.
        assertFalse(dialog.isShowing());
        assertFalse(phone.activity.isFinishing());
    }

    @Test
    public void privacyButtonOpensThePrivacyPageAndKeepsTheSwitch() {
        Phone phone = title();
        // The flag is set before the tap, so the dialog's switch is expected to open checked.
        SDK.getInstance().setPersonal(true);
        phone.tap(Phone.find("image/btn_private.png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((WebView) dialog.findViewById(R.id.wv)).getLastLoadedUrl().contains("_pry.php"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_personal).getVisibility());
        Switch personal = dialog.findViewById(R.id.switcher);
        assertTrue(personal.isChecked());
        // Clicking the checked switch turns it off, and the change must already be in the "SDK"
        // preferences file. The default of true passed to getBoolean makes the assert fail if the
        // key was never written.
        personal.performClick();
        assertFalse(phone.activity.getSharedPreferences("SDK", 0).getBoolean("personal", true));
    }

    @Test
    public void feedbackButtonReachesTheSdk() {
        Phone phone = title();
        phone.tap(Phone.find("image/btn_feed.png"));
        // The toast text is the only visible sign here that the tap reached the SDK.
        assertEquals("feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyLeavesFromTitleAndReturnsFromHelpAndLevels() {
        Phone phone = title();
        phone.tap(Phone.find("image/btn_help.png"));
        phone.untilStage(StageHelp.class);
        phone.key(KeyEvent.KEYCODE_BACK);
        phone.untilStage(StageHead.class);
        phone.tap(Phone.find("image/btn_play.png"));
        phone.untilStage(StageLevel.class);
        phone.key(KeyEvent.KEYCODE_BACK);
        phone.untilStage(StageHead.class);
        // Back from help and back from the level list each return to the title without finishing.
        // Only a back press on the title itself finishes the activity.
        assertFalse(phone.activity.isFinishing());
        phone.key(KeyEvent.KEYCODE_BACK);
        assertTrue(phone.activity.isFinishing());
    }
}
