/*
 * A Lightning puts one storm cloud at a random loop position. Its draw tests the flying hero
 * against the bolt and starts a strike, and update then runs the timed shock and cooldown that
 * follow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// a dark cloud on the scenery loop whose bolt strikes every other second;
// a struck hero is shocked (mode 1 flashes the screen), then loses a life
public final class Lightning {
	public static int mode;
	public static Image cloudImage;
	public static Image[] boltImages;
	// bolt positions below the cloud's top-left corner
	public static int[] boltOffsetX = { 10, 25, 40 };
	public static int[] boltOffsetY = { 35, 35, 35 };
	private int baseX;
	private int baseY;
	private long ticks;
	/**
	 * 0 is idle with the bolt cycling, 1 is the hero being shocked, and 2 is a cooldown with no
	 * bolt.
	 */
	private byte state;
	private int timer;

	public final void reset() {
		mode = 0;
		state = 0;
		this.timer = 0;
		this.ticks = 0L;
		this.baseX = Draw.nextInRange(860, 3860);
		this.baseY = Draw.nextInRange(7, 43);
	}

	public final void update() {
		this.ticks += 1L;
		switch (state) {
		// The shock lasts 15 updates. After that the hero, if still shocked, goes back to flying
		// and triggerFall takes a life, which starts the fall if none are left.
		case 1:
			if (++this.timer > 14) {
				mode = 0;
				state = 2;
				this.timer = 0;
				if (Player.animState == 8) {
					Player.animState = 1;
					Player.triggerFall();
				}
			}
			break;
		// The 101-update cooldown keeps the bolt off, so one strike cannot repeat at once.
		case 2:
			if (++this.timer > 100) {
				state = 0;
				this.timer = 0;
			}
			break;
		}
	}

	public final void draw(Graphics g) {
		int x = this.baseX - Hud.getDistance();
		if (x > 240 || x + cloudImage.getWidth() < 0)
			return;
		// The bolt picture moves through its 3 frames, changing every 6 ticks.
		int boltFrame = (int) (this.ticks / 6L % 3L);
		// While idle, the bolt shows for the second half of every 48 ticks, ticks 24 to 47.
		boolean striking = state == 1 || (state == 0 && this.ticks % 48L >= 24L);
		// The hit test runs here, so a strike can only happen while the cloud is on screen and
		// being drawn.
		if (striking && state == 0 && Player.animState == 1) {
			int boltX = x + boltOffsetX[boltFrame] + boltImages[boltFrame].getWidth() / 2;
			int heroX = Player.getCenterX();
			int heroY = Player.getCenterY();
			if (Math.abs(heroX - boltX) < boltImages[boltFrame].getWidth() / 2 + 12
					&& heroY > this.baseY
					&& heroY < this.baseY + boltOffsetY[boltFrame] + boltImages[boltFrame].getHeight()) {
				state = 1;
				this.timer = 0;
				mode = 1;
				Player.animState = 8;
			}
		}
		Draw.drawImage(g, cloudImage, x, this.baseY, 20);
		if (striking)
			Draw.drawImage(g, boltImages[boltFrame], x + boltOffsetX[boltFrame], this.baseY + boltOffsetY[boltFrame], 20);
	}

	public Lightning() {
		if (cloudImage == null)
			cloudImage = Draw.loadImage("/enemy/lightning/dark clouds.png");
		if (boltImages == null) {
			boltImages = new Image[3];
			for (int i = 0; i < boltImages.length; i++) {
				boltImages[i] = Draw.loadImage(new StringBuffer()
						.append("/enemy/lightning/l_").append(i).append(".png").toString());
			}
		}
		reset();
	}
}
