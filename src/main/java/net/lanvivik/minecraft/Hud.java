/*
 * Builds the hotbar: four slot images, a focus frame, a "more" button and four Icons holding the
 * block ids to place. Clicking a slot moves the focus frame and sets focus_index. changeIcon
 * writes a new id into the focused slot and saves it under "hud0" to "hud3", and getCurrentId
 * reads it back. The constructor adds the finished Hud to the group it is given.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Hud extends Group {
    Icon[] hud_icon = new Icon[4];
    Image focus, btn_more;
    Group parentGroup;
    int focus_index = 0;

    public Hud(Group pg, float x, float y) {

        focus = new Image(Assets.btn_focus);
        focus.setPosition(x - 2, y - 3);
        addActor(focus);

        for (int i = 0; i < 4; i++) {
            Image item = new Image(Assets.item);
            item.setPosition(x + i * (item.getWidth() + 5), y);
            addActor(item);
            final float item_width = item.getWidth();
            final int index = i;
            item.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float eventX, float eventY) {
                    focus_index = index;
                    // Uses the same spacing as the slot images (slot width + 5), with the -2 and
                    // -3 offsets that place the frame around the slot.
                    focus.setPosition(x + index * (item_width + 5) - 2, y - 3);
                }
            });
        }

        btn_more = new Image(Assets.btn_more);
        // The button sits in a fifth position after the four slots.
        btn_more.setPosition(x + 4 * (btn_more.getWidth() + 5), y);
        addActor(btn_more);

        for (int i = 0; i < hud_icon.length; i++) {
            // When nothing is saved, slot i starts with block id i, so a new game has ids 0 to 3
            // in the bar.
            hud_icon[i] = new Icon(Settings.prefs.getInteger("hud" + i, i));// 当前用于放置的方块id
            hud_icon[i].setPosition(x + i * 77 - 1, y);
            addActor(hud_icon[i]);
        }
        pg.addActor(this);
    }

    public void changeIcon(int id) {
        hud_icon[focus_index].setID(id);
        // flush writes the change right away, so the choice is kept on the next start.
        Settings.prefs.putInteger("hud" + focus_index, id).flush();
    }

    public int getCurrentId() {
        return hud_icon[focus_index].id;
    }

    /**
     * Only the "more" button receives this listener.
     */
    public void setListener(InputListener listener) {
        btn_more.addListener(listener);
    }
}
