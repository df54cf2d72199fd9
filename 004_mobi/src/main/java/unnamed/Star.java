/*
 * A star at a fixed world point that bobs up and down while on screen. When the flying hero
 * touches it, it puts him in state 7 and plays the same three-frame burst as a power-up. update
 * moves it only in state 0. draw tests the catch and renders, then runs state 1 for 12 steps and
 * state 2 until frame reaches 24, and then returns to state 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Star {
	private static int[] startX = { 3043 };
	private static int[] startY = { 129 };

	private static int[][] offsetX = { { -9, 11, 29 }, { 4, 30, -6 },
			{ 26, -3, 13 } };
	private static int[][] offsetY = { { -10, 17, 3 }, { 13, 4, -3 },
			{ -9, -1, 19 } };

	private int x;
	private int y;

	private int anchorX;
	private int anchorY;

	private byte frame;

	private int yVelocity;

	private boolean rising;

	public static Image image;
	private Image[] effectImages;
	private byte state;

	/**
	 * reset puts it back at the single start point, heading down. It leaves state and frame as
	 * they are.
	 */
	public final void reset() {
		this.rising = false;
		this.x = startX[0];
		this.y = startY[0];
		this.yVelocity = 7;
	}

	public final void update() {
		switch (state) {
		case 0:
			// Off screen it does not move.
			if (!isOnScreen())
				return;
			// The turn is tested before the step, so the star overshoots. From 129 it goes down in
			// steps of 7 to 262, turns and moves to 255; on the way up it reaches 38 before
			// turning to 45.
			if (this.rising) {
				if (this.y <= 43) {
					this.yVelocity = 7;
					this.rising = false;
				}
			} else if (this.y >= 257) {
				this.yVelocity = -7;
				this.rising = true;
			}
			this.y += this.yVelocity;
		}
	}

	public final void draw(Graphics g) {
		switch (state) {
		case 0:
			if (!isOnScreen())
				return;
			boolean collision = checkCollision();
			if (collision) {
				state = 1;
				// State 7 shields the hero: an obstacle hit then costs no life, as RulesTest
				// checks.
				Player.animState = 7;
			}
			g.translate(-Hud.getDistance(), 0);
			Draw.drawImage(g, image, this.x, this.y, 20);
			g.translate(Hud.getDistance(), 0);
			break;
		case 1:
			Draw.drawImage(g, image, this.anchorX, this.anchorY, 20);
			Draw.drawImage(g, this.effectImages[0],
					this.anchorX + offsetX[(this.frame / 4)][0], this.anchorY
							+ offsetY[(this.frame / 4)][0], 20);
			Draw.drawImage(g, this.effectImages[1], this.anchorX
					+ offsetX[(this.frame / 4)][1], this.anchorY
					+ offsetY[(this.frame / 4)][1], 20);
			Draw.drawImage(g, this.effectImages[2], this.anchorX
					+ offsetX[(this.frame / 4)][2], this.anchorY
					+ offsetY[(this.frame / 4)][2], 20);
			this.frame = (byte) (this.frame + 1);
			if (this.frame < 12)
				break;
			state = 2;
			break;
		case 2:
			this.frame = (byte) (this.frame + 1);
			if (this.frame < 24)
				break;
			// After 12 quiet draws it is active again at the same x and y.
			state = 0;
			this.frame = 0;
		}
	}

	private boolean isOnScreen() {
		int scrollX = -Hud.getDistance();
		return (scrollX + this.x <= 240)
				&& (scrollX + image.getWidth() + this.x >= 0);
	}

	private boolean checkCollision() {
		boolean isColliding = false;
		if (Player.animState == 1) {
			int starCenterX = -Hud.getDistance() + this.x
					+ (image.getWidth() / 2);
			int starCenterY = this.y + (image.getHeight() / 2);
			int heroCenterX = Player.getCenterX();
			int heroCenterY = Player.getCenterY();
			int distanceSquared = (starCenterX - heroCenterX)
					* (starCenterX - heroCenterX) + (starCenterY - heroCenterY)
					* (starCenterY - heroCenterY);
			// 1849 is 43 squared. The anchor is stored in screen coordinates, so states 1 and 2
			// draw without the scroll translate.
			if (distanceSquared < 1849) {
				this.anchorX = (this.x + -Hud.getDistance());
				this.anchorY = this.y;
				isColliding = true;
			}
		}
		return isColliding;
	}

    public Star() {
        if (image == null) {
            image = Draw.loadImage("/friend/star.png");
        }
        effectImages = new Image[3];
        int i = 0;
        while (i < effectImages.length) {
            effectImages[i] = Draw.loadImage(new StringBuffer()
                    .append("/bonus_effect").append(i)
                    .append(".png").toString());
            i += 1;
        }
        reset();
    }
}
