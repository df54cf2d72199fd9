/*
 * Holds the shared volume, sound flag and bitmap font, and draws one line of text centred at x 88
 * and vertically around y 85.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;

public final class GameContext {
    public static byte volume = 3;
    public static boolean soundOn = false;
    public static BitmapFont font;

    public static void drawCenteredText(Graphics graphics, String text) {
        font.draw(graphics, text, 88, 85 - font.getLineHeight() / 2, 17);
    }
    
}
