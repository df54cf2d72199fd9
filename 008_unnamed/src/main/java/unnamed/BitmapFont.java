/*
 * Loads a bitmap font from one resource and draws strings with it. load reads the whole resource
 * into memory and parses six-byte glyph records into a table indexed by character code until it
 * meets a PNG signature. It then decodes the remaining bytes as the glyph sheet. drawString and
 * stringWidth both look up glyphs in that table, and drawString cuts each glyph out of the sheet
 * by clipping.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font: 6-byte glyph records [char, x, y, width, height, yOffset], then the PNG glyph sheet.
 */
public final class BitmapFont {

	private Image sheet;
	/**
	 * Indexed by character code; each entry holds sheet x, sheet y, width, height and vertical
	 * offset, or null when the font has no glyph.
	 */
	private int[][] glyphs = new int[256][];
	private int height;

	public static BitmapFont load(String path, int height) throws IOException {
		InputStream in = BitmapFont.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException(path);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		byte[] data = bytes.toByteArray();
		BitmapFont font = new BitmapFont();
		font.height = height;
		int offset = 0;
		// glyph records come first, up to the PNG signature of the sheet
		for (; (data[offset] & 255) != 137 || data[offset + 1] != 'P' || data[offset + 2] != 'N' || data[offset + 3] != 'G'; offset += 6) {
			// A later record for the same character replaces an earlier one.
			int[] glyph = font.glyphs[data[offset] & 255] = new int[5];
			for (int i = 0; i < 5; i++) {
				glyph[i] = data[offset + 1 + i] & 255;
			}
		}
		font.sheet = Image.createImage(data, offset, data.length - offset);
		return font;
	}

	public final void drawString(Graphics g, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= stringWidth(text);
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x -= stringWidth(text) >> 1;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= height >> 1;
		}
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		for (int i = 0; i < text.length(); i++) {
			int code = text.charAt(i);
			int[] glyph = code < 256 ? glyphs[code] : null;
			if (glyph == null) {
				if (code == ' ') {
					// A space without a glyph still advances 6 pixels; other unknown characters
					// are skipped.
					x += 6;
				}
				continue;
			}
			// Clip to the glyph's box, then intersect with the caller's saved clip so no glyph
			// draws outside it.
			g.setClip(x, y + glyph[4], glyph[2], glyph[3]);
			g.clipRect(clipX, clipY, clipW, clipH);
			// Shifting the whole sheet back by the glyph's source position lands that region at x,
			// y plus its offset.
			g.drawImage(sheet, x - glyph[0], y - glyph[1] + glyph[4], Graphics.LEFT | Graphics.TOP);
			x += glyph[2] + 1;
		}
		// Restores the clip that was active before the first glyph.
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public final int stringWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			int code = text.charAt(i);
			if (code == ' ') {
				width += 4;
			} else if (code < 256 && glyphs[code] != null) {
				width += glyphs[code][2] + 1;
			}
		}
		// Drops the one-pixel gap after the last glyph: two glyphs 5 wide give 6 + 6 - 1 = 11.
		return width > 0 ? width - 1 : 0;
	}

	public final int getHeight() {
		return height;
	}

	private BitmapFont() {
	}
}
