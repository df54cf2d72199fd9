/*
 * Small image helpers that tolerate a missing image, plus a lazily created random source.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {

	private static Random random;

	public static int randomInt(int min, int max) {
		if (random == null) {
			random = new Random();
		}
		if (max <= min) {
			return min;
		}
		// Clearing the sign bit keeps the remainder non-negative, so min 2 and max 4 yield 2, 3 or
		// 4.
		return min + (random.nextInt() & Integer.MAX_VALUE) % (max - min + 1);
	}

	public static int getWidth(Image image) {
		// A missing image counts as 1 pixel.
		return image == null ? 1 : image.getWidth();
	}

	public static int getHeight(Image image) {
		return image == null ? 1 : image.getHeight();
	}

	public static Image load(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			// The failure is logged and returned as null, which draw and the size helpers accept.
			Debug.addLine("load image " + path + " ...failed");
			return null;
		}
	}

	public static void draw(Graphics g, Image image, int x, int y, int anchor) {
		if (image != null) {
			g.drawImage(image, x, y, anchor);
		}
	}

	private ImageUtil() {
	}
}
