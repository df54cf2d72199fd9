/*
 * A vertically scrollable band between top and bottom whose content a subclass paints, with a
 * scrollbar thumb image drawn at x. offset runs from the negated minOffset up to 0. It moves 8
 * pixels per update while scrollUp or scrollDown has set a flag, and stops when the matching stop
 * call clears it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScrollingLayer {

    private Image image;
    private int top;
    private int bottom;
    private int x;
    private int minOffset;
    private int offset;
    private boolean scrollingDown;
    private boolean scrollingUp;

    /**
     * minOffset is stored negated, so passing 200 allows offsets from -200 to 0; the image sets
     * the thumb size, hence the null check.
     */
    public ScrollingLayer(Image image, int top, int bottom, int x, int minOffset) {
        if (image == null) {
            throw new IllegalArgumentException();
        }

        this.image = image;
        this.top = top;
        this.bottom = bottom;
        this.x = x;
        this.minOffset = -minOffset;

        this.offset = 0;
        this.scrollingDown = false;
        this.scrollingUp = false;
    }

    protected abstract void paintContent(Graphics g);
    
    public final void update() {
        // Up wins if both flags are set; for example, offset -196 with limit -200 steps to -204
        // and is clamped to -200.
        if (scrollingUp) {
            this.offset -= 8;
            if (this.offset <= this.minOffset) {
                this.offset = this.minOffset;
            }
        } else if (scrollingDown) {
            this.offset += 8;
            if (this.offset >= 0) {
                this.offset = 0;
            }
        }
        Log.debugLog("show_y=" + offset);
    }

    public final void paint(Graphics g) {
        g.setClip(0, top, 360, bottom - top);
        // Content is clipped to the band and shifted by offset, and the shift is undone before the
        // scrollbar is drawn.
        g.translate(0, offset);
        paintContent(g);
        g.translate(0, -offset);
        g.setClip(0, 0, 360, 360);
        
        // 绘制滚动条
        g.setColor(0); // 黑色
        g.fillRect(x-1, top, GameUtil.getWidth(image)+2, bottom - top + GameUtil.getHeight(image));
        
        int scrollRange = 0 - minOffset;  // 最大可滚动距离
        int scrolledDistance = -offset;   // 当前已滚动距离
        // Offset -100 with limit -200 gives 50 percent; in a 200-pixel band with a 20-pixel thumb,
        // the thumb sits (200 - 20) * 50 / 100 = 90 pixels down.
        int scrollPercent = (scrolledDistance * 100) / scrollRange;  // 滚动百分比
        
        int scrollYOffset = (bottom - top - GameUtil.getHeight(image)) * scrollPercent / 100;  // 滚动条Y偏移
        GameUtil.drawImage(g, image, x, top + scrollYOffset, Graphics.TOP | Graphics.LEFT);
    }

    public final void scrollDown() {
        this.scrollingDown = true;
    }

    public final void scrollUp() {
        this.scrollingUp = true;
    }

    public final void stopScrollDown() {
        this.scrollingDown = false;
    }

    public final void stopScrollUp() {
        this.scrollingUp = false;
    }
}
