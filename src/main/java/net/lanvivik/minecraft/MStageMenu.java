/*
 * Main menu stage: init starts the ad system, shows the banner and lays out a background, a title
 * and a play button that opens the level-select stage. A gift image is also placed and shown only
 * while ads are on. Back and escape keys are forwarded to the platform listener's esc(); the
 * on-screen back hook does nothing here.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class MStageMenu extends VStage {
    public MStageMenu(VGame g) {
        super(g);
    }

    @Override
    public boolean keyDown(int keycode) {
        // Back or escape also calls esc(), after the stage has handled it; the stage's own result
        // is returned unchanged.
        boolean in=super.keyDown(keycode);
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
            game.var3dListener.esc();
        return in;
    }

    @Override
    public void init() {

        // initAd is called here and not in the level stage, so ads are set up once the menu has
        // been shown.
        game.var3dListener.initAd();
        game.var3dListener.showAds();
        game.var3dListener.changeBannerPosition(true);

        setBackground(new Image(game.getTextureRegion("loading/background.png")));

        Image title = new Image(Assets.title);
        title.setPosition(427-title.getWidth()/2, 355);
        addActor(title);

        MyImageButton btn_play = new MyImageButton(Assets.btn_play);
        btn_play.setAction(new MyAction(){
            @Override
            public void doSomething() {
                game.setStage(MStageLevel.class);
            }
        });
        btn_play.setPosition(427-btn_play.getWidth()/2, 170);
        addActor(btn_play);

        Image gift=Popwindow.getGift(game,getRoot());
        // The gift image comes from Popwindow with the stage root; here it is only positioned and
        // hidden or shown with the ad state.
        gift.setPosition(726,185);
        gift.setVisible(game.var3dListener.isAdOpen());
    }

    @Override
    public void back() {

    }

    @Override
    public void changing(float h, float v) {
        // Resets the GL viewport to the full window whenever the size changes, as the level stage
        // does.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void pause() {

    }

    @Override
    public void reStart() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void start() {

    }
}
