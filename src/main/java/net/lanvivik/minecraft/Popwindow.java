/*
 * Builds the game's modal popups on a scene2d stage: the shop, the VIP offer, the low-coin and
 * rating prompts, the item unlock dialog and the pause menu, plus a one-tap gift button and a
 * purchase spinner. Each show method builds a non-transforming Group. Its first child is the
 * full-screen mask from getZhezhao, then comes a dialog Group centred in the 854-wide layout and
 * animated in by setScaleUpAction, and finally the Group is added to the caller's parent so it
 * draws over what is already there. Buttons run MyAction callbacks that call game.var3dListener
 * for ads, purchases and rating, and close the popup by removing the outer Group, mask included.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimevia.toybrick.stage.StageHead;

import var3d.net.center.VGame;
import var3d.net.center.VListener;

/**窗口弹出*/
public class Popwindow {
	/**初始化宝箱*/
	public static Image getGift(final VGame game, final Group parent){
		// Creates a gift button that pulses and disappears after one tap; it is added to parent
		// and also returned, so the caller can move it elsewhere.
		final Image btn_gift = new Image(Assets.btn_gift);
		MyUtils.setCenterOrigin(btn_gift);
		// Each cycle waits 3 s, then pulses three times, growing by 0.2 over 0.2 s and shrinking
		// back over 0.2 s, so one cycle lasts 3 + 3 × 0.4 = 4.2 s and ends at the starting scale;
		// the centred origin makes it pulse in place.
		btn_gift.addAction(Actions.forever(Actions.sequence(Actions.delay(3),
				Actions.repeat(3,Actions.sequence(Actions.sequence(Actions.scaleBy(0.2f, 0.2f, 0.2f),Actions.scaleBy(-0.2f, -0.2f, 0.2f)))))));
		btn_gift.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				MyUtils.playSound(Assets.sound_btnDown);
				// Passes null, whereas showUnlockItem passes the icon being unlocked.
				game.var3dListener.playVideoAd(null);
				// Removing the button makes the ad reachable once per button; another appears only
				// when getGift is called again.
				btn_gift.remove();
			}
		});
		parent.addActor(btn_gift);
		return btn_gift;
	}

	/**商店对话框*/
	public static void showShop(final VGame game,final Group parent){
		final Group group = new Group();
		// With transform off the group draws its children without its own matrix; only the inner
		// window is scaled, never this group.
		group.setTransform(false);
		group.addActor(getZhezhao());
		
		Group window = new Group();
		final Image shop_bg = new Image(Assets.shop_bg);
		window.addActor(shop_bg);
		window.setSize(shop_bg.getWidth(), shop_bg.getHeight());
		group.addActor(window);
		// 854/2 - width/2 centres the window in the 854-pixel design width; integer 854/2 is 427.
		// Every popup below uses the same formula with its own y.
		window.setPosition(854/2-window.getWidth()/2, 80);
		MyUtils.setCenterOrigin(window);
		
		// Called after setCenterOrigin so the pop-in scales about the window's centre.
		setScaleUpAction(window);
		
		MyImageButton btn_close = new MyImageButton(Assets.btn_close);
		// Closing removes the outer group, so the mask, the window and any waiting overlay go
		// together.
		btn_close.setAction(MyAction.removeActor(group));
		btn_close.setPosition(window.getWidth()/2-btn_close.getWidth()/2, 20);
		window.addActor(btn_close);

		for (int i = 0; i < 6; i++) {
			MyImageButton btn_buy = new MyImageButton(Assets.btn_buy[i]);
			// Lays the six buttons out as a 3×2 grid: column i % 3 steps 220 px from x 47, row i /
			// 3 steps 100 px down from y 215. For example, i = 4 gives column 1, row 1, at (267,
			// 115).
			btn_buy.setPosition(i % 3 * 220 + 47, 315 - 100 - i / 3 * 100);
			window.addActor(btn_buy);
			
			final int index = i;
			btn_buy.setAction(new MyAction() {
				public void doSomething(){
					// Slot 3 restores earlier purchases instead of buying, so IOS_IAP_ITEMS[3] is
					// never requested from this shop.
					if(index==3){
						game.var3dListener.restorePurchase();
					}else{
						// A spinner overlay goes on top of the shop and is handed to purchase
						// along with the item.
						Group waiting = getWaiting();
						group.addActor(waiting);
						game.var3dListener.purchase(VListener.IOS_IAP_ITEMS[index],waiting);
					}
				}
			});
		}
		// getGift first adds the button to group; this call then moves it into window, because a
		// scene2d actor has one parent, so it scales in with the window and draws above the buy
		// buttons.
		window.addActor(getGift(game, group));
		
		parent.addActor(group);
	}
	
	/**成为vip*/
	public static void showBecomeVIP(final VGame game,final Group parentOrig,final MStageGame stageGame){
		final Group group = new Group();
		group.setTransform(false);
		group.addActor(getZhezhao());
		Group dialog = new Group();
		Image dialog_bg = new Image(Assets.dialog_bg);
		dialog.addActor(dialog_bg);
		dialog.setSize(dialog_bg.getWidth(), dialog_bg.getHeight());
		group.addActor(dialog);
		dialog.setPosition(854/2-dialog.getWidth()/2, 150);
		MyUtils.setCenterOrigin(dialog);
		
		setScaleUpAction(dialog);
		
		Image img_word = new Image(Assets.word_vip);
		dialog.addActor(img_word);
		img_word.setPosition(dialog.getWidth()/2-img_word.getWidth()/2, 125);
		
		MyImageButton btn_cancel = new MyImageButton(Assets.btn_nothanks);
		btn_cancel.setAction(new MyAction() {
			@Override
			public void doSomething() {
				// Both exits of this dialog call showButtons(true) on stageGame after removing the
				// popup.
				group.remove();
				stageGame.showButtons(true);
			}
		});
		btn_cancel.setPosition(105,30);
		dialog.addActor(btn_cancel);
		
		MyImageButton btn_become = new MyImageButton(Assets.btn_vip);
		btn_become.setAction(new MyAction() {
			@Override
			public void doSomething(){
				Group waiting = getWaiting();
				group.addActor(waiting);
				// Buys index 0 of IOS_IAP_ITEMS, the same item as the shop's first slot.
				game.var3dListener.purchase(VListener.IOS_IAP_ITEMS[0],waiting);
				group.remove();
				stageGame.showButtons(true);
			}
		});
		btn_become.setPosition(283,30);
		dialog.addActor(btn_become);
		
		parentOrig.addActor(group);
	}
	
	/**金币不足*/
	public static void showNogold(final VGame game,final Group parent){
		final Group group = new Group();
		group.setTransform(false);
		group.addActor(getZhezhao());
		Group dialog = new Group();
		Image dialog_bg = new Image(Assets.dialog_bg);
		dialog.addActor(dialog_bg);
		dialog.setSize(dialog_bg.getWidth(), dialog_bg.getHeight());
		group.addActor(dialog);
		dialog.setPosition(854/2-dialog.getWidth()/2, 150);
		MyUtils.setCenterOrigin(dialog);
		
		setScaleUpAction(dialog);
		
		Image img_word = new Image(Assets.word_nogold);
		dialog.addActor(img_word);
		img_word.setPosition(dialog.getWidth()/2-img_word.getWidth()/2, 125);
		
		MyImageButton btn_cancel = new MyImageButton(Assets.btn_nothanks);
		btn_cancel.setAction(MyAction.removeActor(group));
		// With IAP the dialog shows three buttons: shop at x 32, free coins at 192 and cancel at
		// 373. Without IAP the shop button is left out and the other two take the positions 283
		// and 105 used by showUnlockItem.
		if(MGame.hasIAP){
			btn_cancel.setPosition(373,30);
		}else{
			btn_cancel.setPosition(105,30);
		}
		dialog.addActor(btn_cancel);
		
		MyImageButton btn_shop = new MyImageButton(Assets.btn_goshop);
		btn_shop.setAction(new MyAction() {
			@Override
			public void doSomething() {
				// Opens the shop on the same parent, then removes this popup; the shop is its own
				// group, so removing this one leaves it open.
				showShop(game, parent);
				group.remove();
			}
		});
		btn_shop.setPosition(32,30);
		if(MGame.hasIAP){
			dialog.addActor(btn_shop);
		}
		
		MyImageButton btn_free = new MyImageButton(Assets.btn_freecoin);
		btn_free.setAction(new MyAction() {
			@Override
			public void doSomething(){
				game.var3dListener.playVideoAd(null);
				group.remove();
			}
		});
		if(MGame.hasIAP){
			btn_free.setPosition(192,30);
		}else{
			btn_free.setPosition(283,30);
		}
		dialog.addActor(btn_free);
		
		parent.addActor(group);
	}
	
	/**解锁道具*/
	public static void showUnlockItem(final Icon icon,final VGame game,final Group parent){
		final Group group = new Group();
		group.setTransform(false);
		group.addActor(getZhezhao());
		Group dialog = new Group();
		Image dialog_bg = new Image(Assets.dialog_bg);
		dialog.addActor(dialog_bg);
		dialog.setSize(dialog_bg.getWidth(), dialog_bg.getHeight());
		group.addActor(dialog);
		dialog.setPosition(854/2-dialog.getWidth()/2, 150);
		MyUtils.setCenterOrigin(dialog);
		
		setScaleUpAction(dialog);
		
		Image img_word = new Image(Assets.word_unlockitem);
		dialog.addActor(img_word);
		img_word.setPosition(dialog.getWidth()/2-img_word.getWidth()/2, 125);
		
		MyImageButton btn_cancel = new MyImageButton(Assets.btn_nothanks);
		btn_cancel.setAction(MyAction.removeActor(group));
		btn_cancel.setPosition(105,30);
		dialog.addActor(btn_cancel);
		
		MyImageButton btn_watch = new MyImageButton(Assets.btn_watch);
		btn_watch.setAction(new MyAction() {
			@Override
			public void doSomething(){
				// Passes the icon being unlocked to the ad call, then closes the popup.
				game.var3dListener.playVideoAd(icon);
				group.remove();
			}
		});
		btn_watch.setPosition(283,30);
		dialog.addActor(btn_watch);
		
		parent.addActor(group);
	}
	
	/**评论对话框*/
	public static void showNogoldComment(final VGame game,final Group parent){
		final Group group = new Group();
		group.setTransform(false);
		group.addActor(getZhezhao());
		
		Group window = new Group();
		Image img_bg = new Image(Assets.dialog_bg);
		window.addActor(img_bg);
		window.setSize(img_bg.getWidth(), img_bg.getHeight());
		group.addActor(window);
		window.setPosition(854/2-window.getWidth()/2, 150);
		MyUtils.setCenterOrigin(window);
		
		setScaleUpAction(window);
		
		Image img_word = new Image(Assets.word_nogoldcomment);
		window.addActor(img_word);
		img_word.setPosition(window.getWidth()/2-img_word.getWidth()/2, 125);
		
		MyImageButton btn_cancel = new MyImageButton(Assets.btn_nothanks);
		btn_cancel.setAction(MyAction.removeActor(group));
		if(MGame.hasIAP){
			btn_cancel.setPosition(373,30);
		}else{
			btn_cancel.setPosition(105,30);
		}
		window.addActor(btn_cancel);
		
		MyImageButton btn_shop = new MyImageButton(Assets.btn_goshop);
		btn_shop.setAction(new MyAction() {
			@Override
			public void doSomething() {
				showShop(game, parent);
				group.remove();
			}
		});
		btn_shop.setPosition(32,30);
		if(MGame.hasIAP){
			window.addActor(btn_shop);
		}
		MyImageButton btn_go = new MyImageButton(Assets.btn_comment);
		btn_go.setAction(new MyAction() {
			@Override
			public void doSomething() {
				game.var3dListener.rate();
				// The cast unboxes the map_level user data, so it must already hold an Integer
				// when this button is pressed; a missing value throws NullPointerException here.
				int level = (Integer) game.getUserData("map_level");
				// Stores true under the listener's comment key and flushes it at once, before the
				// current level is unlocked.
				Settings.prefs.putBoolean(game.var3dListener.getCommentKey(), true).flush();
				game.var3dListener.unlock(level);
				group.remove();
			}
		});
		// Follows the same hasIAP layout switch as showNogold, with the comment button at 200
		// instead of 192.
		if(MGame.hasIAP){
			btn_go.setPosition(200,30);
		}else{
			btn_go.setPosition(283,30);
		}
		window.addActor(btn_go);
		
		parent.addActor(group);
	}
	
	/**暂停*/
	public static void showPause(final VGame game,final Group parent,final MStageGame stageGame){
		// Read once when the menu opens and reused by the exit button; as in showNogoldComment,
		// map_level must already hold an Integer.
		final int level = (Integer) game.getUserData("map_level");
		// Opening the menu shows ads and reports GAME_PAUSE with the level; resume hides the ads
		// again, and exit reports GAME_EXIT.
		game.var3dListener.showAds();
		game.var3dListener.gamePause(Settings.GAME_PAUSE,level);
		
		final Group group = new Group();
		group.setTransform(false);
		group.addActor(getZhezhao());
		
		Group window = new Group();
		final Image dialog_bg = new Image(Assets.pause_bg);
		window.addActor(dialog_bg);
		window.setSize(dialog_bg.getWidth(), dialog_bg.getHeight());
		group.addActor(window);
		window.setPosition(854/2-window.getWidth()/2, 70);
		MyUtils.setCenterOrigin(window);
		
		setScaleUpAction(window);
		
		MyImageButton btn_start = new MyImageButton(Assets.btn_resume);
		btn_start.setAction(new MyAction() {
			@Override
			public void doSomething(){
				game.var3dListener.hideAds();
				stageGame.showButtons(true);
				group.remove();
			}
		});
		btn_start.setPosition(window.getWidth()/2-btn_start.getWidth()/2, 188);
		window.addActor(btn_start);
		
		MyImageButton btn_exit = new MyImageButton(Assets.btn_exit);
		btn_exit.setAction(new MyAction() {
			@Override
			public void doSomething(){
				game.var3dListener.gamePause(Settings.GAME_EXIT, level);
				// With ads open, exit goes to MStageLevel at the current size; otherwise the game
				// is resized to 1280×720 before switching to StageHead.
				if(game.var3dListener.isAdOpen()){
					game.setStage(MStageLevel.class);
				}else{
					game.setSize(1280,720);
					game.setStage(StageHead.class);
				}
				group.remove();
			}
		});
		btn_exit.setPosition(window.getWidth()/2-btn_start.getWidth()/2, 111);
		window.addActor(btn_exit);
		
		final MyImageButton btn_watch = new MyImageButton(Assets.btn_freecoin);
		btn_watch.setAction(new MyAction() {
			@Override
			public void doSomething(){
				game.var3dListener.playVideoAd(null);
				// Only this button is removed, so the pause menu stays open and the ad can be
				// started once per menu.
				btn_watch.remove();
			}
		});
		btn_watch.setPosition(window.getWidth()/2-btn_start.getWidth()/2, 34);
		// The free-coin button is added only if isAdOpen is true at the moment the menu is built.
		if(game.var3dListener.isAdOpen()){
			window.addActor(btn_watch);
		}
		
		parent.addActor(group);
	}
	
	/**
	 * Builds a full-screen 854×480 overlay: the mask plus a screen-centred spinner that turns 360°
	 * every second until the overlay is removed.
	 */
	public static Group getWaiting(){
		Group group = new Group();
		group.setTransform(false);
		group.setSize(854, 480);
		group.addActor(getZhezhao());
		Image img = new Image(Assets.waiting);
		MyUtils.setCenterOrigin(img);
		MyUtils.setScreenCenter(img);
		img.addAction(Actions.forever(Actions.rotateBy(360, 1)));
		group.addActor(img);
		return group;
	}
	
	/**
	 * Makes a mask twice the 854×480 screen, placed at (-427, -240) so it covers the screen with
	 * half a screen of margin on every side; popups add it first so it lies under the dialog.
	 */
	public static Image getZhezhao(){
		Image mask = new Image(Assets.zhezhao);
		mask.setSize(854*2, 480*2);
		mask.setPosition(-854/2, -480/2);
		return mask;
	}
	
	/**
	 * Pops an actor in over 0.5 s. It stays hidden while its scale drops by 1, is shown after 0.2
	 * s, grows by 1.1 over 0.2 s and settles back by 0.1 over 0.1 s with sine easing. The steps
	 * are relative, so from scale 1 it goes 0 → 1.1 → 1.0, and callers centre the origin first.
	 */
	public static void setScaleUpAction(Actor actor){
		actor.setVisible(false);
		actor.addAction(Actions.sequence(Actions.scaleBy(-1, -1),
				Actions.delay(0.2f,Actions.visible(true)),
				Actions.scaleBy(1.1f,1.1f,0.2f,Interpolation.sine),
				Actions.scaleBy(-0.1f,-0.1f,0.1f,Interpolation.sine)));
	}
}
