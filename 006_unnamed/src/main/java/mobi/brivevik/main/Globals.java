/*
 * Shared sound settings and the one bitmap font. drawTitle centres text at x 120 with its middle
 * near y 100, and needs font set first.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;

public final class Globals {
	// 音量
	public static byte volume = 3;
	// 音乐开关
	public static boolean soundOn = false;
	// 要使用的字体
	public static BitmapFont font;

	public static void drawTitle(Graphics g, String text) {
		font.drawString(g, text, 120, 100 - (font.getHeight() / 2),
				Graphics.TOP | Graphics.HCENTER);
	}
}
