package var3d.net.center;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Stand-in for the var3d framework's scroll pane: a fling goes speedRate times as fast and ends
 * once no more than flingStopTime of it is left, so a paged pane can snap sooner.
 */
public class MyScrollPane extends ScrollPane {
    private float speedRate = 1, flingStopTime, flingLeft;

    public MyScrollPane(Actor widget) {
        super(widget);
    }

    public void setScrollSpeedRate(float rate) {
        speedRate = rate;
    }

    public void setFlingStopTime(float time) {
        flingStopTime = time;
    }

    @Override
    public void fling(float flingTime, float velocityX, float velocityY) {
        flingLeft = flingTime;
        super.fling(flingTime, velocityX * speedRate, velocityY * speedRate);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (flingLeft > 0) {
            flingLeft -= delta;
            if (flingLeft <= flingStopTime) {
                fling(0, 0, 0);
            }
        }
    }
}
