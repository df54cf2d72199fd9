/*
 * Draws a non-negative int with ten digit images loaded from dir followed by 0.png to 9.png.
 * drawNumber first sums each digit's width plus spacing and shifts x for HCENTER or RIGHT anchors,
 * then draws left to right. A digit whose image failed to load is skipped in both passes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Numbers drawn with the digit images 0.png .. 9.png of one folder.
 */
public final class Digits {
	private Image[] digits = new Image[10];

	public Digits(String dir) {
		for (int i = 0; i < 10; i++) {
			digits[i] = Draw.loadImage(new StringBuffer(dir).append(i).append(".png").toString());
		}
	}

	public final void drawNumber(Graphics g, int value, int x, int y, int anchor, int spacing) {
		String text = String.valueOf(value);
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			Image digit = digits[text.charAt(i) - '0'];
			if (digit != null) {
				width += digit.getWidth() + spacing;
			}
		}
		// The sum keeps a trailing spacing: two 8-pixel digits at spacing 2 measure 20, so HCENTER
		// moves x back 10.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		for (int i = 0; i < text.length(); i++) {
			Image digit = digits[text.charAt(i) - '0'];
			if (digit != null) {
				g.drawImage(digit, x, y, Graphics.TOP | Graphics.LEFT);
				x += digit.getWidth() + spacing;
			}
		}
	}
}
