/*
 * Static helpers for placing scene2d actors and playing sounds.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MyUtils {
    /**
     * Rotation and scaling then happen around the actor's middle.
     */
    public static void setCenterOrigin(Actor actor) {
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** Centres the actor on the 854x480 screen. */
    public static void setScreenCenter(Actor actor) {
        actor.setPosition(Settings.WIDTH / 2f - actor.getWidth() / 2, Settings.HEIGHT / 2f - actor.getHeight() / 2);
    }

    public static void playSound(Sound sound) {
        // Does nothing for a null sound.
        if (sound != null) {
            sound.play();
        }
    }
}
