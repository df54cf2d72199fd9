/*
 * Draws the about texts inside a scroll-image panel, one text per row, starting at y 60 and
 * indented to x 14.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;

import unnamed.ImageUtil;
import unnamed.ScrollPanel;

final class AboutScroll extends ScrollPanel {
    protected final void paintContent(Graphics graphics) {
        // Rows sit two pixels closer than the font height; the constructor derives its size from
        // the same step.
        int height = GameState.font.getHeight() - 2;
        for (int i = 0; i < GameScreen.aboutTexts.length; i++) {
            GameState.font.drawString(graphics, GameScreen.aboutTexts[i], 14, height*i + 60, 20);
        }
    }

    public AboutScroll(GameScreen canvas) {
        super(ImageUtil.load("/menu/scroll.png"), 60, 140, 124, (GameState.font.getHeight()-2)*(GameScreen.aboutTexts.length-3));
    }
}
