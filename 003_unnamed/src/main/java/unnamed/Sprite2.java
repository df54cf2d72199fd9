/*
 * One background tile in a lane. Its image comes from the ImageLoader array for its scenery and
 * lane, at imageIndex. Static fields are shared by every tile: currentScenery is the set that
 * lanes 1 and 2 follow, and lastTick is the timer base. advanceFrame steps to the next image in
 * the current set, and advanceSequence moves the tile into another set.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// 背景层中的一块图片
public final class Sprite2 implements GameConfig {

	public static int distance = 0;
	public static int globalOffset = 0;
	public static byte currentScenery = 0;

	/** lane */
	final byte lane;

	/** 图片组 */
	byte scenery;

	public static long lastTick;
	public static long totalTime;

	/** x-coordinate */
	int x;

	/** depth */
	int depth;
	/** image-index */
	int imageIndex;

	int yOffset;
	/** 当前位置状态的图 */
	Image image;

	/**
	 * Returns milliseconds since the previous call and restarts the count. Since lastTick starts
	 * at 0, the first call returns the full current clock value.
	 */
	public static long elapsedMillis() {
		long result = System.currentTimeMillis() - lastTick;
		lastTick = System.currentTimeMillis();
		return result;
	}

	public final void advanceFrame() {
		// Steps by 3 because each lane holds three tiles starting at indices 0, 1 and 2, which
		// keeps them on different images. Example: count 9, index 7 becomes 10, then 1.
		this.imageIndex += 3;
		if (this.imageIndex >= layerImageCounts[this.scenery][this.lane]) {
			this.imageIndex -= layerImageCounts[this.scenery][this.lane];
		}
	}

	public final void advanceSequence() {
		// Lane 0 moves its own set forward through 0, 1, 2 and back to 0, while lanes 1 and 2
		// adopt currentScenery. Subtracting the old set's count minus 3 maps the last three
		// indices onto the first three. Example: count 9, index 7 becomes 1.
		if (lane == 0) {
			imageIndex -= layerImageCounts[this.scenery][0] - 3;
			scenery++;
			// 超过2，表示，这层图片都完了，从头再来
			if (scenery > 2) {
				scenery = 0;
			}
		} else if (lane == 1) {
			imageIndex -= layerImageCounts[this.scenery][1] - 3;
			scenery = currentScenery;
		} else if (lane == 2) {
			imageIndex -= layerImageCounts[this.scenery][2] - 3;
			scenery = currentScenery;
		}
	}

	/**
	 * The image is looked up again at once, so it always matches the new index.
	 */
	public final void setPosition(int imageIndex, int x, int depth) {
		this.imageIndex = imageIndex;
		this.x = x;
		this.depth = depth;
		/** 加载图片 */
		this.refreshImage();
	}

	/** 清除这一位置的图片资源 */
	public synchronized final void clearImage() {
		this.image = null;
	}

	/** 刷新这一组的图片 */
	public synchronized final void refreshImage() {

		// A scenery outside 0 to 2 leaves the current image unchanged.
		switch (scenery) {
		// 各层都有三个状态
		case 0: {
			if (lane == 0) {
				image = ImageLoader.group0Part0[imageIndex];
			} else if (lane == 1) {
				image = ImageLoader.group0Part1[imageIndex];
			} else if (lane == 2) {
				image = ImageLoader.group0Part2[imageIndex];
			}
			break;
		}
		case 1: {
			if (lane == 0) {
				image = ImageLoader.group1Part0[imageIndex];
			} else if (lane == 1) {
				image = ImageLoader.group1Part1[imageIndex];
			} else if (lane == 2) {
				image = ImageLoader.group1Part2[imageIndex];
			}
			break;
		}
		case 2: {
			if (lane == 0) {
				image = ImageLoader.group2Part0[imageIndex];
			} else if (lane == 1) {
				image = ImageLoader.group2Part1[imageIndex];
			} else if (lane == 2) {
				image = ImageLoader.group2Part2[imageIndex];
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Creates a new sprite.
	 * 
	 * @throws IllegalArgumentException
	 *             if orientation is not 0, 1 or 2
	 */
	public Sprite2(final byte command, final byte lane,
			final byte orientation, final int x, final int y) {

		if (orientation == 0 || orientation == 1
				|| orientation == 2) {

			this.lane = lane;
			this.scenery = 0;
			this.currentScenery = 0;

			// orientation becomes the starting imageIndex, and depth is fixed at 360.
			this.setPosition(orientation, x, 360);
		} else {

			// invalid orientation
			throw new IllegalArgumentException();
		}
	}
}
