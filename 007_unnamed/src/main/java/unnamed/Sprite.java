/*
 * Holds a fixed position and kind byte, and draws a given image there only when it falls inside
 * the horizontal drawing range.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *
 * Simple sprite class.
 */
final class Sprite {

    private int posX;

    private int posY;

    private byte kind;

    public final byte getKind() {
        return kind;
    }

    public final void draw(Graphics graphics, Image img) {
        // Culls horizontally: with translateX -50 and posX 300, 250 exceeds 176, so nothing is
        // drawn.
        boolean visible = img != null && (graphics.getTranslateX() + posX <= 176 && graphics.getTranslateX() + img.getWidth() + posX >= 0);
        if (visible) {
            // Draws 142 pixels below posY, anchored top-left.
            GameUtil.drawImage(graphics, img, posX, posY + 142, Graphics.LEFT | Graphics.TOP);
        }
    }

    public Sprite(int x, int y, byte type) {
        this.posX = x;
        this.posY = y;
        this.kind = type;

    }
}
