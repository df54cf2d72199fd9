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
	public static Image[] cacheA, cacheB, cacheC, cacheD, cacheE, cacheF, cacheG, cacheH, cacheI;

	private static Image[] loadLayer(int phase, int lane) {
		Image[] frames = new Image[frameLengths[phase][lane]];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = Draw.loadImage(new StringBuffer(backgroundPaths[phase]).append(layerNames[lane]).append(i + 1).append(".png").toString());
		}
		return frames;
	}

	public final void run() {
		cacheA = loadLayer(0, 0);
		cacheB = loadLayer(0, 1);
		cacheC = loadLayer(0, 2);
		cacheD = loadLayer(1, 0);
		cacheE = loadLayer(1, 1);
		cacheF = loadLayer(1, 2);
		cacheG = loadLayer(2, 0);
		cacheH = loadLayer(2, 1);
		cacheI = loadLayer(2, 2);

		Screens.showScreen(Screens.gameScreen);
		MainMenuCanvas.scoreSaved = false;
	}
}
