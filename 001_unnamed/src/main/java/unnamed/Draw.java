/*
 * Static helpers shared by the game code. One lazily created Random gives bounded ints. The image
 * load, measure and draw calls report problems through Log.append2 instead of throwing. A failed
 * load yields null, and the size and draw helpers accept that null: they log it, then return 1 or
 * skip the draw.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image and random helpers.
 */
public final class Draw {

	private static Random random;

	/** Returns a random int in [min..max]. */
	public static int randomInt(int min, int max) {
		if (random == null) {
			random = new Random();
		}
		// Equal or reversed bounds give min, e.g. randomInt(5, 3) returns 5.
		if (max <= min) {
			return min;
		}
		// Masking the sign bit keeps the remainder non-negative, so randomInt(3, 5) takes it
		// modulo 3 and gives 3, 4 or 5.
		return min + ((random.nextInt() & Integer.MAX_VALUE) % (max - min + 1));
	}

	public static int imageWidth(Image image) {
		if (image == null) {
			Log.append2("Draw.imageWidth() - IllegalArgumentException");
			return 1;
		}
		return image.getWidth();
	}

	public static int imageHeight(Image image) {
		if (image == null) {
			Log.append2("Draw.imageHeight() - IllegalArgumentException");
			return 1;
		}
		return image.getHeight();
	}

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			Log.append2("load image " + path + " ...failed");
			return null;
		}
	}

	public static void drawImage(Graphics graphics, Image image, int x, int y, int anchor) {
		if (image == null) {
			Log.append2("image==null ...error");
		} else {
			graphics.drawImage(image, x, y, anchor);
		}
	}

	private Draw() {
	}
}
