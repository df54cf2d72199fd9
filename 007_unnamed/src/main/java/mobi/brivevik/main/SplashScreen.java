/*
 * Shows a logo with a progress bar while a background thread runs the game screen's loading, then
 * an intro image until a key opens the menu. The update, paint and keyPressed methods all branch
 * on the shared state, which update moves to DISCLAIMER only when the bar is full and the thread
 * has ended.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;
import unnamed.Screen;

public final class SplashScreen extends Screen {
	private static final byte LOAD = 0;
	private static final byte DISCLAIMER = 1;
	/**
	 * Static, so it is shared by every instance; initObjects and restart reset it to LOAD.
	 */
	private static int state = 0;
	private int progress;
	private Image logo;
	private Image intro;
	private Thread loader;

	@Override
	protected final void loadImages() {
		if (logo == null) logo = GameUtil.loadImage("/logo.png");
		if (intro == null) intro = GameUtil.loadImage("/intro.png");
	}

	@Override
	protected final void releaseImages() {
		logo = null;
		intro = null;
	}

	@Override
	protected final void initObjects() {
		progress = 0;
		state = LOAD;
	}

	@Override
	protected final void restart() {
		progress = 0;
		state = LOAD;
	}

	@Override
	public final void update() {
		switch (state) {
			case LOAD:
				// A progress of zero marks the first LOAD frame, so the loader thread starts once
				// per load cycle.
				if (progress == 0) {
					loader = new Thread(GameController.gameScreen);
					loader.setPriority(Thread.MAX_PRIORITY - 1);
					loader.start();
				}
				if (loader.isAlive()) {
					++progress;
				} else {
					progress += 3;
				}
				// For example, if the thread ends at 80, the bar goes to 83, then 86, then is
				// clamped to 88 and the state switches.
				if (progress >= 88) {
					progress = 88;
					if (!loader.isAlive()) {
						progress = 0;
						state = DISCLAIMER;
					}
				}
				break;
		}
	}

	@Override
	public final void paint(Graphics g) {
		switch (state) {
			case LOAD:
				GameUtil.drawImage(g, logo, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
				int barWidth = progress;
				// game load progress indicator
				g.setColor(0x000000);
				g.drawRect(44, 166, 88, 6);
				g.setColor(0xED1A2E);
				// The fill starts one pixel inside the outline, so a width of 88 reaches the
				// outline's right edge.
				g.fillRect(45, 167, barWidth, 5);
				break;
			case DISCLAIMER:
				GameUtil.drawImage(g, intro, 0, 0, Graphics.TOP | Graphics.LEFT);
				break;
		}
	}

	@Override
	public final void keyPressed(int keyCode) {
		switch (state) {
			case LOAD:
				break;
			case DISCLAIMER:
				GameController.showCanvas(GameController.menuScreen);
				break;
		}
	}

	@Override
	public final void keyReleased(int keyCode) {
	}
}
