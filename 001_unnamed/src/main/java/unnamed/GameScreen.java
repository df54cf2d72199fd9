/*
 * Base class for full-screen canvases. Subclasses supply the lifecycle hooks, painting, ticking
 * and key handling, while init and release fix the order in which the hooks run. Static helpers
 * draw footer labels, a clipped progress bar and a background fill on a 320x240 screen. Key tests
 * accept either a fixed negative code or a keypad character.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameScreen extends Canvas {

	private static int keyUp = -1;
	private static int keyDown = -2;
	private static int keyLeft = -3;
	private static int keyRight = -4;
	private static int keyFire = -5;
	private static int keyStar = -6;
	private static int keyHash = -7;

	/**
	 * Anchor 36 (bottom-left) puts start at x 20, anchor 40 (bottom-right) puts finish at x 300,
	 * and anchor 33 (bottom-centre) puts select at x 160, all on the bottom edge.
	 */
	protected static void drawLabels(Graphics g, TextPainter mapper, String start, String select, String finish) {
		mapper.drawText(g, start, 20, 240, 36);
		mapper.drawText(g, finish, 300, 240, 40);
		mapper.drawText(g, select, 160, 240, 33);
	}
	
	protected static void drawProgressBar(Graphics g, Image back, Image fill, int x, int y, int pcent) {
		g.drawImage(back, 210, y, 20);
		// The clip width grows by 5 pixels per percent, so pcent 40 reveals 200 pixels of the fill
		// image; the clip is reset to full screen right after.
		g.setClip(219, y + 1, pcent * 5, 20);
		g.drawImage(fill, 219, y + 1, 20);
		g.setClip(0, 0, 320, 240);

	}
	
	protected static void fillBackground(Graphics g, int colour) {
		g.setColor(colour);
		g.fillRect(0, 0, 320, 240);
	}
	
	protected static boolean isUpKey(int keyCode) { return keyCode == keyUp || keyCode == '2'; }
	protected static boolean isDownKey(int keyCode) { return keyCode == keyDown || keyCode == '8'; }
	protected static boolean isLeftKey(int keyCode) { return keyCode == keyLeft || keyCode == '4'; }
	protected static boolean isRightKey(int keyCode) { return keyCode == keyRight || keyCode == '6'; }
	protected static boolean isStarKey(int keyCode) { return keyCode == keyStar || keyCode == '*'; }
	protected static boolean isHashKey(int keyCode) { return keyCode == keyHash || keyCode == '#'; }
	protected static boolean isFireKey(int keyCode) { return keyCode == keyFire || keyCode == '5'; }

	protected abstract void onRelease();
	protected abstract void releaseImages();
	protected abstract void onInit();
	protected abstract void loadImages();
	
	public abstract void tick();
	public abstract void paint(Graphics g);
	public abstract void keyPressed(int keyCode);

	/**
	 * Runs the subclass cleanup before images are dropped, then asks the VM to collect them.
	 */
	public final void release() {
		onRelease();
		releaseImages();
		System.gc();
	}
	
	/**
	 * Subclass state is initialised before images are loaded.
	 */
	public final void init() {
		onInit();
		loadImages();
	}
	
	/**
	 * Queues an asynchronous repaint, then advances state by one tick at once.
	 */
	public final void requestRedraw() {
		repaint();
		tick();
	}
	
	public GameScreen() {
		setFullScreenMode(true);
	}
	
}
