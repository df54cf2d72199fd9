/*
 * Shared static settings (volume, sound flag, font) and a helper that draws one line of text near
 * the upper middle of the screen.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;

public final class GameState {

	public static byte volume = 3;
	public static boolean soundOn = false;
	public static BitmapFont font;

	public static void drawCenteredText(Graphics g, String text) {
		GameState.font.drawString(g, text, 64, 52 - GameState.font.getHeight() / 2, 17);
	}
}
