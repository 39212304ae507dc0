/*
 * Holds every texture region and the button sound as static fields shared by the UI and world
 * classes. loadAssets only queues five atlases and one sound through vGame.load. getAtlas then
 * takes the loaded objects from the AssetManager and looks each named region up into its field.
 * getAtlas must run only after that queue has finished, because AssetManager.get throws for an
 * asset that is not loaded yet. The sky and terrain atlases get nearest-neighbour filtering, which
 * changeFilter can apply again later.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.FloatBuffer;

import var3d.net.center.VGame;

public class Assets {
    /**
     * Set to true at the very start of getAtlas, before any region has been looked up.
     */
    public static boolean isLoaded = false;

    /**
     * Filled with the regions "screenshot0" to "screenshot10" of the screenshot atlas.
     */
    public static TextureAtlas.AtlasRegion[] screenshot = new TextureAtlas.AtlasRegion[11];
    public static TextureAtlas.AtlasRegion redsky_down, redsky_up, redsky_east, redsky_west, redsky_north,
            redsky_south;
    public static TextureAtlas screenshotAtlas, skyAtlas;
    /**
     * Indexed as tiles[blockId][n] for block ids 0 to 124, matching the ids BlockProvider creates;
     * n 0, 1 and 2 come from the suffixes _a, _b and _c, so block 7 uses "p7_a", "p7_b" and
     * "p7_c".
     */
    public static TextureAtlas.AtlasRegion[][] tiles = new TextureAtlas.AtlasRegion[125][3];
    public static TextureAtlas.AtlasRegion p_target;
    public static TextureAtlas textureAtlas;
    public static TextureAtlas.AtlasRegion btn_left, btn_right, btn_down, btn_up, btn_save, btn_jump, btn_fly, btn_walk,
            btn_add, btn_del, btn_ok, info_saved, btn_gift, btn_reset, target, btn_pause, btn_more, item, title, btn_play,
            btn_level, dot0, dot1, btn_back, btn_shop, coin_bar, num_coin, num_page, shop_bg;
    /**
     * Filled from the regions "btn_buy0" to "btn_buy5".
     */
    public static TextureAtlas.AtlasRegion[] btn_buy = new TextureAtlas.AtlasRegion[6];
    public static TextureAtlas uiAtlas, iconAtlas;
    /**
     * Indexed by block id and filled from the regions "b0" to "b124" of the items atlas; Icon
     * reads its picture from here.
     */
    public static TextureAtlas.AtlasRegion[] icon = new TextureAtlas.AtlasRegion[125];
    public static TextureAtlas.AtlasRegion waiting, zhezhao, bag, btn_close, btn_coinunlock, btn_comment, btn_focus,
            btn_freecoin, btn_goshop, btn_nothanks, btn_vip, btn_watch, dialog_bg, pause_bg, btn_resume, btn_exit,
            prev, next, lock, word_nogold, word_nogoldcomment, word_unlockitem, word_vip;

    public static Sound sound_btnDown;

    /**
     * Only registers the files to load; nothing can be read from these fields until loading has
     * finished and getAtlas has run.
     */
    public static void loadAssets(VGame vGame) {
        vGame.load(TextureAtlas.class, "screenshot.txt");
        vGame.load(TextureAtlas.class, "sky.txt");
        vGame.load(TextureAtlas.class, "texture.txt");
        vGame.load(TextureAtlas.class, "ui.txt");
        vGame.load(TextureAtlas.class, "items.txt");

        vGame.load(Sound.class, "sound/sound_btnDown.mp3");
    }

    public static void getAtlas(AssetManager assetManager) {
        isLoaded = true;
        // Each findRegion call below returns null if the atlas has no region of that name, so a
        // misspelled name shows up later as a null region rather than here.
        sound_btnDown = assetManager.get("sound/sound_btnDown.mp3", Sound.class);

        screenshotAtlas = assetManager.get("screenshot.txt", TextureAtlas.class);
        for (int i = 0; i < 11; i++) {
            screenshot[i] = screenshotAtlas.findRegion("screenshot" + i);
        }

        skyAtlas = assetManager.get("sky.txt", TextureAtlas.class);
        // Nearest filtering keeps the small pixel textures sharp instead of blurred when they are
        // drawn enlarged.
        for (Texture t : skyAtlas.getTextures())
            t.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        redsky_down = skyAtlas.findRegion("redsky_down");
        redsky_up = skyAtlas.findRegion("redsky_up");
        redsky_east = skyAtlas.findRegion("redsky_east");
        redsky_west = skyAtlas.findRegion("redsky_west");
        redsky_north = skyAtlas.findRegion("redsky_north");
        redsky_south = skyAtlas.findRegion("redsky_south");

        textureAtlas = assetManager.get("texture.txt", TextureAtlas.class);
        for (Texture t : textureAtlas.getTextures())
            t.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        // The bound of 125 has to match the array size and the block ids 0 to 124 created by
        // BlockProvider.
        for (int i = 0; i < 125; i++) {
            tiles[i][0] = textureAtlas.findRegion("p" + i + "_a");
            tiles[i][1] = textureAtlas.findRegion("p" + i + "_b");
            tiles[i][2] = textureAtlas.findRegion("p" + i + "_c");
        }
        p_target = textureAtlas.findRegion("p_target");

        uiAtlas = assetManager.get("ui.txt", TextureAtlas.class);
        btn_left = uiAtlas.findRegion("btn_left");
        btn_right = uiAtlas.findRegion("btn_right");
        btn_down = uiAtlas.findRegion("btn_down");
        btn_up = uiAtlas.findRegion("btn_up");
        btn_save = uiAtlas.findRegion("btn_save");
        btn_jump = uiAtlas.findRegion("btn_jump");
        btn_fly = uiAtlas.findRegion("btn_fly");
        btn_walk = uiAtlas.findRegion("btn_walk");
        btn_add = uiAtlas.findRegion("btn_add");
        btn_del = uiAtlas.findRegion("btn_del");
        btn_ok = uiAtlas.findRegion("btn_ok");
        info_saved = uiAtlas.findRegion("info_saved");
        btn_gift = uiAtlas.findRegion("btn_gift");
        btn_reset = uiAtlas.findRegion("btn_reset");
        target = uiAtlas.findRegion("target");
        btn_pause = uiAtlas.findRegion("btn_pause");
        btn_more = uiAtlas.findRegion("btn_more");
        item = uiAtlas.findRegion("item");
        title = uiAtlas.findRegion("title");
        btn_play = uiAtlas.findRegion("btn_play");
        btn_level = uiAtlas.findRegion("btn_level");
        dot0 = uiAtlas.findRegion("dot0");
        dot1 = uiAtlas.findRegion("dot1");
        btn_back = uiAtlas.findRegion("btn_back");
        btn_shop = uiAtlas.findRegion("btn_shop");
        coin_bar = uiAtlas.findRegion("coin_bar");
        num_coin = uiAtlas.findRegion("num_coin");
        num_page = uiAtlas.findRegion("num_page");
        shop_bg = uiAtlas.findRegion("shop_bg");
        for (int i = 0; i < 6; i++) {
            btn_buy[i] = uiAtlas.findRegion("btn_buy" + i);
        }


        waiting = uiAtlas.findRegion("waiting");
        zhezhao = uiAtlas.findRegion("zhezhao");
        bag = uiAtlas.findRegion("bag");
        btn_close = uiAtlas.findRegion("btn_close");
        btn_coinunlock = uiAtlas.findRegion("btn_coinunlock");
        btn_comment = uiAtlas.findRegion("btn_comment");
        btn_focus = uiAtlas.findRegion("btn_focus");
        btn_freecoin = uiAtlas.findRegion("btn_freecoin");
        btn_goshop = uiAtlas.findRegion("btn_goshop");
        btn_nothanks = uiAtlas.findRegion("btn_nothanks");
        btn_vip = uiAtlas.findRegion("btn_vip");
        btn_watch = uiAtlas.findRegion("btn_watch");
        dialog_bg = uiAtlas.findRegion("dialog_bg");
        pause_bg = uiAtlas.findRegion("pause_bg");
        btn_resume = uiAtlas.findRegion("btn_resume");
        btn_exit = uiAtlas.findRegion("btn_exit");
        prev = uiAtlas.findRegion("prev");
        next = uiAtlas.findRegion("next");
        lock = uiAtlas.findRegion("lock");
        word_nogold = uiAtlas.findRegion("word_nogold");
        word_nogoldcomment = uiAtlas.findRegion("word_nogoldcomment");
        word_unlockitem = uiAtlas.findRegion("word_unlockitem");
        word_vip = uiAtlas.findRegion("word_vip");

        // The loop bound of 125 matches the size of the icon array.
        iconAtlas = assetManager.get("items.txt", TextureAtlas.class);
        for (int i = 0; i < 125; i++) {
            icon[i] = iconAtlas.findRegion("b" + i);
        }
    }

    /**
     * Sets the same Nearest filter on the sky and terrain textures again; it reads skyAtlas and
     * textureAtlas, so getAtlas must have run first or those fields are still null.
     */
    public static void changeFilter() {
        for (Texture t : skyAtlas.getTextures())
            t.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        for (Texture t : textureAtlas.getTextures())
            t.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
    }

    private static void enableAnisotropy() {
        // Room for 64 floats is allocated, but only the first value written by glGetFloatv is
        // read.
        FloatBuffer max = BufferUtils.newFloatBuffer(16 * 4);
        // The check comes before the first GL call, so a missing GL20 context stops with a clear
        // message instead of a null pointer.
        if (Gdx.gl20 == null)
            throw new GdxRuntimeException("GL20 not available");
        Gdx.gl20.glGetFloatv(GL20.GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT, max);
        // The highest anisotropy level the driver reports is applied to every terrain texture.
        float maxAnisotropy = max.get(0);
        for (Texture t : textureAtlas.getTextures()) {
            // glTexParameterf acts on the currently bound texture, so each texture is bound before
            // its parameter is set.
            t.bind();
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAX_ANISOTROPY_EXT, maxAnisotropy);
        }
    }
}
