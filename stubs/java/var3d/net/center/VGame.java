package var3d.net.center;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the var3d game framework, written from its callers in this project on libGDX's
 * scene2d: one current stage (shown after the asset queue drains, with the load stage drawn while
 * it does), a top stage drawn over it and fed input first, dialogs, one asset manager, fonts, and
 * data handed between stages.
 */
public abstract class VGame implements ApplicationListener {
    public static VGame game;

    public VListener var3dListener;
    public int WIDTH, HEIGHT;
    public int pageWidth;
    public Preferences save;

    Actor building;
    VDialog dialogBuilding;

    private final AssetManager assetManager = new AssetManager();
    private final HashMap<String, BitmapFont> fonts = new HashMap<>();
    private final HashMap<String, Object> userData = new HashMap<>();
    private final HashMap<Class<?>, VDialog> dialogs = new HashMap<>();
    private Object[] data;
    private VStage stage, stageLoad, nextStage;
    private VDialog dialog;
    private TopStage topStage;
    private InputMultiplexer input;
    private Texture white;
    private BitmapFont defaultFont;
    private Image zhezhao;

    /** A stage drawn over the current one; it takes input first. */
    public static class TopStage extends Stage {
        public void resize(int width, int height) {
            getViewport().update(width, height, true);
        }
    }

    public VGame(VListener listener) {
        game = this;
        var3dListener = listener;
    }

    /** Builds the first stage. */
    public abstract void init();

    public void setSize(int width, int height) {
        WIDTH = width;
        HEIGHT = height;
    }

    @Override
    public void create() {
        save = Gdx.app.getPreferences("var3d");
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        white = new Texture(pixmap);
        pixmap.dispose();
        defaultFont = new BitmapFont();
        topStage = new TopStage();
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        input = new InputMultiplexer(topStage, new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode != Input.Keys.BACK || stage == null) {
                    return false;
                }
                stage.back();
                return true;
            }
        });
        Gdx.input.setInputProcessor(input);
        init();
    }

    @Override
    public void resize(int width, int height) {
        topStage.resize(width, height);
        for (VStage s : new VStage[]{stage, stageLoad, nextStage}) {
            if (s != null) {
                s.resize(width, height);
                s.changing(width, height);
            }
        }
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        float delta = Math.min(Gdx.graphics.getDeltaTime(), 1 / 20f);
        if (nextStage != null && assetManager.update(17)) {
            showNextStage();
        }
        VStage shown = nextStage != null && stageLoad != null ? stageLoad : stage;
        if (shown != null) {
            shown.act(delta);
            shown.draw();
        }
        topStage.act(delta);
        topStage.draw();
    }

    private void showNextStage() {
        VStage old = stage;
        stage = nextStage;
        nextStage = null;
        dialog = null;
        input.removeProcessor(old);
        input.addProcessor(stage);
        stage.init();
        stage.start();
        if (old != null) {
            old.dispose();
        }
    }

    @Override
    public void pause() {
        if (stage != null) {
            stage.pause();
        }
    }

    @Override
    public void resume() {
        if (stage != null) {
            stage.resume();
        }
    }

    @Override
    public void dispose() {
        if (stage != null) {
            stage.dispose();
        }
        topStage.dispose();
        assetManager.dispose();
    }

    public VStage getStage() {
        return stage;
    }

    public TopStage getTopStage() {
        return topStage;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    /** Builds a stage or dialog through its VGame constructor. */
    private <T> T build(Class<T> type) {
        try {
            return type.getConstructor(VGame.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new GdxRuntimeException("cannot build " + type.getName(), e);
        }
    }

    public void setStageLoad(Class<? extends VStage> type) {
        stageLoad = build(type);
        stageLoad.init();
    }

    /** Builds the stage now; it is shown, and the old one disposed, once the asset queue drains. */
    public void setStage(Class<? extends VStage> type) {
        if (nextStage != null) {
            nextStage.dispose();
        }
        nextStage = build(type);
    }

    /** Shows the dialog over the current stage, building it the first time. */
    public void showDialog(Class<? extends VDialog> type) {
        dialog = dialogs.get(type);
        if (dialog == null) {
            dialog = build(type);
            dialogs.put(type, dialog);
            dialogBuilding = dialog;
            try {
                dialog.init();
            } finally {
                dialogBuilding = null;
            }
        } else {
            dialog.reStart();
        }
        stage.addActor(dialog);
        dialog.show();
    }

    /** Closes the dialog; the stage beneath resumes. */
    public void removeDialog() {
        if (dialog != null) {
            dialog.remove();
            dialog = null;
        }
        stage.resume();
    }

    public void load(Class<?> type, String name) {
        assetManager.load(name, type);
    }

    /** Queues every file that the R class names, as that type. */
    public void loadFolder(Class<?> type, Class<?> rClass) {
        for (String name : names(rClass)) {
            load(type, name);
        }
    }

    /** Queues the pictures that the R class's nested classes name. */
    public void setResources(Class<?> rClass) {
        for (Class<?> folder : rClass.getClasses()) {
            for (String name : names(folder)) {
                if (name.endsWith(".png")) {
                    load(Texture.class, name);
                }
            }
        }
    }

    private static Iterable<String> names(Class<?> rClass) {
        ArrayList<String> names = new ArrayList<>();
        for (Field field : rClass.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                try {
                    names.add((String) field.get(null));
                } catch (IllegalAccessException e) {
                    throw new GdxRuntimeException(e);
                }
            }
        }
        return names;
    }

    private <T> T get(String name, Class<T> type) {
        if (!assetManager.isLoaded(name, type)) {
            assetManager.load(name, type);
            assetManager.finishLoadingAsset(name);
        }
        return assetManager.get(name, type);
    }

    public TextureRegion getTextureRegion(String name) {
        return new TextureRegion(get(name, Texture.class));
    }

    public void playSound(String name) {
        get(name, Sound.class).play();
    }

    public void setFont(String name, BitmapFont font) {
        fonts.put(name, font);
    }

    public Label.LabelStyle getLabelStyle(String fontName) {
        return getLabelStyle(fontName, Color.WHITE);
    }

    public Label.LabelStyle getLabelStyle(String fontName, Color color) {
        return new Label.LabelStyle(fonts.get(fontName), color);
    }

    public UI getImage(String name) {
        return new UI(this, new Image(getTextureRegion(name)));
    }

    public UI getImage(TextureRegion region) {
        return new UI(this, new Image(region));
    }

    /** A white rectangle of that size, to be tinted with setColor. */
    public UI getImage(float width, float height) {
        Image image = new Image(white);
        image.setSize(width, height);
        return new UI(this, image);
    }

    public UI getButton(String name) {
        Button button = new Button(new TextureRegionDrawable(getTextureRegion(name)));
        button.setSize(button.getPrefWidth(), button.getPrefHeight());
        return new UI(this, button);
    }

    public UI getCheckBox(String up, String checked) {
        CheckBox box = new CheckBox("", new CheckBox.CheckBoxStyle(new TextureRegionDrawable(getTextureRegion(up)),
                new TextureRegionDrawable(getTextureRegion(checked)), defaultFont, Color.WHITE));
        box.setSize(box.getPrefWidth(), box.getPrefHeight());
        return new UI(this, box);
    }

    public UI getGroup(float width, float height) {
        Group group = new Group();
        group.setSize(width, height);
        return new UI(this, group);
    }

    public UI getUI(Actor actor) {
        return new UI(this, actor);
    }

    /** The one shared translucent mask over the whole screen. */
    public UI getZhezhao() {
        if (zhezhao == null) {
            zhezhao = new Image(white);
            zhezhao.setColor(0, 0, 0, 0.6f);
        }
        zhezhao.setBounds(-WIDTH, -HEIGHT, WIDTH * 3, HEIGHT * 3);
        return new UI(this, zhezhao);
    }

    public void setData(Object... data) {
        this.data = data;
    }

    public Object getData(int index) {
        return data[index];
    }

    public void setUserData(String key, Object value) {
        userData.put(key, value);
    }

    public Object getUserData(String key) {
        return userData.get(key);
    }

    public float getCenterX() {
        return WIDTH / 2f;
    }

    public float getCenterY() {
        return HEIGHT / 2f;
    }
}
