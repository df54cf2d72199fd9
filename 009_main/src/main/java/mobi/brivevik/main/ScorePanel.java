/*
 * Draws the global scorecard rows inside a ScrollView built around /menu/scroll.png. MenuCanvas
 * creates the panel and drives its scrolling from key events.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;

import unnamed.ImageUtil;
import unnamed.OnlineScoreboard;
import unnamed.ScrollView;

final class ScorePanel extends ScrollView {
	
	protected final void paintContent(Graphics g) {
		// Anchors 20 and 17 are LEFT|TOP and HCENTER|TOP. Rows are font height plus 5 apart from y
		// 140.
		int offset = Globals.font.getHeight() + 5;

		Globals.font.drawString(g, "RANK", 60 - Globals.font.stringWidth("RANK") , 120, 20);
		Globals.font.drawString(g, "NAME", 100, 120, 17);
		Globals.font.drawString(g, "SCORE", 180, 120, 17);
		for (int i = 0; i < OnlineScoreboard.getNames().length; i++ )
		{
			Globals.font.drawString(g, String.valueOf(i+1)+".", 30, 140+offset*i, 20);
		    Globals.font.drawString(g, OnlineScoreboard.getNames()[i], 100, 140+offset*i, 17);
		    Globals.font.drawString(g, OnlineScoreboard.getScores()[i], 180, 140+offset*i, 17);
		}
	}
	public ScorePanel(MenuCanvas menu) {
		super(ImageUtil.loadImage("/menu/scroll.png"),114,290, 236, 200);
	}
}
