package var3d.net.center;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

/** Stand-in for the var3d framework's builder: sets up one actor, then shows it. */
public class UI {
    private final VGame game;
    private final Actor actor;

    UI(VGame game, Actor actor) {
        this.game = game;
        this.actor = actor;
        game.building = actor;
    }

    public UI touchOff() {
        actor.setTouchable(Touchable.disabled);
        return this;
    }

    public UI setTouchable(Touchable touchable) {
        actor.setTouchable(touchable);
        return this;
    }

    public UI setPosition(float x, float y) {
        actor.setPosition(x, y);
        return this;
    }

    public UI setPosition(float x, float y, int align) {
        actor.setPosition(x, y, align);
        return this;
    }

    /** Puts it where the other actor is. */
    public UI setPosition(Actor other) {
        actor.setPosition(other.getX(), other.getY());
        return this;
    }

    public UI setX(float x) {
        actor.setX(x);
        return this;
    }

    public UI setY(float y) {
        actor.setY(y);
        return this;
    }

    public UI setSize(float width, float height) {
        actor.setSize(width, height);
        return this;
    }

    public UI setOrigin(int align) {
        actor.setOrigin(align);
        return this;
    }

    public UI setScaleX(float scaleX) {
        actor.setScaleX(scaleX);
        return this;
    }

    public UI setVisible(boolean visible) {
        actor.setVisible(visible);
        return this;
    }

    public UI setColor(Color color) {
        actor.setColor(color);
        return this;
    }

    public UI setName(String name) {
        actor.setName(name);
        return this;
    }

    /** A press shrinks it a little; letting go gives back its size. */
    public UI addClicAction() {
        if (actor instanceof Group) {
            ((Group) actor).setTransform(true);
        }
        actor.addListener(new InputListener() {
            private float scaleX, scaleY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scaleX = actor.getScaleX();
                scaleY = actor.getScaleY();
                actor.setOrigin(Align.center);
                actor.setScale(scaleX * 0.9f, scaleY * 0.9f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                actor.setScale(scaleX, scaleY);
            }
        });
        return this;
    }

    public Actor getActor() {
        return actor;
    }

    /** Adds it to the dialog being built, else to the current stage. */
    public Actor show() {
        if (game.dialogBuilding != null) {
            game.dialogBuilding.addActor(actor);
        } else {
            game.getStage().addActor(actor);
        }
        return actor;
    }

    public Actor show(Group group) {
        group.addActor(actor);
        return actor;
    }

    public Actor show(Stage stage) {
        stage.addActor(actor);
        return actor;
    }
}
