package mobi.brivevik.main;

import javax.microedition.lcdui.Image;

import unnamed.Draw;

final class Curtain {
	Image image = Draw.loadImage("/curtain.png");

	byte offset = 0;

	public final void update() {
		if (offset >= 32) {
			if (GameScreen.state == 0) {
				GameScreen.state = 1;
			} else if (GameScreen.state == 4) {
				GameScreen.returnToTitle();
			}
		}
		offset++;
	}

	public Curtain(GameScreen screen) {
	}
}
