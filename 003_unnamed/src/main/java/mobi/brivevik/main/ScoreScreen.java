/*
 * Paints a high-score table on a scrolling layer built from a scroll image: a header row, then one
 * numbered row per name from ScoreForm.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtil;
import unnamed.ScoreForm;
import unnamed.ScrollingLayer;

final class ScoreScreen extends ScrollingLayer {

    protected final void paintContent(Graphics g) {
        // Row pitch is line height plus 5, so a 15-pixel font puts the second row (i=1) at y=180.
        int H = TextRenderer.font.getLineHeight() + 5;
        // Subtracting the text width makes RANK end at x=90.
        TextRenderer.font.drawString(g, "RANK", 90 - TextRenderer.font.stringWidth("RANK"), 140, 20);
        TextRenderer.font.drawString(g, "NAME", 160, 140, 17);
        TextRenderer.font.drawString(g, "SCORE", 270, 140, 17);

        // Scores are read at each name's index, so both arrays are walked in step.
        for (int i = 0; i < ScoreForm.getNames().length; i++) {
            TextRenderer.font.drawString(g, String.valueOf(i + 1) + ".", 60, 160 + i * H, 20);
            TextRenderer.font.drawString(g, ScoreForm.getNames()[i], 160, 160 + i * H, 17);
            TextRenderer.font.drawString(g, ScoreForm.getScores()[i], 270, 160 + i * H, 17);

        }
    }

    public ScoreScreen(MenuCanvas owner) {
        super(GameUtil.loadImage("/menu/scroll.png"), 134, 310, 356, 200);
    }
}
