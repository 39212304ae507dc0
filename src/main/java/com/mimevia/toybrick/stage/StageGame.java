package com.mimevia.toybrick.stage;

import var3d.net.center.VGame;
import var3d.net.center.VStage;

public class StageGame extends VStage {
    public StageGame(VGame game) {
        super(game, true);
    }

    @Override
    public void init() {
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void back() {
    }

    @Override
    public void reStart() {
    }

    @Override
    public void changing(float width, float height) {
    }
}
