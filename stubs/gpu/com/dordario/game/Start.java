package com.dordario.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimevia.toybrick.stage.StageHead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: MainActivity under Robolectric with the GPU stand-in, frames drawn until the title
 * screen is up, then what the screen holds is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Phone phone = new Phone();
        phone.untilStage(StageHead.class);
        System.out.println("screen: " + Phone.game().getStage().getClass().getSimpleName());
        print(Phone.game().getStage().getRoot());
    }

    private static void print(Group group) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) {
                continue;
            }
            if (actor instanceof Image && actor.getTouchable() == Touchable.enabled && actor.getListeners().size > 0) {
                Texture texture = ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture();
                System.out.println("  button " + Phone.game().getAssetManager().getAssetFileName(texture)
                        + " at " + (int) actor.getX() + "," + (int) actor.getY());
            } else if (actor instanceof Group) {
                print((Group) actor);
            }
        }
    }
}
