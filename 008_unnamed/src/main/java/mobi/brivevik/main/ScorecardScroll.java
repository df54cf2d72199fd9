/*
 * Draws a high-score table inside a scroll-image panel. A header row sits at y 60, then each name
 * from ScoreForm gets a numbered row, with the score at the same index beside it.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;

import unnamed.ImageUtil;
import unnamed.ScoreForm;
import unnamed.ScrollPanel;

final class ScorecardScroll extends ScrollPanel {
    protected final void paintContent(Graphics graphics) {
        // Rows step by the font height plus two, so row i sits at y 74 + i*(height+2).
        int height = GameState.font.getHeight() + 2;
        // The header's x is 43 minus the pixel width of "RANK".
        GameState.font.drawString(graphics, "Rank", 32 - GameState.font.stringWidth("RANK")+11, 60, 20);
        GameState.font.drawString(graphics, "Name", 54, 60, 17);
        GameState.font.drawString(graphics, "Score", 100, 60, 17);

        for (int i = 0; i < ScoreForm.getNames().length; i++) {
           GameState.font.drawString(graphics, (i+1) + ".", 14 , height*i + 74, 20);
           GameState.font.drawString(graphics, ScoreForm.getNames()[i], 54, height*i + 74, 17);
           // The loop runs over the names, so getScores() must have at least as many entries as
           // getNames().
           GameState.font.drawString(graphics, ScoreForm.getScores()[i], 98, height*i + 74, 17);
        }
    }

    public ScorecardScroll(GameScreen canvas) {
        super(ImageUtil.load("/menu/scroll.png"), 60, 140, 124, 160);
    }
}
