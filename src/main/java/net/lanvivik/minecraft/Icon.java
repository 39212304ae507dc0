/*
 * An Actor that draws one block's icon region, with the lock region drawn on top at the same
 * corner while locked is true. The lock state is worked out once in the constructor: the id must
 * be in BagWindow.LOCK_ITEMS, its "item" preference must still be true, and the listener must
 * report ads as open. unLock clears the flag and saves the unlocked state.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.zenroro.toybrick.TGame;

public class Icon extends Actor {
    public int id;
    private TextureAtlas.AtlasRegion texture;
    public TextureAtlas.AtlasRegion lock;
    public boolean locked=false;

    public Icon(int id) {
        this.id = id;
        texture = Assets.icon[id];
        lock=Assets.lock;
        setSize(texture.getRegionWidth(), texture.getRegionHeight());
        // Disabled by default; BagWindow turns touch back on for its icons, while the Hud icons
        // stay disabled so clicks reach the slot images below them.
        setTouchable(Touchable.disabled);
        locked=isLock() && TGame.mGame.var3dListener.isAdOpen();
    }

    public boolean isLock(){
        boolean ret=false;
        for(int i=0;i<BagWindow.LOCK_ITEMS.length;i++){
            if(id==BagWindow.LOCK_ITEMS[i]){
                ret=true;
                break;
            }
        }
        // The preference defaults to true, so a listed item stays locked until unLock has saved
        // false for it.
        return ret && Settings.prefs.getBoolean("item"+id,true);
    }

    public void unLock(){
        locked=false;
        Settings.prefs.putBoolean("item"+id,false).flush();
    }

    /**
     * Only the id and picture change; the size and the locked flag stay as they were set at
     * construction.
     */
    public void setID(int id) {
        this.id = id;
        texture = Assets.icon[id];
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor());
        batch.draw(texture, getX(), getY(), texture.getRegionWidth(), texture.getRegionHeight());
        if(locked){
            batch.draw(lock,getX(),getY(),lock.getRegionWidth(),lock.getRegionHeight());
        }
    }
}
