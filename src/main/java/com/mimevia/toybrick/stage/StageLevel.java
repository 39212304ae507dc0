/*
 * Builds a level-select screen: a horizontally paged scroll pane of level buttons (up to six per
 * page in a 3x2 grid), a dot indicator, a home button, and a coin counter and watch button that
 * appear only while ads are open. init creates the pages from Config.MAP_NAME, adds them to the
 * pane and only then calls setup so the filled container becomes the pane's widget. Each frame the
 * pane keeps the indicator on its current page and snaps to the nearest page once a pan, drag or
 * fling ends. A level button either starts StageGame with data for its level, or, when locked,
 * spends coins to unlock it or calls showNoGold.
 */
package com.mimevia.toybrick.stage;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zenroro.toybrick.Config;
import com.zenroro.toybrick.R;

import java.io.Serializable;
import java.util.ArrayList;

import net.lanvivik.minecraft.ImageFont;
import var3d.net.center.MyScrollPane;
import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageLevel extends VStage{

	PagedScrollPane scrollPane;
	ImageFont coin_num;
	public StageLevel(VGame game) {
		super(game,true);
	}

	// 每帧刷新金币数，并保持以 x=650 居中
	@Override
	public void act(float delta) {
		super.act(delta);
		coin_num.setText(Config.getCoins()+"");
		// Width is read after setText, so the centering uses the new digit count.
		coin_num.setX(650-coin_num.getWidth()/2);
	}

	@Override
	public void init() {
		game.var3dListener.showAds();
		game.var3dListener.changeBannerPosition(true);
		setBackground(R.image.menu_background);
		scrollPane = new PagedScrollPane();
		scrollPane.setupOverscroll(200, 2000, 2000);
		
		// Each pass builds one page from i to at most six levels later, capped at the array
		// length, and the loop advances by assigning temp; with 14 names the ranges are 0-6, 6-12
		// and 12-14, so the last page holds two buttons.
		for(int i=0;i<Config.MAP_NAME.length;){
			int temp = i+6>=Config.MAP_NAME.length?Config.MAP_NAME.length:i+6;
			Page page = new Page(i,temp);
			scrollPane.addPage(page);
			i=temp;
		}
		
		// Called after all addPage calls have set the container's final width.
		scrollPane.setup();
		scrollPane.setSize(game.WIDTH, 550);
		scrollPane.setScrollSpeedRate(2);
		scrollPane.setFlingTime(0.2f);
		scrollPane.setFlingStopTime(0.1f);
		scrollPane.setY(130);
		addActor(scrollPane);
		// Lays out the pane now so its scroll limits are computed before the first act.
		scrollPane.validate();
		// The indicator always has four dots, whatever the page count; getIndex results are used
		// as indexes into these dots.
		Indicator indicator = new Indicator(4);
		scrollPane.setIndicator(indicator);
		addActor(indicator);
		game.getImage(R.image.menu_home)
		.setPosition(20, getHeight()-20,Align.topLeft)
		.addClicAction()
		.show()
		.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.playSound(R.music.san);
				game.setStage(StageHead.class);
			}
		});
		
		indicator.setPosition(game.WIDTH/2-indicator.getWidth()/2,100-getCutHeight()/2);
		Image coin_bar = (Image) game.getImage(R.image.coin_bar)
		.setPosition(game.WIDTH/2,665+getCutHeight(),Align.bottom)
		.show();
		coin_num = new ImageFont(game.getTextureRegion(R.image.num_coin), 0.6f);
		coin_num.setText(Config.getCoins()+"");
		coin_num.setPosition(650-coin_num.getWidth()/2,675+getCutHeight());
		addActor(coin_num);
		
		
		
		final Image btn_watch = (Image) game.getImage("image/btn_watch.png")
				.setPosition(900,getHeight(),Align.top)
				.addClicAction()
				.show();
		
		
		btn_watch.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				game.playSound(R.music.di);
				game.var3dListener.playVideo(0);
				// Hidden after the first tap until init builds the stage again.
				btn_watch.setVisible(false);
			};
		});
		
		// These three read the same ad flag; act still rewrites coin_num even while it is hidden.
		coin_bar.setVisible(game.var3dListener.isAdOpen());
		coin_num.setVisible(game.var3dListener.isAdOpen());
		btn_watch.setVisible(game.var3dListener.isAdOpen());
	}

	@Override
	public void changing(float start, float duration) {
	}

	@Override
	public void start() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void back() {
		game.playSound(R.music.san);
		game.setStage(StageHead.class);
	}
	
	/**
	 * Shows the overlay from getZhezhao on the given stage, then the notice rises 100 px in 0.3 s,
	 * waits 0.5 s and fades out in 0.3 s; the final custom action removes both the notice and the
	 * overlay actor and returns true so the sequence ends.
	 */
	public void showNoGold(VStage stage){
		game.getZhezhao().show(stage);
		final Image alertGold = (Image) game.getImage("image/word_nogold.png")
		.setPosition(game.WIDTH/2,game.HEIGHT/2,Align.center)
		.show(stage);
		alertGold.addAction(Actions.sequence(Actions.moveBy(0, 100,0.3f),Actions.delay(0.5f),Actions.alpha(0, 0.3f),new Action(){
			@Override
			public boolean act(float delta) {
				getActor().remove();
				game.getZhezhao().getActor().remove();
				return true;
			}
		}));
	}

	@Override
	public void reStart() {
		
	}
	
	/**
	 * Places pages side by side inside container, each game.WIDTH wide, so page i starts at scroll
	 * x = i * WIDTH.
	 */
	class PagedScrollPane extends MyScrollPane {
		private Indicator mIndicator;
		/**
		 * Set while any pan, drag or fling is active; on the first act after all three stop it is
		 * cleared and a single snap runs.
		 */
		private boolean wasPanDragFling = false;
		private int childrenCount = 0; // 页面个数
		private ArrayList<Page> pageList = new ArrayList<Page>();
		private Group container;

		public PagedScrollPane() {
			// No widget yet; setup supplies container later.
			super(null);
			this.container = new Group();
		}

		public void setIndicator(Indicator indicator) {
			this.mIndicator = indicator;
		}

		public void setup() {
			setWidget(container);
		}

		public void addPages(Actor... actors) {
			for (int i = 0; i < actors.length; i++) {
				addPage(actors[i]);
			}
		}

		/** 添加page，自动设置x属性，并更新容器宽度。 */
		public void addPage(Actor actor) {
			// Only Page instances are accepted; any other actor fails the cast.
			pageList.add((Page) actor);
			// The third page added (childrenCount 2) gets x = 2 * WIDTH, and the container grows
			// to 3 * WIDTH, taking the height of the page just added.
			actor.setX(game.WIDTH * (childrenCount));
			childrenCount++;
			container.addActor(actor);
			container.setSize(game.WIDTH * childrenCount, actor.getHeight());
		}
		
		public void updatePages(){
			for(int i=0;i<pageList.size();i++){
				pageList.get(i).updateLevelButton();
			}
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			// Runs every frame; Indicator.setPosition returns early when the index is unchanged.
			if (mIndicator != null)
				mIndicator.setPosition(getIndex());
			if (wasPanDragFling && !isPanning() && !isDragging()
					&& !isFlinging()) {
				wasPanDragFling = false;
				scrollToPage();
			} else if (isPanning() || isDragging() || isFlinging())
				wasPanDragFling = true;
		}

		/**
		 * Returns the first page whose midpoint lies beyond scrollX; with WIDTH 1280, scrollX 600
		 * gives 0 and 700 gives 1. Because init sizes the pane to game.WIDTH, the clamped scrollX
		 * never passes the last page's midpoint, so with pages present the loop returns before the
		 * fallback 0.
		 */
		public int getIndex() {
			float scrollX = MathUtils.clamp(getScrollX(), 0, getMaxX());
			if (childrenCount > 0) {
				for (int i = 0; i < childrenCount; i++) {
					if (scrollX < game.WIDTH * i + game.WIDTH * 0.5) {
						return i;
					}
				}
			}
			return 0;
		}

		/**
		 * Leaves positions at or past either end to the pane's overscroll; otherwise scrolls to
		 * the first child whose midpoint is beyond scrollX. With WIDTH 1280 and scrollX 1900,
		 * child 1's midpoint is 1920, so it snaps to 1280; if no child breaks the loop, the last
		 * child's x is used.
		 */
		private void scrollToPage() {
			float scrollX = getScrollX();
			if (scrollX >= getMaxX()) { // 已经到（超过）最后一页
				return;
			}
			if (scrollX <= 0) { // 已经到（超过）第一页
				return;
			}
			float newX = 0;
			final Array<Actor> children = container.getChildren();
			if (children.size > 0) {
				for (final Actor actor : children) {
					newX = actor.getX();
					if (scrollX < newX + actor.getWidth() * 0.5)
						break;
				}
				setScrollX(newX); //container是PagedScrollPane的widget
			}
		}
	}
	
	/**
	 * A fixed 550-high, screen-wide page whose buttons sit in a 3-column, 2-row grid inside 20 px
	 * side margins.
	 */
	class Page extends Group{

		static final int pageHeight = 550;
		static final int xCount = 3;
		static final int yCount = 2;
		final int pageWidth = game.WIDTH;
		final int horizontal_margin = 20;
		int slotWidth;
		int slotHeight;
	
		private ArrayList<LevelButton> buttonList = new ArrayList<StageLevel.Page.LevelButton>();
		
		/**
		 * Leaves the page empty until setup is called.
		 */
		public Page() {
			super();
			setSize(pageWidth, pageHeight);
			// Integer division: with WIDTH 1280 the slots are (1280-40)/3 = 413 wide and 550/2 =
			// 275 high.
			slotWidth = (pageWidth-horizontal_margin*2)/xCount;
			slotHeight = pageHeight/yCount;
		}
		
		public Page(int startIndex,int endIndex) {
			super();
			setSize(pageWidth, pageHeight);
			slotWidth = (pageWidth-horizontal_margin*2)/xCount;
			slotHeight = pageHeight/yCount;
			setup(startIndex,endIndex);
		}
		
		public void setup(int startIndex,int endIndex){
			for(int i=startIndex;i<endIndex;i++){
				// Grid cells come from the global level index; level 10 gives column 10%3 = 1 and
				// row (10/3)%2 = 1. Pages start at multiples of six, so each page fills from its
				// top-left cell.
				int y = i/xCount % yCount;
				int x = i%xCount;
				LevelButton button = new LevelButton(i);
				// Centres the button in its column; row 0 sits at y = 275 and row 1 at y = 0.
				button.setPosition(horizontal_margin+x*slotWidth+(slotWidth-button.getWidth())/2,pageHeight-slotHeight*(y+1));
				addActor(button);
				buttonList.add(button);
			}
		}
		
		public void updateLevelButton(){
			for(int i=0;i<buttonList.size();i++){
				buttonList.get(i).updateName();
			}
		}
		
		public class LevelButton extends Group{
			
			int mLevel;
			final String[] colors = {"green", "gray", "yellow", "blue"};
			
			Label nameLabel;
			Image lockImage;
			
			public LevelButton(final int level) {
				mLevel = level;
				// A level counts as locked only when Config reports it locked and ads are open;
				// otherwise it plays as unlocked.
				boolean isLocked = false;
				//关卡未解锁，且广告开启时才显示金币数
				if(Config.isLevelLock(level)&&game.var3dListener.isAdOpen()){
					isLocked = true;
				}
				// The button's width is taken from its sc<level> image, which is added as its
				// child.
				setWidth(game.getImage("image/sc"+level+".png").show(this).getWidth());
				String name = Config.MAP_NAME[level];
				if(isLocked){
					name += "(金币"+Config.MAP_UNLOCK_COIN[level]+")";
				}
				nameLabel = new Label(name, game.getLabelStyle("level_font"));
				nameLabel.setPosition(getWidth()/2 - nameLabel.getWidth()/2, 9);
				addActor(nameLabel);
				if(isLocked){
					lockImage = (Image) game.getImage(R.image.level_lock)
					.setPosition(212,206)
					.show(this);
				}
				// Copied for the listener, so the lock state is fixed when the button is built.
				final boolean isLocked2 = isLocked;
				addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.playSound(R.music.di);
						if(isLocked2){
							int hasCoin = Config.getCoins();
							// Level n is passed to StageGame as n-1, so unlocking level 3 sends
							// {2}.
							if(hasCoin<Config.MAP_UNLOCK_COIN[level]){
								//不够
								showNoGold(StageLevel.this);
							}else{
								//解锁
								Config.setCoins(hasCoin-Config.MAP_UNLOCK_COIN[level]);
								updateName();
								game.setData(new Integer[]{level-1});
								game.setStage(StageGame.class);
								Config.unlockLevel(level);
							}
						}else{
							// Level 0 sends -1 with the first color, the same data form
							// StageMenu's custom bricks use.
							if(level == 0){
								String color = colors[0];
								game.setData(new Serializable[]{-1,color});
							}else{
								game.setData(new Integer[]{level-1});
							}
							game.setStage(StageGame.class);
						}
					}
				});
			}
			
			
			
			/**
			 * Rebuilds the label from Config's current lock state alone (the ad flag is not
			 * checked) and re-centres it, since the text width changes.
			 */
			public void updateName(){
				String name = Config.MAP_NAME[mLevel];
				boolean isLocked = false;
				if(Config.isLevelLock(mLevel)){
					isLocked = true;
				}
				if(isLocked){
					name += "(金币"+Config.MAP_UNLOCK_COIN[mLevel]+")";
				}
				
				nameLabel.setText(name);
				nameLabel.setPosition(getWidth()/2 - nameLabel.getWidth()/2, 15);
			}
			
		}
		
	}
	
	/**
	 * A row of dots, with the active texture on the current page's dot.
	 */
	class Indicator extends Group{
		
		ArrayList<Image> dots = new ArrayList<Image>();
		TextureRegion actived;
		TextureRegion inactived;
		final int space = 5;
		int current = 0;
		
		public Indicator(int count) {
			actived = game.getTextureRegion(R.image.dot0);
			inactived = game.getTextureRegion(R.image.dot1);
			// Dots step by the inactive width plus 5; with 20 px dots and count 4 the group is 100
			// wide.
			setSize((inactived.getRegionWidth()+space)*count, inactived.getRegionHeight());
			for(int i=0;i<count;i++){
				Image icon; 
				if(i==current){
					icon = new Image(actived);
				}else{
					icon = new Image(inactived);
				}
				icon.setX((inactived.getRegionWidth()+space)*i);
				dots.add(icon);
				addActor(icon);
			}
		}
		
		public void setPosition(int index){
			if(index==current)
				return;
			// Swaps textures between the old and new dots; index must be within 0 to count-1.
			dots.get(current).setDrawable(new TextureRegionDrawable(inactived));
			current = index;
			dots.get(current).setDrawable(new TextureRegionDrawable(actived));
		}
		
	}

}
