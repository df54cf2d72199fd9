/*
 * A background tile in one lane that keeps its scene state and animation frame and picks its image
 * from FrameBank; static fields carry the shared next scene state and timing counters.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Runner implements Constants {

	final byte lane;
	byte state;
	int x, depth, frame, overshoot;
	Image image;
	public static long lastTime;
	public static long elapsedTime;
	public static int distance, checkpointProgress;
	public static byte nextState;

	/**
	 * Returns milliseconds since the previous call and restarts the count.
	 */
	public static long frameDelta() {
		long delta = System.currentTimeMillis() - lastTime;
		lastTime = System.currentTimeMillis();
		return delta;
	}

	public final void advanceFrame() {
		// Steps by 3 and wraps at the round length: with 7, frame 5 becomes 1.
		this.frame += 3;
		if (this.frame >= Constants.laneRounds[this.state][this.lane]) {
			this.frame -= Constants.laneRounds[this.state][this.lane];
		}
	}

	public final void changeState() {
		if (this.lane == 0) {
			// Rebases the frame into the new round: at round 7, frame 4 becomes 0 and 6 becomes 2.
			// Lane 0 cycles its own state; the others copy nextState.
			this.frame -= Constants.laneRounds[this.state][0] - 3;
			this.state++;
			if (this.state > 2) {
				this.state = 0;
			}
		} else if (this.lane == 1) {
			this.frame -= Constants.laneRounds[this.state][1] - 3;
			this.state = Runner.nextState;
		} else if (this.lane == 2) {
			this.frame -= Constants.laneRounds[this.state][2] - 3;
			this.state = Runner.nextState;
		}
	}

	public final void place(int frame, int x, int depth) {
		this.frame = frame;
		this.x = x;
		this.depth = depth;
		this.updateImage();
	}

	public final synchronized void hide() {
		this.image = null;
	}

	public final synchronized void updateImage() {
		// States outside 0 to 2 leave the image unchanged.
		switch (this.state) {
		case 0:
			if (this.lane == 0) {
				this.image = FrameBank.stage0Lane0[this.frame];
			} else if (this.lane == 1) {
				this.image = FrameBank.stage0Lane1[this.frame];
			} else if (this.lane == 2) {
				this.image = FrameBank.stage0Lane2[this.frame];
			}
			break;
		case 1:
			if (this.lane == 0) {
				this.image = FrameBank.stage1Lane0[this.frame];
			} else if (this.lane == 1) {
				this.image = FrameBank.stage1Lane1[this.frame];
			} else if (this.lane == 2) {
				this.image = FrameBank.stage1Lane2[this.frame];
			}
			break;
		case 2:
			if (this.lane == 0) {
				this.image = FrameBank.stage2Lane0[this.frame];
			} else if (this.lane == 1) {
				this.image = FrameBank.stage2Lane1[this.frame];
			} else if (this.lane == 2) {
				this.image = FrameBank.stage2Lane2[this.frame];
			}
			break;
		default:
			break;
		}
	}

	public Runner(byte state, byte lane, byte frame, int x, int depth) {
		// Only frames 0 to 2 are accepted; the runner starts in state 0 at depth 160, and the
		// shared nextState resets to 0.
		if (frame != 0 && frame != 1 && frame != 2) {
			throw new IllegalArgumentException();
		}
		this.lane = lane;
		this.state = 0;
		Runner.nextState = 0;
		this.place(frame, x, 160);
	}
}
