package var3d.net.center.freefont;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

import var3d.net.center.VGame;

/**
 * Stand-in for the var3d framework's font renderer, which draws in the phone's system font: here
 * FreeType draws the glyphs from the bundled copy of WenQuanYi Micro Hei (assets/wqy-microhei.ttc)
 * at the paint's size. In incremental mode the glyphs of the appended text are added as it comes.
 */
public class FreeBitmapFont extends BitmapFont {

    public FreeBitmapFont(VGame game, FreePaint paint) {
        this(generate(paint));
    }

    private FreeBitmapFont(FreeTypeBitmapFontData data) {
        super(data, data.regions, true);
    }

    private static FreeTypeBitmapFontData generate(FreePaint paint) {
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();
        parameter.size = paint.size;
        parameter.incremental = true;
        return new FreeTypeFontGenerator(Gdx.files.internal("wqy-microhei.ttc")).generateData(parameter);
    }

    /** The bundled face has one weight, so text stays regular. */
    public void setBold(boolean bold) {
    }

    public void appendText(String chars) {
        for (int i = 0; i < chars.length(); i++) {
            getData().getGlyph(chars.charAt(i));
        }
    }
}
