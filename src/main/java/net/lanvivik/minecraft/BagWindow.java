/*
 * Shows the block inventory as a window of pages, each holding up to 16 icons laid over a fixed
 * 8-by-2 grid of slot images. The constructor builds one Icon per block id except 55 and works out
 * the page count. updatePage then swaps the icons of the current page into the group. Clicking an
 * unlocked icon passes its id to the Hud's focused slot, and clicking a locked one opens the
 * unlock popup. The prev and next buttons move the page inside the range 1 to total_page.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;

import var3d.net.center.VGame;

public class BagWindow extends Group {

    /**
     * Block ids that start locked; Icon.isLock checks its id against this list.
     */
    public static final int[] LOCK_ITEMS =new int[]{13,17,19,21,35,40,41,43,44,45,48,51,52,60,67,69,79,85,91,92,96,97,98,99,106,107};
    ArrayList<Icon> icons = new ArrayList<>();
    int page = 1, icon_num_perpage = 16, total_page;
    ArrayList<Icon> visibleIcons = new ArrayList<>();
    ImageFont pageLabel;

    public BagWindow(final VGame game, final Hud hud) {
        setName("bag_window");

        Image bg = new Image(Assets.bag);
        // The x offset centres the background on x = 427.
        setPosition(427 - bg.getWidth() / 2, 125);
        addActor(bg);

        int col = 8, w = 88, h = 93, top = 219;
        // Slot i sits at column i % 8 and row i / 8; for example, i = 9 gives (46 + 88, 219 - 93)
        // = (134, 126). updatePage places icons with the same formula so they land on these slots.
        for (int i = 0; i < 16; i++) {
            Image img = new Image(Assets.item);
            img.setPosition(46 + (i % col) * w, top - i / col * h);
            addActor(img);
        }

        for (int i = 0; i < 125; i++) {
            if (i == 55) continue;// 这是水
            Icon icon = new Icon(i);
            icon.setTouchable(Touchable.enabled);
            icons.add(icon);
            final int id = i;
            icon.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // The locked flag is read at click time, so an icon unlocked through the popup
                    // assigns its id on the next click.
                    if (icon.locked) {
                        Popwindow.showUnlockItem(icon, game, getParent());
                    } else {
                        hud.changeIcon(id);
                    }

                }
            });
        }

        // With 124 icons (ids 0 to 124 without 55) this gives ceil(124 / 16) = ceil(7.75) = 8
        // pages.
        total_page = (int) Math.ceil(icons.size() * 1f / 16);

        pageLabel = new ImageFont(Assets.num_page, 11, 0.8f);
        updatePage();
        pageLabel.setText(page + "/" + total_page);

        addActor(pageLabel);


        MyImageButton prev = new MyImageButton(Assets.prev);
        prev.setPosition(314, 56);
        prev.setAction(new MyAction() {
            @Override
            public void doSomething() {
                if (page > 1) {
                    page--;
                    updatePage();
                }
            }
        });
        MyImageButton next = new MyImageButton(Assets.next);
        next.setPosition(420, 56);
        next.setAction(new MyAction() {
            @Override
            public void doSomething() {
                if (page < total_page) {
                    page++;
                    updatePage();
                }
            }
        });
        addActor(prev);
        addActor(next);
    }

    private void updatePage() {
        pageLabel.setText(page + "/" + total_page);
        pageLabel.setPosition(391 - pageLabel.getWidth() / 2, 69);
        // 先清空绘制好的图标
        for (int i = visibleIcons.size() - 1; i >= 0; i--) {
            // Removing from the end keeps the remaining indexes valid; remove(i) drops the icon
            // from the list and .remove() detaches it from this group.
            visibleIcons.remove(i).remove();
        }
        // 要绘制图标的开始和结束索引
        int start = icon_num_perpage * (page - 1), end = icon_num_perpage * page;
        for (int i = start; i < end; i++) {
            if (i >= icons.size()) break;
            Icon icon = icons.get(i);
            visibleIcons.add(icon);
            int j = i % icon_num_perpage;
            int col = 8, w = 88, h = 93, top = 219;
            icon.setPosition(46 + (j % col) * w, top - j / col * h);
            addActor(icon);
        }
    }
}
