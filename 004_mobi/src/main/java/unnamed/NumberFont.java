package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// numbers drawn from the digit pictures <prefix>0.png .. <prefix>9.png
public final class NumberFont {

	private Image[] digits = new Image[10];

	public NumberFont(String prefix) {
		for (int i = 0; i < digits.length; i++)
			digits[i] = Draw.loadImage(new StringBuffer(prefix).append(i).append(".png").toString());
	}

	// anchor TOP|HCENTER centres the number on x, TOP|LEFT starts it there
	public final void draw(Graphics g, int value, int x, int y, int anchor, int gap) {
		String text = String.valueOf(value);
		int advance = digits[0].getWidth() + gap;
		if ((anchor & Graphics.HCENTER) != 0)
			x -= (text.length() * advance - gap) / 2;
		for (int i = 0; i < text.length(); i++)
			Draw.drawImage(g, digits[text.charAt(i) - '0'], x + i * advance, y, Graphics.TOP | Graphics.LEFT);
	}
}
