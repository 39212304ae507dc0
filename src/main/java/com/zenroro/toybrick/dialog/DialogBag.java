/*
 * Builds a full-screen parts-picker dialog. A bottom row holds seven selectable slots plus a close
 * slot. A column of category buttons on the left switches among five panels laid over a 37 by 26
 * cell grid. Clicking a part image stores its type and id into the currently selected slot's
 * GameObject icon and moves a blinking check mark onto that image. show() loads the slot contents
 * and the selected index from game data, and both close buttons write them back with setData
 * before removing the dialog.
 */
package com.zenroro.toybrick.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zenroro.toybrick.Config;
import com.zenroro.toybrick.R;
import com.zenroro.toybrick.actor.GameObject;

import var3d.net.center.VDialog;
import var3d.net.center.VGame;

/**
 * 背包对话框
 */
public class DialogBag extends VDialog {
	private Image img_select_usertype,img_bg;
	private CheckBox che_selectOk;
	/**
	 * Holds the seven slot buttons with part icons, index-aligned with array_user_box; the close
	 * slot is not included.
	 */
	private Array<Button> btn_userTypes=new Array<Button>();
	/**
	 * Holds the five category buttons only, so peek() is the shape button.
	 */
	private Array<Button> btn_Types=new Array<Button>();
	/**
	 * Panels in insertion order man, wheel, missle, door, shape, which gives the 0..4 indices that
	 * showMenuGroup expects.
	 */
	private Array<Group> arr_menu=new Array<Group>();
	private Array<Group> arr_shape_son=new Array<Group>();
	private Array<CheckBox> arr_shape=new Array<CheckBox>();
	/**
	 * Slot icons, one per slot 0..6; selectId indexes this array in every part click handler.
	 */
	private Array<GameObject> array_user_box=new Array<GameObject>();
	private Image img_select_type;
	private Group grp_man,grp_wheel,grp_missle,grp_door,grp_shape;
	/**
	 * Index of the slot that part clicks write into; set by slot clicks and by show().
	 */
	private int selectId;
	
	public DialogBag(VGame game){
		super(game, true);
	}
	
	@Override
	public void init() {
		setBackground(game.WIDTH, game.HEIGHT,Color.CLEAR);
		// The check mark ignores touches and is attached only when a part is picked; the endless
		// sequence toggles it every 0.1 s, so it blinks while visible.
		che_selectOk = (CheckBox) game.getCheckBox(R.image.game_selectok_off, R.image.game_selectok_on).touchOff().getActor();
		che_selectOk.addAction(Actions.forever(Actions.sequence(Actions.delay(0.1f),Actions.run(new Runnable() {
			@Override
			public void run() {
				che_selectOk.setChecked(false);
			}
		}),Actions.delay(0.1f),Actions.run(new Runnable() {
			@Override
			public void run() {
				che_selectOk.setChecked(true);
			}
		}))));
		
		// Horizontal offset read from shared user data; the cast fails if "start_pos" was never
		// stored as a Float.
		final float startPos = (Float) game.getUserData("start_pos");
		float firstSlotX=0,firstSlotTop=0,firstSlotY=0;
		// Eight bottom slots: 0..6 are selectable part slots and 7 is a close button. The position
		// of slot 0 anchors the grid and the category column.
		for (int i = 0; i < 8; i++) {
			final Button btn_type = (Button) game.getButton(R.image.game_box).setPosition(125 + startPos + self().getWidth()* i, 5).addClicAction().show();
			if (i == 0) {
				firstSlotX=btn_type.getX();
				firstSlotTop = btn_type.getTop();
				firstSlotY=btn_type.getY();
			}
			if (i == 7) {
				btn_type.add(game.getImage(R.image.game_more).touchOff().getActor());
				btn_type.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.playSound(R.music.san);
						// Hands the edited slots and the current selection back through setData
						// before the dialog is removed.
						game.setData(array_user_box,selectId);
						game.removeDialog();
						game.var3dListener.showAds();
					}
				});
			}else{
				// Copied into a final local so each listener keeps its own slot index instead of
				// the loop variable.
				final int typeIndex=i;
				// Each slot starts as a Shape icon with id equal to its index; show() later
				// overwrites it with the stored data.
				final GameObject actor = (GameObject) game.getUI(new GameObject(GameObject.Type.Shape,i)).addClicAction().getActor();
				actor.setIsIcon();
				array_user_box.add(actor);
				btn_type.add(actor);
				btn_userTypes.add(btn_type);
				btn_type.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.playSound(R.music.wo);
						img_select_usertype.setPosition(btn_type.getX(),btn_type.getY());
						selectId=typeIndex;
					}
				});
			}
		}
		
		// Grid background, 37 cells wide and 26 high, sits directly on top of slot 0. The next two
		// images draw its top and right borders, extended 115 and 106 pixels to frame the slot row
		// and the category column.
		img_bg = (Image) game.getImage(Config.boxSize * 37, Config.boxSize * 26).setColor(Color.valueOf("333333")).touchOff().setPosition(firstSlotX, firstSlotTop).show();
		game.getImage(img_bg.getWidth() + 115,2).touchOff().setPosition(img_bg.getX() - 115, img_bg.getTop(), Align.left).show();
		game.getImage(2, img_bg.getHeight() + 106).touchOff().setPosition(img_bg.getRight(), firstSlotY, Align.bottom).show();
		// Draws 36 vertical and 25 horizontal interior lines, one cell apart, which divide the
		// background into 37 by 26 cells.
		for (int i = 1; i < 37; i++) {
			game.getImage(1,img_bg.getHeight()-1).setColor(Color.BLACK).touchOff().setPosition(img_bg.getX()+Config.boxSize*i, img_bg.getY()).show();
		}
		for (int i = 1; i < 26; i++) {
			game.getImage(img_bg.getWidth()-1, 1).setColor(Color.BLACK).touchOff().setPosition(img_bg.getX(),img_bg.getY()+Config.boxSize*i).show();
		}
		
		//男
		grp_man = (Group) game.getGroup(img_bg.getWidth(),img_bg.getHeight()).setPosition(img_bg).setVisible(false).show();
		arr_menu.add(grp_man);
		createGroupMan();
		//轮子
		grp_wheel = (Group) game.getGroup(img_bg.getWidth(),img_bg.getHeight()).setPosition(img_bg).setVisible(false).show();
		arr_menu.add(grp_wheel);
		createGroupWheel();
		//子弹
		grp_missle = (Group) game.getGroup(img_bg.getWidth(),img_bg.getHeight()).setPosition(img_bg).setVisible(false).show();
		arr_menu.add(grp_missle);
		createGroupMissle();
		//门
		grp_door = (Group) game.getGroup(img_bg.getWidth(),img_bg.getHeight()).setPosition(img_bg).setVisible(false).show();
		arr_menu.add(grp_door);
		createGroupDoor();
		//形状
		grp_shape = (Group) game.getGroup(img_bg.getWidth(),img_bg.getHeight()).setPosition(img_bg).setVisible(false).show();
		arr_menu.add(grp_shape);
		createGroupShape();
		// ids[0] is the close button; ids[1..5] match arr_menu order, so menuId = i - 1 selects
		// the panel.
		String[] ids={R.image.btn_hide,R.image.bag_type_man,R.image.bag_type_wheel,R.image.bag_type_missle,
					R.image.bag_type_door,R.image.bag_type_shape};
		for (int i = 0; i < 6; i++) {
			final int id=i;
			// Buttons stack upward from slot 0's y and are right-aligned to slot 0's left edge, so
			// they form a column left of the grid.
			Button btn_type = (Button) game.getButton(R.image.bag_box).setPosition(firstSlotX, firstSlotY + self().getHeight() * i, Align.bottomRight).addClicAction().show();
			final int menuId=id-1;
			btn_type.add(game.getImage(ids[i]).touchOff().getActor());
			if (id==0) {
				btn_type.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.playSound(R.music.san);
						game.setData(array_user_box,selectId);
						game.removeDialog();
						game.var3dListener.showAds();
					}
				});
			}else {				
				btn_Types.add(btn_type);
				btn_type.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.playSound(R.music.wo);
						img_select_type.setPosition(btn_type.getX(),btn_type.getY());
						// Switching panels hides the check mark, because it was placed over an
						// image in the previous panel.
						showMenuGroup(menuId);
						che_selectOk.remove();
					}
				});
			}
		}
		
		// The highlights are created after the listeners that move them; this works because the
		// listeners run only on click.
		img_select_usertype=(Image) game.getImage(R.image.game_box_green).touchOff().setPosition(btn_userTypes.first()).show();
		// Starts on the shape category, which matches showMenuGroup(4) on the next line.
		img_select_type = (Image) game.getImage(R.image.bag_box_green).touchOff().setPosition(btn_Types.peek()).show();
		showMenuGroup(4);
	}

	/**创建人*/
	private void createGroupMan() {
		// 3 rows by 5 columns give man ids 0..14, for example row 2, column 3 gives id 13.
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 5; x++) {
				final int id=y*5+x;
				Image img_man = (Image) game.getImage("pic/man"+id+".png").setPosition(Config.boxSize*2+Config.boxSize*7*x, Config.boxSize*2+Config.boxSize*8*y).show(grp_man);
				// The lock overlay is named "lock"+id. Click handlers and both unlock methods find
				// it by that name, and a found overlay is what marks a man as locked.
				if(Config.isManLock(id) && game.var3dListener.isAdOpen()){
					game.getImage(R.image.locker).setPosition(img_man.getX()+11, img_man.getY()).setName("lock"+id).setTouchable(Touchable.disabled).show(grp_man);
				}
				img_man.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.playSound(R.music.di);
						// A locked man starts a video with this dialog and the id instead of being
						// assigned.
						if(grp_man.findActor("lock"+id)!=null){
							game.var3dListener.playVideo(DialogBag.this,id);
						}else{
							array_user_box.get(selectId).setTypeAndId(GameObject.Type.Man, id);
							addCheSelectOk(img_man);
						}
					}
				});
			}
		}
	}
	
	/** 解锁人物，id=人物id */
	public void unlock(int id){
		Config.unlockMan(id);
		Actor actor = findActor("lock"+id);
		if(actor!=null){
			actor.remove();
		}
	}
	/**
	 * Removes only the overlay inside the man panel and leaves Config unchanged.
	 */
	public void unlockMan(int id) {
		Actor actor = grp_man.findActor("lock"+id);
		if(actor!=null){
			actor.remove();
		}
	}
	
	private void addCheSelectOk(Image action){
		// Converts the image's local origin to stage coordinates, then centers the check mark on
		// the image's middle and attaches it to the dialog.
		Vector2 v = new Vector2();
		action.localToStageCoordinates(v);
		che_selectOk.setPosition(v.x+action.getWidth()*0.5f, v.y+action.getHeight()*0.5f, Align.center);
		addActor(che_selectOk);
	}
	
	/** 创建轮子 */
	private void createGroupWheel() {
		// 3 by 4 wheels, ids 0..11. The x offset in cells is 4 + (x+4)*x, giving 4, 9, 16 and 25,
		// so gaps widen to the right. Rows are 9 cells apart.
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 4; x++) {
				final int id=y*4+x;
				final Image img_wheel = (Image) game.getImage("pic/wheel"+id+".png").setPosition(Config.boxSize*4+(x+4)*Config.boxSize*x, Config.boxSize*4+Config.boxSize*9*y, Align.left).show(grp_wheel);
				img_wheel.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.playSound(R.music.di);
						array_user_box.get(selectId).setTypeAndId(GameObject.Type.Wheel, id);
						addCheSelectOk(img_wheel);
					}
				});
			}
		}
		
	}
	
	/**创建子弹*/
	private void createGroupMissle() {
		// A 6 by 6 block gives missle ids 0..35, 3 cells apart horizontally and 4 vertically.
		for (int y = 0; y < 6; y++) {
			for (int x = 0; x < 6; x++) {
				final int id=y*6+x;
				final Image img_missle = (Image) game.getImage("pic/missle"+id+".png").setPosition(Config.boxSize*1+Config.boxSize*3*x, Config.boxSize*3+Config.boxSize*4*y, Align.left).show(grp_missle);
				img_missle.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.playSound(R.music.di);
						array_user_box.get(selectId).setTypeAndId(GameObject.Type.Missle, id);
						addCheSelectOk(img_missle);}});
			}
		}
		// Nine extra missles: ids 36..38 in a row at cell height 20, ids 39..41 in a column at
		// x=19 and ids 42..44 in a column at x=28. Each list is 5 cells apart.
		for (int i = 0; i < 3; i++) {
			final int id=36+i;
			final Image img_missle0 = (Image) game.getImage("pic/missle"+id+".png").setPosition(Config.boxSize*21+Config.boxSize*6*i, Config.boxSize*20, Align.left).show(grp_missle);
			img_missle0.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.playSound(R.music.di);
					array_user_box.get(selectId).setTypeAndId(GameObject.Type.Missle, id);
					addCheSelectOk(img_missle0);}});
			final Image img_missle1 = (Image) game.getImage("pic/missle"+(id+3)+".png").setPosition(Config.boxSize*19, Config.boxSize*3+Config.boxSize*5*i, Align.left).show(grp_missle);
			img_missle1.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.playSound(R.music.di);
					array_user_box.get(selectId).setTypeAndId(GameObject.Type.Missle, id+3);
					addCheSelectOk(img_missle1);}});
			
			final Image img_missle2 = (Image) game.getImage("pic/missle"+(id+6)+".png").setPosition(Config.boxSize*28, Config.boxSize*3+Config.boxSize*5*i, Align.left).show(grp_missle);
			img_missle2.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.playSound(R.music.di);
					array_user_box.get(selectId).setTypeAndId(GameObject.Type.Missle, id+6);
					addCheSelectOk(img_missle2);}});
		}
		
	}
	
	/**创建门*/
	private void createGroupDoor() {
		// Column offsets in cells; adding 1 places the doors at x = 3, 13, 21 and 27. Ids run
		// 0..11 row by row.
		int[] xs={2,12,20,26};
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 4; x++) {
				final int id=y*4+x;
				final Image img_door = (Image) game.getImage("pic/door"+id+".png").setPosition(Config.boxSize*1+xs[x]*Config.boxSize, Config.boxSize*4+Config.boxSize*9*y, Align.left).show(grp_door);
				img_door.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.playSound(R.music.di);
						array_user_box.get(selectId).setTypeAndId(GameObject.Type.Door, id);
						addCheSelectOk(img_door);}});
			}
		}
	}
	
	/**
	 * Shows only the panel at index; an index outside 0..size-1 hides all of them.
	 */
	private void showMenuGroup(int index){
		for (int i = 0; i < arr_menu.size; i++) {
			arr_menu.get(i).setVisible(index==i);
		}
	}
	
	/**创建形状*/
	private void createGroupShape() {
		// Grid coordinates, in cells, of the 13 sub-category checkboxes on a black strip 16 cells
		// wide.
		int[][] xy={{1,22},{8,22},{1,17},{8,17},{1,7},{6,7},{1,2},{6,2},{1,12},{8,12},{10,7},{12,20},{12,2}} ;
		Image bg = (Image) game.getImage(Config.boxSize*16,Config.boxSize*26-1).setColor(Color.BLACK).show(grp_shape);
		for (int i = 0; i < 13; i++) {
			final int[] xys=xy[i];
			final int menuId=i;
			CheckBox che_kind = (CheckBox) game.getCheckBox("pic/shape_menu"+i+".png","pic/shape_menu_select"+i+".png").setPosition(Config.boxSize*xys[0],Config.boxSize*xys[1]).show(grp_shape);
			arr_shape.add(che_kind);
			che_kind.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.playSound(R.music.duo);
					showShapeSonGroup(menuId);
					che_selectOk.remove();
				}
			});
		}
		createGroupShapeSon(bg);
	}

	/**
	 * Creates one sub-panel per sub-category, each right of the strip with 6 rows by 2 columns.
	 * The id is k*12 + i*2 + j, for example k=2, i=3, j=1 gives 31, so ids cover 0..155.
	 */
	private void createGroupShapeSon(Image bg) {
		for (int k = 0; k < 13; k++) {
			final Group grp_kind = (Group) game.getGroup(Config.boxSize*21,Config.boxSize*26).setPosition(bg.getRight(),bg.getY()).show(grp_shape);
			arr_shape_son.add(grp_kind);
			
				for (int i = 0; i < 6; i++) {
					for (int j = 0; j < 2; j++) {
						final int id=k*12+i*2+j;
						final Image img_shape = (Image) game.getImage("pic/shape"+id+".png").setPosition(Config.boxSize*3+j*Config.boxSize*9,Config.boxSize*2+Config.boxSize*4*i).show(grp_kind);
						img_shape.addListener(new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
								game.playSound(R.music.di);
								array_user_box.get(selectId).setTypeAndId(GameObject.Type.Shape, id);
								addCheSelectOk(img_shape);
							}
						});
					}
				}
		}
		
		// Selects sub-category 0 initially. This needs arr_shape already filled, which
		// createGroupShape does before calling this method.
		showShapeSonGroup(0);
	}

	/**
	 * Assumes arr_shape and arr_shape_son are the same length and index-aligned, both 13, because
	 * it checks the matching checkbox for the visible sub-panel.
	 */
	private void showShapeSonGroup(int index) {
		for (int i = 0; i < arr_shape_son.size; i++) {
			Group group = arr_shape_son.get(i);
			group.setVisible(index==i);
			arr_shape.get(i).setChecked(index==i);
		}
	}

	@Override
	public void reStart() {
		// Detaches the blinking check mark; its action stays attached for the next time it is
		// shown.
		che_selectOk.remove();
	}

	@Override
	public void start() {}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		game.var3dListener.hideAds();//隐藏广告
		// Expects key 0 to hold a GameObject array of at most seven entries and key 1 to hold a
		// slot index from 0 to 6; otherwise the lookups below fail.
		Array<GameObject> arr = (Array<GameObject>) game.getData(0);
		selectId=(Integer) game.getData(1);
		img_select_usertype.setPosition(btn_userTypes.get(selectId).getX(),btn_userTypes.get(selectId).getY());
		for (int i = 0; i < arr.size; i++) {
			GameObject user = arr.get(i);
			// Copies only the type and id into the existing icons, so the icon actors themselves
			// are kept.
			array_user_box.get(i).setTypeAndId(user.getType(),user.getId());
		}
	}

}
