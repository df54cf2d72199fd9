/*
 * Static image and random helpers. A lazily created Random feeds randomInt. loadImage logs each
 * outcome and returns null on failure. The size and draw helpers log a null image instead of using
 * it, and the size helpers return 1 for it.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
    private static Random random;

    // Returns a random int in [min, max]
    public static int randomInt(int min, int max) {
        if (random == null) {
            random = new Random();
        }
        // Expects min <= max; equal bounds skip the draw and return min.
        if (min == max) {
            return min;
        }
        // Clearing the sign bit keeps the remainder in 0..max-min, so randomInt(0, 9) gives 0 to
        // 9.
        return min + ((random.nextInt() & Integer.MAX_VALUE) % (max - min + 1));
    }

    public static int imageWidth(Image image) {
        if (image == null) {
            MessageLog.addText("GraphicsUtil.imageWidth() - IllegalArgumentException");
            return 1;
        }
        return image.getWidth();
    }

    public static int imageHeight(Image image) {
        if (image == null) {
            MessageLog.addText("GraphicsUtil.imageHeight() - IllegalArgumentException");
            return 1;
        }
        return image.getHeight();
    }

    public static Image loadImage(String path) {
        try {
            Image image = Image.createImage(path);
            MessageLog.debug("load image " + path + " success!");
            return image;
        } catch (IOException e) {
            MessageLog.addText("load image " + path + " ...failed");
            return null;
        }
    }

    public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        if (image == null) {
            MessageLog.addText("image==null ...error");
        } else {
            g.drawImage(image, x, y, anchor);
        }
    }

    private GraphicsUtil() {
    }
}
