/*
 * Level-select screen: a horizontally paged scroll pane holds the level thumbnails two per page, a
 * dot indicator tracks the visible page, and a top bar holds back, coin and shop controls. init
 * builds every actor once. The stage's act then refreshes the coin count each frame, and the
 * pane's act snaps to the nearest page after a drag or fling and drives the indicator. Clicking a
 * level stores its index as "map_level" in the game's user data. It then either spends coins to
 * unlock it or opens the game stage directly.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.mimevia.toybrick.stage.StageHead;

import java.util.ArrayList;

import var3d.net.center.MyScrollPane;
import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class MStageLevel extends VStage {

    public MStageLevel(VGame g) {
        super(g);
        Assets.loadAssets(g);
    }


    /**
     * Re-reads the coin total every frame so purchases or unlocks made elsewhere show at once,
     * then re-centres the text on x = 434 because its width changes with the digit count.
     */
    @Override
    public void act(float delta)
    {
        super.act(delta);
        coin_num.setText(Settings.getCoins() + "");
        coin_num.setX(434 - coin_num.getWidth()/2);

    }

    @Override
    public void init() {
        Assets.getAtlas(game.getAssetManager());

        game.var3dListener.showAds();
        game.var3dListener.changeBannerPosition(true);

        setBackground(new Image(game.getTextureRegion("loading/background.png")));

        // The loop below builds pages for starts 0, 2, 4, 6, 8 and 10, which is six pages; the
        // last covers only level 10 because end is capped at 11. The indicator's count of 6 must
        // match this.
        scrollPane = new PagedScrollPane();
        scrollPane.setupOverscroll(200f, 2000f, 2000f);
        // 11 levels, two per page
        for(int i = 0; i < 11; i+=2)
        {
            // Caps the page's end index at the level count so the final page gets one button
            // instead of reaching past the last screenshot.
            int end = i + 2 < 11 ? i + 2 : 11;
            scrollPane.addPage(new Page(i, end));
        }
        scrollPane.setup();
        scrollPane.setSize(854, 302);
        scrollPane.setScrollSpeedRate(2f);
        scrollPane.setFlingTime(0.2f);
        scrollPane.setFlingStopTime(0.1f);
        scrollPane.setY(105);
        addActor(scrollPane);
        scrollPane.validate();

        Indicator indicator = new Indicator(6);
        scrollPane.setIndicator(indicator);
        addActor(indicator);
        // Uses the two-float Actor.setPosition to place the indicator; Indicator's own
        // setPosition(int) only changes which dot is lit.
        indicator.setPosition(355, 75-getCutHeight()/2);


        MyImageButton btn_back = new MyImageButton(Assets.btn_back);
        btn_back.setAction(new MyAction() {
            @Override
            public void doSomething() {
                game.setSize(1280, 720);
                game.setStage(StageHead.class);
            }
        });
        btn_back.setPosition(28, getCutHeight()+427);
        addActor(btn_back);

        Image coin_bar = new Image(Assets.coin_bar);
        coin_bar.setPosition(427-coin_bar.getWidth()/2, getCutHeight()+430);
        addActor(coin_bar);

        MyImageButton btn_shop = new MyImageButton(Assets.btn_shop);
        btn_shop.setAction(new MyAction() {
            @Override
            public void doSomething() {
                Popwindow.showShop(game, getRoot());
            }
        });
        btn_shop.setPosition(623, getCutHeight()+427);
        // The shop button is positioned either way but only added to the stage when in-app
        // purchases are enabled.
        if (MGame.hasIAP)
        addActor(btn_shop);

        coin_num = new ImageFont(Assets.num_coin,0.6f);
        coin_num.setText(Settings.getCoins()+"");
        coin_num.setPosition(434 - coin_num.getWidth() / 2, getCutHeight() + 440);
        addActor(coin_num);

        Image gift= Popwindow.getGift(game,getRoot());
        gift.setPosition(651,getCutHeight()+395);
        // Coin bar, coin count and gift are built unconditionally but shown only while ads are on,
        // the same condition the level buttons use for their lock.
        coin_bar.setVisible(game.var3dListener.isAdOpen());
        coin_num.setVisible(game.var3dListener.isAdOpen());
        gift.setVisible(game.var3dListener.isAdOpen());
    }

    /**
     * Assigned in init and rewritten in act, so act relies on init having run first.
     */
    ImageFont coin_num;

    @Override
    public void back() {
        MyUtils.playSound(Assets.sound_btnDown);
        game.setSize(1280,720);
        game.setStage(StageHead.class);
    }

    @Override
    public void changing(float h, float v) {
        // Resets the GL viewport to the full backbuffer size whenever the screen size changes.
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


    PagedScrollPane scrollPane;
    /**
     * Pages sit side by side in one Group, each 854 wide, so page i starts at x = 854 * i and page
     * index and scroll offset convert directly.
     */
    class PagedScrollPane extends MyScrollPane {

        /**
         * wasPanDragFling if true indicates the scrollPane wasPanDragFling
         * this is used to determine when to scroll to the nearest page.
         */
        private boolean wasPanDragFling = false;
        private Indicator mIndicator;

        public void setIndicator(Indicator i)
        {
            mIndicator = i;
        }

        private int childrenCount = 0;
        private ArrayList<Page> pageList = new ArrayList<Page>();
        private Group container = new Group();

        public PagedScrollPane() {
            // No widget is given here; setup() attaches the shared container later.
            super(null);
        }

        public void setup() {
            setWidget(container);
        }

        public void addPages(Actor... pages) {
            for (int i = 0; i < pages.length; i++) addPage(pages[i]);
        }

        public void addPage(Actor page) {
            // Every page must be a Page, since the cast fails for any other Actor; the container
            // grows by 854 per page and takes the height of the latest page.
            pageList.add((Page) page);

            page.setX(childrenCount * 854);
            childrenCount++;

            container.addActor(page);
            container.setSize(childrenCount * 854, page.getHeight());
        }

        /**
         * Refreshes the name and price label of every level button on every page, for example
         * after the lock state changes.
         */
        public void updatePages()
        {
            for(int i = 0; i < pageList.size(); i++)
            {
                pageList.get(i).updateLevelButton();
            }
        }

        @Override
        public void act(float f) {
            super.act(f);
            if(mIndicator != null){
                mIndicator.setPosition(getIndex());
            }


            // The flag is set on any frame with panning, dragging or flinging and cleared on the
            // first frame after all three stop, so the snap runs exactly once per gesture.
            if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
                wasPanDragFling = false;
                scrollToPage();
            } else if (isPanning() || isDragging() || isFlinging()) {
                wasPanDragFling = true;
            }
        }

        /**
         * Returns the first page whose midpoint lies past the scroll offset; with scrollX = 900,
         * page 0 fails (900 < 427 is false) and page 1 passes (900 < 1281), giving 1.
         */
        public int getIndex(){
            float currentX = MathUtils.clamp(getScrollX(), 0, getMaxX());
            if(childrenCount > 0){
                for(int i = 0 ; i < childrenCount ; i++){
                    if(currentX < 854 * i + 854*0.5 ){
                        return i ;
                    }
                }
            }
            return 0;
        }

        private void scrollToPage() {
            float currentX = getScrollX();
            // Already at either end there is nothing to snap to, so the offset is left as is.
            if (currentX >= getMaxX() || currentX <= 0) {
                return;
            }
            Array<Actor> actors = container.getChildren();
            if (actors.size > 0) {
                float pageX = 0;
                // Picks the first child whose midpoint lies past the current offset, for example
                // offset 500 gives page 1 at x = 854. If no midpoint qualifies, pageX keeps the
                // last child's x.
                for(Actor a : actors){
                    pageX = a.getX();
                    if(currentX < pageX + a.getWidth() * 0.5){
                        break;
                    }
                }
                setScrollX(pageX);
            }
        }
    }

    /**
     * A page holds up to xCount * yCount level buttons laid out in a grid of equal slots inside
     * horizontal margins.
     */
    class Page extends Group {
        final int pageWidth = 854;
        final static int pageHeight = 302;
        final int horizontal_margin = 20;

        static final int xCount = 2;
        static final int yCount = 1;

        int slotWidth;
        int slotHeight;

        /**
         * This variant adds no level buttons and only draws a dot image, so its button list stays
         * empty and updateLevelButton does nothing for it.
         */
        public Page()
        {
            buttonList = new ArrayList<LevelButton>();

            setSize(pageWidth, pageHeight);

            // (854 - 40) / 2 gives slots 407 wide; with one row each slot spans the full 302
            // height.
            slotWidth = (pageWidth - horizontal_margin*2)/xCount;
            slotHeight = pageHeight/yCount;

            Image dot0 = new Image(Assets.dot0);
            dot0.setPosition(pageWidth/2-dot0.getWidth()/2, 150);
            addActor(dot0);
        }

        public Page(int start, int end)
        {
           buttonList = new ArrayList<LevelButton>();

            setSize(pageWidth, pageHeight);

            slotWidth = (pageWidth - horizontal_margin*2)/xCount;
            slotHeight = pageHeight/yCount;

            setup(start, end);

        }

        public class LevelButton extends Group
        {
            int mLevel;
            Label nameLabel;

            public LevelButton(int level)
            {
                mLevel = level;

                // The lock shown and charged here is fixed when the button is built and counts
                // only while ads are on; the click handler keeps this captured value.
                final boolean isLocked = Settings.isLevelLock(level) && game.var3dListener.isAdOpen();

                final Group buttonGroup = new Group();
                Image screen = new Image(Assets.screenshot[level]);
                buttonGroup.addActor(screen);
                screen.setPosition(6,6);

                Image button = new Image(Assets.btn_level);
                buttonGroup.addActor(button);
                addActor(buttonGroup);

                setWidth(button.getWidth());

                String levelName = Settings.MAP_NAME[level];

                levelName = isLocked?(levelName + "(金币" + Settings.MAP_UNLOCK_COIN[level] + ")"):levelName;

                nameLabel = new Label(levelName, game.getLabelStyle("level_font"));
                nameLabel.setPosition(getWidth() / 2 - nameLabel.getWidth() / 2, 15);
                buttonGroup.addActor(nameLabel);

                this.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The click queues a one-shot action on the button group instead of acting
                        // inside the input callback; returning true from act makes the action
                        // finish after its first run.
                        buttonGroup.addAction(new Action() {
                            @Override
                            public boolean act(float delta) {
                                MyUtils.playSound(Assets.sound_btnDown);
                                // The level index is stored before the lock check, so it is set
                                // even when the unlock is refused.
                                game.setUserData("map_level", mLevel);

                                if(isLocked)
                                {
                                    int coins = Settings.getCoins();
                                    // Coins are checked against this level's price; if enough, the
                                    // price is deducted, the game stage is requested and the level
                                    // is marked unlocked, and if not, the no-gold popup opens.
                                    if(coins < Settings.MAP_UNLOCK_COIN[level])
                                    {
                                        Popwindow.showNogold(game, getRoot());
                                    }else{
                                        Settings.setCoins(coins - Settings.MAP_UNLOCK_COIN[level]);
                                        game.setStage(MStageGame.class);
                                        Settings.unlockLevel(level);
                                    }
                                }else{
                                    game.setStage(MStageGame.class);
                                }

                                return true;
                            }
                        });
                    }
                });
            }

            public void updateName()
            {
                String levelName = Settings.MAP_NAME[mLevel];

                // Recomputes the label from the current lock state in Settings and re-centres it,
                // since the price suffix changes its width.
                boolean isLocked = Settings.isLevelLock(mLevel);
                levelName = isLocked?(levelName + "(金币" + Settings.MAP_UNLOCK_COIN[mLevel] + ")"):levelName;

                nameLabel.setText(levelName);
                nameLabel.setPosition(getWidth() / 2 - nameLabel.getWidth() / 2, 15);
            }
        }

        public void setup(int start, int end)
        {
           for(int i = start; i < end; i++)
           {
               // With yCount = 1 the row is always 0; the column is i % 2, so even levels go left
               // and odd levels right.
               int x = ((i) / xCount) % yCount;
               int y = ((i) % xCount);
               LevelButton button = new LevelButton(i);

               // Centres the button in its slot: x = 20 + column * 407 + (407 - buttonWidth) / 2,
               // and y = 302 - 302 = 0 for the single row.
               button.setPosition(horizontal_margin + y * slotWidth + (slotWidth - button.getWidth()) / 2, pageHeight - slotHeight * (x + 1));

               addActor(button);
               buttonList.add(button);
            }
        }

        private ArrayList<LevelButton> buttonList;

        public void updateLevelButton()
        {
            for(int i = 0; i < buttonList.size(); i++)
            {
                buttonList.get(i).updateName();
            }
        }
    }

    /**
     * Draws one dot per page and lights the one at index current; space adds the gap between dots.
     */
    class Indicator extends Group {
        final int space = 0;

        int current = 0;
        ArrayList<Image> dots = new ArrayList<Image>();

        TextureRegion actived = new TextureRegion(Assets.dot0);
        TextureRegion inactived = new TextureRegion(Assets.dot1);

        public Indicator(int max) {
            setSize((space + inactived.getRegionWidth()) * max, inactived.getRegionHeight());

            for (int i = 0; i < max; i++) {
                Image dot = null;
                if (i == current) dot = new Image(actived);
                else dot = new Image(inactived);

                dot.setX((space + inactived.getRegionWidth()) * i);
                dots.add(dot);
                addActor(dot);

            }
        }

        public void setPosition(int position) {
            // Swaps textures only when the page really changes, so calling this every frame
            // creates no new drawables while the page stays the same.
            if (position == current) return;

            dots.get(current).setDrawable(new TextureRegionDrawable(inactived));
            current = position;
            dots.get(current).setDrawable(new TextureRegionDrawable(actived));
        }
    }

}
