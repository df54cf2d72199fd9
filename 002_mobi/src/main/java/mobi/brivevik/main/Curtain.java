package mobi.brivevik.main;

import javax.microedition.lcdui.Image;

import unnamed.Draw;

final class Curtain {
	Image curtain = Draw.loadImage("/curtain.png");

	byte timer = 0;

	public final void update() {
		if (timer >= 32) {
			if (GameScreen.state == 0) {
				GameScreen.state = 1;
			} else if (GameScreen.state == 4) {
				GameScreen.returnToTitle();
			}
		}
		timer++;
	}

	public Curtain(GameScreen screen) {
	}
}
