/*
 * Loads a bitmap font from one resource: a header of 6-byte glyph records followed by a PNG sheet,
 * split where the PNG signature begins. drawString turns the anchor into a top-left point using
 * stringWidth and the configured line height. drawGlyphs then clips the Graphics to each glyph's
 * box and draws the whole sheet shifted so that only that glyph shows, restoring the caller's clip
 * at the end. Drawing and measuring treat codes above 255 the same way: four typographic marks
 * become their ASCII forms and the rest are skipped.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 字体处理
public final class BitmapFont {

	/** 字符图片数据 */
	private Image sheet;

	/** 一个二维数组，字符大小相关数据 */
	private int[][] glyphs;

	/** Px between glyphs */
	private int spacing = 1;

	/** 字体的高度 */
	private int lineHeight;

	private BitmapFont(final String fontPath, final int height) throws IOException {
		super();
		this.lineHeight = height;

		int size = 0;
		byte[] data = null;
		InputStream stream = this.getClass().getResourceAsStream(fontPath);
		MessageLog.printDebug(fontPath);
		if (stream != null) {
			try {
				// The whole resource goes into one array sized by available(); if that call fails,
				// the size stays 0.
				size = stream.available();
			} catch (IOException e) {
				e.printStackTrace();
				MessageLog.printDebug("222");
			}
			data = new byte[size];

			try {
				// read may return fewer bytes than asked for, so this loops until the buffer is
				// full or the stream ends.
				int off = 0, got;
				while (off < size && (got = stream.read(data, off, size - off)) > 0)
					off += got;
			} catch (IOException e1) {
				e1.printStackTrace();
				MessageLog.printDebug("333");
			}

			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
					MessageLog.printDebug("444");
				}
			}

		} else {
			MessageLog.printDebug("111");
			// A missing resource fails the load with IOException before any parsing.
			throw new IOException();
		}
		// One slot per code 0..255; codes with no record stay null, and drawGlyphs and stringWidth
		// catch the resulting NullPointerException.
		this.glyphs = new int[256][];
		int count = 0;
		// 遍历，不断读取字符信息，直到PNG文件头
		while (!((data[count] & 0xff) == 0x89 && (data[count + 1] & 0xff) == 0x50
				&& (data[count + 2] & 0xff) == 0x4e && (data[count + 3] & 0xff) == 0x47)) // PNG
		{
			// Each record holds code, sheet x, sheet y, width, height and vertical offset as
			// unsigned bytes; for example 65, 10, 0, 7, 9, 2 puts 'A' at (10,0), 7 by 9, drawn 2
			// px lower. A later record for the same code replaces an earlier one.
			final int index = data[count] & 0xff;
			this.glyphs[index] = new int[5];
			this.glyphs[index][0] = data[count + 1] & 0xff; // x
			this.glyphs[index][1] = data[count + 2] & 0xff; // y
			this.glyphs[index][2] = data[count + 3] & 0xff; // w
			this.glyphs[index][3] = data[count + 4] & 0xff; // h
			this.glyphs[index][4] = (data[count + 5] & 0xff); // boffsetY
			count += 6;
		}
		// 把图片数据放进sheetData
		byte[] sheetData = new byte[size - count];
		// Everything from the signature to the end is the image, and count is the header's length.
		System.arraycopy(data, count, sheetData, 0, size - count);

		// 创建字符图片
		this.sheet = Image.createImage(sheetData, 0, sheetData.length);
	}

	/**
	 * 产生字体对象
	 * 
	 * @param fontPath
	 *            字体路径
	 * @param height
	 *            字体高度
	 * @return 一个字体对象
	 */
	public static BitmapFont load(final String fontPath, final int height) throws IOException {
		return new BitmapFont(fontPath, height);
	}

	/** 绘制字符 */
	public final void drawString(Graphics g, String str, int x, int y, int anchor) {
		try {
			// Exactly one horizontal and one vertical flag must be set; none, a combination, or
			// BASELINE fails a switch, is logged, and draws nothing.
			switch (anchor & (Graphics.RIGHT | Graphics.HCENTER | Graphics.LEFT)) {
			case Graphics.RIGHT:
			case Graphics.HCENTER:
			case Graphics.LEFT:
				switch (anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.VCENTER)) {
				case Graphics.TOP:
				case Graphics.BOTTOM:
				case Graphics.VCENTER:
					// For example, HCENTER|VCENTER with a width of 40 and a line height of 12
					// moves the start 20 left and 6 up.
					x += (anchor & Graphics.RIGHT) != 0 ? -this.stringWidth(str)
							: (anchor & Graphics.LEFT) != 0 ? 0 : -(this.stringWidth(str) >> 1);
					y += (anchor & Graphics.BOTTOM) != 0 ? -this.lineHeight
							: (anchor & Graphics.TOP) != 0 ? 0 : -(this.lineHeight >> 1);
					this.drawGlyphs(g, str, x, y, this.spacing);
					break;
				default:
					throw new IllegalArgumentException();
				}
				break;
			default:
				throw new IllegalArgumentException();
			}
		} catch (final IllegalArgumentException iae) {
			MessageLog.printDebug("\u951a\u70b9\u4e0d\u5408\u6cd5!");
		} catch (final java.lang.NullPointerException e1) {
			// A null string also ends here instead of failing the caller.
			MessageLog.printDebug("FuguFont png \u7f3a\u5c11\u5b57\u7b26");
		}

	}

	/** 逐个绘制字符 */
	private void drawGlyphs(final Graphics destination, final String chars,
			final int dx, final int dy, final int gap) {
		int width = 0;
		int height = 0;
		// 已绘制字符的总宽度
		int offset = 0;
		// The caller's clip is saved so that each glyph's clip can be intersected with it and
		// restored at the end.
		final int[] sourceClip = { destination.getClipX(),
				destination.getClipY(), destination.getClipWidth(),
				destination.getClipHeight() };
		for (int i = 0; i < chars.length(); i++) {
			int index = chars.charAt(i) & 0x7FFFFFFF;
			try {
				// 特殊字符
				if (index > 255) {
					// 假如大于255，可能不是英文字符，也有特殊的乱码字符，
					// 四个特殊字符，匹配为三个
					MessageLog.printDebug("char>255 char=" + index + " String="
							+ chars.charAt(i));
					// The right single quote becomes the apostrophe, the en dash the hyphen, and
					// both curly double quotes the straight one; any other code above 255 is
					// skipped and adds no width.
					if (index == 8217) {
						// ’
						index = (39);
					} else if (index == 8211) {
						// –
						index = (45);
					} else if (index == 8220) {
						// “
						index = (34);
					} else if (index == 8221) {
						// ”
						index = (34);
					} else {
						continue;
					}
				}
				final int[] glyph = this.glyphs[index];
				width = glyph[2];
				height = glyph[3];

				final int x = dx + offset;
				// The glyph's top is moved down by its vertical offset.
				final int y = dy + glyph[4];
				final int[] newclip = new int[4];
				// 下面其实就是切图，按照字符的位置大小宽度切图，画在屏幕对应位置
				newclip[0] = sourceClip[0] > x ? sourceClip[0] : x;
				newclip[1] = sourceClip[1] > y ? sourceClip[1] : y;
				newclip[2] = ((sourceClip[0] + sourceClip[2]) < (x + width) ? (sourceClip[0] + sourceClip[2])
						: (x + width))
						- newclip[0];
				newclip[3] = ((sourceClip[1] + sourceClip[3]) < (y + height) ? (sourceClip[1] + sourceClip[3])
						: (y + height))
						- newclip[1];
				destination.setClip(newclip[0], newclip[1], newclip[2],
						newclip[3]);
				// Drawing the whole sheet shifted back by the glyph's sheet position puts that
				// cell at (x, y), and the clip hides the rest.
				destination.drawImage(this.sheet,
						dx + offset - glyph[0]
						, dy - glyph[1]
								+ glyph[4], Graphics.TOP | Graphics.LEFT);
				offset += glyph[2] + gap;

				// Space gets 3 extra pixels when it has a glyph; without one, the catch below
				// advances 6 instead.
				if (index == 32)
					offset += 3;
			} catch (java.lang.NullPointerException npe) {
				if (index == 32) {
					offset += 6;
				} else
					System.out.println("'" + chars.charAt(i) + "'" + "(" + i + ")"
							+ " cannot be found in the font.");
			}
		}

		destination.setClip(sourceClip[0], sourceClip[1], sourceClip[2],
				sourceClip[3]);
	}

	/** 文字的长度 */
	public final int stringWidth(final String text) {
		int result = 0;
		for (int i = 0; i < text.length(); i++)
			try {
				int index = text.charAt(i) & 0x7FFFFFFF;
				// measured as drawGlyphs draws it: typographic marks as their ASCII forms, other codes above 255 skipped
				if (index == 8217) {
					index = 39;
				} else if (index == 8211) {
					index = 45;
				} else if (index == 8220 || index == 8221) {
					index = 34;
				} else if (index > 255) {
					continue;
				}
				// Space counts as 3 plus spacing whether or not it has a glyph, and characters
				// with no glyph add nothing.
				if (index == ' ')
					result += 3 + this.spacing;
				else
					result += this.glyphs[index][2]
							+ this.spacing;
			} catch (final NullPointerException npe) {
				// for any char not on the font
			}
		// Removes the gap after the last character: "AB" with widths 7 and 6 and spacing 1 gives 8
		// + 7 - 1 = 14, and an empty string gives -1.
		return result - this.spacing;
	}

	public final int getHeight() {
		return this.lineHeight;
	}
}
