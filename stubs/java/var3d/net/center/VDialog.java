package var3d.net.center;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Stand-in for the var3d framework's dialog: a group shown over the current stage by
 * VGame.showDialog. init builds it once, reStart and show run at every later showing.
 */
public abstract class VDialog extends Group {
    public VGame game;

    public VDialog(VGame game, boolean modal) {
        this.game = game;
    }

    public abstract void init();

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void reStart();

    public abstract void show();

    public void setBackground(float width, float height, Color color) {
        setSize(width, height);
        addActorAt(0, game.getImage(width, height).setColor(color).getActor());
    }

    /** The actor the builder is building. */
    public Actor self() {
        return game.building;
    }
}
