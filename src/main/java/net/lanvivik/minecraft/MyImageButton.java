/*
 * Image used as a button: its click listener plays the button-down sound through MyUtils and then
 * runs the MyAction last set.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/** An image that plays the button sound and runs its action when clicked. */
public class MyImageButton extends Image {
    /**
     * Null until setAction is called; a click before then plays the sound and does nothing else.
     */
    private MyAction action;

    public MyImageButton(TextureRegion region) {
        super(region);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                MyUtils.playSound(Assets.sound_btnDown);
                if (action != null) {
                    action.doSomething();
                }
            }
        });
    }

    /**
     * Replaces any earlier action; passing null leaves clicks making only the sound.
     */
    public void setAction(MyAction action) {
        this.action = action;
    }
}
