/*
 * Sets up the game: the constructor fixes a 1280x720 size, stores itself in a static field and
 * loads assets, then init builds a bold level font, copies bundled map databases to local storage,
 * and registers resources, the loading stage and the first stage.
 */
package com.zenroro.toybrick;

import com.badlogic.gdx.Gdx;
import com.mimevia.toybrick.stage.StageHead;
import com.mimevia.toybrick.stage.StageLoad;

import net.lanvivik.minecraft.Assets;
import net.lanvivik.minecraft.Settings;

import var3d.net.center.VGame;
import var3d.net.center.VListener;
import var3d.net.center.freefont.FreeBitmapFont;
import var3d.net.center.freefont.FreePaint;

/**
 * 游戏的调用是从基类VGame开始的
 * 
 */

public class TGame extends VGame {
	public static VGame mGame;
	// 是否有IAP
	public static boolean hasIAP = false;
	public static boolean useBox = true;

	public TGame(VListener mListener) {
		super(mListener);
		setSize(1280, 720);
		mGame = this;
		pageWidth = 1024;
		Assets.loadAssets(this);
	}

	// 游戏的入口
	@Override
	public void init() {
		FreeBitmapFont levelFont = new FreeBitmapFont(this, new FreePaint(20)); // 关卡字体加载
		levelFont.setBold(true);
		// Gathers every map name from both tables so the font includes their glyphs.
		String chars = "";
		for (int i = 0; i < Config.MAP_NAME.length; ++i) {
			chars += Config.MAP_NAME[i];
		}

		for (int i = 0; i < Settings.MAP_NAME.length; ++i) {
			chars += Settings.MAP_NAME[i];
		}
		levelFont.appendText("01234567890()需要金币" + chars + "当前坐标角度东西南北度[]+-.:,");
		setFont("level_font", levelFont);

		// 首次运行时把自带的地图数据库复制到本地目录
		for (int i = 2; i < 11; ++i) {
			// Covers map2 through map10, copying only when the local file is missing, so existing
			// local databases are kept.
			if (!Gdx.files.local("mmap/map" + i + ".sqlite").exists()) {
				Gdx.files.internal("mmap/map" + i + ".sqlite").copyTo(Gdx.files.local("mmap/map" + i + ".sqlite"));
			}
		}
		setResources(R.class);
		setStageLoad(StageLoad.class);
		setStage(StageHead.class);
	}
}
