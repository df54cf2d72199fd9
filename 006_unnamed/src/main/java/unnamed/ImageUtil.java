/*
 * Static helpers for bounded random integers and for loading, measuring and drawing images. A
 * missing image is logged through MessageLog instead of throwing.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 工具类
 */
public final class ImageUtil {

	private static Random random;

	/**
	 * Both bounds are inclusive. For random(1,3), a non-negative int is taken modulo 3 and 1 is
	 * added, giving 1 to 3. The Random is created on first use.
	 */
	public static int random(int min, int max) {
		if (random == null) {
			random = new Random();
		}
		if (0 == (max - min))
			return min;
		// normalize to [0..RANGE] - avoid negative impact of modulo for signed ints
		return min + ((random.nextInt() & Integer.MAX_VALUE) % (max - min + 1));
	}

	public static int getWidth(Image image) {
		// A null image measures 1 rather than 0. The same holds in getHeight.
		if (image == null) {
			MessageLog.addMessage("Util.getWidth() - IllegalArgumentException");
			return 1;
		}
		return image.getWidth();
	}

	public static int getHeight(Image image) {
		if (image == null) {
			MessageLog.addMessage("Util.getHeight() - IllegalArgumentException");
			return 1;
		}
		return image.getHeight();
	}

	/**
	 * Returns null when the resource cannot be read. getWidth, getHeight and drawImage all accept
	 * that null.
	 */
	public static Image loadImage(String path) {
		try {
			Image image = Image.createImage(path);
			MessageLog.printDebug("load image " + path + " success!");
			return image;
		} catch (IOException e) {
			MessageLog.addMessage("load image " + path + " ...failed");
			return null;
		}
	}

	public static void drawImage(final Graphics graphics, final Image image,
			final int x, final int y, final int anchor) {
		if (image == null) {
			MessageLog.addMessage("image==null ...error");
		} else {
			graphics.drawImage(image, x, y, anchor);
		}
	}

	private ImageUtil() {
	}
}
