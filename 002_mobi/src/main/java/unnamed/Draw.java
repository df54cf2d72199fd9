package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Draw {

    public static int nextBelow(int i) {
        if (random == null) {
            random = new Random();
        }
        return (random.nextInt() & 0x7fffffff) % i;
    }

    public static int nextInRange(int i, int j) {
        if (random == null) {
            random = new Random();
        }
        if (i == j) {
            return i;
        }
        return i + (random.nextInt() & 0x7fffffff) % ((j - i) + 1);
    }

    public static Image loadImage(String s) {
        try {
            return Image.createImage(s);
        } catch (IOException e) {
            new StringBuffer("load image ").append(s).append(" ...failed").toString();
        }
        return null;
    }

    public static void drawImage(Graphics graphics, Image image, int i, int j, int k) {
        if (image == null) {
            return;
        } else {
            graphics.drawImage(image, i, j, k);
            return;
        }
    }

    private Draw() {
    }

    private static Random random;
}
