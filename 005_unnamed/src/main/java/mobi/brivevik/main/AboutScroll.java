/*
 * Draws the about text in a scroll panel, one line per MainCanvas.aboutTexts entry, spaced two
 * pixels tighter than the font's line height.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;

import unnamed.GraphicsUtil;
import unnamed.ScrollPanel;

final class AboutScroll extends ScrollPanel  {
    // constructors
    public AboutScroll(MainCanvas menuScreen) {
        // Content height is that spacing times three fewer lines than paintContent draws.
        super(GraphicsUtil.loadImage("/menu/scroll.png"), 93, 188, 172, (GameContext.font.getLineHeight() - 2)*(MainCanvas.aboutTexts.length - 3));
    }

    protected final void paintContent(Graphics g) {
        int lineHeight = GameContext.font.getLineHeight() - 2;
        for (int i = 0; i < MainCanvas.aboutTexts.length; ++i) {
            GameContext.font.draw(g, MainCanvas.aboutTexts[i], 20, 92 + lineHeight*i, Graphics.TOP | Graphics.LEFT);
        }
    }
}
