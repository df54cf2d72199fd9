/*
 * Base for full-screen game screens drawn in fixed 176x208 coordinates: subclasses implement the
 * load, release, update, paint and key hooks, and create, refresh and destroy call them in a set
 * order. Static helpers draw soft-key labels and a progress bar, clear the screen, and match key
 * codes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas extends Canvas {
    private static int keyUp = -1;   
    private static int keyDown = -2; 
    private static int keyLeft = -3; 
    private static int keyRight = -4;
    private static int keyFire = -5; 
    private static int keySoftLeft = -6;
    private static int keySoftRight = -7;

    protected abstract void loadResources();

    protected abstract void loadExtras();

    protected abstract void releaseResources();

    protected abstract void releaseExtras();

    public abstract void update();

    public abstract void paint(Graphics graphics);

    public abstract void keyPressed(int keyCode);

    /**
     * Labels sit on the bottom edge at y 208, and the center label is at x 88, half of the
     * 176-pixel width.
     */
    protected static void drawSoftKeys(Graphics g, BitmapFont font, String leftLabel, String centerLabel, String rightLabel) {
        font.draw(g, leftLabel, 14, 208, Graphics.BOTTOM | Graphics.LEFT);
        font.draw(g, rightLabel, 162, 208, Graphics.BOTTOM | Graphics.RIGHT);
        font.draw(g, centerLabel, 88, 208, Graphics.BOTTOM | Graphics.HCENTER);
    }

    protected static void drawProgressBar(Graphics g, Image background, Image progress, int x, int y, int progressLen) {
        g.drawImage(background, 120, y + 0, Graphics.TOP | Graphics.LEFT);
        // Each progress unit shows 5 pixels, so progressLen 4 clips the fill to 20 pixels wide.
        g.setClip(129, y + 0 + 1, progressLen * 5, 20);
        g.drawImage(progress, 129, y + 0 + 1, Graphics.TOP | Graphics.LEFT);
        // Restores the full-screen clip so later drawing is not cut off.
        g.setClip(0, 0, 176, 208);
    }

    protected static void clearScreen(Graphics graphics, int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 176, 208);
    }

    //检查是否按下向上键
    protected static boolean isUp(int keyCode) {
        return keyCode == keyUp || keyCode == 50;
    }

    /**
     * Each helper also accepts a MIDP keypad code: 56 is KEY_NUM8, and 42 and 35 are the star and
     * pound keys.
     */
    protected static boolean isDown(int keyCode) {
        return keyCode == keyDown || keyCode == 56;
    }

    protected static boolean isLeft(int keyCode) {
        return keyCode == keyLeft || keyCode == 52;
    }

    protected static boolean isRight(int keyCode) {
        return keyCode == keyRight || keyCode == 54;
    }

    protected static boolean isSoftLeft(int keyCode) {
        return keyCode == keySoftLeft || keyCode == 42;
    }

    protected static boolean isSoftRight(int keyCode) {
        return keyCode == keySoftRight || keyCode == 35;
    }

    protected static boolean isFire(int keyCode) {
        return keyCode == keyFire || keyCode == 53;
    }

    public final void destroy() {
        this.releaseResources();
        this.releaseExtras();
        // This is only a hint to the VM to reclaim what the release hooks dropped.
        System.gc();
    }

    public final void create() {
        this.loadResources();
        this.loadExtras();
    }

    public final void refresh() {
        // repaint returns without painting, so the next paint can already show the changes that
        // update makes.
        this.repaint();
        this.update();
    }

    public GameCanvas() {
        this.setFullScreenMode(true);
    }
}
