package var3d.net.center.freefont;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import var3d.net.center.VGame;

/**
 * Stand-in for the var3d framework's font renderer: libGDX's bundled font scaled to the paint's
 * size. It has no glyphs beyond ASCII, so the appended text is only kept.
 */
public class FreeBitmapFont extends BitmapFont {
    private final StringBuilder text = new StringBuilder();

    public FreeBitmapFont(VGame game, FreePaint paint) {
        getData().setScale(paint.size / 15f);
    }

    public void setBold(boolean bold) {
    }

    public void appendText(String chars) {
        text.append(chars);
    }
}
