package var3d.net.center;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

/**
 * Stand-in for the var3d framework's screen. A stretched stage fills the screen at the game's
 * design size; otherwise the design area keeps its shape in the middle and the visible area
 * grows by getCutWidth()/getCutHeight() on each side.
 */
public abstract class VStage extends Stage {
    public VGame game;
    private final float designWidth, designHeight;

    public VStage(VGame game) {
        this(game, false);
    }

    public VStage(VGame game, boolean stretch) {
        super(stretch ? new ScalingViewport(Scaling.stretch, game.WIDTH, game.HEIGHT)
                : new ExtendViewport(game.WIDTH, game.HEIGHT));
        this.game = game;
        designWidth = game.WIDTH;
        designHeight = game.HEIGHT;
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public abstract void init();

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void back();

    public abstract void reStart();

    public abstract void changing(float width, float height);

    void resize(int width, int height) {
        getViewport().update(width, height, true);
        getCamera().position.set(designWidth / 2, designHeight / 2, 0);
        getCamera().update();
    }

    @Override
    public float getWidth() {
        return designWidth;
    }

    @Override
    public float getHeight() {
        return designHeight;
    }

    public float getFullWidth() {
        return getViewport().getWorldWidth();
    }

    public float getFullHeight() {
        return getViewport().getWorldHeight();
    }

    public float getCutWidth() {
        return (getFullWidth() - designWidth) / 2;
    }

    public float getCutHeight() {
        return (getFullHeight() - designHeight) / 2;
    }

    public float getRateX(float rate) {
        return getWidth() * rate;
    }

    public float getRateY(float rate) {
        return getHeight() * rate;
    }

    public void setBackground(String name) {
        setBackground(new Image(game.getTextureRegion(name)));
    }

    public void setBackground(Color color) {
        setBackground((Image) game.getImage(1, 1).setColor(color).getActor());
    }

    /** Fills the whole visible area behind everything else. */
    public void setBackground(Image image) {
        image.setBounds(-getCutWidth(), -getCutHeight(), getFullWidth(), getFullHeight());
        image.setTouchable(Touchable.disabled);
        getRoot().addActorAt(0, image);
    }

    /** The actor the builder is building. */
    public Actor self() {
        return game.building;
    }

    /** Brings the actor to the front. */
    public void pop(Actor actor) {
        actor.toFront();
    }
}
