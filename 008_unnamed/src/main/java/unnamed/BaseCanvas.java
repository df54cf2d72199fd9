/*
 * Base for full-screen canvases: the key helpers accept either a navigation or soft-key code or
 * its keypad equivalent, and static helpers draw labels, a bar and a background on a 128x160
 * layout. Subclasses supply the lifecycle hooks that init and release call in a fixed order.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas extends Canvas {

	/**
	 * Negative codes tested beside the keypad constants; the soft keys double as star and hash.
	 */
	private static int keyUpCode = -1;
	private static int keyDownCode = -2;
	private static int keyLeftCode = -3;
	private static int keyRightCode = -4;
	private static int keyFireCode = -5;
	private static int keyLeftSoftCode = -6;
	private static int keyRightSoftCode = -7;

	protected static void drawLabels(Graphics g, BitmapFont font, String leftLabel, String centerLabel, String rightLabel) {
		// Left, right and centre labels share y 160, at x 14, 114 and 64.
		font.drawString(g, leftLabel, 14, 160, 36);
		font.drawString(g, rightLabel, 114, 160, 40);
		font.drawString(g, centerLabel, 64, 160, 33);
	}

	/**
	 * The frame always goes at x 93 and the fill at 102; value sets the fill's visible width at 5
	 * pixels per unit, so 4 shows 20 pixels.
	 */
	protected static void drawBar(Graphics g, Image barImage, Image barFillImage, int x, int y, int value) {
		g.drawImage(barImage, 93, y, 20);
		g.setClip(102, y + 1, value * 5, 20);
		g.drawImage(barFillImage, 102, y + 1, 20);
		// Restores the full-screen clip so later drawing is not cut off.
		g.setClip(0, 0, 128, 160);
	}

	protected static void fillBackground(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, 128, 160);
	}

	protected static boolean isUpKey(int keyCode) {
		if (keyCode == BaseCanvas.keyUpCode || keyCode == Canvas.KEY_NUM2) {
			return true;
		}
		return false;
	}

	protected static boolean isDownKey(int keyCode) {
		if (keyCode == BaseCanvas.keyDownCode || keyCode == Canvas.KEY_NUM8) {
			return true;
		}
		return false;
	}

	protected static boolean isLeftKey(int keyCode) {
		if (keyCode == BaseCanvas.keyLeftCode || keyCode == Canvas.KEY_NUM4) {
			return true;
		}
		return false;
	}

	protected static boolean isRightKey(int keyCode) {
		if (keyCode == BaseCanvas.keyRightCode || keyCode == Canvas.KEY_NUM6) {
			return true;
		}
		return false;
	}

	protected static boolean isStarKey(int keyCode) {
		if (keyCode == BaseCanvas.keyLeftSoftCode || keyCode == Canvas.KEY_STAR) {
			return true;
		}
		return false;
	}

	protected static boolean isHashKey(int keyCode) {
		if (keyCode == BaseCanvas.keyRightSoftCode || keyCode == Canvas.KEY_POUND) {
			return true;
		}
		return false;
	}

	protected static boolean isFireKey(int keyCode) {
		if (keyCode == BaseCanvas.keyFireCode || keyCode == Canvas.KEY_NUM5) {
			return true;
		}
		return false;
	}

	public final void release() {
		// Subclass resources are released before onDestroy, then garbage collection is requested.
		this.onRelease();
		this.onDestroy();
		System.gc();
	}

	public final void init() {
		this.onInit();
		this.onResume();
	}

	public final void refresh() {
		// repaint only queues a paint, so tick may run before the new frame is drawn.
		this.repaint();
		this.tick();
	}

	public BaseCanvas() {
		// Full-screen mode hides the system command area, so the canvas draws its own labels.
		this.setFullScreenMode(true);
	}

	protected abstract void onRelease();

	protected abstract void onDestroy();

	protected abstract void onInit();

	protected abstract void onResume();

	public abstract void tick();

	public abstract void paint(Graphics g);

	public abstract void keyPressed(int keyCode);
}
