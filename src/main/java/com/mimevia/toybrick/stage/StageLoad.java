/*
 * Shows a plain white screen: init only sets the background, and every other stage callback does
 * nothing.
 */
package com.mimevia.toybrick.stage;

import com.badlogic.gdx.graphics.Color;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageLoad extends VStage {

	public StageLoad(VGame game) {
		super(game);
	}

	@Override
	public void init() {
		setBackground(Color.WHITE);
	}

	@Override
	public void changing(float start, float duration) {
		
	}

	@Override
	public void start() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void back() {
		
	}

	@Override
	public void reStart() {
	}
	

}
