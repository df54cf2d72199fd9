/*
 * Keeps a 3 by 3 grid of scenery tiles. Row i is lane i, and column j starts at x = j * 176, so
 * each lane has three screen-wide tiles side by side. update moves every tile left by its lane
 * speed scaled by Player.speedLevel. A tile that has moved a full width off the left is placed
 * after the other two, keeping its overshoot, with its frame advanced or its phase switched.
 * render draws only tiles with x between -176 and 176, and clearImages and reloadImages support
 * pause and resume.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteGrid {
    private RunnerSprite[][] sprites;

    public final void update() {
        for (int i = 0; i < sprites.length; i++) {
            for (int j = 0; j < sprites[i].length; j++) {
                RunnerSprite sprite = sprites[i][j]; // 取出当前的 RunnerSprite

                // 根据速度更新 x 方向的位置
                sprite.x -= LayerConfig.layerSpeeds[sprite.lane] * Player.speedLevel / 10;

                // 判断是否要进行下一个图层或过渡状态的处理
                boolean needAdvance = false;
                // Example: a tile at x -180 has overshoot 4 and restarts at 352 - 4 = 348, two
                // tile widths to the right.
                if (sprite.x <= -176) {
                    sprite.overshoot = Math.abs(sprite.x + 176); // 计算越界的偏移量
                    needAdvance = true;
                }

                if (needAdvance) {
                    // 判断当前 sprite 是否需要进入下一个阶段（Layer 的转换）
                    if (sprite.lane == 0 && sprite.frame >= LayerConfig.layerSizes[sprite.phase][0] - 3) {
                        // A lane-0 tile on its last frame step publishes the next phase (2 wraps
                        // to 0), so lanes 1 and 2 switch when they reach their own last step.
                        RunnerSprite.turnPhase = (byte) (sprite.phase + 1);
                        if (RunnerSprite.turnPhase > 2) {
                            RunnerSprite.turnPhase = 0;
                        }
                        sprite.nextPhase();
                    } else if (sprite.lane == 1 && sprite.frame >= LayerConfig.layerSizes[sprite.phase][1] - 3) {
                        // 如果是转换过程，进行具体的处理
                        if (sprite.phase != RunnerSprite.turnPhase) {
                            // If the lane is already in turnPhase, it keeps cycling its current
                            // frame set instead.
                            sprite.nextPhase();
                        } else {
                            sprite.advanceFrame(); // 否则继续更新帧
                        }
                    } else if (sprite.lane == 2 && sprite.frame >= LayerConfig.layerSizes[sprite.phase][2] - 3) {
                        if (sprite.phase != RunnerSprite.turnPhase) {
                            sprite.nextPhase();
                        } else {
                            sprite.advanceFrame(); // 更新帧
                        }
                    } else {
                        sprite.advanceFrame(); // 默认逻辑：更新帧
                    }

                    // 更新位置和图像
                    sprite.init(sprite.frame, 352 - sprite.overshoot, sprite.y);
                }
            }
        }
    }

    /**
     * Anchor 4|32 is LEFT|BOTTOM, so each lane's tiles rest on y 208 plus that lane's layerOffsets
     * value.
     */
    public final void render(Graphics graphics) {
        for (int i = 0; i < this.sprites.length; ++i) {
            for (int j = 0; j < this.sprites[i].length; ++j) {
                RunnerSprite sprite = this.sprites[i][j];
                if (sprite.x > -176 && sprite.x < 176) {
                    GraphicsUtil.drawImage(graphics, sprite.image, sprite.x, 208 + LayerConfig.layerOffsets[sprite.lane], 4 | 32);
                }
            }
        }

    }

    public final void clearImages() {
        for (int i = 0; i < this.sprites.length; ++i) {
            for (int j = 0; j < this.sprites[i].length; ++j) {
                this.sprites[i][j].clearImage();
            }
        }

    }

    /**
     * updateImage reads the ImageLoader tables, so they must be filled again before this runs
     * after a release.
     */
    public final void reloadImages() {
        for (int i = 0; i < this.sprites.length; ++i) {
            for (int j = 0; j < this.sprites[i].length; ++j) {
                this.sprites[i][j].updateImage();
            }
        }

    }

    /**
     * Columns 0, 1 and 2 start at x 0, 176 and 352 with start frames 0, 1 and 2.
     */
    private void createSprites() {
        this.sprites = new RunnerSprite[3][3];

        for (int i = 0; i < this.sprites.length; i++) {
            for (int j = 0; j < this.sprites[i].length; j++) {
                this.sprites[i][j] = new RunnerSprite((byte) 0, (byte) i, (byte) j, j * 176, 208);
            }
        }
    }

    public SpriteGrid() {
        this.createSprites();
    }
}
