/*
 * Holds constants shared across the game and a few helpers over the saved preferences. The int
 * codes are passed to the platform listener, for example GAME_PAUSE and GAME_EXIT by the pause
 * menu. The strings are preference and user-data keys, and the trailing tables describe the 11
 * maps. Each write helper flushes at once, so a stored value does not wait for a later flush.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.Preferences;
import com.zenroro.toybrick.Config;

public class Settings {
	/**
	 * Codes overlap across groups: SHOW_BAG and DONOTHING are both 1, SHOW_SAVE and LEADERBOARD 2,
	 * GAME_COMMENT and ACHIEVEMENTS 3, so a code only has meaning within the call that takes it.
	 */
	public static final int SHOW_BAG = 1;
	public static final int SHOW_SAVE = 2;
	public static final int DONOTHING = 1;
	public static final int LEADERBOARD = 2;
	public static final int GAME_COMMENT = 3;
	public static final int GAME_EXIT = 4;
	public static final int GAME_START = 5;
	public static final int GAME_PAUSE = 6;
	public static final int SHOW_ADS = 7;
	public static final int GAME_MODE = 8;
	public static final int ACHIEVEMENTS = 3;
	
	/****************game*************/
	public static final boolean TEST_MODE = false;	// 测试游戏
	public static final String ITEM = "item";
	public static final String WORD_COUNT = "word_count";
	public static final String LEFT_COUNT = "left_count";
	public static final String LEVEL_DATA = "level_data";
	public static final String LAST_SCORE = "last_score";
	public static final String LEVEL = "level";
	public static final String TOTAL_COINS = "total_coins";
	public static final String BAG_DIALOG = "bag_window";
	public static final String COMMENT = "comment";
	public static final String FIRST_LOGIN = "first_login";
	
	public static final String MUSIC_ON = "music_on";
	public static final String SOUND_ON = "sound_on";
	
	public static final String CURRENT_HP = "current_hp";
	public static final String MAX_LIFE = "max_hp";
	public static final String HP_SECOND = "hp_second";
	public static final String LAST_LOGIN_TIME = "last_login_time";
	public static final String BEST_SCORE = "best_score";
	public static final String FIRST_PROMPT = "first_prompt";
	public static final String SHOW_PROMPT = "lock_hp_prompt";
	public static final String IS_VIP = "is_vip";
	public static final String REMOVE_AD = "remove_ad";
	
	// 连续登陆天数
	public static final String CONTINUE_LOGIN_DAYS = "continue_login_days";
	
	/***************map*******************/
	public static final String MAP_LEVEL = "map_level";
	public static final String CURRENT_SCORE = "current_score";
	
	
	/**
	 * Design resolution; popups centre themselves with 854/2 and size their mask from these same
	 * numbers.
	 */
	public static final int WIDTH = 854;
	public static final int HEIGHT = 480;
	public static final int BOTTOM_HEIGHT = 100;
	
	// 关卡数
	public static final int MAX_LEVEL = 11;
	
	public static final String HAS_BUY = "has_buy";
	public static final String LEVEL_TAG = "level";
	public static final String SCORE = "score";
	public static final int DEFAULT_COINS = 30;
	
	// 全局常量
	public static final String bgpath = "bg/";
	public static final String atlapath = "atlas/";
	
	// log tag
	public static final String TAG = "MINE";
	
	// package name
	public static String PACKAGE_NAME = "com.example.toybrick";
	
	// use for saving data
	public static Preferences prefs = Config.prefs;
	public static final String pref_file = "toy";
	
	// 盒子总数
	public static final int boxMax = 125;
	
	/**
	 * A level with no saved key counts as locked unless it is 1 or lower, so level 1 starts open.
	 * Level 3 stays locked until unlockLevel(3) stores false under "level3".
	 */
	public static boolean isLevelLock(int level){
		return prefs.getBoolean("level"+level, level>1);
	}
	
	public static void unlockLevel(int level){
		prefs.putBoolean("level"+level, false).flush();
	}
	
	/**
	 * Without a saved total, a new player starts with DEFAULT_COINS, 30.
	 */
	public static int getCoins(){
		return prefs.getInteger(TOTAL_COINS, DEFAULT_COINS);
	}
	
	public static void setCoins(int coins){
		prefs.putInteger(TOTAL_COINS, coins).flush();
	}
	
	public static void becomeVip(){
		prefs.putBoolean(IS_VIP, true).flush();
	}
	
	public static boolean isVip(){
		return true;
	}
	
	/**
	 * Twenty ids, 35 to 54 in order.
	 */
	public static final int[] LOCK_IDS = new int[]{
		35, 36, 37,
		38, 39, 40,
		41, 42, 43,
		44, 45, 46,
		47, 48, 49, 50, 51, 52, 53, 54,
	};
	
    /**
     * start_pos, MAP_NAME and MAP_UNLOCK_COIN each have 11 entries, matching MAX_LEVEL, and each
     * start_pos row holds three ints; adding a map means extending all three together.
     */
    public static final int[][] start_pos = {//start point
        {16,15,37},
        {10,30,10},
        {79,4,128},
        {175,13,147},
        {0,15,152},
        {177,13,95},
        {312,65,282},
        {136,7,160},
        {3,6,-12},
        {124,20,226},
        {95,95,95},
    };
    
    public static final String[] MAP_NAME = {"森林", "雪地", "古罗马宫殿", "黑暗神殿", "怪物星球", "七彩蘑菇林",
    										"宙斯神庙", "和平小镇", "海盗船", "玩具屋", "生命之树"
    										};
    
    public static final int[] MAP_UNLOCK_COIN = {0,0,20,30,150,50,70,80,30,40,200};
}
