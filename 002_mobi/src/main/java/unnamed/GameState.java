package unnamed;

import javax.microedition.lcdui.Image;

/**
 * State of the sky backdrop: two sky images scrolling down and the two
 * flying figures crossing it.
 */
final class GameState {
	int frame;
	int period;
	int backgroundY;
	int groundY;
	int runnerX;
	int runnerY;
	int runnerWait;
	int rivalWait;
	Image backgroundImage = Draw.loadImage("/bg/sky_0.png");
	Image groundImage = Draw.loadImage("/bg/sky_1.png");
	Image runnerImage = Draw.loadImage("/bg/zero_0.png");
	Image rivalImage = Draw.loadImage("/bg/zero_1.png");
	static int stage;
	static int rivalX;
	static int rivalY;
}
