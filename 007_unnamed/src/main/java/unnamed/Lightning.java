/*
 * Runs a three-state cycle. In state 0 it waits, showing the bolt during the second half of every
 * 48 ticks. State 1 holds a strike for 15 updates, and state 2 rests 101 updates before returning
 * to 0. The hit test sits in render, so a strike can begin only while the cloud is drawn within
 * the 176-pixel width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// a dark cloud on the scenery loop whose bolt strikes every other second;
// a struck hero is shocked (mode 1 flashes the screen), then loses a life
public final class Lightning extends Component {
	public static int mode;
	public static Image darkClouds;
	public static Image[] frames;
	// bolt positions below the cloud's top-left corner
	public static int[] offsetX = { 6, 20, 34 };
	public static int[] offsetY = { 24, 24, 24 };
	private int baseX;
	private int baseY;
	private long ticks;
	private byte state;
	private int timer;

	public final void reset() {
		mode = 0;
		state = (byte) 0;
		this.timer = 0;
		this.ticks = 0L;
		this.baseX = GameUtil.nextInRange(600, 2700);
		this.baseY = GameUtil.nextInRange(5, 30);
	}

	public final void update() {
		this.ticks += 1L;
		switch (state) {
		case 1:
			// When the strike ends, a hero still in state 8 goes back to 1 and starts falling.
			if (++this.timer > 14) {
				mode = 0;
				state = (byte) 2;
				this.timer = 0;
				if (Hero.state == 8) {
					Hero.state = (byte) 1;
					Hero.triggerFall();
				}
			}
			break;
		case 2:
			if (++this.timer > 100) {
				state = (byte) 0;
				this.timer = 0;
			}
			break;
		}
	}

	public final void render(Graphics g) {
		int x = this.baseX - Scenery.getScrollX();
		if (x > 176 || x + darkClouds.getWidth() < 0)
			return;
		// The bolt frame advances every 6 ticks through 0, 1 and 2.
		int k = (int) (this.ticks / 6L % 3L);
		boolean striking = state == 1 || (state == 0 && this.ticks % 48L >= 24L);
		if (striking && state == 0 && Hero.state == 1) {
			int boltX = x + offsetX[k] + frames[k].getWidth() / 2;
			int heroX = Hero.getCenterX();
			int heroY = Hero.getCenterY();
			// A hit needs the hero's centre within half the bolt width plus 12 pixels sideways,
			// and between the cloud top and the bolt's bottom.
			if (Math.abs(heroX - boltX) < frames[k].getWidth() / 2 + 12
					&& heroY > this.baseY
					&& heroY < this.baseY + offsetY[k] + frames[k].getHeight()) {
				state = (byte) 1;
				this.timer = 0;
				mode = 1;
				Hero.state = (byte) 8;
			}
		}
		GameUtil.drawImage(g, darkClouds, x, this.baseY, 20);
		if (striking)
			GameUtil.drawImage(g, frames[k], x + offsetX[k], this.baseY + offsetY[k], 20);
	}

	public Lightning() {
		super();
		if (darkClouds == null)
			darkClouds = GameUtil.loadImage("/enemy/lightning/dark clouds.png");
		if (frames == null) {
			frames = new Image[3];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = GameUtil.loadImage(new StringBuffer()
						.append("/enemy/lightning/l_").append(i).append(".png").toString());
			}
		}
		reset();
	}
}
