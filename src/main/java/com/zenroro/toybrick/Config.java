/*
 * Holds the game's layout constants and map tables, and stores progress in a libGDX Preferences
 * file. Each write is flushed right away so that it is persisted at once.
 */
package com.zenroro.toybrick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Config {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;
    public static final String LEVEL_TAG = "toy_";
    public static final String TOTAL_COINS = "total_coins";
    public static final int SAVE = 11, RESET = 12, EXIT=13;
    public static final int DEFAULT_COINS =30;
    /**
     * This static initializer reads Gdx.app, so Config must not be touched before the libGDX
     * application exists.
     */
    public static Preferences prefs = Gdx.app.getPreferences("toy");

    public static float boxSize = 22.5f;

    public static final String[] MAP_NAME = {"DIY", "浪漫小屋", "塔楼", "我与汽车", "温馨小屋", "家门口","大楼", "高层","小屋","商店",
            "消防站","写字楼","接送朋友","大卡车","医院","坦克","乡村", "阅兵场","海军","武道场","汽车餐厅","游轮","郊游", "升旗"};
    /**
     * These costs line up with MAP_NAME by index, and both arrays have 24 entries.
     */
    public static final int[] MAP_UNLOCK_COIN = {0,0,5,5,10,15,5,5,10,15,   15,5,10,10,10,10,10,15,20,15, 20,25,25,25};

    public static boolean isLevelLock(int level) {
        // With no saved key, any level above 1 counts as locked, so levels 0 and 1 start open; for
        // example, "toy_3" defaults to true.
        return prefs.getBoolean(LEVEL_TAG + level, level > 1);
    }

    public static void unlockLevel(int level) {
        prefs.putBoolean(LEVEL_TAG + level, false).flush();
    }

    public static int getCoins() {
        return prefs.getInteger(TOTAL_COINS, DEFAULT_COINS);
    }

    /**
     * This reads and then writes back the total: with nothing saved, adding 5 stores 30 + 5 = 35.
     */
    public static void addCoins(int coins) {
        prefs.putInteger(TOTAL_COINS, getCoins() + coins).flush();
    }
    public static void setCoins(int coins) {
        prefs.putInteger(TOTAL_COINS, coins).flush();
    }

    public static boolean isManLock(int id) {
        // Characters follow the same default as levels: ids 0 and 1 are open, and higher ids stay
        // locked until unlockMan is called.
        return prefs.getBoolean("man" + id, id > 1);
    }

    public static void unlockMan(int id) {
        prefs.putBoolean("man" + id, false).flush();
    }
}
