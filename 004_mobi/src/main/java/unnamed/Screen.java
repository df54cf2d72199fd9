/*
 * Replaces BaseScreen's enter and exit with final versions, so loadFonts, onHide and releaseImages
 * never run for its subclasses; exit unloads images before reset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen extends BaseScreen {

	public static void clear(Graphics g) {
		clearScreen(g);
	}

	public final void onEnter() {
		initialize();
		loadImages();
	}

	public final void onExit() {
		unloadImages();
		reset();
	}

	protected abstract void initialize();

	protected abstract void reset();

	protected abstract void unloadImages();
}
