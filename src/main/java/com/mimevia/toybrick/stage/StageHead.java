/*
 * Home screen of the game. The constructor loads the sound folder and gives the top stage a
 * stretch viewport. init then lays out the background, the title and bottom images and the
 * buttons, each of which plays a click sound before acting. Help, play and the banner switch
 * stages, and the three small top-left buttons ask the platform listener to show a privacy page.
 * The back key calls the listener's esc.
 */
package com.mimevia.toybrick.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zenroro.toybrick.R;

import net.lanvivik.minecraft.MStageLevel;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageHead extends VStage {

    public StageHead(VGame game) {
        super(game,true);
        game.loadFolder(Sound.class, R.music.class);

        // Scaling.stretch maps the fixed game WIDTH by HEIGHT area onto the whole screen without
        // keeping the aspect ratio, so the layout below can work in game units on any display.
        Viewport viewport = new ScalingViewport(Scaling.stretch, game.WIDTH, game.HEIGHT);
        game.getTopStage().setViewport(viewport);
        game.getTopStage().resize(0,0);
        // The true argument centres the camera on the virtual area once the real screen size is
        // applied.
        viewport.update(Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),true);
    }

    public void start(){

    }


    public void init() {
        game.var3dListener.initAd();
        // Ads are initialised and then hidden straight away.
        game.var3dListener.hideAds();

        setBackground(R.image.head_background);
        // With top alignment at the full stage height, the title's top edge touches the top of the
        // stage; the bottom image is pinned to y 0 the same way with bottom alignment.
        game.getImage(R.image.title)
                .touchOff()
                .setPosition(getRateX(0.5f),getRateY(1),Align.top)
                .show();
        game.getImage(R.image.bottom)
                .touchOff()
                .setPosition(getRateX(0.5f),0,Align.bottom)
                .show();

        game.getImage(R.image.btn_help)
                .setPosition(getWidth()-20,getHeight()-20,Align.topRight)
                .addClicAction()
                .show().addListener(new ClickListener(){
                    public void clicked(InputEvent event, float x, float y) {
                        game.playSound(R.music.di);
                        game.setStage(StageHelp.class);
                    }
                });
        // btn_user, btn_private and btn_feed form a row along the top-left, 20 px below the top.
        // Each one's left edge is 20 px past the previous one's right edge. For example, if
        // btn_user were 60 px wide it would span x 20 to 80, and btn_private would start at 100.
        Image btn_user = (Image) game.getImage("image/btn_user.png")
                .setPosition(20,getHeight()-20,Align.topLeft)
                .addClicAction()
                .show();
        btn_user.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.music.di);
                // Each of the three buttons passes its own code to showPrivacy: 0 here, 1 for
                // btn_private and -1 for btn_feed.
                game.var3dListener.showPrivacy(0);

            }
        });
        Image btn_private = (Image) game.getImage("image/btn_private.png")
                .setPosition(btn_user.getRight()+20,getHeight()-20,Align.topLeft)
                .addClicAction()
                .show();
        btn_private.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.music.di);
                game.var3dListener.showPrivacy(1);
            }
        });
        Image btn_feed = (Image) game.getImage("image/btn_feed.png")
                .setPosition(btn_private.getRight()+20,getHeight()-20,Align.topLeft)
                .addClicAction()
                .show();
        btn_feed.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                game.playSound(R.music.di);
                game.var3dListener.showPrivacy(-1);
            }
        });

        // Play sits centred at 60% of the stage height, above the banner at 35%.
        game.getImage(R.image.btn_play)
                .setPosition(getRateX(0.5f),getHeight()*0.6f,Align.center)
                .addClicAction()
                .show().addListener(new ClickListener(){
                    public void clicked(InputEvent event, float x, float y) {
                        game.playSound(R.music.shui);
                        game.setStage(StageLevel.class);
                    }
                });

        // The banner leads to the 3D block world, which is laid out for 854x480.
        game.getImage(R.image.banner)
                .setPosition(getRateX(0.5f),getHeight()*0.35f,Align.center)
                .addClicAction()
                .show().addListener(new ClickListener(){
                    public void clicked(InputEvent event, float x, float y) {
                        game.playSound(R.music.di);
                        game.setSize(854, 480);
                        game.setStage(MStageLevel.class);
                    }
                });
    }

    public void changing(float stageX, float stageY) {
    }


    /**
     * The back key leaves through the platform listener's esc rather than by switching stage.
     */
    public void back() {
        game.var3dListener.esc();
    }


    /**
     * Like start and changing, the pause, resume and reStart hooks do nothing on this screen.
     */
    public void pause(){

    }
    public void resume(){

    }
    public void reStart(){

    }
}
