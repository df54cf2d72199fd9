/*
 * Animates a scene in which two stacked background layers scroll downward, two sprites move in and
 * back out, and clouds and scenery advance every frame. update moves everything by frame count,
 * draw paints the layers back to front, and reset restores start positions; reset reads the
 * heights of backImage and frontImage, so both must be loaded first. GameState.phase and the
 * second sprite's coordinates are static, so they are shared by every GameState, while everything
 * else lives in this scene's state. The phase sets the scroll speed and is recomputed at the end
 * of each update from the sprites' Y values.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 *
 * A game.
 */
public final class GameScene extends GameCanvas {

    /** 游戏状态 */
    private GameState state = new GameState();

    /** 云 */
    private Clouds clouds = new Clouds();

    /** 前景 */
    private Scenery scenery = new Scenery();

    /** 更新 */
    public final void update() {
        GameState gs = state;
        gs.frameCount++;
        // The divisor uses the phase set by the previous update, because the phase is reassigned
        // further down. Phases 0 and 1 move the background one pixel every 9 frames, phase 2 every
        // 3 frames, and any other value keeps the last divisor.
        switch (GameState.phase) {
            case 0:
                gs.frameDivisor = 9;
                break;
            case 1:
                gs.frameDivisor = 9;
                break;
            case 2:
                gs.frameDivisor = 3;
                break;
        }
        /* 背景移动更新 */
        if (gs.frameCount % gs.frameDivisor == 0) {
            gs.backY++;
            gs.frontY++;
        }
        // A layer that passes y 208 is moved directly above the other one, so the two images
        // leapfrog into an endless strip.
        if (gs.backY > 208) {
            gs.backY = gs.frontY - gs.backImage.getHeight();
        } else if (gs.frontY > 208) {
            gs.frontY = gs.backY - gs.frontImage.getHeight();
            // 重置超人位置
            gs.sprite1X = 100;
            gs.sprite1Y = 25;
            gs.sprite1Pause = 0;
            GameState.sprite2X = 2000;
            GameState.sprite2Y = 1000;
            gs.sprite2Pause = 0;
        }
        /* 超人更新 */
        if (gs.frameCount % 3 == 0) {
            // The centre x is X plus half the width. The sprite moves 2 left and 1 up until the
            // centre reaches 88, and because X steps by 2, the centre may land on 88 or 87, so
            // both are tested. It then stays put for 30 ticks of 3 frames (90 frames) and moves
            // left and down on the 31st.
            if (gs.sprite1X + gs.sprite1.getWidth() / 2 > 88) {//超人未到中线
                gs.sprite1X -= 2;
                gs.sprite1Y -= 1;
            } else if (gs.sprite1X + gs.sprite1.getWidth() / 2 == 88 || gs.sprite1X + gs.sprite1.getWidth() / 2 == 87) {
                gs.sprite1Pause++;
                if (gs.sprite1Pause > 30) {
                    gs.sprite1X -= 2;
                    gs.sprite1Y += 1;
                }
            } else {
                gs.sprite1X -= 2;
                gs.sprite1Y += 1;
            }

            if (GameState.sprite2X + gs.sprite2.getWidth() / 2 > 88) {//超人未到中线
                GameState.sprite2X -= 2;
                GameState.sprite2Y -= 1;
            } else if (GameState.sprite2X + gs.sprite2.getWidth() / 2 == 88 || GameState.sprite2X + gs.sprite2.getWidth() / 2 == 87) {
                gs.sprite2Pause++;
                if (gs.sprite2Pause > 60) {
                    GameState.sprite2X -= 2;
                    GameState.sprite2Y += 1;
                }
            } else {
                GameState.sprite2X -= 2;
                GameState.sprite2Y += 1;
            }
        }
        // Phase 0 lasts while the first sprite is above y 400, phase 1 while only the second is,
        // and phase 2 once both are at 400 or below.
        if (gs.sprite1Y < 400) {
            GameState.phase = 0;
        } else if (GameState.sprite2Y < 400) {
            GameState.phase = 1;
        } else {
            GameState.phase = 2;
        }
        /* 云更新 */
        clouds.advanceClouds();
        /* 前景更新 */
        Scenery.advanceScroll();
    }

    /** 显示 */
    public final void draw(Graphics gr) {
        GameState gs = state;
        // 背景
        if (gs.backImage != null) {
            // The tile count is 176 divided by the width, rounded down, e.g. a width of 44 gives 4
            // copies at x 0, 44, 88 and 132.
            for (int i = 0; i < 176 / gs.backImage.getWidth(); i++) {
                GameUtil.drawImage(gr,
                        gs.backImage,
                        i * gs.backImage.getWidth(),
                        gs.backY,
                        Graphics.LEFT | Graphics.TOP);
            }
        }
        // 前景
        if (gs.frontImage != null) {
            for (int i = 0; i < 176 / gs.frontImage.getWidth(); i++) {
                GameUtil.drawImage(gr,
                        gs.frontImage,
                        i * gs.frontImage.getWidth(),
                        gs.frontY,
                        Graphics.LEFT | Graphics.TOP);
            }
        }
        //超人
        GameUtil.drawImage(gr, gs.sprite1, 130, gs.sprite1Y, Graphics.LEFT | Graphics.TOP);//超人之一
        GameUtil.drawImage(gr, gs.sprite2, 130, GameState.sprite2Y, Graphics.LEFT | Graphics.TOP);//超人之二
        // 云
        for (int i = 0; i < 3; i++) {
            // 帧号为 -1 时使用默认图片
            if (clouds.types[i] == -1) {
                GameUtil.drawImage(gr, Clouds.darkCloudImage, clouds.xs[i], clouds.ys[i], Graphics.HCENTER | Graphics.VCENTER);
            } else {
                GameUtil.drawImage(gr, Clouds.cloudImages[clouds.types[i]], clouds.xs[i], clouds.ys[i], Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        // 前景
        gr.translate(0, -60);
        scenery.paint(gr);
        gr.translate(0, 60);
    }

    /** 重置 */
    public final void reset() {
        GameState gs;
        gs = this.state;
        // The back layer's bottom edge starts at y 208, and the front layer is stacked directly
        // above it.
        gs.backY = 208 - gs.backImage.getHeight();
        gs.frontY = gs.backY - gs.frontImage.getHeight();
        // With X at 250, the centre is right of 88, so the first sprite begins by moving left and
        // up.
        gs.sprite1X = 250;
        gs.sprite1Y = 100;
        GameState.sprite2X = 2000;
        GameState.sprite2Y = 1000;
        gs.sprite1Pause = 0;
        gs.sprite2Pause = 0;
        GameState.phase = 0;
        clouds.resetAll();
        Scenery.resetScroll();
    }
}
