/*
 * Static helpers: random numbers from one lazily made Random, and image loading and drawing that
 * tolerate a missing file.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Draw {

    public static int nextBelow(int bound) {
        if (random == null) {
            random = new Random();
        }
        // Masking the sign bit keeps the value non-negative, so the result lies from 0 to bound -
        // 1; a bound of 0 throws ArithmeticException.
        return (random.nextInt() & 0x7fffffff) % bound;
    }

    public static int nextInRange(int min, int max) {
        if (random == null) {
            random = new Random();
        }
        if (min == max) {
            return min;
        }
        // Both ends are included: min 2 and max 5 give 2 plus a remainder mod 4, so 2 to 5.
        return min + (random.nextInt() & 0x7fffffff) % ((max - min) + 1);
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            new StringBuffer("load image ").append(path).append(" ...failed").toString();
        }
        // A failed load returns null, which drawImage then skips.
        return null;
    }

    public static void drawImage(Graphics graphics, Image image, int x, int y, int anchor) {
        if (image == null) {
            return;
        } else {
            graphics.drawImage(image, x, y, anchor);
            return;
        }
    }

    private Draw() {
    }

    private static Random random;
}
