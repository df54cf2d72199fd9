/*
 * Shows a centred logo with a progress bar while GameController.gameCanvas runs on its own thread,
 * then shows an intro image until a key switches to the menu canvas. update, paint and keyPressed
 * all branch on the static stage, which init and restart reset to 0.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.Screen;

/**
 * SplashScreen is a class that displays the game's logo and loads content.
 */
public final class SplashScreen extends Screen {
	private int progress;
	private static int stage = 0;
	private Image logoImage;
	private Image introImage;
	private Thread loadThread;

	protected final void loadImages() {
		if (logoImage == null)
			logoImage = Draw.loadImage("/logo.png");
		if (introImage == null)
			introImage = Draw.loadImage("/intro.png");
	}

	protected final void releaseImages() {
		logoImage = null;
		introImage = null;
	}

	protected final void init() {
		progress = 0;
		stage = 0;
	}

	protected final void restart() {
		progress = 0;
		stage = 0;
	}

	public final void update() {
		switch (stage) {
		case 0:
			// The thread starts only on the first stage-0 update, the one time progress is still
			// 0.
			if (progress == 0) {
				loadThread = new Thread(GameController.gameCanvas);
				loadThread.setPriority(9);
				loadThread.start();
			}
			// The bar grows by 1 per update while the thread runs and by 3 once it ends, capped at
			// 120, the bar width. If the thread ends at 90, ten more updates reach 120.
			if (loadThread.isAlive())
				progress++;
			else
				progress += 3;
			if (progress >= 120) {
				progress = 120;
				// Stage 1 starts only after the thread has finished.
				if (!loadThread.isAlive()) {
					progress = 0;
					stage = 1;
				}
			}
			break;
		}
	}

	public final void paint(Graphics graphics) {
		switch (stage) {
		case 0:
			Draw.drawImage(graphics, logoImage, 120, 160, Graphics.HCENTER
					| Graphics.VCENTER);
			drawProgressBar(graphics, progress, 60, 256, 120, 10);
			break;
		case 1:
			Draw.drawImage(graphics, introImage, 0, 0, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	private void drawProgressBar(Graphics graphics, int width, int x, int y,
			int bw, int bh) {
		graphics.setColor(0);
		graphics.drawRect(x, y, bw, bh);
		graphics.setColor(15538734);
		graphics.fillRect(x + 1, y + 1, width, bh - 1);
	}

	public final void keyPressed(int keyCode) {
		switch (stage) {
		case 0:
			break;
		case 1:
			GameController.setCanvas(GameController.menuCanvas);
			break;
		}
	}

	public final void keyReleased(int keyCode) {
	}
}
