package net.lanvivik.minecraft;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** What a MyImageButton does when clicked. */
public abstract class MyAction {
    public abstract void doSomething();

    /** An action that takes the actor off its parent. */
    public static MyAction removeActor(final Actor actor) {
        return new MyAction() {
            @Override
            public void doSomething() {
                actor.remove();
            }
        };
    }
}
