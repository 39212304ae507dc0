/*
 * Draws a background bar and, over fifty draw calls, stretches a top image across it from left to
 * right, then removes itself from its parent and runs the callback passed to play. Progress
 * advances once per draw rather than by elapsed time, and play must have supplied a callback
 * before the fiftieth draw.
 */
package com.zenroro.toybrick.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.zenroro.toybrick.R;

import var3d.net.center.VGame;

public class DeletSlider extends Actor {
    private TextureRegion bg;
    private TextureRegion top;
    private int step = 0;
    private Runnable endRun;

    public DeletSlider() {
        setTouchable(Touchable.disabled);
        bg = VGame.game.getTextureRegion(R.image.game_delet_bg);
        top = VGame.game.getTextureRegion(R.image.game_delet_top);
        setSize(bg.getRegionWidth(), bg.getRegionHeight());
    }

    public void play(Runnable run) {
        step = 0;
        endRun = run;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(Color.WHITE);
        batch.draw(bg, getX(), getY());
        step++;
        // Fraction of the width to cover, e.g. step 25 gives 0.5, so the top image spans half the
        // background.
        float percent = step / 50f;
        batch.draw(top, getX(), getY(), getWidth() * percent, getHeight());
        if (step >= 50) {
            remove();
            endRun.run();
        }
    }
}
