/*
 * Animates and moves the runner through a byte-coded state machine, and feeds distance, checkpoint
 * and time totals to the shared Runner and HudPanel statics. update applies per-state gravity and
 * speed each tick. paint chooses the frame from tick and also ends animations by returning to the
 * run state, and at game over it saves the score and leaves for the game screen. jump and endJump
 * are input handlers that only act in some states. state, tick, speed and currentFrame are static
 * and shared with other classes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameScreen;
import mobi.brivevik.main.GameScreen2;
import mobi.brivevik.main.GameState;
import mobi.brivevik.main.Screens;

public final class Runner2 {
	private GameScreen2 screen;
	/**
	 * Static. reset sets it to 0, the start and game-over states hold it at 0, and accelerate caps
	 * it at 9.
	 */
	public static int speed = 4;
	/**
	 * Jumps made, capped at 9. Reaching 9 on a platform enables the flip, fall removes 3, and
	 * HudPanel draws it as the jump bar.
	 */
	int jumpCount;
	int posX;
	int posY;
	private int velocityY;
	boolean onPlatform;
	private boolean jumped;
	private boolean flipped;
	/**
	 * Frames per animation. Indexes 1, 2, 3 and 5 match the run, jump, flip and fall array sizes;
	 * index 0 is the start animation and index 4 the end animation.
	 */
	private int[] frameCounts = { 9, 11, 13, 11, 9, 13 };
	// 0 start, 1 run, 2-3 jump, 4-5 flip, 6 fall, 7 game over
	public static byte state;
	private Image[] runFrames;
	private Image[] jumpFrames;
	private Image[] flipFrames;
	private Image[] fallFrames;
	private Image startImage;
	private Image gameOverImage;
	private Image hurryImage;
	private Image checkpointImage;
	public static Image currentFrame;
	int lastPosY;
	int lastFrame;
	public static long tick;
	private int lastCheckpoint;
	/**
	 * Counts paints while the checkpoint banner shows, until lastCheckpoint catches up with
	 * HudPanel.checkpoints.
	 */
	private int checkpointTimer;

	public final void reset() {
		lastCheckpoint = 0;
		jumpCount = 0;
		velocityY = 0;
		onPlatform = false;
		// Gives update a frame to measure height from before the first paint.
		if (runFrames[0] != null)
			currentFrame = runFrames[0];

		lastPosY = 0;
		lastFrame = 0;
		state = 0;
		tick = 0;
		speed = 0;
		posX = 10;
		posY = 88;
		startImage = null;
		gameOverImage = null;
		// Nulled so the banner images are loaded again on their next use.
		hurryImage = null;
	}

	// every tenth tick the speed rises by one, kept within 0..9
	private static void accelerate(int amount) {
		// Every state change resets tick, so acceleration counts ticks since the last change, and
		// a state left before tick 9 never speeds up.
		if (tick % 10L == 9L) {
			++speed;
			if (speed > 9)
				speed = 9;

			if (speed < 0)
				speed = 0;

		}
	}

	public final void fall() {
		// Cuts speed by 4 but never below 1. For example, speed 3 becomes -1 and then 1.
		speed -= 4;
		if (speed < 1)
			speed = 1;
		state = 6;
		tick = 0L;
		jumpCount -= 3;
	}

	public final void update() {
		tick += 1;
		switch (state) {
		case 0:
			// No break here: the start state falls into case 7, so speed is also held at 0.
			posX = 10;
			posY = 88;
		case 7:
			speed = 0;
			break;
		case 1:
			accelerate(1);
			flipped = false;
			jumped = false;
			velocityY += 4;
			// Gravity of 4 per tick keeps the runner on the ground, and belowGround snaps it back
			// to y 88.
			posY += velocityY;
			if (belowGround())
				posY = 88;
			break;
		case 2:
			accelerate(1);
			velocityY += 2;
			posY += velocityY;
			// A jump starts at velocity -16 and gains 2 per tick, so it peaks after 8 ticks and
			// then begins to fall.
			if (velocityY == 0)
				state = 3;
			if (posY + currentFrame.getHeight() > 140)
				posY = 140 - currentFrame.getHeight();
			break;
		case 3:
			accelerate(1);
			velocityY += 4;
			posY += velocityY;
			if (posY + currentFrame.getHeight() > 140)
				posY = 140 - currentFrame.getHeight();
			if (belowGround())
				posY = 88;
			break;
		case 4:
			accelerate(1);
			velocityY += 2;
			posY += velocityY;
			// A flip starts at -20 and peaks after 10 ticks.
			if (velocityY == 0)
				state = 5;
			break;
		case 5:
			accelerate(1);
			// On a platform the runner does not fall.
			if (!onPlatform) {
				velocityY += 4;
				posY += velocityY;
			}
			if (posY + currentFrame.getHeight() > 140)
				posY = 140 - currentFrame.getHeight();
			break;
		}

		// Runs in every state but start, including game over, where speed 0 adds no distance but
		// time still runs.
		if (state != 0) {
			Runner.distance += Constants.laneSpeeds[0] * speed / 12;
			Runner.checkpointProgress += Constants.laneSpeeds[0] * speed / 12;
			if (Runner.checkpointProgress > 500) {
				Runner.checkpointProgress = 0;
				// The k-th checkpoint adds (21 - k) seconds. For example, the first adds 20000 ms
				// and the second 19000; from the 21st on, the bonus is zero or negative.
				HudPanel.timeLimit += (20 - HudPanel.checkpoints) * 1000;
				++HudPanel.checkpoints;
				Hazard.speed++;
				System.out.println("Obstacle.speed=" + Hazard.speed);
			}
			// Feeds the countdown that HudPanel.update reads.
			Runner.elapsedTime += Runner.frameDelta();
		}
	}

	private boolean belowGround() {
		// Y 140 is the ground line, where HudPanel also draws a blue line.
		if (posY + currentFrame.getHeight() > 140)
			return true;
		return false;
	}

	public static void start(byte mode) {
		tick = 0L;
		state = 1;
	}

	public final void paint(Graphics graphics) {
		switch (state) {
		case 0:
			// Start and end frames are loaded from resources on each paint, not kept in arrays.
			currentFrame = ImageUtil.load("/Man/start/s" + (tick % frameCounts[0] + 1) + ".png");
			ImageUtil.draw(graphics, currentFrame, posX, posY, Graphics.TOP | Graphics.LEFT);

			// At tick 7 the run begins and Runner.lastTime is set. The rest of this case still
			// draws the start banner this frame.
			if ((int) tick >= frameCounts[0] - 2) {
				start((byte) 1);
				Runner.lastTime = System.currentTimeMillis();
			}

			if (tick < 12) {
				if (tick == 1)
					startImage = null;
				if (startImage == null)
					startImage = ImageUtil.load("/start0.png");
				// Shows on three ticks and hides on three, which makes the banner blink.
				if (tick / 3 % 2 == 0)
					ImageUtil.draw(graphics, startImage, 64, 80, 3);
			} else {
				if (tick == 12)
					startImage = null;
				if (startImage == null)
					startImage = ImageUtil.load("/start1.png");
				ImageUtil.draw(graphics, startImage, 64, 80, 3);
			}
			break;

		case 1:
			currentFrame = runFrames[(int) tick % frameCounts[1]];
			// On a platform the frame is anchored at its bottom, 10 pixels below the obstacle
			// sprite's top.
			if (onPlatform)
				ImageUtil.draw(graphics, currentFrame, posX, 140 - screen.obstacle.sprite.getHeight() + 10,
						Graphics.BOTTOM | Graphics.LEFT);
			else
				ImageUtil.draw(graphics, currentFrame, posX, posY, Graphics.TOP | Graphics.LEFT);

			break;
		case 2:
			currentFrame = jumpFrames[(int) tick % frameCounts[2]];
			ImageUtil.draw(graphics, currentFrame, posX, posY, Graphics.TOP | Graphics.LEFT);
			lastPosY = posY;
			lastFrame = (int) tick % frameCounts[2];
			break;
		case 3:
			currentFrame = jumpFrames[(int) tick % frameCounts[2]];

			ImageUtil.draw(graphics, currentFrame, posX, posY, Graphics.TOP | Graphics.LEFT);
			// After the last jump frame the runner returns to running. tick is set to 2 rather
			// than left at 0.
			if ((int) (tick % frameCounts[2]) == frameCounts[2] - 1) {
				start((byte) 1);
				tick = 2;
			}
			lastPosY = posY;
			lastFrame = (int) tick % frameCounts[2];
			break;
		case 4:
			// Advances two frames every three ticks. For example, tick 5 gives 10/3 = 3.
			currentFrame = flipFrames[((int) tick << 1) / 3 % frameCounts[3]];

			ImageUtil.draw(graphics, currentFrame, posX, posY - screen.obstacle.sprite.getHeight() + 10,
					Graphics.TOP | Graphics.LEFT);
			lastFrame = ((int) tick << 1) / 3 % frameCounts[3];
			break;
		case 5:
			currentFrame = flipFrames[((int) tick << 1) / 3 % frameCounts[3]];

			ImageUtil.draw(graphics, currentFrame, posX, posY - screen.obstacle.sprite.getHeight() + 10,
					Graphics.TOP | Graphics.LEFT);
			lastFrame = ((int) tick << 1) / 3 % frameCounts[3];
			if ((int) ((tick << 1) / 3 % frameCounts[3]) == frameCounts[3] - 1) {
				start((byte) 1);
				tick = 1L;
			}
			break;
		case 6:
			posX = 10;
			posY = 88;
			currentFrame = fallFrames[(int) tick % frameCounts[5]];
			ImageUtil.draw(graphics, currentFrame, posX, posY, Graphics.TOP | Graphics.LEFT);
			// After the last fall frame the runner runs again.
			if (tick % frameCounts[5] == frameCounts[5] - 1)
				start((byte) 1);
			break;
		case 7:
			posX = 10;
			posY = 88;
			// Each end frame shows for two ticks.
			currentFrame = ImageUtil.load("/Man/end/e" + (tick / 2 % frameCounts[4] + 1) + ".png");
			ImageUtil.draw(graphics, currentFrame, posX, posY - 5, Graphics.TOP | Graphics.LEFT);
			if (gameOverImage == null)
				gameOverImage = ImageUtil.load("/gameover.png");
			if (tick / 3 % 2 == 0)
				ImageUtil.draw(graphics, gameOverImage, 64, 80, 3);
			// On the last end frame the distance is saved as a top score. A failed save is only
			// printed, so the switch back to the game screen still happens.
			if ((int) (tick / 2 % frameCounts[4]) == frameCounts[4] - 1) {
				Screens.topScores.setScore(HudPanel.distance);

				try {
					Screens.topScores.save();
				} catch (Exception e) {
					e.printStackTrace();
				}

				GameScreen.score = HudPanel.distance;

				GameScreen.menuItems[0] = "Start Game";

				GameScreen.screenState = 7;
				Screens.gameScreen.gameStarted = false;
				if (GameState.soundOn) {

					Screens.music.stop();
				}
				Screens.show(Screens.gameScreen);
			}
			break;
		}

		// The checkpoint banner blinks for 20 paints and takes priority over the hurry banner,
		// which shows while 1000 to 5999 ms remain.
		if (lastCheckpoint != HudPanel.checkpoints) {
			++checkpointTimer;
			if (checkpointTimer >= 20) {
				lastCheckpoint = HudPanel.checkpoints;
				checkpointTimer = 0;
			}

			if (checkpointImage == null)
				checkpointImage = ImageUtil.load("/checkpoint.png");
			if (tick / 3 % 2 == 0)
				ImageUtil.draw(graphics, checkpointImage, 64, 80, 3);
		} else if (HudPanel.secondsTens == 0 && HudPanel.secondsOnes <= 5 && HudPanel.secondsOnes >= 1) {
			if (hurryImage == null)
				hurryImage = ImageUtil.load("/hurry.png");
			if (tick / 3 % 2 == 0)
				ImageUtil.draw(graphics, hurryImage, 64, 80, 3);
		}
	}

	public final void jump() {
		switch (state) {
		case 0:
			break;

		case 1:
			// A flip needs all 9 jumps banked, a platform, and no earlier flip since the run state
			// last cleared the flags.
			if (jumpCount == 9 && !flipped && onPlatform) {
				state = 4;
				tick = 0L;
				velocityY = -20;
				flipped = true;
				return;
			}

			// update clears these flags only in the run state, so a press is ignored until the
			// runner lands.
			if (jumped || flipped)
				return;

			if (state == 1 && onPlatform)
				posY = 140 - currentFrame.getHeight() - screen.obstacle.sprite.getHeight();

			state = 2;
			tick = 0L;
			velocityY = -16;
			jumped = true;
			++jumpCount;
			if (jumpCount > 9) {
				jumpCount = 9;
				return;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Called on release. It zeroes the rise and starts the descent, so a short press gives a lower
	 * jump or flip.
	 */
	public final void endJump() {
		switch (state) {
		case 1:
			break;

		case 2:
			state = 3;
			velocityY = 0;
			break;

		case 3:
			break;

		case 4:
			state = 5;
			velocityY = 0;
			break;

		default:
			break;
		}
	}

	public final void unloadImages() {
		runFrames = null;
		jumpFrames = null;
		flipFrames = null;
		fallFrames = null;
		currentFrame = null;
	}

	public final void loadImages() {
		runFrames = new Image[11];
		for (int i = 0; i < runFrames.length; ++i)
			runFrames[i] = ImageUtil.load("/Man/run/r" + (i + 1) + ".png");

		jumpFrames = new Image[13];
		for (int i = 0; i < jumpFrames.length; ++i)
			jumpFrames[i] = ImageUtil.load("/Man/jump/j" + (i + 1) + ".png");

		flipFrames = new Image[11];
		for (int i = 0; i < flipFrames.length; ++i) {
			flipFrames[i] = ImageUtil.load("/Man/flip/f" + (i + 1) + ".png");
		}
		fallFrames = new Image[13];
		for (int i = 0; i < fallFrames.length; ++i)
			fallFrames[i] = ImageUtil.load("/Man/fall/fl" + (i + 1) + ".png");

		// Lets height checks work before the first paint.
		currentFrame = ImageUtil.load("/Man/start/s1.png");
	}

	public Runner2(GameScreen2 gameScreen) {
		screen = gameScreen;
		loadImages();
		// state is static, so a new instance also restarts the shared state machine.
		state = 0;
	}
}
