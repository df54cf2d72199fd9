package unnamed;

import javax.microedition.lcdui.Image;

// the sky behind the game: two sky pictures scrolling down, two small flying figures
final class ScrollState {

	static int stage;

	int frame, period, bgY1, bgY2, x1, y1, pause1, x2, y2, pause2;

	Image bg1 = Draw.loadImage("/bg/sky_0.png");
	Image bg2 = Draw.loadImage("/bg/sky_1.png");
	Image sprite1 = Draw.loadImage("/bg/fly_0.png");
	Image sprite2 = Draw.loadImage("/bg/fly_1.png");
}
