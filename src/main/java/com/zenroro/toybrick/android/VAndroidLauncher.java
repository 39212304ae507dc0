package com.zenroro.toybrick.android;

import com.badlogic.gdx.backends.android.AndroidApplication;

/** The game's Android launcher: MainActivity starts the game through it. */
public class VAndroidLauncher extends AndroidApplication {
}
