package pl.selbenex.kittybubbleshooter.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

/**
 * Renders a TrueType font into a bitmap font and caches it in local storage as name.fnt (BMFont
 * text format) with its page image name.png, so a later start loads them instead of generating
 * again.
 */
public class FontGenerator {

	public static FileHandle getFontFile(String fileName) {
		return Gdx.files.local(fileName);
	}

	public static FileHandle getFontImageFile(String name) {
		return Gdx.files.local(name + ".png");
	}

	/**
	 * The glyphs are packed on one page of pageWidth x pageHeight.
	 */
	public static void generateFontWriteFiles(String name, FileHandle ttfFile, int size, int pageWidth, int pageHeight) {
		PixmapPacker packer = new PixmapPacker(pageWidth, pageHeight, Pixmap.Format.RGBA8888, 2, false);
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(ttfFile);
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		parameter.size = size;
		parameter.packer = packer;
		BitmapFontData data = generator.generateData(parameter);
		generator.dispose();

		StringBuilder chars = new StringBuilder();
		int count = 0;
		for (Glyph[] page : data.glyphs) {
			if (page == null) continue;
			for (Glyph g : page) {
				if (g == null) continue;
				count++;
				// BMFont measures yoffset down from the line's top; the loaded data keeps it up from
				// the baseline to the glyph's bottom.
				chars.append("char id=" + g.id + " x=" + g.srcX + " y=" + g.srcY + " width=" + g.width + " height="
						+ g.height + " xoffset=" + g.xoffset + " yoffset=" + (-g.yoffset - g.height) + " xadvance="
						+ g.xadvance + " page=0 chnl=0\n");
			}
		}
		String fnt = "info face=\"" + name + "\" size=" + size + " padding=0,0,0,0 spacing=0,0\n"
				+ "common lineHeight=" + (int) data.lineHeight + " base=" + (int) (data.ascent + data.capHeight)
				+ " scaleW=" + pageWidth + " scaleH=" + pageHeight + " pages=1 packed=0\n"
				+ "page id=0 file=\"" + getFontImageFile(name).name() + "\"\n"
				+ "chars count=" + count + "\n" + chars;
		getFontFile(name + ".fnt").writeString(fnt, false);
		PixmapIO.writePNG(getFontImageFile(name), packer.getPages().first().getPixmap());
		packer.dispose();
	}
}
