/*
 * Counts updates in offset; once it reaches 32, screenState 0 becomes 1, and state 4 leaves for
 * the menu.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Image;

import unnamed.Draw;

final class Banner {
	Image image = Draw.loadImage("/curtain.png");

	byte offset = 0;

	public final void update() {
		if (offset >= 32) {
			if (GameScreen.screenState == 0) {
				GameScreen.screenState = 1;
			} else if (GameScreen.screenState == 4) {
				GameScreen.goToMenu();
			}
		}
		offset++;
	}

	public Banner(GameScreen screen) {
	}
}
