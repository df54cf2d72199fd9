package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Adds black clearing of a 240x300 area and soft-key labels along its bottom edge. onEnter runs
 * loadFonts then loadImages, and onExit runs onHide then releaseImages. Every hook except
 * loadImages does nothing by default, so subclasses override only what they need.
 */
public abstract class BaseScreen extends BaseCanvas {

	public static void clearScreen(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, 240, 300);
	}

	// soft key labels in the phone's own font, white, along the bottom
	public static void drawSoftKeys(Graphics g, String left, String centre, String right) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0xFFFFFF);
		g.drawString(left, 2, 300, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(centre, 120, 300, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawString(right, 238, 300, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public void onEnter() {
		loadFonts();
		loadImages();
	}

	public void onExit() {
		onHide();
		releaseImages();
	}

	protected void loadFonts() {
	}

	protected void onHide() {
	}

	protected abstract void loadImages();

	protected void releaseImages() {
	}
}
