/*
 * Loads the frame images for three sets of three layers into static arrays. It then switches to
 * the game screen and clears MenuCanvas.scoreSubmitted, so that screen appears only after every
 * array is filled. As a Runnable it can do this loading on a thread of its own.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import mobi.brivevik.main.MenuCanvas;
import mobi.brivevik.main.ScreenManager;

public final class SpriteSheets implements LayerConfig, Runnable {

	public static Image[] back0, mid0, front0;
	public static Image[] back1, mid1, front1;
	public static Image[] back2, mid2, front2;

	public static SpriteSheets instance;

	private static Image[] loadFrames(int set, int layer) {
		// File names count frames from 1: index 0 loads the path ending in 1.png.
		Image[] frames = new Image[cycleLengths[set][layer]];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = ImageUtil.loadImage(layerPaths[set] + layerNames[layer] + (i + 1) + ".png");
		}
		return frames;
	}

	public final void run() {
		back0 = loadFrames(0, 0);
		mid0 = loadFrames(0, 1);
		front0 = loadFrames(0, 2);
		back1 = loadFrames(1, 0);
		mid1 = loadFrames(1, 1);
		front1 = loadFrames(1, 2);
		back2 = loadFrames(2, 0);
		mid2 = loadFrames(2, 1);
		front2 = loadFrames(2, 2);

		ScreenManager.setCurrentScreen(ScreenManager.gameScreen);
		MenuCanvas.scoreSubmitted = false;
	}
}
