/*
 * Keeps a decoration's coordinates and kind, and draws the passed image only if its horizontal
 * extent, shifted by the graphics translation, meets the 0 to 240 range.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Decoration
{
	private int posX;
	private int posY;
	private byte kind;

	public final byte getKind()
	{
		return kind;
	}

	public final void draw(Graphics g, Image image)
	{
		// only draw when the image lies horizontally within the screen
		boolean shouldDraw;
		int translateX;
		if (image == null)
			shouldDraw = false;
		else
			shouldDraw = (translateX = g.getTranslateX()) + posX <= 240 && translateX + image.getWidth() + posX >= 0;
		// Example: translateX 50 and posX 200 give 250, beyond 240, so nothing is drawn; a null
		// image also skips drawing.
		if (shouldDraw)
			Draw.drawImage(g, image, posX, posY + 142, 20);
	}


	public Decoration(int x, int y, byte kind)
	{
		posX = x;
		posY = y;
		this.kind = kind;
	}
}
