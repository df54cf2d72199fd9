package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Represents one band of scrolling scenery. 
 * 
 */
public final class Tile implements Constants {

	public static int distance;

	public static int checkpointProgress;

	/** The phase the layers are moving towards. */
	public static byte phase;

	/** Layer index: 0 = back layer, 1 = midground, 2 = front layer */
	final byte lane;

	/** The phase whose images this tile currently shows. */
	byte state;

	/** The x position of this tile. */
	int posX;

	int speed;

	/** How far this tile scrolled past the wrap point. */
	int overshoot;

	// cursor for the array of frames to use
	int frameIndex;
	Image image;

	public Tile(byte ph, byte laneIdx, byte frameCursor, int x, int velocity) {
		
		// Each lane holds three tiles that start on frames 0, 1 and 2.
		if (frameCursor != 0 && frameCursor != 1 && frameCursor != 2) throw new IllegalArgumentException();

		lane = laneIdx;
		state = 0;
		// The shared phase is reset to 0 by every tile built.
		phase = 0;
		place(frameCursor, x, 240);
	}

	/**
	 * Moves on to the next frame, wrapping around at the end.
	 */
	public final void advance() {
		
		// Steps by 3 because the lane's three tiles interleave frames. With 7 frames, 5 becomes 8
		// and wraps to 1.
		frameIndex += 3;
		if (frameIndex >= frameLengths[state][lane]) {
		 frameIndex -= frameLengths[state][lane];
		}

	}

	/**
	 * The back lane advances the scenery cycle 0→1→2→0; the other lanes adopt the current phase.
	 * Called only when frameIndex is at least length minus 3, so subtracting length minus 3 leaves
	 * 0 to 2: 4 of 7 becomes 0.
	 */
	public final void turn() {
		if (lane == 0) {
			frameIndex -= (frameLengths[state][0]-3);
			state++;
			if (state > 2) {
				state = 0;
			}
		} else if (lane == 1) {
			frameIndex -= (frameLengths[state][1]-3);
			state = phase; // make midground in sync with current
			// phase
		} else if (lane == 2) {
			frameIndex -= (frameLengths[state][2]-3);
			state = phase; // make foreground in sync with current
			// phase
		}
	}

	public final void place(int frameCount, int x, int velocity) {
		frameIndex = frameCount;
		posX = x;
		speed = velocity;
		// frameIndex must be valid for the state's image arrays before this runs.
		refreshImage();
	}

	/**
	 * Releases this tile's image to save memory.
	 */
	public final synchronized void clearImage() {
		image = null;
	}

	/**
	 * Picks this tile's image for its current state, lane and frame.
	 */
	public final synchronized void refreshImage() {
		// Synchronized with clearImage so a release and a refresh never interleave on one tile. A
		// lane outside 0 to 2 keeps the old image.
		switch (state) {
			case 0:
				if (lane == 0)
					image = Images.desertBack[frameIndex];
				else if (lane == 1)
					image = Images.desertMid[frameIndex];
				else if (lane == 2)
					image = Images.desertFront[frameIndex];
				break;
			case 1:
				if (lane == 0)
					image = Images.cityBack[frameIndex];
				else if (lane == 1)
					image = Images.cityMid[frameIndex];
				else if (lane == 2)
					image = Images.cityFront[frameIndex];
				break;
			case 2:
				if (lane == 0)
					image = Images.mountainBack[frameIndex];
				else if (lane == 1)
					image = Images.mountainMid[frameIndex];
				else if (lane == 2)
					image = Images.mountainFront[frameIndex];
				break;
		}
	}


	public static  long lastTime;
	public static long runMillis;

	/** Returns the number of milliseconds since the last call. */
	public static  long elapsedMillis() {
		// The clock is read twice, so the gap between the reads is not counted.
		long delta = System.currentTimeMillis() - lastTime;
		lastTime = System.currentTimeMillis();
		return delta;
	}

}
