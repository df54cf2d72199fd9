/*
 * Keeps static volume, flag and text painter; draws a string centred horizontally and vertically
 * about (160, 81).
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;

import unnamed.TextPainter;

public final class Hud {
	public static byte volume = 3;
	public static boolean enabled = false;
	public static TextPainter renderer;

	public static void drawCenteredText(Graphics g, String str) {
		renderer.drawText(g, str, 160, 81 - renderer.lineHeight() / 2, 17);
	}
}
