/*
 * Draws a short string with glyphs cut from one horizontal strip region. The strip is split into
 * col equal cells; the digits 0 to 9 use cells 0 to 9, '/' uses cell 10 and any other character
 * falls back to cell 0. setText stores the string and sets the width to glyph width × length ×
 * scale.
 */
package net.lanvivik.minecraft;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ImageFont extends Group {
    private String num = "";
    private float fontWidth, fontHeight;
    private TextureRegion[] texs;
    float scale;

    public ImageFont(TextureRegion tr) {
        this(tr, 10, 1);
    }

    public ImageFont(TextureRegion tr, int col) {
        this(tr, col, 1);
    }

    public ImageFont(TextureRegion tr, float f) {
        this(tr, 10, f);
    }

    public ImageFont(TextureRegion tr, int col, float f) {
        // For example, BagWindow passes 11 columns, so a strip 220 pixels wide gives glyphs 20
        // pixels wide, the eleventh being '/'.
        texs = tr.split(tr.getRegionWidth() / col, tr.getRegionHeight())[0];
        fontWidth = texs[0].getRegionWidth();
        fontHeight = texs[0].getRegionHeight();
        scale = f;
        setSize(fontWidth * f, fontHeight);
    }

    public void setText(String text) {
        this.num = text;
        // Only the width is scaled; the height stays at the full glyph height.
        setSize(fontWidth * text.length() * scale, fontHeight);
    }

    @Override
    public void draw(Batch b, float f) {
        Color color = getColor();
        b.setColor(color.r, color.g, color.b, color.a * f);

        for (int i = 0; i < num.length(); i++) {
            // Glyphs are spaced by fontWidth × scale but drawn at full fontWidth, so with scale
            // 0.8 each glyph covers the first fifth of the next one.
            b.draw(texs[getIndex(num.substring(i, i + 1))], getX() + i * fontWidth * scale, getY(), fontWidth, fontHeight);
        }
    }

    public int getIndex(String str) {
        int ascii = getAsc(str);
        // Character codes 48 to 57 are '0' to '9', and 47 is '/'.
        if (ascii >= 48 && ascii <= 57) {
            return ascii - 48;
        } else if (ascii == 47) {
            return 10;
        } else {
            return 0;
        }

    }

    public static int getAsc(String str) {
        // Returns the first byte of the string in the platform's default charset, which for ASCII
        // characters is their character code.
        return str.getBytes()[0];
    }

    public static char backchar(int ascii) {
        return (char) ascii;
    }
}
