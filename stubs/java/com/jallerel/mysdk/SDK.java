package com.jallerel.mysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jallerel.ui.PrivacyDialog;

/**
 * Stand-in for the ad, analytics and privacy SDK: no network. Ads count as open, an interstitial
 * counts as shown, a reward video completes at once and calls the video callback, events go to the
 * log, and the privacy pages open the app's own PrivacyDialog.
 */
public class SDK {
    private static final String TAG = "SDK";

    public static SDK mSdk;
    public static String PACKAGE_NAME;
    public static String TARGET_ACTIVITY;

    public boolean hasRewardVideo = true;
    /** Interstitials shown so far. */
    public int interAdsShown;

    private final Context context;
    private Activity activity;
    private Runnable videoCallback;

    public SDK(Context context) {
        this.context = context;
        mSdk = this;
        PACKAGE_NAME = context.getPackageName();
    }

    public static SDK getInstance() {
        return mSdk;
    }

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }

    public void init(Activity activity, RelativeLayout adLayout) {
        this.activity = activity;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Opens the app's store page. */
    public void rate() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
    }

    public void onEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    public void onEvent(String event, String value) {
        Log.i(TAG, "event " + event + " " + value);
    }

    public boolean showInterAd() {
        interAdsShown++;
        return true;
    }

    public boolean isAdOpen() {
        return true;
    }

    /** Ads are ready at once; they would show in the overlay layout. */
    public void initAd() {
    }

    public void setVideoCallback(Runnable callback) {
        videoCallback = callback;
    }

    public boolean showGameComment() {
        return false;
    }

    public boolean isVideoReady() {
        return hasRewardVideo;
    }

    /** Leaves the app. */
    public void esc() {
        activity.finish();
    }

    /** The video is watched at once, so the reward is given now. */
    public void showRewardAd() {
        if (videoCallback != null) {
            videoCallback.run();
        }
    }

    public void showFeedback() {
        activity.runOnUiThread(() -> Toast.makeText(activity, "feedback", Toast.LENGTH_SHORT).show());
    }

    /** 0 opens the user agreement, 1 the privacy page with the personal switch; both read-only. */
    public void showPrivacy(int page) {
        activity.runOnUiThread(() -> {
            PrivacyDialog dialog = new PrivacyDialog(activity);
            dialog.show();
            if (page == 0) {
                dialog.showUserAgree();
            } else {
                dialog.showPrivacyAgree();
            }
        });
    }

    /** No banner is drawn here, so there is nothing to move. */
    public void changeBannerPosition(boolean top) {
    }

    /** No ad network is reached here, so the ids are not needed. */
    public void setAdConfig(String[] csj, String[] gdt) {
    }

    public void setOVId(String key, String id) {
    }

    public void setPersonal(boolean personal) {
        context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putBoolean("personal", personal).apply();
    }

    public boolean getPersonal() {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean("personal", true);
    }

    public String getChannel() {
        return "default";
    }
}
