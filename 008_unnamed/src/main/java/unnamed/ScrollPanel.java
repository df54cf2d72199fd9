/*
 * Scrollable clipped area: subclasses paint the content, held keys set direction flags,
 * updateScroll moves the offset each tick, and drawPanel draws the visible part plus a position
 * bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScrollPanel {

	private int top, bottom, barX, scrollLimit, scrollOffset;
	private boolean scrollingUp, scrollingDown;
	private Image bar;

	protected abstract void paintContent(Graphics g);

	public final void updateScroll() {
		// Moves 8 pixels a call between scrollLimit (minus the content height) and 0; down wins
		// when both flags are set.
		if (scrollingDown) {
			scrollOffset -= 8;
			if (scrollOffset <= scrollLimit) {
				scrollOffset = scrollLimit;
			}
		} else if (scrollingUp) {
			scrollOffset += 8;
			if (scrollOffset >= 0) {
				scrollOffset = 0;
			}
		}
		Debug.print(new StringBuffer("show_y=").append(scrollOffset).toString());
	}

	public final void drawPanel(Graphics g) {
		g.setClip(0, top, 128, bottom - top);
		// Content is painted shifted up by the offset inside the band, then translation and clip
		// are restored.
		g.translate(0, scrollOffset);
		paintContent(g);
		g.translate(0, -scrollOffset);
		g.setClip(0, 0, 128, 160);

		g.setColor(0);
		g.fillRect(barX - 1, top, ImageUtil.getWidth(bar) + 2, bottom - top + ImageUtil.getHeight(bar));

		// Example: content height 200 at offset -100 gives 50, placing the bar halfway down the
		// band.
		int percent = -scrollOffset * 100 / (0 - scrollLimit);
		ImageUtil.draw(g, bar, barX, top + (bottom - top - ImageUtil.getHeight(bar)) * percent / 100, 20);
	}

	public final void startScrollUp() {
		this.scrollingUp = true;
	}

	public final void startScrollDown() {
		this.scrollingDown = true;
	}

	public final void stopScrollUp() {
		this.scrollingUp = false;
	}

	public final void stopScrollDown() {
		this.scrollingDown = false;
	}

	public ScrollPanel(Image scrollBar, int top, int bottom, int barX, int contentHeight) {
		if (scrollBar == null) {
			throw new IllegalArgumentException();
		}
		this.bar = scrollBar;
		// The band and bar position are fixed at y 60 to 140 and x 124.
		this.top = 60;
		this.bottom = 140;
		this.barX = 124;
		this.scrollLimit = -contentHeight;
		this.scrollOffset = 0;
		this.scrollingUp = false;
		this.scrollingDown = false;
	}
}
