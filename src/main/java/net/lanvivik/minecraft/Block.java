/*
 * Describes one block type, with its drawing and collision flags worked out only from textId in
 * the constructor; an id that matches no case keeps every flag false.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.math.Vector3;

public class Block {
    public int textId;
    public boolean isAlpha = false, isXBody = false, isCanCross = false, isLiquid = false;
    /**
     * BlockProvider.getBlockById returns null for this id.
     */
    public static final int air = -3;

    public Block(int textId) {
        this.textId = textId;
        isAlpha = false;
        isXBody = false;
        isCanCross = false;
        switch (textId) {
            // The only id that is marked as liquid; it is also the id BagWindow leaves out of the
            // inventory.
            case 55:
                isAlpha = true;
                isLiquid = true;
                isCanCross = true;
                break;
            case 14:
            case 78:
            case 90:
            case 91:
            case 100:
            case 104:
                isAlpha = true;
                break;

            case 72:
            case 87:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                isAlpha = true;
                isXBody = true;
                isCanCross = true;
                break;
            case 80:
                isCanCross = true;
                break;
        }
    }

    public void setPoints(Vector3[] points) {
    }

    public void onNeighbourBlockChange(int x,int y,int z){

    }
}
