/*
 * Draws subclass content shifted by a vertical scroll offset inside a clipped band, then a
 * scrollbar image placed to match that offset. The start and stop methods set the direction flags,
 * updateScroll moves the offset 8 pixels per call, and paint uses the result.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Renders a scrollable panel with a scrollbar indicator
public abstract class ScrollPanel {
    private int clipTop;
    private int clipBottom;
    private int imageX;
    private int scrollOffset;
    private Image image;
    private int minScroll;
    private boolean scrollingBack;
    private boolean scrollingForward;

    public ScrollPanel(Image image, int clipTop, int clipBottom, int imageX, int clipHeight) {
        if (image == null) {
            throw new IllegalArgumentException();
        }

        this.image = image;
        // The clipTop, clipBottom and imageX arguments are not used, because these fields are
        // fixed here.
        this.clipTop = 93;
        this.clipBottom = 188;
        this.imageX = 172;
        // The offset stays between minScroll and 0.
        this.minScroll = -clipHeight;
        this.scrollOffset = 0;
        this.scrollingBack = false;
        this.scrollingForward = false;
    }

    protected abstract void paintContent(Graphics g);

    public final void updateScroll() {
        // Forward wins when both flags are set.
        if (scrollingForward) {
            scrollOffset -= 8;
            if (scrollOffset <= minScroll) {
                scrollOffset = minScroll;
            }
        } else if (scrollingBack) {
            scrollOffset += 8;
            if (scrollOffset >= 0) {
                scrollOffset = 0;
            }
        }

        MessageLog.debug("show_y=" + scrollOffset);
    }

    public final void paint(Graphics g) {
        g.setClip(0, clipTop, 176, clipBottom - clipTop);
        g.translate(0, scrollOffset);
        paintContent(g);
        // Undo the translation so the scrollbar draws in screen coordinates.
        g.translate(0, -scrollOffset);

        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(imageX - 1, clipTop, GraphicsUtil.imageWidth(image) + 2, (clipBottom - clipTop) + GraphicsUtil.imageHeight(image));

        // For example, a clipHeight of 100 and an offset of -50 give 50 percent.
        int percent = (-scrollOffset * 100) / (0 - minScroll);
        // The bar travels the band height less the image height, so with a 15-pixel image, 50
        // percent gives 93 + 80 * 50 / 100 = 133.
        int barY = clipTop + ((clipBottom - clipTop) - GraphicsUtil.imageHeight(image)) * percent / 100;
        GraphicsUtil.drawImage(g, image, imageX, barY, 20);
    }

    public final void startScrollBack() {
        scrollingBack = true;
    }

    public final void startScrollForward() {
        scrollingForward = true;
    }

    public final void stopScrollBack() {
        scrollingBack = false;
    }

    public final void stopScrollForward() {
        scrollingForward = false;
    }
}
