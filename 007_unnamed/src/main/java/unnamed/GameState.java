/*
 * Holds the sky animation's scroll offsets and timers, with frameDivisor starting at 9. The second
 * figure's position and the phase are static, shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// the sky: two panels scrolling down, and two flying figures
final class GameState {
	int frameCount, frameDivisor = 9;
	int backY, frontY;
	int sprite1X, sprite1Y, sprite1Pause, sprite2Pause;
	static int sprite2X, sprite2Y, phase;
	Image backImage, frontImage, sprite1, sprite2;

	GameState() {
		backImage = GameUtil.loadImage("/bg/sky_0.png");
		frontImage = GameUtil.loadImage("/bg/sky_1.png");
		sprite1 = GameUtil.loadImage("/bg/fly_0.png");
		sprite2 = GameUtil.loadImage("/bg/fly_1.png");
	}
}
