/*
 * A non-touchable outline that marks a GameObject: set copies the object's type, id and grid cell,
 * picks the outline image by the same rules as GameObject, and centres itself the same way,
 * including the half-box drop for shapes 132 to 143. Unlike GameObject it draws with its own
 * colour, so the alpha actions queued by playBlink make it flash.
 */
package com.zenroro.toybrick.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.zenroro.toybrick.Config;

import var3d.net.center.VGame;

public class Select extends Actor {
    private GameObject.Type type;
    private int id;
    private TextureRegion select;
    private int xid;
    private int yid;

    public Select(GameObject.Type type, int id) {
        setTouchable(Touchable.disabled);
        setTypeAndId(type, id);
    }

    public void setTypeAndId(GameObject.Type type, int id) {
        this.type = type;
        this.id = id;

        select = getSelect(type, id);
        // Size is the outline image's own size; no icon scaling applies here.
        setSize(select.getRegionWidth(), select.getRegionHeight());
    }

    /**
     * Type and id are set first because setXY reads them through isHalfBox.
     */
    public void set(GameObject obj) {
        setTypeAndId(obj.getType(), obj.getId());
        setXY(obj.getXid(), obj.getYid());
    }

    public void setXY(int xid, int yid) {
        this.xid = xid;
        this.yid = yid;

        if (isHalfBox()) {
            setPosition(xid * Config.boxSize, (yid - 0.5f) * Config.boxSize, Align.center);
        } else {
            setPosition(xid * Config.boxSize, yid * Config.boxSize, Align.center);
        }
    }

    /**
     * Same id range as GameObject.setXY, so the outline lines up with a lowered shape.
     */
    public boolean isHalfBox() {
        if (type == GameObject.Type.Shape && ((id >= 132) && (id <= 143))) {
            return true;
        }
        return false;
    }

    /**
     * Queues four fade-out and fade-in pairs of 0.05 seconds each, 0.4 seconds in all, ending
     * fully opaque; it adds to any actions already running.
     */
    public void playBlink() {
        float durition = 0.05f;
        addAction(Actions.sequence(Actions.alpha(0, durition), Actions.alpha(1, durition),
                Actions.alpha(0, durition), Actions.alpha(1, durition), Actions.alpha(0, durition), Actions.alpha(1, durition),
                Actions.alpha(0, durition), Actions.alpha(1, durition)));
    }

    /**
     * Same grouping as GameObject's outline lookup, e.g. Missle 40 falls in the 39 to 41 range and
     * uses select_missle4.
     */
    private TextureRegion getSelect(GameObject.Type type, int id) {
        String name = "";

        switch (type) {
            case Shape:
                name = "pic/select_shape" + (id / 12) + ".png";
                break;
            case Door:
                name = "pic/select_door" + (id % 4) + ".png";
                break;
            case Missle:
                if (id <= 11) {
                    name = "pic/select_missle0.png";
                } else if (id <= 23) {
                    name = "pic/select_missle1.png";
                } else if (id <= 35) {
                    name = "pic/select_missle2.png";
                } else if (id <= 38) {
                    name = "pic/select_missle3.png";
                } else if (id <= 41) {
                    name = "pic/select_missle4.png";
                } else {
                    name = "pic/select_missle5.png";
                }
                break;
            case Wheel:
                name = "pic/select_wheel" + (id % 4) + ".png";
                break;
            case Man:
                name = "pic/select_man.png";
                break;
        }
        return VGame.game.getTextureRegion(name);
    }

    public GameObject.Type getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getXid() {
        return xid;
    }

    public int getYid() {
        return yid;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Uses the actor colour, including alpha changed by playBlink; parentAlpha is not
        // multiplied in.
        batch.setColor(getColor());
        batch.draw(select, getX(), getY(), getWidth(), getHeight());
    }
}
