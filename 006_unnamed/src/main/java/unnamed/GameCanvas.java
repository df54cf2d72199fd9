/*
 * Abstract full-screen canvas base for the game's screens. Subclasses supply tick, paint,
 * keyPressed and four lifecycle hooks. Static helpers fill the screen, draw the bottom labels and
 * a progress bar on a fixed 240x320 area, and match key codes. startGame runs onStart then
 * onResume, shutdown runs onStop then onDestroy and asks for garbage collection, and refresh
 * queues a repaint before one tick.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas extends Canvas {
    protected static void drawLabels(Graphics g, BitmapFont font, String leftLabel, String centerLabel, String rightLabel) {
        // All three labels use y = 320, the bottom edge of the 240x320 area, so the anchors hang
        // the text from the bottom.
        font.drawString(g, leftLabel, 2, 320, 36); // 左下角对齐
        font.drawString(g, rightLabel, 240 - 2, 320, 40); // 右下角对齐
        font.drawString(g, centerLabel, 120, 320, 33); // 底部居中对齐
    }

    protected static void drawProgressBar(Graphics g, Image ibar, Image iprogress, int x, int y, int level) {
        int tx = 170, ty = 0, th = 20;
        g.drawImage(ibar, tx, y + ty, 20); // 左上角对齐
        // The clip width grows by 5 px per level, so level 10 shows 50 px of the progress image.
        // The 9 px and 1 px offsets place it inside the bar frame.
        g.setClip(tx + 9, y + ty + 1, level * 5, th); // 按进度裁剪进度图片
        g.drawImage(iprogress, tx + 9, y + ty + 1, 20);
        // Restores the full-screen clip; without it, later drawing would stay cut to the progress
        // area.
        g.setClip(0, 0, 240, 320);
    }

    protected static void clearScreen(Graphics g, int color) {
        // 屏幕清空，用指定颜色刷上
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }

    public abstract void tick();

    public abstract void paint(Graphics g);

    public abstract void keyPressed(int keyCode);

    protected static boolean isUpKey(int key) {
        // Each key test accepts either the stored navigation code or the keypad character code,
        // here '2' (Canvas.KEY_NUM2). The others use '8', '4', '6', '*', '#' and '5'.
        return key == upKeyCode || key == 50;
    }

    protected static boolean isDownKey(int key) {
        return key == downKeyCode || key == 56;
    }

    protected static boolean isLeftKey(int key) {
        return key == leftKeyCode || key == 52;
    }

    protected static boolean isRightKey(int key) {
        return key == rightKeyCode || key == 54;
    }

    protected static boolean isStarKey(int key) {
        return key == starKeyCode || key == 42;
    }

    protected static boolean isHashKey(int key) {
        return key == hashKeyCode || key == 35;
    }

    protected static boolean isFireKey(int key) {
        return key == fireKeyCode || key == 53;
    }

    public final void shutdown() {
        onStop();
        onDestroy();
        System.gc();
    }

    protected abstract void onStart();

    public final void startGame() {
        onStart();
        onResume();
    }

    protected abstract void onResume();

    protected abstract void onStop();

    protected abstract void onDestroy();

    /**
     * The isXxxKey helpers compare against these codes; nothing in this class reassigns them.
     */
    private static int upKeyCode = -1;
    private static int downKeyCode = -2;
    private static int leftKeyCode = -3;
    private static int rightKeyCode = -4;
    private static int fireKeyCode = -5;
    private static int starKeyCode = -6;
    private static int hashKeyCode = -7;

    public GameCanvas() {
        // Full-screen mode lets the fixed 240x320 coordinates in the helpers start at the
        // display's top-left.
        setFullScreenMode(true);
    }

    public final void refresh() {
        // repaint only queues a paint request, so tick usually runs before the queued paint is
        // carried out.
        repaint();
        tick();
    }
}
