/*
 * Draws the high-score table in a scroll panel: a RANK/NAME/SCORE header, then one row per name
 * from ScoreSubmitForm with its rank, name and score.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;

import unnamed.GraphicsUtil;
import unnamed.ScoreSubmitForm;
import unnamed.ScrollPanel;

final class HighScoreScroll extends ScrollPanel  {

    public HighScoreScroll(MainCanvas menuScreen) {
        super(GraphicsUtil.loadImage("/menu/scroll.png"), 93, 188, 172, 160);
    }

    protected final void paintContent(Graphics g) {
        int y = GameContext.font.getLineHeight() + 5;

        // Left-aligned at 48 minus the text width, so RANK ends at x=48.
        GameContext.font.draw(g, "RANK", 44 - GameContext.font.getStringWidth("RANK") + 4, 100, Graphics.TOP | Graphics.LEFT);
        GameContext.font.draw(g, "NAME", 72, 100, Graphics.TOP | Graphics.HCENTER);
        GameContext.font.draw(g, "SCORE", 136, 100, Graphics.TOP | Graphics.HCENTER);

        // The row count comes from getNames(), and getScores() is read at the same index. With
        // line height 12, rows step 17 pixels, so the third row is at y=154.
        for (int i = 0; i < ScoreSubmitForm.getNames().length; ++i) {
            GameContext.font.draw(g, String.valueOf(i + 1) + ".", 18, 120 + y*i, Graphics.TOP | Graphics.LEFT);
            GameContext.font.draw(g, ScoreSubmitForm.getNames()[i], 70, 120 + y*i, Graphics.TOP | Graphics.HCENTER);
            GameContext.font.draw(g, ScoreSubmitForm.getScores()[i], 134, 120 + y*i, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
