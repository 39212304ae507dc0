/*
 * Sets up the ad SDK when the app process starts, but only when the process name equals the
 * package name, so any other processes of the app skip it. In the main process it creates the SDK,
 * passes it both ad networks' ids, selects splash type 1 and names MainActivity as the activity
 * the SDK opens after the splash. The SDK is then kept in the static mSdk.
 */
package com.dordario.game;

import androidx.multidex.MultiDexApplication;

import com.gdt.SplashActivity;
import com.jallerel.mysdk.SDK;

public class MyApplication extends MultiDexApplication {
    private final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    private final String GDT_SPLASH_ID = "YOUR_GDT_SPLASH_ID";
    private final String GDT_BANNER_ID = "YOUR_GDT_BANNER_ID";
    private final String GDT_INTER_ID = "YOUR_GDT_INTER_ID";
    private final String GDT_REWARD_ID = "YOUR_GDT_REWARD_ID";

    private final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";
    private final String CSJ_SPLASH_ID = "YOUR_CSJ_SPLASH_ID";
    private final String CSJ_BANNER_ID = "YOUR_CSJ_BANNER_ID";
    private final String CSJ_INTER_ID = "YOUR_CSJ_INTER_ID";
    private final String CSJ_REWARD_ID = "YOUR_CSJ_REWARD_ID";

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = SDK.getProcessName(this);
        if (getPackageName().equals(processName)) {
            mSdk = new SDK(this);
            // Each array holds the app, splash, banner, interstitial and reward ids in that order,
            // and the CSJ set is passed before the GDT set.
            mSdk.setAdConfig(new String[]{CSJ_APP_ID, CSJ_SPLASH_ID, CSJ_BANNER_ID, CSJ_INTER_ID, CSJ_REWARD_ID},
                    new String[]{GDT_APP_ID, GDT_SPLASH_ID, GDT_BANNER_ID, GDT_INTER_ID, GDT_REWARD_ID});
            SplashActivity.SPLASH_TYPE = 1;
            SDK.TARGET_ACTIVITY = "com.dordario.game.MainActivity";

            mSdk.setOVId("YOUR_OV_APP_KEY", "YOUR_OV_APP_ID");
        }
    }

    /**
     * This stays null in any process other than the main one.
     */
    public static SDK mSdk;
}
