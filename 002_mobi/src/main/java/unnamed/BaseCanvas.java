package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas of the 240x320 build.
 */
public abstract class BaseCanvas extends Canvas {

	public static void clear(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 240, 320);
	}

	// soft key labels in the phone's own font, white, along the bottom
	public static void drawSoftKeys(Graphics g, String left, String centre, String right) {
		g.setFont(Font.getFont(0, 0, 8));
		g.setColor(0xFFFFFF);
		g.drawString(left, 2, 320, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(centre, 120, 320, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawString(right, 238, 320, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public BaseCanvas() {
		setFullScreenMode(true);
	}
}
