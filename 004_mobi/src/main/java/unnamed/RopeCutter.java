package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// flies across now and then; passing over the hero it costs a life, the last one cuts the ropes and the hero falls
public final class RopeCutter {
	public static Image[] images;
	private int x;
	private int y;
	private int wait;
	private long ticks;

	public final void reset() {
		this.x = 240;
		this.y = Draw.nextInRange(43, 157);
		// Number of updates to wait before each pass.
		this.wait = Draw.nextInRange(100, 300);
	}

	public final void update() {
		this.ticks += 1L;
		if (this.wait > 0) {
			this.wait -= 1;
			return;
		}
		// Moves 4 px left per update from x 240 and goes back to waiting once fully past the left
		// edge.
		this.x -= 4;
		if (this.x < -images[0].getWidth())
			reset();
	}

	public final int getY() {
		return this.y;
	}

	public final void draw(Graphics g) {
		// once the ropes are cut the hero draws the bird
		if (this.wait > 0 || Player.ropesCut)
			return;
		// A hit needs the bird above the hero and overlapping his span from x+8 to x+40.
		if (Player.animState == 1 && this.y < Player.getY()
				&& this.x < Player.getX() + 40
				&& this.x + images[0].getWidth() > Player.getX() + 8) {
			Player.triggerFall();
			// The ropes are cut only when the fall left him in state 2, that is on the last life.
			Player.ropesCut = Player.animState == 2;
			// Reset sets wait above zero, so one pass costs at most one life.
			reset();
		}
		Draw.drawImage(g, images[(int) (this.ticks / 6L % 2L)], this.x, this.y, 20);
	}

	public RopeCutter() {
		if (images == null) {
			images = new Image[2];
			for (int i = 0; i < images.length; i++) {
				images[i] = Draw.loadImage(new StringBuffer()
						.append("/enemy/s_").append(i).append(".png").toString());
			}
		}
		reset();
	}
}
