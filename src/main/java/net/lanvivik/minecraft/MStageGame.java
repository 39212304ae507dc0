/*
 * Runs the in-game screen of a block-building game. On-screen buttons, keys and drag gestures
 * drive an MCamera and a World, and each frame either advances a loading bar or renders the world
 * and refreshes a position label. init creates the camera, world, hud and label that act, keyDown
 * and keyUp rely on, so it must run first. Popups (pause, VIP offer, bag, save notice) go on the
 * game's top stage, and while one is open showButtons(false) hides the controls and blocks touches
 * on this stage. decodeWe and decodeTxt read block positions from text files into the world.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class MStageGame extends VStage {

  private World world;
  private ModelBatch modelBatch;
  private MCamera camera;
  private CheckButton fly;
  Hud hud;
  private Image left, right, up, down;
  ImageFont coin_num1 = new ImageFont(Assets.num_coin, 0.6f);
  ImageFont coin_num2 = new ImageFont(Assets.num_coin, 0.6f);
  private Image jump;
  private Image pause;
  /**
   * Formats coordinates and angles to one decimal place, so 12.345 is shown as "12.3".
   */
  DecimalFormat df = new DecimalFormat("0.0");
  private Image del;
  private Image add;
  private Image save;
  private Image focus;
  Group loadingGroup = new Group();
  Image loadingBar;
  Group buttonGroup = new Group();
  Label infoLabel;
  /**
   * Reused every frame in act to hold the camera's heading on the XZ plane; getDirectionString
   * reads it.
   */
  Vector2 direction = new Vector2();
  Vector2 north_direction = new Vector2(0, 1);

  public MStageGame(VGame game) {
    super(game);
    // The stretch viewport maps the fixed game.WIDTH by game.HEIGHT design size onto the whole
    // screen, ignoring aspect ratio; update with true also re-centres its camera on the real
    // screen size.
    Viewport viewport = new ScalingViewport(Scaling.stretch, game.WIDTH, game.HEIGHT);
    game.getTopStage().setViewport(viewport);
    game.getTopStage().resize(0, 0);
    viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
  }

  @Override
  public void init() {
    Gdx.app.log("devlog","width:"+getWidth()+" cutwidth:"+getCutWidth()+"  all:"+getFullWidth());
    Assets.changeFilter();
    
    game.var3dListener.showAds();
    game.var3dListener.changeBannerPosition(false);
    
    camera = new MCamera();
    modelBatch = new ModelBatch();
    world = new World(game, camera);
    camera.setWorld(world);

    addActor(buttonGroup);
    // Each movement button remembers the pointer that pressed it, so with several fingers down
    // only releasing that same finger stops the camera.
    left = (Image) game.getImage(Assets.btn_left).setPosition(5 - getCutWidth(), 52 - getCutHeight()).addClicAction().show(buttonGroup);
    left.addListener(new InputListener() {
      private int pointer = -1;

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Stopping the bubble keeps the stage-level drag listener from also taking this touch and
        // rotating the camera while moving.
        event.setBubbles(false);
        this.pointer = pointer;
        camera.left();
        return true;
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointerId, int button) {
        if (pointer == pointerId) {
          camera.stop();
          pointer = -1;
        }
      }

    });

    down = (Image) game.getImage(Assets.btn_down).setPosition(left.getRight() + 5, 10 - getCutHeight()).addClicAction().show(buttonGroup);
    down.addListener(new InputListener() {
      private int pointer = -1;

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        event.setBubbles(false);
        this.pointer = pointer;
        camera.bottom();
        return true;
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointerId, int button) {
        if (pointer == pointerId) {
          camera.stop();
          pointer = -1;
        }
      }

    });

    // Re-adding pause with addActor after show places it on top of the other buttons added so far.
    pause = (Image) game.getImage(Assets.btn_pause).setPosition(left.getRight() - 30, 335).addClicAction().show(buttonGroup);
    pause.addListener(new ClickListener() {

      @Override
      public void clicked(InputEvent event, float x, float y) {        
        showButtons(false);
        Popwindow.showPause(game, game.getTopStage().getRoot(), MStageGame.this);
      }
    });
    buttonGroup.addActor(pause);

    up = (Image) game.getImage(Assets.btn_up).setPosition(left.getRight() + 2, down.getTop() + 75).addClicAction().show(buttonGroup);
    up.addListener(new InputListener() {
      private int pointer = -1;

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        event.setBubbles(false);
        this.pointer = pointer;
        camera.up();
        return true;
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointerId, int button) {

        if (pointer == pointerId) {
          camera.stop();
          pointer = -1;
        }
      }
    });
    right = (Image) game.getImage(Assets.btn_right).setPosition(down.getRight() + 5, left.getY()).addClicAction().show(buttonGroup);
    right.addListener(new InputListener() {
      private int pointer = -1;

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        this.pointer = pointer;
        event.setBubbles(false);
        camera.right();
        return true;
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointerId, int button) {
        if (pointer == pointerId) {
          camera.stop();
          pointer = -1;
        }
      }

    });
    jump = (Image) game.getImage(Assets.btn_jump).setPosition(game.WIDTH + getCutWidth() - 25, left.getY(), Align.bottomRight).addClicAction().show(buttonGroup);
    jump.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        camera.jump();
      }

    });
    del = (Image) game.getImage(Assets.btn_del).setPosition(jump.getRight() - 22, jump.getTop() + 40, Align.bottomRight).addClicAction().show(buttonGroup);
    del.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        world.deleteBox();
      }

    });
    add = (Image) game.getImage(Assets.btn_add).setPosition(jump.getRight() - 22, del.getTop() + 15, Align.bottomRight).addClicAction().show(buttonGroup);
    add.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {

        // The block placed is whatever id the hud currently has selected.
        world.addBox(hud.getCurrentId());
      }

    });
    save = (Image) game.getImage(Assets.btn_save).setPosition(add.getX(), add.getTop() + 15).addClicAction().show(buttonGroup);
    save.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        showSaveSuccess();
      }

    });
    
    fly = new CheckButton(Assets.btn_fly, Assets.btn_walk);
    fly.setPosition(left.getRight() - 30,up.getTop()+50);
    buttonGroup.addActor(fly);
    // Rotation is dragging on the stage, so on a VIP account this button switches between flying
    // and walking.
    fly.addListener(new ClickListener() {
      
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // flying is a VIP feature; others are offered the upgrade
        if(Settings.isVip()){
          // The button state is flipped first, and walking is set to the opposite of the new
          // state, so a pressed button means flying.
          fly.setTouchDown(!fly.isTouchDown);
          camera.setIsWalk(!fly.isTouchDown);
        }else{
          showButtons(false);
          Popwindow.showBecomeVIP(game, game.getTopStage().getRoot(), MStageGame.this);
        }
      }
    }); 
    

    focus = (Image) game.getImage(Assets.btn_focus).setSize(20, 20).getActor() ;
    focus.setTouchable(Touchable.disabled);    
    
    Gdx.app.log("devlog", "X:"+game.getTopStage().getRoot().getX()+" Y:"+game.getTopStage().getRoot().getY());
    Gdx.app.log("devlog222", "X:"+getRoot().getX()+" Y:"+getRoot().getY());
    // The hud and the bag window live on the top stage root, not this stage, so hiding this
    // stage's buttons leaves them usable.
    hud = new Hud(game.getTopStage().getRoot(),250,left.getY());
    hud.setListener(new InputListener() {

      @Override
      public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
    
        // The lookup by name keeps a second bag window from opening if the hud is touched while
        // one is already shown.
        if (game.getTopStage().getRoot().findActor("bag_window")==null) {
          game.var3dListener.hideAds();
          showButtons(false);
          final Actor zhezhaoActor = Popwindow.getZhezhao();
          game.getTopStage().getRoot().addActor(zhezhaoActor);
          // dialogBag is read from the field when the touch happens; it is assigned further down
          // in init, which finishes before any touch can arrive.
          game.getTopStage().getRoot().addActor(dialogBag);
          // touching the mask closes the bag window
          zhezhaoActor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
              game.var3dListener.showAds();
              showButtons(true);
              dialogBag.remove();
              zhezhaoActor.remove();
              return true;
            }
          });
        }
        return true;
      }
    });
    dialogBag=new BagWindow(game, hud);

    game.getTopStage().addActor(loadingGroup);
    // The background is stretched to the full size and shifted by the cut margins so it also
    // covers the area outside the design width and height.
    game.getImage("loading/background.png").setSize(getFullWidth(), getFullHeight()).setPosition(-getCutWidth(), -getCutHeight()).show(loadingGroup);
    Image loadingWord=new Image(game.getTextureRegion("loading/word_loading.png"));
    loadingWord.setPosition(getWidth()/2-loadingWord.getWidth()/2, 50);
    loadingBar=new Image(game.getTextureRegion("loading/loading_bar.png"));
    loadingBar.setPosition(loadingWord.getX() + 9, loadingWord.getY() + 7);
    // With origin x at 0 the bar grows rightwards from its left edge as act sets its x scale from
    // 0 up to the world's load progress.
    loadingBar.setOriginX(0);
    loadingBar.setScaleX(0);

    loadingGroup.addActor(loadingWord);
    loadingGroup.addActor(loadingBar);

    Image crosshair = (Image) game.getImage(Assets.target).setPosition(game.getCenterX(), game.getCenterY(),Align.center).show();
    crosshair.setTouchable(Touchable.disabled);
    
    // dragging on the stage rotates the camera
    addListener(new InputListener() {
      private int pointer = -1;
      private float startX, startY;

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        this.pointer = pointer;
        startX = x;
        startY = y;
        return true;
      }

      @Override
      public void touchDragged(InputEvent event, float x, float y, int pointerId) {
        if (this.pointer != pointerId) {
          return;
        }
        // Start is moved to the current point after each event, so every rotation step uses only
        // the latest movement: dragging 10 px right and 5 px up turns by (4, 2).
        float dx = x - startX, dy = y - startY;
        camera.rotateAround(dx * .4f, dy * .4f);
        startX = x;
        startY = y;

      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointerId, int button) {
        if (pointer == pointerId) {
          this.pointer = -1;
        }
      }

    });
    
    infoLabel=new Label("123123", game.getLabelStyle("level_font", Color.BLUE));
    // The label is centred on x = 427; act re-centres it every frame as its text width changes.
    infoLabel.setPosition(427-infoLabel.getWidth()/2, 10-getCutHeight());
    addActor(infoLabel);
    
  }
  
  /**
   * Besides hiding the controls, disabling touch on this stage's root also stops drag rotation
   * while a popup is shown.
   */
  public void showButtons(boolean enable){
    if(enable){
      buttonGroup.setVisible(true);
      getRoot().setTouchable(Touchable.enabled); 
    }else{
      buttonGroup.setVisible(false);
      getRoot().setTouchable(Touchable.disabled); 
    }
    
  }


  public void showSaveSuccess() {
    // The world is saved before any animation starts, so the spinner is only shown after saving.
    showButtons(false);
    world.saveAll();
    final Group container = new Group();
    container.addActor(Popwindow.getZhezhao());
    final Image waiting = new Image(Assets.waiting);
    MyUtils.setCenterOrigin(waiting);
    MyUtils.setScreenCenter(waiting);

    container.addActor(waiting);
    final Group bgGroup = new Group();
    // spin the waiting icon, then show the "saved" panel
    waiting.addAction(Actions.sequence(Actions.rotateBy(720, 1), new Action() {

      @Override
      public boolean act(float delta) {
        container.addActor(bgGroup);
        // When commentGame returns false, gamePause is called with the SHOW_SAVE code instead.
        if(!game.var3dListener.commentGame()){
          game.var3dListener.gamePause(Settings.SHOW_SAVE, 0);
        }

        waiting.remove();
        return true;
      }
    }));

    Image savedInfo = new Image(Assets.info_saved);
    bgGroup.setSize(savedInfo.getWidth(), savedInfo.getHeight());
    bgGroup.addActor(savedInfo);
    bgGroup.setPosition(427 - bgGroup.getWidth() / 2, 80);
    MyImageButton btn_ok=new MyImageButton(Assets.btn_ok);
    btn_ok.setPosition(144, 28);
    btn_ok.setAction(new MyAction(){

      @Override
      public void doSomething() {
        // Removing the container takes away the mask and the panel together, and the controls are
        // shown again.
        container.remove();
        showButtons(true);
        
      }
      
    });
    bgGroup.addActor(btn_ok);
    game.getTopStage().addActor(container);
  }

  public void decodeWe(final String path) {
    try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)))) {
      // Only the first line of the file is read; it holds records separated by "#".
      BufferedReader buffer = new BufferedReader(new InputStreamReader(in, "utf-8"), 10 * 1024 * 1024);

      String line = buffer.readLine();
      String[] records = line == null ? new String[0] : line.split("#");
      // Groups are y, x, an unlabelled number, then z, each found lazily in that order.
      Pattern pattern = Pattern.compile("y = (\\d+).+?x = (\\d+).+?(\\d+).+?z = (\\d+)");
      for (int i = 0; i < records.length; i++) {
        Matcher m = pattern.matcher(records[i]);
        while (m.find()) {
          // The unlabelled third number becomes the fourth argument: "y = 3 x = 5 k 7 z = 9" calls
          // doAddBox(5, 3, 9, 7), and one record may hold several matches.
          world.doAddBox(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(3)));
        }
      }
      buffer.close();
    } catch (IOException e) {
      // Only IOException is caught, so a malformed number escapes as a NumberFormatException.
      e.printStackTrace();
    }
  }

  public void decodeTxt(final String path) {
    try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)))) {
      BufferedReader buffer = new BufferedReader(new InputStreamReader(in, "utf-8"), 10 * 1024 * 1024);
      String str = null;
      int start = 0, end = 0;
      int x, y, z;
      // lines look like "a<x>@<y>#<z>$"
      while (buffer.ready()) {
        str = buffer.readLine();
        // Lines not starting with "a" are skipped; in a line missing "@", "#" or "$" the index is
        // -1 and substring throws, which is not caught here.
        if (str.startsWith("a")) {
          start = str.indexOf("a") + 1;
          end = str.indexOf("@");
          x = Integer.parseInt(str.substring(start, end));
          start = str.indexOf("@") + 1;
          end = str.indexOf("#");
          y = Integer.parseInt(str.substring(start, end));
          start = str.indexOf("#") + 1;
          end = str.indexOf("$");
          z = Integer.parseInt(str.substring(start, end));
          // Every block read this way gets the same fourth argument, 4, so "a12@3#7$" calls
          // doAddBox(12, 3, 7, 4).
          world.doAddBox(x, y, z, 4);
        }

      }
      buffer.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void changing(float width, float height) {
    // Resets the GL viewport to the whole back buffer whenever the stage size changes.
    Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
  }

  @Override
  public boolean keyDown(int keycode) {
    // The keys mirror the on-screen buttons: WASD move, 1 adds the hud's selected block, 2
    // deletes, space jumps.
    switch (keycode) {
      case Input.Keys.A:
        camera.left();
        break;
      case Input.Keys.S:
        camera.bottom();
        break;
      case Input.Keys.D:
        camera.right();
        break;
      case Input.Keys.W:
        camera.up();
        break;
      case Input.Keys.NUM_2:
        world.deleteBox();
        break;
      case Input.Keys.NUM_1:
        world.addBox(hud.getCurrentId());
        break;
      case Input.Keys.SPACE:
        camera.jump();
        break;
    }
    // Returning false does not mark the key as handled.
    return false;

  }

  @Override
  public boolean keyUp(int keycode) {
    switch (keycode) {
      // F toggles the whole on-screen interface
      case Input.Keys.F:
        // F toggles the buttons, hud and label together based on the hud alone; unlike showButtons
        // it leaves stage touch unchanged.
        if (hud.isVisible()) {
          buttonGroup.setVisible(false);
          hud.setVisible(false);
          infoLabel.setVisible(false);
        } else {
          buttonGroup.setVisible(true);
          hud.setVisible(true);
          infoLabel.setVisible(true);
        }

        break;
      case Input.Keys.W:
      case Input.Keys.S:
      case Input.Keys.A:
      case Input.Keys.D:
        camera.stop();
        break;
    }
    return false;

  }
  BagWindow  dialogBag;
  @Override
  public void act(float delta) {
    super.act(delta);
    // The world is updated every frame, during loading and after it.
    world.update();

    // Rendering starts on the frame after progress reaches 1, because hasLoaded is set at the end
    // of the loading branch.
    if (world.hasLoaded) {
      camera.act(delta);
      modelBatch.begin(camera);
      modelBatch.render(world);
      modelBatch.end();
      direction.set(camera.direction.x, camera.direction.z);
      // The heading is the camera direction projected on XZ and turned 90 degrees clockwise:
      // looking along +Z gives (0, 1), turned to (1, 0), angle 0, reported as north.
      direction.rotate90(-90);
      infoLabel.setText("当前坐标:(" + df.format(camera.position.x) + "," + df.format(camera.position.y) + "," + df.format(camera.position.z) + ")  角度:" + df.format(direction.angle()) + "  " + this.getDirectionString());
      infoLabel.setX(427-infoLabel.getPrefWidth()/2);
      
    }else{
      // Progress is applied directly as the bar's x scale, so 0.5 shows half the bar.
      loadingBar.setScaleX(world.getProgress());
      if(world.getProgress()>=1){
        loadingGroup.remove();
        world.hasLoaded=true;
        // The default shader is set to cull front faces and GL face culling is enabled with
        // back-face culling, only once loading has finished.
        DefaultShader.defaultCullFace=GL20.GL_FRONT;
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);
      }
    }

  }
  
  /**
   * Reads the heading left by the last act; angles from 315 (exclusive) round through 0 to 45 give
   * north, up to 135 east, up to 225 south, the rest west.
   */
  public String getDirectionString(){
    float angle=direction.angle();
    if(angle<=45||angle>315){
      return "北";
    }else if(angle>45&&angle<=135){
      return "东";
    }else if(angle>135&&angle<=225){
      return "南";
    }else{
      return "西";
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    modelBatch.dispose();
    world.dispose();
    buttonGroup.remove();
    // The hud and bag window were added to the top stage root, so they are removed explicitly
    // here.
    hud.remove();
    dialogBag.remove();
   
  }

  @Override
  public void start() {
    
  }

  @Override
  public void back() {
    
  }

  @Override
  public void reStart() {
    
  }

  @Override
  public void resume() {
    
  }

  @Override
  public void pause() {
    
  }

}
