/*
 * Base for the 176x208 screens. show builds objects then loads images, hide restarts and releases
 * images before System.gc, and refresh queues a repaint then runs update. The key tests check the
 * character codes of '2', '8', '4', '6', '5', '*' and '#', which equal Canvas's number-pad
 * constants, along with negative device codes.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Screen extends GameCanvas {

	protected abstract void initObjects();

	protected abstract void restart();

	protected abstract void loadImages();

	protected abstract void releaseImages();

	public abstract void update();

	public final void show() {
		initObjects();
		loadImages();
	}

	public final void hide() {
		restart();
		releaseImages();
		System.gc();
	}

	public final void refresh() {
		repaint();
		update();
	}

	public static void clear(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 176, 208);
	}

	protected static void drawSoftKeys(Graphics g, String left, String centre, String right) {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setColor(0);
		// A black strip one font height tall backs the labels; its top is at 208 - height + 2, so
		// its last two rows fall below the 208-pixel edge.
		g.fillRect(0, 208 - font.getHeight() + 2, 176, font.getHeight());
		g.setColor(0xFFFFFF);
		g.setFont(font);
		g.drawString(left, 2, 208, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(centre, 88, 208, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawString(right, 174, 208, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public static boolean up(int keyCode) {
		return keyCode == -1 || keyCode == '2';
	}

	public static boolean down(int keyCode) {
		return keyCode == -2 || keyCode == '8';
	}

	public static boolean left(int keyCode) {
		return keyCode == -3 || keyCode == '4';
	}

	public static boolean right(int keyCode) {
		return keyCode == -4 || keyCode == '6';
	}

	public static boolean select(int keyCode) {
		return keyCode == -5 || keyCode == '5';
	}

	// left soft key
	public static boolean back(int keyCode) {
		return keyCode == -6 || keyCode == '*';
	}

	// right soft key
	public static boolean action(int keyCode) {
		return keyCode == -7 || keyCode == '#';
	}
}
