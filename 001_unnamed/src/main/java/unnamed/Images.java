/*
 * Loads nine frame arrays, a back, mid and front layer for each of the three phases. Frame counts
 * come from frameLengths, and each path is backgroundPaths[phase] + layerNames[lane] + frame
 * number + ".png". Once every array is filled, it shows the game screen and clears
 * MainMenuCanvas.scoreSaved.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import mobi.brivevik.main.MainMenuCanvas;
import mobi.brivevik.main.Screens;

/**
 * Loads the scenery frames of the three phases (desert, city, mountain), then starts the game.
 */
public final class Images implements Constants, Runnable {

	public static Images loader;

	// phase 0 Back/Mid/Front, phase 1 Back/Mid/Front, phase 2 Back/Mid/Front
	public static Image[] desertBack, desertMid, desertFront, cityBack, cityMid, cityFront, mountainBack, mountainMid, mountainFront;

	private static Image[] loadLayer(int phase, int lane) {
		Image[] frames = new Image[frameLengths[phase][lane]];
		for (int i = 0; i < frames.length; i++) {
			// Frame numbers start at 1, so a layer of 7 frames reads files ending 1.png through
			// 7.png.
			frames[i] = Draw.loadImage(new StringBuffer(backgroundPaths[phase]).append(layerNames[lane]).append(i + 1).append(".png").toString());
		}
		return frames;
	}

	public final void run() {
		desertBack = loadLayer(0, 0);
		desertMid = loadLayer(0, 1);
		desertFront = loadLayer(0, 2);
		cityBack = loadLayer(1, 0);
		cityMid = loadLayer(1, 1);
		cityFront = loadLayer(1, 2);
		mountainBack = loadLayer(2, 0);
		mountainMid = loadLayer(2, 1);
		mountainFront = loadLayer(2, 2);

		Screens.showScreen(Screens.gameScreen);
		MainMenuCanvas.scoreSaved = false;
	}
}
