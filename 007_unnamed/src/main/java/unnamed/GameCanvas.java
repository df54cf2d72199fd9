/*
 * Full-screen canvas whose empty paint leaves drawing to subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class GameCanvas extends Canvas {

	public void paint(Graphics g) {
	}

	public GameCanvas() {
		setFullScreenMode(true);
	}
}
