/*
 * Hosts the game in a full-screen Android activity and connects the game's listener callbacks to
 * the ad and analytics SDK. A transparent overlay layout sits over the game view; the SDK draws
 * into it, and showAds/hideAds toggle it through mHandler. gamePause turns game events into
 * analytics events and decides when an interstitial is shown. Each playVideo variant records in
 * video_type, and in mDialogBag/mId or icon, which reward is pending before it requests a rewarded
 * video. The callback registered in initAd reads those fields when the video pays out, so rewards
 * are granted only after initAd has run.
 */
package com.dordario.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zenroro.toybrick.Config;
import com.zenroro.toybrick.TGame;
import com.zenroro.toybrick.android.VAndroidLauncher;
import com.zenroro.toybrick.dialog.DialogBag;
import com.jallerel.mysdk.SDK;

import net.lanvivik.minecraft.Icon;
import net.lanvivik.minecraft.Settings;

import var3d.net.center.VListener;

public class MainActivity extends VAndroidLauncher implements VListener {
    public final int COUNT_2 = 0, COUNT_3 = 1;
    /**
     * Message codes that mHandler.handleMessage reads from msg.what.
     */
    final int RATE = 0, SHOW_AD = 1, HIDE_AD = 2, SHARE = 3;

    SDK sdk;
    RelativeLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // This local root receives the game view first and the overlay second, so the overlay is
        // drawn above the game.
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);
        View gameView = initializeForView(new TGame(this));
        layout.addView(gameView);

        // The field layout is the overlay that the SDK draws into and that SHOW_AD and HIDE_AD
        // show or hide.
        this.layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(this.layout, params);

        // The SDK is initialised only after the overlay exists, because init receives it.
        sdk = SDK.getInstance();
        sdk.init(this, this.layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls are forwarded to the SDK after the launcher has handled them.
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    public void rate() {
        sdk.rate();
    }

    @Override
    public void gamePause(int reason, int round) {
        // The counters are static, so they carry over if the activity is recreated. EXIT and
        // GAME_PAUSE share pause_count and never reset it.
        switch (reason) {
            // Starting from pause_count 0, the first exit only raises the count to 1, and each
            // later exit shows an interstitial.
            case Config.EXIT:
                sdk.onEvent("exit");
                if (pause_count >= 1) {
                    showFullAd();
                } else {
                    pause_count++;
                }
                break;
            case Config.RESET:
                sdk.onEvent("reset");
                showFullAd();
                break;
            case Config.SAVE:
                sdk.onEvent("save");
                showFullAd();
                break;
            // With a fresh count, the first two pauses raise pause_count to 2 and the third pause
            // shows an ad; an earlier EXIT also counts towards this.
            case Settings.GAME_PAUSE:
                sdk.onEvent("pause");
                if (pause_count >= 2) {
                    showFullAd();
                } else {
                    pause_count++;
                }
                break;
            case Settings.GAME_START:
                sdk.onEvent("start_game");
                break;
            case Settings.SHOW_ADS:
                sdk.onEvent("click_gift");
                showFullAd();
                break;
            case Settings.GAME_MODE:
                // The round number is sent as the event's string value.
                sdk.onEvent("game_mode", round + "");
                break;
            case Settings.SHOW_SAVE:
                sdk.onEvent("show_save");
                // The post-increment makes this fire on every second call: 0 passes the check as
                // false and becomes 1, then 1 shows the ad and is reset to 0.
                if (pass_count++ >= 1) {
                    showFullAd();
                    pass_count = 0;
                }
                break;
            case Settings.GAME_EXIT:
                sdk.onEvent("exit_level");
                // fail_count++ is always at least 0, so every level exit shows an ad and the count
                // goes back to 0.
                if (fail_count++ >= 0) {
                    showFullAd();
                    fail_count = 0;
                }
                break;
        }
    }

    static int pause_count = 0, pass_count = 0, fail_count = 0;

    /**
     * Clears isRewarded and returns whatever the SDK reports about showing the interstitial.
     */
    private boolean showFullAd() {
        this.isRewarded = false;
        return sdk.showInterAd();
    }

    @Override
    public boolean hasRewardVideo() {
        return sdk.hasRewardVideo;
    }

    @Override
    public boolean isAdOpen() {
        return sdk.isAdOpen();
    }

    @Override
    public void initAd() {
        sdk.initAd();
        // The branch taken follows video_type from the most recent playVideo or playVideoAd call.
        sdk.setVideoCallback(() -> {
            switch (video_type) {
                case 0:
                    // The reward is added to the coin total kept by Config.
                    Config.addCoins(5);
                    showMsg("恭喜, 你获得了5个金币!");
                    break;
                case 1:
                    // mDialogBag is set only by playVideo(DialogBag, int), so until that call this
                    // reward does nothing.
                    if (mDialogBag != null) {
                        mDialogBag.unlock(mId);
                        showMsg("恭喜, 解锁新角色!");
                    }
                    break;
                case 2:
                    // A null icon means a coin reward; otherwise the stored icon is unlocked.
                    if (icon == null) {
                        sdk.onEvent("click_gift", "coin");
                        onRewardCoin();
                    } else {
                        sdk.onEvent("click_gift", "unlock");
                        icon.unLock();
                        onUnlock();
                    }
                    break;
            }
        });
    }

    @Override
    public void unlock(int id) {

    }

    @Override
    public void purchase(String id, Actor button) {

    }

    @Override
    public void restorePurchase() {

    }

    /**
     * The toast goes through runOnUiThread, so this works from whichever thread the reward
     * callback runs on.
     */
    public void onRewardCoin() {
        Settings.setCoins(Settings.getCoins() + 5);
        runOnUiThread(() -> Toast.makeText(MainActivity.this, "恭喜, 你获得了5个金币!", Toast.LENGTH_SHORT).show());
    }

    public void onUnlock() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "恭喜, 你已解锁此方块!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showMsg(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean commentGame() {
        return sdk.showGameComment();
    }

    @Override
    public boolean isVideoAvaiable() {
        return sdk.isVideoReady();
    }

    @Override
    public void esc() {
        sdk.esc();
    }

    DialogBag mDialogBag;
    int mId;
    /**
     * Each playVideo variant sets this before it requests the ad.
     */
    int video_type = 0; // 0:金币，1：解锁, 2:图标广告

    @Override
    public void playVideo(DialogBag dialogBag, int id) {
        sdk.onEvent("unlock_man", id + "");
        video_type = 1;
        mDialogBag = dialogBag;
        mId = id;
        sdk.showRewardAd();
    }

    @Override
    public void playVideo(int i) {
        video_type = 0;
        sdk.onEvent("get_gift", "gift");
        sdk.showRewardAd();
    }

    boolean isRewarded = false;

    @Override
    public void playVideoAd(Icon icon) {
        video_type = 2;
        this.icon = icon;
        sdk.showRewardAd();
    }

    Icon icon = null;

    @Override
    public void showAds() {
        // The overlay is shown only while the SDK reports that ads are enabled.
        if (isAdOpen())
            mHandler.sendEmptyMessage(SHOW_AD);
    }

    @Override
    public void showPrivacy(int i) {
        // A negative argument opens feedback instead of a privacy page.
        if (i < 0) {
            sdk.showFeedback();
        } else {
            sdk.showPrivacy(i);
        }
    }

    @Override
    public void hideAds() {
        mHandler.sendEmptyMessage(HIDE_AD);
    }

    /**
     * A Handler built without a Looper argument uses the looper of the thread that constructs the
     * activity, so visibility changes to the overlay run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RATE:
                    Intent rateIntent = new Intent();
                    rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sevenstar.carspa"));
                    rateIntent.setAction(Intent.ACTION_VIEW);
                    startActivity(rateIntent);
                    break;
                case SHOW_AD:
                    layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_AD:
                    layout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void changeBannerPosition(boolean b) {
        sdk.changeBannerPosition(b);
    }

    @Override
    public void commentNow() {

    }

    @Override
    public void commentLater() {

    }

    @Override
    public String getCommentKey() {
        return "";
    }

    /**
     * The body is empty and super is not called, so the back key does not close the activity.
     */
    @Override
    public void onBackPressed() {
    }
}
