/*
 * A Runnable that fills the nine scenery frame arrays in FrameBank, three stages by three lanes,
 * then shows the game screen and clears the score-submitted flag for the new run.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameScreen;
import mobi.brivevik.main.Screens;

public final class LoadTask implements Constants, Runnable {

	public static LoadTask instance;

	private static Image[] lane(int stage, int lane) {
		// The frame count for each lane comes from laneRounds, and file numbers start at 1, so
		// frame 0 loads the name ending in 1.png.
		Image[] frames = new Image[laneRounds[stage][lane]];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = ImageUtil.load(scenePaths[stage] + layerNames[lane] + (i + 1) + ".png");
		}
		return frames;
	}

	public final void run() {
		FrameBank.stage0Lane0 = lane(0, 0);
		FrameBank.stage0Lane1 = lane(0, 1);
		FrameBank.stage0Lane2 = lane(0, 2);
		FrameBank.stage1Lane0 = lane(1, 0);
		FrameBank.stage1Lane1 = lane(1, 1);
		FrameBank.stage1Lane2 = lane(1, 2);
		FrameBank.stage2Lane0 = lane(2, 0);
		FrameBank.stage2Lane1 = lane(2, 1);
		FrameBank.stage2Lane2 = lane(2, 2);
		// The screen switch comes only after all nine arrays are assigned.
		Screens.show(Screens.gameScreen2);
		GameScreen.scoreSubmitted = false;
	}

	public LoadTask() {
	}
}
