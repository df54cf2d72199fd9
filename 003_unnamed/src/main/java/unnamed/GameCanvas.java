/*
 * Abstract full-screen MIDP canvas that subclasses complete with painting, key handling, a
 * per-frame update, and session and image hooks. start() runs beginSession then loadImages, and
 * release() runs endSession then releaseImages before asking for garbage collection. refresh()
 * queues a repaint and then calls update. The static helpers draw on a fixed 360 by 360 area, and
 * they map both the stored negative key codes and the keypad digits to directions, fire, star and
 * pound.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas extends Canvas {

    /**
     * The isXxxKey helpers compare against these codes alongside the Canvas keypad constants, so
     * either code fires the same action; nothing in this class reassigns them.
     */
    private static int upKeyCode = -1, downKeyCode = -2, leftKeyCode = -3, rightKeyCode = -4;
    private static int fireKeyCode = -5, starKeyCode = -6, poundKeyCode = -7;

    public GameCanvas() {
        setFullScreenMode(true);
    }

    public abstract void paint(Graphics g);
    public abstract void keyPressed(int keyCode);
    public abstract void update();

    protected abstract void beginSession();
    protected abstract void loadImages();
    protected abstract void endSession();
    protected abstract void releaseImages();

    protected static void drawTitleBar(Graphics g, BitmapFont font, String left, String center, String right) {
        // The sums 36, 40 and 33 equal Graphics BOTTOM|LEFT, BOTTOM|RIGHT and BOTTOM|HCENTER,
        // which match the x positions 2, 358 and 180 for left, right and centred text at y 360.
        font.drawString(g, left, 2, 360, 2 + 34);
        font.drawString(g, right, 360 - 2, 360, 2 + 38);
        font.drawString(g, center, 360 / 2, 360, 2 + 31);
    }

    protected static void drawProgressBar(Graphics g, Image imgBar, Image imgFill, int x, int y, int len) {
        g.drawImage(imgBar, 230, y + 0, 20);
        // The clip shows len * 5 pixels of the fill, for example 50 for len 10, placed 9 pixels
        // right of and 1 pixel below the bar; the full-screen clip is restored afterwards so later
        // drawing is not cut.
        g.setClip(239, y + 0 + 1, len * 5, 20);
        g.drawImage(imgFill, 239, y + 0 + 1, 20);
        g.setClip(0, 0, 360, 360);
    }

    protected static void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, 360, 360);
    }

    protected static boolean isUpKey(int keyCode) {
        return (keyCode == upKeyCode || keyCode == Canvas.KEY_NUM2);
    }

    protected static boolean isDownKey(int keyCode) {
        return (keyCode == downKeyCode || keyCode == Canvas.KEY_NUM8);
    }

    protected static boolean isLeftKey(int keyCode) {
        return (keyCode == leftKeyCode || keyCode == Canvas.KEY_NUM4);
    }

    protected static boolean isRightKey(int keyCode) {
        return (keyCode == rightKeyCode || keyCode == Canvas.KEY_NUM6);
    }

    protected static boolean isStarKey(int keyCode) {
        return (keyCode == starKeyCode || keyCode == Canvas.KEY_STAR);
    }

    protected static boolean isPoundKey(int keyCode) {
        return (keyCode == poundKeyCode || keyCode == Canvas.KEY_POUND);
    }

    protected static boolean isFireKey(int keyCode) {
        return (keyCode == fireKeyCode || keyCode == Canvas.KEY_NUM5);
    }

    public final void release() {
        endSession();
        releaseImages();
        System.gc();
    }

    public final void start() {
        beginSession();
        loadImages();
    }

    public final void refresh() {
        repaint();
        update();
    }
}
