/*
 * An Image that shows one of two regions; setTouchDown(true) switches to the pressed region and
 * setTouchDown(false) switches back, and it starts on the normal region.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class CheckButton extends Image {
    TextureRegionDrawable touchdownDrawable, normalDrawable;
    boolean isTouchDown = false;

    public CheckButton(TextureAtlas.AtlasRegion normalTextureDrawable, TextureAtlas.AtlasRegion touchDownTextureDrawable) {
        // The superclass gets its own drawable, separate from normalDrawable, so the first call to
        // setTouchDown replaces it.
        super(new TextureRegionDrawable(normalTextureDrawable));
        normalDrawable = new TextureRegionDrawable(normalTextureDrawable);
        touchdownDrawable = new TextureRegionDrawable(touchDownTextureDrawable);
    }

    public void setTouchDown(boolean down) {
        isTouchDown = down;
        setDrawable(down ? touchdownDrawable : normalDrawable);
    }
}
