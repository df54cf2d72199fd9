/*
 * Draws a non-negative int from ten digit images. The first pass sums digit widths plus spacing to
 * shift x for HCENTER or RIGHT, and the second draws left to right. Every digit used must have
 * loaded, as its width is read directly.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// numbers drawn from the pictures 0.png..9.png of one folder
public final class DigitFont {
	private Image[] digits = new Image[10];

	public final void drawNumber(Graphics g, int value, int x, int y, int anchor, int spacing) {
		String text = String.valueOf(value);
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			// The total keeps a trailing spacing: three 6-pixel digits at spacing 1 measure 21, so
			// HCENTER starts at x - 10.
			width += digits[text.charAt(i) - '0'].getWidth() + spacing;
		}
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		for (int i = 0; i < text.length(); i++) {
			Image digit = digits[text.charAt(i) - '0'];
			GameUtil.drawImage(g, digit, x, y, Graphics.TOP | Graphics.LEFT);
			x += digit.getWidth() + spacing;
		}
	}

	public DigitFont(String dir) {
		for (int i = 0; i < digits.length; i++) {
			digits[i] = GameUtil.loadImage(new StringBuffer(dir).append(i).append(".png").toString());
		}
	}
}
