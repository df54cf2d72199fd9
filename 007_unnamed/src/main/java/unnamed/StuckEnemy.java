/*
 * A hazard that bobs up and down at a random spot in the scrolling world, hanging below a shared
 * string image, and knocks the hero down on contact. update moves it, paint both draws it and
 * tests for the hit, and reset picks a new position and direction. state and direction are static,
 * so all instances share them, while position and timers belong to each instance. A hit sets state
 * 1 and Hero.state 6, takes off 50 points, makes the hero fall and sets Scenery.scrollSpeed to 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameScreen;
import mobi.brivevik.main.SharedData;

public final class StuckEnemy extends Component {
	/**
	 * Four animation frames, loaded by the first constructor and shared by all instances.
	 */
	public static Image[] frames;
	private static Image frame;
	private int baseX;
	private int baseY;
	private int hitX;
	private int hitY;
	private long ticks;
	private long frameTime;
	private static int count;
	/**
	 * World X and Y ranges for the random position chosen in reset.
	 */
	private static int[] rangesX = { 500, 3500 };
	private static int[] rangesY = { 35, 125 };
	public static byte state;
	private static byte direction;
	private int targetY;
	private int speed;

	public final void reset() {
		this.ticks = 0L;
		this.frameTime = 0L;
		this.baseX = GameUtil.nextInRange(rangesX[0], rangesX[1]);
		this.baseY = GameUtil.nextInRange(rangesY[0], rangesY[1]);
		this.targetY = this.baseY;
		state = (byte) 0;
		direction = (byte) GameUtil.nextInRange(0, 1);
		this.speed = direction == 0 ? -2 : 2;
	}

	public final void paint(Graphics g) {
		switch (state) {
		case 0:
			if (!isOnScreen())
				return;
			// The hit test runs only while the enemy is on screen, because paint returns earlier
			// otherwise.
			boolean collision = checkCollision();

			if (collision) {
				state = (byte) 1;
				Hero.state = (byte) 6;
				GameScreen.score -= 50;
				Hero.triggerFall();
				Scenery.scrollSpeed = 0;
			}
			g.translate(-Scenery.getScrollX(), 0);
			GameUtil.drawImage(g, SharedData.stringImage, this.baseX
					+ (frame.getWidth() / 2)
					- (SharedData.stringImage.getWidth() / 2), this.baseY
					- SharedData.stringImage.getHeight() + 10, 20);
			GameUtil.drawImage(g, frame, this.baseX
					+ (frames[0].getWidth() / 2), this.baseY
					+ (frames[0].getHeight() / 2), 3);
			g.translate(Scenery.getScrollX(), 0);
			break;
		case 1:
			// The string stays at its world position, but the frames below use hitX, which already
			// has the scroll taken off, so they draw without translation.
			g.translate(-Scenery.getScrollX(), 0);
			GameUtil.drawImage(g, SharedData.stringImage, this.baseX
					+ (frame.getWidth() / 2)
					- (SharedData.stringImage.getWidth() / 2), this.baseY
					- SharedData.stringImage.getHeight() + 10, 20);
			g.translate(Scenery.getScrollX(), 0);
			// Each frame lasts 12 ticks in a 48-tick cycle; e.g. frameTime 30 gives 30/12 = 2, so
			// frame 2.
			int frameIndex = (int) this.frameTime / 12 % 4;
			GameUtil.drawImage(g, frames[frameIndex], this.hitX
					+ (frames[frameIndex].getWidth() / 2), this.hitY
					+ (frames[frameIndex].getHeight() / 2), 3);
			this.frameTime += 1L;
			break;
		case 2:
			// State 2 draws nothing and returns to state 0 after 101 paints.
			this.ticks += 1L;
			if (this.ticks > 100L) {
				this.ticks = 0L;
				state = (byte) 0;
			}
			break;
		}
	}

	public final void update() {
		switch (state) {
		case 0:
			switch (direction) {
			case 0:
				this.baseY += this.speed;
				// Keeps baseY within 40 pixels of targetY. Starting at 80 and moving up by 2,
				// baseY is 40 after 20 steps, the direction flips and the extra step sets it to
				// 42. Moving down, it turns at 120 back to 118.
				if (Math.abs(this.baseY - this.targetY) >= 40) {
					direction = (byte) 1;
					this.speed = 2;
					this.baseY += this.speed;
				}
				this.frameTime += 1L;
				break;
			case 1:
				this.baseY += this.speed;
				if (Math.abs(this.baseY - this.targetY) >= 40) {
					direction = (byte) 0;
					this.speed = -2;
					this.baseY += this.speed;
				}
				this.frameTime += 1L;
				break;
			default:
				this.frameTime += 1L;
			}
			break;
		default:
			this.frameTime += 1L;
		}
	}

	private boolean isOnScreen() {
		int scrollOffset = -Scenery.getScrollX();

		// Visible when the left edge in screen coordinates is at most 176 and the right edge is at
		// least 0.
		return (scrollOffset + this.baseX <= 176)
				&& (scrollOffset + frame.getWidth() + this.baseX >= 0);
	}

	private boolean checkCollision() {
		boolean collision = false;
		// Only a hero in state 1 can be hit.
		if (Hero.state == 1) {
			int enemyCenterX = -Scenery.getScrollX() + this.baseX
					+ (frame.getWidth() / 2);
			int enemyCenterY = this.baseY + (frame.getHeight() / 2);
			int heroCenterX = Hero.getCenterX();
			int heroCenterY = Hero.getCenterY();
			// Compares the squared centre distance with 784 (28 squared), which avoids a square
			// root. Offsets of 20 and 15 give 625, a hit; 20 and 21 give 841, a miss.
			int distance = (enemyCenterX - heroCenterX)
					* (enemyCenterX - heroCenterX) + (enemyCenterY - heroCenterY)
					* (enemyCenterY - heroCenterY);
			if (distance < 784) {
				this.hitX = (this.baseX + -Scenery.getScrollX());
				this.hitY = this.baseY;
				collision = true;
			}
		}
		return collision;
	}

    public StuckEnemy() {
        super();
        if (frames == null) {
            frames = new Image[4];
            int i = 0;
            while (i < frames.length) {
                frames[i] = GameUtil.loadImage(new StringBuffer()
                        .append("/enemy/stuck/s_").append(i + 1)
                        .append(".png").toString());
                i += 1;
            }
        }
        frame = frames[0];
        reset();
        // count rises by one with each instance created.
        count += 1;
    }
}
