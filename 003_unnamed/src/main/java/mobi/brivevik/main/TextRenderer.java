/*
 * Keeps shared sound settings and the font, and draws text centred on a fixed screen point.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;

public final class TextRenderer {
	// 音量
	public static byte volume = 3;
	// 音乐开关
	public static boolean musicOn = false;
	// 要使用的字体
	public static BitmapFont font;

		public static void drawCentered(Graphics g, String text) {
			// Anchoring the top half a line height above 126 centres the text vertically: line
			// height 16 puts the top at 118.
			font.drawString(g, text, 180, 126 - (font.getLineHeight() / 2),
					Graphics.TOP | Graphics.HCENTER);
		}
}
