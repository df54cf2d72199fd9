/*
 * A web placed at a random world point that bobs vertically while on screen. When it touches the
 * flying hero (centres less than 40 pixels apart), it costs 50 points, calls the hero's fall, sets
 * him to state 6, stops the scroll and shows its capture animation. update moves the web and
 * advances frameTime in every state, while draw runs the catch test and the state changes. state
 * and direction are static, so all Web instances share them, and a reset of one sets both for
 * every other.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameScreen;
import mobi.brivevik.main.GameData;

public final class Web {
	public static Image[] images;
	private static Image frame;
	private int baseX;
	private int baseY;
	private int hitX;
	private int hitY;
	private long ticks;
	private long frameTime;
	private static int count;
	/**
	 * These are the bounds handed to Draw.nextInRange for the world x and the y at which a web
	 * starts.
	 */
	private static int[] rangesX = { 500, 3500 };
	private static int[] rangesY = { 50, 179 };
	public static byte state;
	private static byte direction;
	private int targetY;
	private int speed;

	public final void reset() {
		this.ticks = 0L;
		this.frameTime = 0L;
		this.baseX = Draw.nextInRange(rangesX[0], rangesX[1]);
		this.baseY = Draw.nextInRange(rangesY[0], rangesY[1]);
		this.targetY = this.baseY;
		state = 0;
		direction = (byte) Draw.nextInRange(0, 1);
		// direction 0 moves up at speed -3, and direction 1 moves down at speed 3.
		this.speed = direction == 0 ? -3 : 3;
	}

	public final void draw(Graphics g) {
		switch (state) {
		case 0:
			if (!isOnScreen())
				return;
			boolean collision = checkCollision();

			if (collision) {
				state = 1;
				Player.animState = 6;
				GameScreen.score -= 50;
				Player.triggerFall();
				Hud.scrollSpeed = 0;
			}
			g.translate(-Hud.getDistance(), 0);
			Draw.drawImage(g, GameData.stringImage, this.baseX
					+ (frame.getWidth() / 2)
					- (GameData.stringImage.getWidth() / 2), this.baseY
					- GameData.stringImage.getHeight() + 14, 20);
			// Anchor 3 is HCENTER|VCENTER, so the frame is centred half an image in from baseX and
			// baseY.
			Draw.drawImage(g, frame, this.baseX
					+ (images[0].getWidth() / 2), this.baseY
					+ (images[0].getHeight() / 2), 3);
			g.translate(Hud.getDistance(), 0);
			break;
		case 1:
			g.translate(-Hud.getDistance(), 0);
			Draw.drawImage(g, GameData.stringImage, this.baseX
					+ (frame.getWidth() / 2)
					- (GameData.stringImage.getWidth() / 2), this.baseY
					- GameData.stringImage.getHeight() + 14, 20);
			g.translate(Hud.getDistance(), 0);
			// The cast applies to frameTime before the division. The capture picture changes every
			// 12 counts and cycles through the four images: counts 0-11 show image 0, 12-23 show
			// image 1, and at 48 it is back to image 0.
			int frameIndex = (int) this.frameTime / 12 % 4;
			Draw.drawImage(g, images[frameIndex], this.hitX
					+ (images[frameIndex].getWidth() / 2), this.hitY
					+ (images[frameIndex].getHeight() / 2), 3);
			this.frameTime += 1L;
			break;
		case 2:
			this.ticks += 1L;
			// State 2 draws nothing and returns to state 0 on its 101st draw.
			if (this.ticks > 100L) {
				this.ticks = 0L;
				state = 0;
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
				// The turn is tested after the step, and the step is then taken back. Going up
				// from targetY, the web reaches targetY-57, turns and is left at targetY-54, so
				// the swing then runs from targetY-54 to targetY+54 in steps of 3.
				if (Math.abs(this.baseY - this.targetY) >= 57) {
					direction = 1;
					this.speed = 3;
					this.baseY += this.speed;
				}
				this.frameTime += 1L;
				break;
			case 1:
				this.baseY += this.speed;
				if (Math.abs(this.baseY - this.targetY) >= 57) {
					direction = 0;
					this.speed = -3;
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
		int scrollOffset = -Hud.getDistance();

		return (scrollOffset + this.baseX <= 240)
				&& (scrollOffset + frame.getWidth() + this.baseX >= 0);
	}

	private boolean checkCollision() {
		boolean collision = false;
		if (Player.animState == 1) {
			int enemyCenterX = -Hud.getDistance() + this.baseX
					+ (frame.getWidth() / 2);
			int enemyCenterY = this.baseY + (frame.getHeight() / 2);
			int heroCenterX = Player.getCenterX();
			int heroCenterY = Player.getCenterY();
			int distanceSquared = (enemyCenterX - heroCenterX)
					* (enemyCenterX - heroCenterX) + (enemyCenterY - heroCenterY)
					* (enemyCenterY - heroCenterY);
			if (distanceSquared < 1600) {
				this.hitX = (this.baseX + -Hud.getDistance());
				this.hitY = this.baseY;
				collision = true;
			}
		}
		return collision;
	}

    public Web() {
        if (images == null) {
            images = new Image[4];
            int i = 0;
            while (i < images.length) {
                images[i] = Draw.loadImage(new StringBuffer()
                        .append("/enemy/stuck/s_").append(i + 1)
                        .append(".png").toString());
                i += 1;
            }
        }
        frame = images[0];
        reset();
        count += 1;
    }
}
