/*
 * A game piece that maps a Type and numeric id to an image under pic/ and draws it stretched to
 * the actor's current size. setTypeAndId loads the piece image and an outline image, resets the
 * size to the piece image, and reapplies the icon scaling once setIsIcon has been called. setXY
 * stores grid coordinates and centres the actor on them scaled by Config.boxSize, dropping shapes
 * 132 to 143 by half a box.
 */
package com.zenroro.toybrick.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Align;
import com.zenroro.toybrick.Config;
import com.zenroro.toybrick.R;

import var3d.net.center.VGame;

public class GameObject extends Actor {
    private Type type;
    private int id;
    private TextureRegion bg;
    private TextureRegion select;
    private int xid;
    private int yid;
    private boolean isIcon = false;

    /**
     * Piece categories; value gives codes 0 to 4 in declaration order.
     */
    public enum Type {
        Shape(0), Door(1), Missle(2), Wheel(3), Man(4);
        private final int n;

        private Type(int n) {
            this.n = n;
        }

        public int value() {
            return n;
        }
    }

    public GameObject(Type type, int id) {
        setTypeAndId(type, id);
    }

    /**
     * Fits the piece to the game_box image: the longer side becomes the box image's matching
     * dimension times a factor chosen by how many boxes that side spans, and the other side keeps
     * the piece's proportions. It reads the current size, so it assumes the size was just reset to
     * the image, as setTypeAndId does; the flag makes later type changes rescale too.
     */
    public void setIsIcon() {
        TextureRegion def = VGame.game.getTextureRegion(R.image.game_box);
        float j = 0.7f;
        // Equal width and height fall to the height branch.
        if (getWidth() > getHeight()) {
            if (getWidth() > Config.boxSize * 6) {
                j = 0.9f;
            } else if (getWidth() > Config.boxSize * 4) {
                j = 0.8f;
            } else if (getWidth() > Config.boxSize * 2) {
                // keeps the default scale
            } else {
                j = 0.5f;
            }
            // E.g. a piece five boxes wide and two tall takes factor 0.8: width is box width times
            // 0.8, height is box height times 0.8 times 2/5.
            setSize(def.getRegionWidth() * j, def.getRegionHeight() * j / getWidth() * getHeight());
        } else {
            if (getHeight() > Config.boxSize * 6) {
                j = 0.9f;
            } else if (getHeight() > Config.boxSize * 4) {
                j = 0.8f;
            } else if (getHeight() > Config.boxSize * 2) {
                // keeps the default scale
            } else {
                j = 0.5f;
            }
            setSize(def.getRegionWidth() * j / getHeight() * getWidth(), def.getRegionHeight() * j);
        }
        isIcon = true;
    }

    public void setXY(int xid, int yid) {
        this.xid = xid;
        this.yid = yid;

        // Shapes 132 to 143 are centred half a box lower; Select.isHalfBox keeps the same rule.
        if (type == Type.Shape && ((id >= 132) && (id <= 143))) {
            setPosition(xid * Config.boxSize, (yid - 0.5f) * Config.boxSize, Align.center);
        } else {
            setPosition(xid * Config.boxSize, yid * Config.boxSize, Align.center);
        }
    }

    /**
     * True when either grid coordinate differs from the stored cell.
     */
    public boolean isChangeXY(int x, int y) {
        if (xid != x || yid != y) {
            return true;
        }
        return false;
    }

    public int getXid() {
        return xid;
    }

    public int getYid() {
        return yid;
    }

    public void setTypeAndId(Type type, int id) {
        this.type = type;
        this.id = id;

        bg = getTexture(type, id);
        select = getSelect(type, id);
        // Size goes back to the raw image before any icon scaling, so setIsIcon starts from the
        // new image.
        setSize(bg.getRegionWidth(), bg.getRegionHeight());
        if (isIcon) {
            setIsIcon();
        }
        // Assumes any parent is a Button, which is told to lay out again for the new size.
        if (hasParent()) {
            ((Button) getParent()).invalidate();
        }
    }

    public Type getType() {
        return type;
    }

    /**
     * Changes only the id; images and size stay until setTypeAndId is called.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Path is the type's folder prefix followed by the id, e.g. Door 3 gives pic/door3.png.
     */
    private TextureRegion getTexture(Type type, int id) {
        String name = "";
        switch (type) {
            case Shape:
                name = "pic/shape" + id + ".png";
                break;
            case Door:
                name = "pic/door" + id + ".png";
                break;
            case Missle:
                name = "pic/missle" + id + ".png";
                break;
            case Wheel:
                name = "pic/wheel" + id + ".png";
                break;
            case Man:
                name = "pic/man" + id + ".png";
                break;
        }
        return VGame.game.getTextureRegion(name);
    }

    /**
     * Outlines are shared: shapes per block of 12 ids (id 30 uses select_shape2), doors and wheels
     * by id modulo 4, missiles by id ranges, and one for every Man.
     */
    private TextureRegion getSelect(Type type, int id) {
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

    /**
     * Always tints white, so the actor's own colour and alpha are not applied; the stretched draw
     * shows icon scaling.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(Color.WHITE);
        batch.draw(bg, getX(), getY(), getWidth(), getHeight());
    }
}
