package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import mobi.brivevik.main.GameplayCanvas;

/**
 * An obstacle in the runner's way.
 * 
 */
public final class Obstacle {

	/**
	 * Static, so every obstacle uses the canvas passed to the most recently constructed one.
	 */
	private static GameplayCanvas host;
	
	/** 
	 * Obstacle scroll speed. It increases on each phase change.
	 */
	public static int speed = 10;
	
	private byte kind;
	private boolean collided;
	private int posX, posY;

	Sprite sprite;

	public Obstacle(GameplayCanvas gameplay) {
		host = gameplay;
		respawn();
	}
	
	/** the image path prefixes per phase. */
	private static String[] imagePaths = {
		"/sport/dt", "/city/ct", "/mountain/mt" 
	};	
	
	/** the number of obstacle images per phase */
	private static int[] imageCounts = { 11, 10, 5 }; 
	
	/** the phase seen on the last update */
	private int lastPhase = 1; 

	/** the index of the current obstacle image */
	private int imageIndex;
	
	public static void resetSpeed() {
		speed = 10;
	}

	/**
	 * Jump offsets for a short jump, indexed by the runner's jump frame.
	 */
	private static int[] offsetsMedium = { 0, 0, 1, 14, 26, 24, 17, 6, 0, 0, 0, 0, 0 };

	/**
	 * Jump offsets for a long jump, indexed by the runner's jump frame.
	 */
	private static int[] offsetsHard = { 0, 0, 6, 34, 61, 68, 65, 59, 41, 13, 0 };

	
	public final void update() {

		if (Tile.phase != lastPhase) {
			// Each instance keeps its own lastPhase, so the shared speed rises by 2 for every
			// obstacle that sees a phase change.
			speed += 2;
			lastPhase = Tile.phase;
		}	
		// Runner.speed is scaled by 10. With speed 12 and Runner.speed 15 this moves 18 px.
		posX -= speed * Runner.speed / 10;

		if (Runner.state != 7) {
			// A fresh sprite wraps the runner's current frame so pixel-level collision uses the
			// frame being shown.
			Sprite runnerSprite = new Sprite(Runner.currentFrame);
			runnerSprite.setPosition(host.runner.xPos, host.runner.yPos);
			
			if (sprite.collidesWith(runnerSprite, true)) {
				if (!collided) {
					// Walls always crash; platforms crash unless the runner
					// is already on them or level with their top.
					if (kind == 0 || (kind == 1 && !host.runner.onPlatform && !isInRange())) {
						if (!collided) {
							host.runner.crash();
							collided = true;
						}

					} else if (kind == 1 && isInRange()) {
						if (!host.runner.onPlatform && Runner.state != 1) {
							Runner.startRun((byte) 1);
						}
				 		host.runner.onPlatform = true;
						
					}
				}
			} else {
				// Not touching this obstacle means the runner is no longer standing on it.
				host.runner.onPlatform = false;	
			}
		} else {
			// Collision is skipped entirely in state 7.
			host.runner.onPlatform = false;	

		}

		// Respawn only once the sprite is fully past the left edge.
		if (posX < -sprite.getWidth()) {
			respawn();
		}
	}

	public final void render(Graphics g) {
		sprite.setPosition(posX, posY - 2);
		sprite.paint(g);
	}
	
	/**
	 * Returns true if the runner's feet are level with the top of this
	 * obstacle.
	 */
	private boolean isInRange() {

		int tolerance = 20;
		int oy = 0; // obstacle y off set from ground
		
		// State 1 shifts the estimate 1000 px up, so any on-screen lastY fails the range test.
		// States 2 and 3 index unclamped, so jumpFrameIndex must stay below 13.
		switch (Runner.state) {
			case 1:
				oy = -1000;
				break;
				
			case 2:	
			case 3:
				oy = -offsetsMedium[host.runner.jumpFrameIndex];
				break;
			case 4:	
			case 5:	
				oy = -offsetsHard[Math.min(host.runner.jumpFrameIndex, offsetsHard.length - 1)];
				break;	
			default:
				break;		
		}
		
		// relative y (from last lowest run pos) 
		int platformY = host.runner.lastY + oy + Runner.currentFrame.getHeight();
		// Accepts up to 20 px above or below the obstacle's top.
		return (Math.abs(platformY - posY) <= tolerance);
	}

	private void respawn() {
		
		collided = false;
		
		// choose a random image for the current phase
		int index = Draw.randomInt(0, imageCounts[Tile.phase] - 1);
		sprite = new Sprite(Draw.loadImage(imagePaths[Tile.phase] + (index+1) + ".png"));
		imageIndex = index;
		
		kind = 0; // default to a wall, which always crashes the runner
		
		// from now on all checks are based on index
		if (Tile.phase == 1) {
			if (index == 0 || index == 1 || index == 2 || index == 3) {
				kind = 1; // platform
			}
			
		} else if (Tile.phase == 0) {
			if (index == 0 || index == 1 || index == 2) {
				kind = 1; // platform
			}	
		}
		
		posX = 360;
		// Sits the obstacle's bottom edge on y 205.
		posY = 205 - sprite.getHeight();

		// 640 is twice the screen width, so the obstacle enters from well off the right edge.
		posX = 640;
	}	
	
}
