/*
 * Advances a frame offset on each update; from an offset of 32 on, it moves the game from the
 * intro to the ready state, or returns to the title once the game has ended.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Image;

import unnamed.Draw;

final class Curtain {
	Image image = Draw.loadImage("/curtain.png");

	byte offset = 0;

	public final void update() {
		if (offset >= 32) {
			if (GameScreen.state == GameScreen.STATE_GAME_INTRO) {
				GameScreen.state = GameScreen.STATE_GAME_READY;
			} else if (GameScreen.state == GameScreen.STATE_GAME_END) {
				GameScreen.returnToTitle();
			}
		}
		offset++;
	}

	public Curtain(GameScreen screen) {
	}
}
