package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A scrolling panel
 */
public abstract class ScrollPanel {

	private int clipTop;
	private int clipBottom;
	private int barX;
	private int minOffset;
	private int offset;
	private Image indicator;
	private boolean scrollingDown;
	private boolean scrollingUp;
	
	/**
	 * Constructs a scroll panel with the given indicator image.
	 */
	public ScrollPanel(Image indicator, int top, int bottom, int x, int minimum) {
		
		if (indicator == null) {
			throw new IllegalArgumentException();
		}
		this.indicator = indicator;

		clipTop = top;
		clipBottom = bottom;
		barX = x;
		// Stored negated, so offset stays in minOffset..0. minimum must be nonzero because render
		// divides by it.
		minOffset = -minimum;
		offset = 0;
		scrollingDown = scrollingUp = false;
	}
	
	/**
	 * Descendents should override this function to render the content to scroll within this panel.
	 */
	protected abstract void paintContent(Graphics g);

	/**
	 * This will animate the scroll panel.
	 */
	public final void tick() {
		
		// Scrolling up wins if both flags are set. Each tick moves 8 px and clamps at the ends.
		if (scrollingUp) {
			offset -= 8;
			if (offset <= minOffset) {
				offset = minOffset;
			} 
		} else if (scrollingDown) { 
			offset += 8;
			if (offset >= 0) {
				offset = 0;
			}
		}
		
		Log.debug("show_y=" + offset);
	}
	
	/**
	 * This will render the panel.
	 */
	public final void render(Graphics g)
	{
		// Draw the contents and restore area of the screen we play in.
		g.setClip(0, clipTop, 320, clipBottom - clipTop);
		// The translation is undone right after so the caller's coordinates are unchanged.
		g.translate(0, offset);
		paintContent(g);
		g.translate(0, -offset);
		g.setClip(0, 0, 320, 240);
		
		// Clear the old scroll bar area.
		g.setColor(0x000000);
		// Widened 1 px on each side of the indicator so no trace of the old bar remains.
		g.fillRect((barX - 1), clipTop, Draw.imageWidth(indicator) + 2, clipBottom - clipTop + Draw.imageHeight(indicator));
		
		// And draw the new bar.
		int positionY = (-offset) * 100 / (-minOffset);
		Draw.drawImage(g, indicator, barX, clipTop + ((clipBottom - clipTop - Draw.imageHeight(indicator)) * positionY / 100), 20);
	}
	
	/** 
	 * Causes the scroller to start scrolling down.
	 */
	public final void scrollDown() {
		scrollingDown = true;
	}
	
	/**
	 * Causes the scroller to start scrolling up.
	 */
	public final void scrollUp() {
		scrollingUp = true;
	}
	
	
	/**
	 * Stops the scroller from scrolling down.
	 */
	public final void stopScrollDown() {
		scrollingDown = false;
	} 
	
	
	/**
	 * Stops the scroller from scrolling up.
	 */
	public final void stopScrollUp() {
		scrollingUp = false;
	}
	
}
