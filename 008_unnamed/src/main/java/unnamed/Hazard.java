/*
 * Moves one obstacle or platform left, tests pixel overlap with the player to trip them or let
 * them stand on it, and respawns from the current scene's images once off screen. Speed and the
 * screen reference are static and shared.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import mobi.brivevik.main.GameScreen2;

public final class Hazard {

	private static GameScreen2 gameScreen;
	private byte kind;
	private boolean hit;
	private int x, y;
	Sprite sprite;
	public static int speed = 10;
	private static String[] spritePaths = { "/sport/dt", "/city/ct", "/mountain/mt" };
	private static int[] frameCounts = { 11, 10, 5 };
	private int lastState;
	/**
	 * Player lift indexed by lastFrame in states 2 and 3; flipHeights serves states 4 and 5.
	 */
	private static int[] jumpHeights = new int[] { 0, 0, 1, 14, 26, 24, 17, 6, 0, 0, 0, 0, 0 };
	private static int[] flipHeights = new int[] { 0, 0, 6, 34, 61, 66, 66, 59, 41, 13, 0 };
	private int frameIndex;

	public static void resetSpeed() {
		Hazard.speed = 10;
	}

	public final void update() {
		// Each hazard adds 2 to the shared speed when it sees nextState change, so speed rises
		// once per hazard per scene change.
		if (Runner.nextState != this.lastState) {
			Hazard.speed += 2;
			this.lastState = Runner.nextState;
		}
		this.x -= Hazard.speed * Runner2.speed / 10;
		// State 7 skips collision; otherwise a sprite of the player's frame at their position is
		// tested pixel by pixel.
		if (Runner2.state != 7) {
			final Sprite other = new Sprite(Runner2.currentFrame);
			other.setPosition(Hazard.gameScreen.player.posX, Hazard.gameScreen.player.posY);
			if (this.sprite.collidesWith(other, true)) {
				if (!this.hit) {
					// Kind 0 always trips the player; kind 1 trips them only when they are neither
					// standing on it nor level with its top.
					if (this.kind == 0 || (this.kind == 1 && !Hazard.gameScreen.player.onPlatform && !this.isAtPlayerHeight())) {
						if (!this.hit) {
							Hazard.gameScreen.player.fall();
							this.hit = true;
						}
					} else if (this.kind == 1 && this.isAtPlayerHeight()) {
						if (!Hazard.gameScreen.player.onPlatform && Runner2.state != 1) {
							Runner2.start((byte) 1);
						}
						Hazard.gameScreen.player.onPlatform = true;
					}
				}
			} else {
				Hazard.gameScreen.player.onPlatform = false;
			}
		} else {
			Hazard.gameScreen.player.onPlatform = false;
		}
		if (this.x < -this.sprite.getWidth()) {
			this.spawn();
		}
	}

	public final void paint(Graphics g) {
		this.sprite.setPosition(this.x, this.y - 2);
		this.sprite.paint(g);
	}

	private boolean isAtPlayerHeight() {
		int baseLift = 0;
		switch (Runner2.state) {
		case 1: {
			baseLift = -1000;
			break;
		}
		case 2:
		case 3: {
			baseLift = -Hazard.jumpHeights[Hazard.gameScreen.player.lastFrame];
			break;
		}
		case 4:
		case 5: {
			baseLift = -Hazard.flipHeights[Hazard.gameScreen.player.lastFrame];
			break;
		}
		}
		// Example: lastPosY 100, frame height 45, state 2 at lastFrame 4 gives 119, so a hazard at
		// y 125 counts; state 1's -1000 lift puts the target far above.
		int targetY = baseLift + (Hazard.gameScreen.player.lastPosY + Hazard.gameScreen.player.currentFrame.getHeight());
		if (Math.abs(targetY - this.y) <= 20) {
			return true;
		}
		return false;
	}

	private void spawn() {
		this.hit = false;
		// Picks image 1 to frameCount: nextState 1 with rand 3 loads /city/ct4.png, and the first
		// four city images become platforms (kind 1).
		final int rand = ImageUtil.randomInt(0, Hazard.frameCounts[Runner.nextState] - 1);
		this.sprite = new Sprite(ImageUtil.load(new StringBuffer(String.valueOf(Hazard.spritePaths[Runner.nextState])).append(rand + 1).append(".png").toString()));
		this.frameIndex = rand;
		this.kind = 0;
		if (Runner.nextState == 1) {
			if (this.frameIndex == 0 || this.frameIndex == 1 || this.frameIndex == 2 || this.frameIndex == 3) {
				this.kind = 1;
			}
		} else if (Runner.nextState == 0) {
			if (this.frameIndex == 0 || this.frameIndex == 1 || this.frameIndex == 2) {
				this.kind = 1;
			}
		}
		this.x = 168;
		this.y = 145 - this.sprite.getHeight();
		this.x = 256;
	}

	public Hazard(GameScreen2 gameScreen) {
		this.lastState = 1;
		Hazard.gameScreen = gameScreen;
		this.spawn();
	}
}
