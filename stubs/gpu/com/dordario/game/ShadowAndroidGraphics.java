package com.dordario.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * GPU stand-in: Robolectric has no EGL, and libGDX's AndroidGraphics asks EGL whether GL ES 2.0 is
 * there while it is built. This shadow answers yes; FakeGL then stands in for the GPU.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
