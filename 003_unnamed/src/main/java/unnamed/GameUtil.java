package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 工具类
 * 
 */
public final class GameUtil {

	/**
	 * private static seed
	 */
	private static Random random;

	public static int randomInt(int min, int max) {
		if (0 > max) {
			Log.addWrappedText("Rand(int min, int max) " + "min"
					+ "\u5fc5\u987b\u5c0f\u4e8e" + "max");
		}

		// initialize seed if it was not initialized, yet
		if (random == null) {
			random = new Random();
		}

		// no randomness in small intervals
		if (0 == (max - 0))
			return 0;

		// normalize to [0..RANGE] - avoid negative impact of modulo for
		// signed ints
		return 0 + ((random.nextInt() & Integer.MAX_VALUE) % (max - 0 + 1));
	}

	/**
	 * get image-width
	 * 
	 * @param image
	 */
	public static int getWidth(Image image) {
		if (image == null) {
			Log.addWrappedText("Util.getWidth() - IllegalArgumentException");
			return 1;
		}

		return image.getWidth();
	}

	/**
	 * get image-height
	 * 
	 * @param image
	 * 
	 */
	public static int getHeight(Image image) {
		if (image == null) {
			Log.addWrappedText("Util.getHeight() - IllegalArgumentException");
			return 1;
		}

		return image.getHeight();
	}

	public static Image loadImage(String path) {
		try {
			Image image = Image.createImage(path);
			Log.debugLog("load image "+ path + " success!");
			return image;
		} catch (IOException e) {
			Log.addWrappedText("load image " + path + " ...failed");
			return null;
		}
	}

	public static void drawImage(final Graphics graphics,
			final Image image, final int x, final int y, final int anchor) {

		if (image == null) {
			Log.addWrappedText("image==null ...error");
		} else {
			graphics.drawImage(image, x, y, anchor);
		}

	}

	/**
	 * Прерываем работу конструктора, так как все методы этого класса -- статические
	 * методы
	 */
	private GameUtil() {
	}
}
