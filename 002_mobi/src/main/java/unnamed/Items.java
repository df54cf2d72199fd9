/*
 * A collectible star that bobs up and down at a fixed world x. When the flying hero touches it,
 * the star plays a short burst and switches the hero to state 7. update moves it only while it is
 * on screen. paint both draws it and runs the hit test, so a hit is found once per painted frame.
 * After a hit the star is drawn for 12 frames at the screen point where it was caught, with three
 * effect images around it, stays hidden for 12 more, then returns to its bobbing path.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Items {
	/**
	 * Single-entry tables: reset always reads index 0, so every star starts at world x 3040,
	 * screen y 130.
	 */
	private static int[] startX = { 3040 };
	private static int[] startY = { 130 };

	/**
	 * One row per 4 frames of the burst: frame / 4 picks the row for frames 0 to 11, and each
	 * column is the offset of one effect image.
	 */
	private static int[][] offsetX = { { -6, 8, 20 }, { 3, 21, -4 },
			{ 18, -2, 9 } };
	private static int[][] offsetY = { { -7, 12, 2 }, { 9, 3, -2 },
			{ -6, -1, 13 } };

	private int x;
	private int y;

	private int anchorX;
	private int anchorY;

	private byte frame;

	private int yVelocity;

	private boolean rising;

	public static Image star;
	private Image[] effectImages;
	private byte state;

	public final void reset() {
		this.rising = false;
		this.x = startX[0];
		this.y = startY[0];
		this.yVelocity = 5;
	}

	public final void update() {
		switch (state) {
		case 0:
			if (!isOnScreen())
				return;
			// Bounces between 45 and 275 at 5 pixels a frame: from y 130 moving down it reaches
			// 275, turns to -5 and climbs back to 45.
			if (this.rising) {
				if (this.y <= 45) {
					this.yVelocity = 5;
					this.rising = false;
				}
			} else if (this.y >= 275) {
				this.yVelocity = -5;
				this.rising = true;
			}
			this.y += this.yVelocity;
		}
	}

	public final void paint(Graphics g) {
		switch (state) {
		case 0:
			if (!isOnScreen())
				return;
			if (checkCollision()) {
				state = 1;
				Player.state = 7;
			}
			g.translate(-Hud.getScrollX(), 0);
			Draw.drawImage(g, star, this.x, this.y, 20);
			g.translate(Hud.getScrollX(), 0);
			break;
		case 1:
			Draw.drawImage(g, star, this.anchorX, this.anchorY, 20);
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
			state = 0;
			this.frame = 0;
		}
	}

	private boolean isOnScreen() {
		int scrollX = -Hud.getScrollX();
		return (scrollX + this.x <= 240)
				&& (scrollX + star.getWidth() + this.x >= 0);
	}

	private boolean checkCollision() {
		boolean isColliding = false;
		if (Player.state == 1) {
			int starCenterX = -Hud.getScrollX() + this.x
					+ (star.getWidth() / 2);
			int starCenterY = this.y + (star.getHeight() / 2);
			int heroCenterX = Player.getCenterX();
			int heroCenterY = Player.getCenterY();
			int distanceSquared = (starCenterX - heroCenterX)
					* (starCenterX - heroCenterX) + (starCenterY - heroCenterY)
					* (starCenterY - heroCenterY);
			// Distances are compared squared, with no square root; the anchor is saved in screen
			// coordinates, so the burst stays put while the world scrolls under it.
			if (distanceSquared < 900) {
				this.anchorX = (this.x + -Hud.getScrollX());
				this.anchorY = this.y;
				isColliding = true;
			}
		}
		return isColliding;
	}

    public Items() {
        if (star == null) {
            star = Draw.loadImage("/friend/star.png");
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
