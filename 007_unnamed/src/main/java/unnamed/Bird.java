package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// flies across now and then; passing over the hero it costs a life, the last one cuts the ropes and the hero falls
public final class Bird extends Component {
	public static Image[] images;
	private int x;
	private int y;
	private int wait;
	private long ticks;

	public final void reset() {
		// Starts at x=176, the right edge of a 176-pixel-wide screen, and waits 100 to 300 updates
		// before moving.
		this.x = 176;
		this.y = GameUtil.nextInRange(30, 110);
		this.wait = GameUtil.nextInRange(100, 300);
	}

	public final void update() {
		this.ticks += 1L;
		if (this.wait > 0) {
			this.wait -= 1;
			return;
		}
		// Moves 3 pixels left per update and resets once fully off the left edge.
		this.x -= 3;
		if (this.x < -images[0].getWidth())
			reset();
	}

	public final int getY() {
		return this.y;
	}

	public final void render(Graphics g) {
		// once the ropes are cut the hero draws the bird
		if (this.wait > 0 || Hero.ropesCut)
			return;
		// The hit test runs only while the bird is drawn. It needs the bird above the hero and
		// overlapping the span from hero x+8 to x+40.
		if (Hero.state == 1 && this.y < Hero.getY()
				&& this.x < Hero.getX() + 40
				&& this.x + images[0].getWidth() > Hero.getX() + 8) {
			Hero.triggerFall();
			Hero.ropesCut = Hero.state == 2;
			reset();
		}
		// The frame flips every 6 updates: ticks 0 to 5 draw frame 0 and ticks 6 to 11 draw frame
		// 1. 20 is TOP|LEFT.
		GameUtil.drawImage(g, images[(int) (this.ticks / 6L % 2L)], this.x, this.y, 20);
	}

	public Bird() {
		super();
		// The images are static and loaded once for all birds.
		if (images == null) {
			images = new Image[2];
			for (int i = 0; i < images.length; i++) {
				images[i] = GameUtil.loadImage(new StringBuffer()
						.append("/enemy/s_").append(i).append(".png").toString());
			}
		}
		reset();
	}
}
