/*
 * Builds a paged brick menu: six pages of four images (menu_0 to menu_23) in a 2x2 grid, plus a
 * hidden page of four custom-level images. The previous and next buttons wrap the page index
 * between 0 and int_pageMax, and showPage hides every image, then reveals one page's four. Image 0
 * opens the custom page; any other image starts StageGame with its id minus one, while custom
 * images pass -1 with a color.
 */
package com.mimevia.toybrick.stage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zenroro.toybrick.R;

import java.io.Serializable;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageMenu extends VStage{
	
	private Array<Image> items = new Array<Image>();
	private Array<Image> diy_items = new Array<Image>();
	private int int_page;
	/**
	 * Last page index: pages run from 0 to 5, for 24 images.
	 */
	private int int_pageMax = 5;
	
	public StageMenu(VGame game) {
		super(game,true);
	}

	@Override
	public void init() {
		setBackground(R.image.menu_background);
		
		game.getImage(R.image.menu_home)
		.setPosition(20, getHeight()-20,Align.topLeft)
		.addClicAction()
		.show()
		.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.playSound(R.music.di);
				game.setStage(StageHead.class);
			}
		});
		
		// 上一页按钮
		game.getImage(R.image.btn_hide)
		.setPosition(getRateX(0.1f), getRateY(0.5f),Align.left)
		.addClicAction()
		.show()
		.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Post-decrement compares the old value, so from 0 it wraps to 5; from 3 it
				// becomes 2.
				if(int_page--<1){
					int_page = int_pageMax;
				}
				game.playSound(R.music.wo);
				showPage(int_page);
			}
		});

		// 下一页按钮
		game.getImage(R.image.btn_hide).setOrigin(Align.center).setScaleX(-1)
		.setPosition(getRateX(0.9f), getRateY(0.5f),Align.right)
		.addClicAction()
		.show()
		.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Post-increment compares the old value, so from 5 it wraps to 0; from 2 it
				// becomes 3.
				if(int_page++>int_pageMax-1){
					int_page = 0;
				}
				game.playSound(R.music.wo);
				showPage(int_page);
			}
		});
		
		// 砖块块
		for (int pagi = 0; pagi < int_pageMax+1; pagi++) {
			for (int y = 0; y < 2; y++) {
				for (int x = 0; x < 2; x++) {
					// Page 2, row 1, column 0 gives id 8+2+0 = 10, loading menu_10.
					final int id = pagi*4+y*2 + x;
					// self() is the image being built, so cells step by its own size plus 10;
					// anchoring bottom-right at 5 px off the centre leaves a 10 px gap between the
					// four cells around the screen centre.
					Image brick_img = (Image)game.getImage("image/menu_"+id+".png")
					.setPosition(getRateX(0.5f)-5 + x * (self().getWidth() + 10),getRateY(0.5f)+5 - y * (self().getHeight() + 10),Align.bottomRight)
					.addClicAction()
					.setVisible(false)
					.show();
					items.add(brick_img);
					
					brick_img.addListener(new ClickListener(){
						@Override
						public void clicked(InputEvent event, float x, float y) {
							// Id 0 opens the custom page; id 10 starts level data {9}.
							if(id>0){
								game.playSound(R.music.dinglililili);
								game.setData(new Integer[] { id-1 });
								game.setStage(StageGame.class);
							}else{
								game.playSound(R.music.di);
								showDiyPage();
							}
						}
					});
				}
			}
		}
		String[] colors = { "green", "gray", "yellow", "blue" };
		//自定义关卡块块
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 2; x++) {
				// Ids 0 to 3 pick the matching entry in colors.
				final int id = y*2 + x;
				final String color = colors[id];
				Image brick_img = (Image)game.getImage("image/menu_0_"+id+".png")
				.setPosition(getRateX(0.5f)-5 + x * (self().getWidth() + 10),getRateY(0.5f)+5 - y * (self().getHeight() + 10),Align.bottomRight)
				.addClicAction()
				.setVisible(false)
				.show();
				diy_items.add(brick_img);
				
				brick_img.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						game.playSound(R.music.dinglililili);
						game.setData(new Serializable[] { -1 , color });
						game.setStage(StageGame.class);
					}
				});
			}
		}
		showPage(0);
	}
	
	public void showDiyPage(){
		for (Image image : items) {
			image.setVisible(false);
		}
		for (Image image : diy_items) {
			image.setVisible(true);
		}
	}
	
	public void showPage(int page){
		for (Image image : diy_items) {
			image.setVisible(false);
		}
		for (Image image : items) {
			image.setVisible(false);
		}
		// page must be 0 to 5, so that page*4+3 stays within the 24 items.
		for (int i = 0; i < 4; i++) {
			items.get(page*4 + i).setVisible(true);
		}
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
	}

	@Override
	public void reStart() {
		int_page = 0;
		showPage(0);
	}

}
