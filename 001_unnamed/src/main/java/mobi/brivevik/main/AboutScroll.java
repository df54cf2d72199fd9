/*
 * Scroll panel that paints each line of the main menu's about text, one per row, onto the scroll
 * image.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;

import unnamed.Draw;
import unnamed.ScrollPanel;

final class AboutScroll extends ScrollPanel
{
	public AboutScroll(MainMenuCanvas parent) {
		super(Draw.loadImage("/menu/scroll.png"), 89, 210, 316, 200);
	}
	
	protected final void paintContent(Graphics g) {
		// Rows are the renderer's line height plus 5 pixels apart; a 15-pixel line puts rows at y
		// 120, 140, 160.
		int gap = Hud.renderer.lineHeight() + 5;
		
		for (int i = 0; i < MainMenuCanvas.aboutLines.length; ++i) {
			Hud.renderer.drawText(g, MainMenuCanvas.aboutLines[i], 60, 120 + (i * gap), Graphics.LEFT | Graphics.TOP);
		}
	}
}
