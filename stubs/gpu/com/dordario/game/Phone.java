package com.dordario.game;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

/**
 * GPU stand-in, the frame pump: builds MainActivity with Robolectric, hands libGDX's Android
 * backend the fake GPU, and draws frames one by one. Touches and keys are real Android events sent
 * to the game's view.
 */
public final class Phone {
    public static final int WIDTH = 1280, HEIGHT = 720;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final AndroidGraphics graphics;
    public final View view;
    private final GL20 gl = (GL20) FakeGL.create();

    public Phone() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) Gdx.graphics;
        view = graphics.getView();
        graphics.setGL20(gl);
        Gdx.gl = Gdx.gl20 = gl;
        graphics.onSurfaceChanged((GL10) gl, WIDTH, HEIGHT);
    }

    public static VGame game() {
        return VGame.game;
    }

    /** Robolectric's clock stands still until moved: each frame moves it on by 16 ms. */
    public void frame() {
        SystemClock.sleep(16);
        graphics.onDrawFrame((GL10) gl);
        ShadowLooper.idleMainLooper();
    }

    /** Draws frames until the condition holds; fails after many. */
    public void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 20000 && !condition.getAsBoolean(); i++) {
            frame();
        }
        assertTrue(what, condition.getAsBoolean());
    }

    public void untilStage(Class<? extends VStage> type) {
        until("stage " + type.getSimpleName(), () -> type.isInstance(game().getStage()));
    }

    /** Draws frames for this much time. */
    public void run(float seconds) {
        for (int i = 0; i < seconds / 0.016f; i++) {
            frame();
        }
    }

    /** Where the point of the actor is on the screen. */
    public static Vector2 screen(Actor actor, float x, float y) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(x, y));
        return actor.getStage().stageToScreenCoordinates(p);
    }

    public void touch(int action, Vector2 screen) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, screen.x, screen.y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        frame();
    }

    /** Presses and lets go in the middle of the actor. */
    public void tap(Actor actor) {
        Vector2 p = screen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
    }

    public void keyDown(int keycode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
        frame();
    }

    public void keyUp(int keycode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
        frame();
    }

    public void key(int keycode) {
        keyDown(keycode);
        keyUp(keycode);
    }

    /** The first visible image or button on the stage or the top stage showing that file. */
    public static Actor find(String asset) {
        return find(r -> asset.equals(game().getAssetManager().getAssetFileName(r.getTexture())));
    }

    /** The first visible image or button on the stage or the top stage showing that region. */
    public static Actor find(TextureRegion region) {
        return find(r -> r.getTexture() == region.getTexture() && r.getRegionX() == region.getRegionX()
                && r.getRegionY() == region.getRegionY() && r.getRegionWidth() == region.getRegionWidth());
    }

    private static Actor find(Predicate<TextureRegion> shows) {
        Actor found = find(game().getStage().getRoot(), shows);
        return found != null ? found : find(game().getTopStage().getRoot(), shows);
    }

    private static Actor find(Group group, Predicate<TextureRegion> shows) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) {
                continue;
            }
            Drawable drawable = actor instanceof Image ? ((Image) actor).getDrawable()
                    : actor instanceof Button ? ((Button) actor).getStyle().up : null;
            if (drawable instanceof TextureRegionDrawable && shows.test(((TextureRegionDrawable) drawable).getRegion())) {
                return actor;
            }
            Actor inside = actor instanceof Group ? find((Group) actor, shows) : null;
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }
}
