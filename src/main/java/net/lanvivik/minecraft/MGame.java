/*
 * Game entry point: fixes an 854x480 layout, publishes itself statically, loads assets, and at
 * init builds the level font and seeds local map databases.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.Gdx;

import var3d.net.center.VGame;
import var3d.net.center.VListener;
import var3d.net.center.freefont.FreeBitmapFont;
import var3d.net.center.freefont.FreePaint;

public class MGame extends VGame {

	public static boolean hasIAP = false;
	public static VGame mGame;

	public MGame(VListener listener) {
		super(listener);
		// 设定游戏运行的分辨率
		setSize(854, 480);
		mGame = this;
		pageWidth = 1024;
		Assets.loadAssets(this);
	}

	public static boolean useBox = true;
	@Override
	public void init() {

		String chars = "";
		FreeBitmapFont levelFont = new FreeBitmapFont(this, new FreePaint(20));

		for (int i = 0; i < Settings.MAP_NAME.length; i++) {
			chars += Settings.MAP_NAME[i];
		}

		// Only the glyphs appended here render, including every map name.
		levelFont.appendText("01234567890()需要金币" + chars + "当前坐标角度东西南北度[]+-.:,");

		this.setFont("level_font", levelFont);
		
		for(int i=2;i<11;i++){
			// Copies map2 to map10 only when absent, keeping existing local copies.
			if(!Gdx.files.local("mmap/map"+i+".sqlite").exists()){
				Gdx.files.internal("mmap/map"+i+".sqlite").copyTo(Gdx.files.local("mmap/map"+i+".sqlite"));
			}
		}
	}
}
