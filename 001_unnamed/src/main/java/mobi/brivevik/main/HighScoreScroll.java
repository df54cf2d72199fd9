/*
 * Scroll panel that draws the stored high scores as a rank, name and score table under a header
 * row, using the HUD text renderer.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;

import unnamed.Draw;
import unnamed.ScoreSubmitForm;
import unnamed.ScrollPanel;

final class HighScoreScroll extends ScrollPanel
{
	public HighScoreScroll(MainMenuCanvas parent) {
		super(Draw.loadImage("/menu/scroll.png"), 89, 210, 316, 200);
	}
	
	protected final void paintContent(Graphics g) {
		int gap = Hud.renderer.lineHeight() + 5;
		// RANK ends at x 80 because its width is subtracted from 80, while NAME and SCORE are
		// centred on their columns.
		Hud.renderer.drawText(g, "RANK", 80 - Hud.renderer.textWidth("RANK"), 100, Graphics.LEFT | Graphics.TOP);
		Hud.renderer.drawText(g, "NAME", 140, 100, Graphics.TOP | Graphics.HCENTER);
		Hud.renderer.drawText(g, "SCORE", 240, 100, Graphics.TOP | Graphics.HCENTER);
		
		// The row count comes from the names array, and scores are read at the same index, so the
		// scores array must be at least as long.
		for (int i = 0; i < ScoreSubmitForm.getNames().length; ++i) {
			// Integer addition runs before string concatenation, so row 0 shows "1.".
			Hud.renderer.drawText(g, i + 1 + ".", 50, 120 + (i * gap), Graphics.LEFT | Graphics.TOP);
			Hud.renderer.drawText(g, ScoreSubmitForm.getNames()[i], 140, 120 + (i * gap), Graphics.TOP | Graphics.HCENTER);
			Hud.renderer.drawText(g, ScoreSubmitForm.getScores()[i], 240, 120 + (i * gap), Graphics.TOP | Graphics.HCENTER);
		}
	}

}
