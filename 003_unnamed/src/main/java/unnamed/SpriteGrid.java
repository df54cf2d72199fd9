/*
 * Three lanes of three tiles each, laid 240 px apart. update scrolls each tile left at a
 * lane-specific rate scaled by Player2.speed, and moves any tile that passes x -240 to the right
 * end with its next image. draw paints the tiles that lie inside the visible range.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 三层滚动背景
public final class SpriteGrid {

	/** 背景中的所有图片块 */
	private Sprite2[][] sprites;

	/** 按速度移动背景，移出左侧的图片块换到右侧 */
	public final void update() {
		for (int x = 0; x < this.sprites.length; x++) {
			for (int y = 0; y < this.sprites[x].length; y++) {
				final Sprite2 sprite = this.sprites[x][y];
				// The lane step times speed is divided by 10 after multiplying. Example: step 20
				// at speed 15 moves 30 px per tick.
				sprite.x -= GameConfig.layerSteps[sprite.lane] * Player2.speed / 10;
				final boolean offset = sprite.x <= -240;

				if (offset) {
					// The overshoot past -240 is kept so the tile lands at 480 minus it,
					// preserving 240 px spacing. Example: x -250 gives an overshoot of 10 and a
					// new x of 470.
					sprite.yOffset = Math.abs(sprite.x + 240);

					final boolean flag0 = sprite.lane == 0
							&& (sprite.imageIndex >= GameConfig.layerImageCounts[sprite.scenery][0] - 3);

					final boolean flag1 = sprite.lane == 1
							&& (sprite.imageIndex >= GameConfig.layerImageCounts[sprite.scenery][1] - 3);
					final boolean flag2 = sprite.lane == 2
							&& (sprite.imageIndex >= GameConfig.layerImageCounts[sprite.scenery][2] - 3);

					// Lane 0 reaching its last three images advances currentScenery, wrapping
					// after 2, and switches sets. Lanes 1 and 2 switch only at their last images
					// when their set differs from currentScenery; otherwise they keep cycling.
					if (flag0) {
						Sprite2.currentScenery = (byte) (sprite.scenery + 1);
						Sprite2.currentScenery = Sprite2.currentScenery > 2 ? 0 : Sprite2.currentScenery;
						sprite.advanceSequence();
					} else if (flag1) {
						if (sprite.scenery != Sprite2.currentScenery) {
							sprite.advanceSequence();
						} else {
							sprite.advanceFrame();
						}
					} else if (flag2) {
						if (sprite.scenery != Sprite2.currentScenery) {
							sprite.advanceSequence();
						} else {
							sprite.advanceFrame();
						}
					} else {
						sprite.advanceFrame();
					}
					// Passing through setPosition reloads the image for the new index.
					sprite.setPosition(sprite.imageIndex, 480
							- sprite.yOffset, sprite.depth);
				}
			}
		}
	}

	/**
	 * 绘制屏幕范围内的图片块
	 * 
	 * @param graphics
	 */

	public final void draw(final Graphics graphics) {
		for (int x = 0; x < this.sprites.length; x++) {
			for (int y = 0; y < this.sprites[x].length; y++) {
				final Sprite2 sprite = this.sprites[x][y];
				// 图片在-360和360范围内
				final boolean inRange = ((sprite.x > -240 * 1.5) && (sprite.x < 240 * 1.5));
				if (inRange) {
					// 画图，左下角对齐
					GameUtil.drawImage(graphics, sprite.image, sprite.x,
							360 + GameConfig.layerOffsets[sprite.lane], Graphics.BOTTOM
									| Graphics.LEFT);
				}
			}
		}
	}

	private void createSprites() {

		this.sprites = new Sprite2[3][3]; // lane, element
		for (int x = 0; x < this.sprites.length; x++) {
			for (int y = 0; y < this.sprites[x].length; y++) {
				// Lane x, tile y starts at image y and screen x y*240, so lane tiles begin at 0,
				// 240 and 480.
				this.sprites[x][y] = new Sprite2((byte) 0, (byte) x,
						(byte) y, y * 240, 360);
			}

		}
	}

	public final void clearImages() {
		for (int x = 0; x < this.sprites.length; x++) {
			for (int y = 0; y < this.sprites[x].length; y++) {
				this.sprites[x][y].clearImage();
			}
		}
	}

	/**
	 * Needs the ImageLoader arrays filled, since each tile reads its image from them.
	 */
	public final void reloadImages() {
		for (int x = 0; x < this.sprites.length; x++) {
			for (int y = 0; y < this.sprites[x].length; y++) {
				this.sprites[x][y].refreshImage();
			}
		}
	}

	public SpriteGrid() {
		this.createSprites();
	}
}
