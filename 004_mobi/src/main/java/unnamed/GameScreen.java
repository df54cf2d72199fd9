/*
 * Runs a vertically scrolling scene with two tiled background strips, two sprites, three cloud
 * particles and a scenery layer. Each update advances a frame counter, scrolls the strips at a
 * speed set by the current stage, moves the sprites, and then works out the next stage from how
 * far down the sprites are. The draw method paints strips, sprites, clouds and then scenery, in
 * that order. reset reads the heights of both strips, so their images must already be loaded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen {

	private ScrollState scrollState;
	private Particles clouds;
	private Hud scenery;

	public GameScreen() {
		scrollState = new ScrollState();
		clouds = new Particles();
		scenery = new Hud();
	}

	public final void update() {
		ScrollState s = scrollState;
		s.frame++;

		// stage is static, so its value from the previous update sets the scroll speed: one pixel
		// every 9 frames in stages 0 and 1, and every 3 frames in stage 2.
		switch (ScrollState.stage) {
		case 0:
			s.period = 9;
			break;
		case 1:
			s.period = 9;
			break;
		case 2:
			s.period = 3;
			break;
		}

		if (s.frame % s.period == 0) {
			s.bgY1++;
			s.bgY2++;
		}
		// A strip that passes y 300 is stacked directly above the other strip; for example, bgY2
		// 50 and a bg1 height of 260 give bgY1 -210.
		if (s.bgY1 > 300) {
			s.bgY1 = s.bgY2 - s.bg1.getHeight();
		} else if (s.bgY2 > 300) {
			s.bgY2 = s.bgY1 - s.bg2.getHeight();
			s.x1 = 100;
			s.y1 = 25;
			s.pause1 = 0;
			s.x2 = 2000;
			s.y2 = 1000;
			s.pause2 = 0;
		}
		if (s.frame % 3 == 0) {
			// The centre check allows both 120 and 119 because x falls by 2, so the centre lands
			// on one of them whichever its parity.
			if (s.x1 + s.sprite1.getWidth() / 2 > 120) {
				s.x1 -= 2;
				s.y1--;				
			} else if (s.x1 + s.sprite1.getWidth() / 2 == 120
					|| s.x1 + s.sprite1.getWidth() / 2 == 119) {
				s.pause1++;
				if (s.pause1 > 30) {
					s.x1 -= 2;
					s.y1++;
				}
			} else {
				s.x1 -= 2;
				s.y1++;
			}

			if (s.x2 + s.sprite2.getWidth() / 2 > 120) {
				s.x2 -= 2;
				s.y2--;
			} else if (s.x2 + s.sprite2.getWidth() / 2 == 120
					|| s.x2 + s.sprite2.getWidth() / 2 == 119) {
				s.pause2++;
				if (s.pause2 > 60) {
					s.x2 -= 2;
					s.y2++;
				}
			} else {
				s.x2 -= 2;
				s.y2++;
			}
		}

		// The stage is 0 while sprite 1 is above y 400, 1 while sprite 2 is, and 2 otherwise.
		if (s.y1 < 400) {
			ScrollState.stage = 0;
		} else if (s.y2 < 400) {
			ScrollState.stage = 1;
		} else {
			ScrollState.stage = 2;
		}

		clouds.update();
		Hud.update();
	}

	public final void draw(Graphics g) {
		ScrollState s = scrollState;

		if (s.bg1 != null) {
			// The tile count uses integer division, so a width of 80 draws three tiles, at x 0, 80
			// and 160.
			for (int i = 0; i < (240 / s.bg1.getWidth()); i++) {
				Draw.drawImage(g, s.bg1, i * s.bg1.getWidth(), s.bgY1,
						Graphics.LEFT | Graphics.TOP);
			}
		}
		if (s.bg2 != null) {
			for (int i = 0; i < (240 / s.bg2.getWidth()); i++) {
				Draw.drawImage(g, s.bg2, i * s.bg2.getWidth(), s.bgY2,
						Graphics.LEFT | Graphics.TOP);
			}
		}

		Draw.drawImage(g, s.sprite1, 150, s.y1, Graphics.LEFT | Graphics.TOP);
		Draw.drawImage(g, s.sprite2, 150, s.y2, Graphics.LEFT | Graphics.TOP);

		// a frame index of -1 shows the dark cloud image
		Particles p = clouds;
		for (int i = 0; i < 3; i++) {
			if (p.frame[i] == -1) {
				Draw.drawImage(g, Particles.darkCloudImage, p.x[i], p.y[i],
						Graphics.HCENTER | Graphics.VCENTER);
			} else {
				Draw.drawImage(g, Particles.frames[p.frame[i]], p.x[i], p.y[i],
						Graphics.HCENTER | Graphics.VCENTER);
			}
		}

		// The scenery is painted 20 pixels higher, and the translation is then undone.
		g.translate(0, -20);
		scenery.paint(g);
		g.translate(0, 20);
	}

	public final void drawOverlay(Graphics g) {
		scenery.paintOverlay(g);
	}

	public final void reset() {
		ScrollState s = scrollState;
		// The bottom of bg1 sits at y 300, with bg2 stacked above it.
		s.bgY1 = 300 - s.bg1.getHeight();
		s.bgY2 = s.bgY1 - s.bg2.getHeight();
		s.x1 = 250;
		s.y1 = 100;
		s.x2 = 2000;
		s.y2 = 1000;
		ScrollState.stage = 0;
		clouds.reset();
		Hud.reset();
	}
}
