/*
 * A collectable at a fixed world x and one of three heights. It adds 50 to the score when the
 * flying hero reaches it, then plays a burst and rests before it can be caught again. draw does
 * the work: state 0 tests the catch and renders, state 1 plays the 12-step burst, and state 2
 * waits until animStep reaches 56 before returning to 0 without a reset. update only advances the
 * tick behind the bob, and drawOverlay shows the rising bonus icon during the burst.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameScreen;
import mobi.brivevik.main.GameData;

public final class PowerUp {

    private static int yPositions[] = {
        36, 136, 236
    };
    /**
     * animStep / 4 picks the row for the three effect frames: steps 0-3 use row 0, 4-7 row 1 and
     * 8-11 row 2. The burst ends at step 12, before a fourth row would be read.
     */
    private static int offsetsX[][] = {
        {-9, 11, 29}, {4, 30, -6}, {26, -3, 13}
    };
    private static int offsetsY[][] = {
        {-10, 17, 3}, {13, 4, -3}, {-9, -1, 19}
    };
    /**
     * Chosen by tick / 8 % 2: the sprite is drawn 3 pixels lower for ticks 0-7 and at y for ticks
     * 8-15, and so on.
     */
    private static byte bobOffsets[] = {
        3, 0
    };
    public static Image images[];
    private static Image effectFrames[];
    private static Image bonusIcon;
    private static int spawnCount;
    private byte spriteIdx;
    private int baseX;
    private int y;
    private int hitX;
    private int hitY;
    private byte animStep;
    private byte stateId;
    private long tick;

    public final void reset() {
        // baseX is not touched here, so a reset keeps the world position and only picks a new
        // sprite and height.
        spriteIdx = (byte) Draw.nextInRange(0, 2);
        y = yPositions[Draw.nextInRange(0, 2)];
        animStep = 0;
        tick = 0L;
        stateId = 0;
    }

    public final void update() {
        tick++;
    }

    public final void draw(Graphics graphics) {
        switch (stateId) {
            case 0:
                boolean visible = false;
                int scrollX;
                // Screen x is baseX minus the scrolled distance, and the power-up counts as
                // visible while any part of it lies in 0..240. Example: distance 300 and baseX 400
                // give screen x 100.
                if ((scrollX = -Hud.getDistance()) + baseX <= 240 && scrollX + PowerUp.images[spriteIdx].getWidth() + baseX >= 0) {
                    visible = true;
                }
                if (!visible) {
                    return;
                }
                if (Player.animState == 1 || Player.animState == 7) {
                    boolean collision = false;
                    int offsetX = -Hud.getDistance();
                    int centerX = baseX + PowerUp.images[spriteIdx].getWidth() / 2 + offsetX;
                    int centerY = y + PowerUp.images[spriteIdx].getHeight() / 2;
                    int heroX = Player.getCenterX();
                    int heroY = Player.getCenterY();
                    // caught when the centres are closer than 43 pixels
                    if ((centerX - heroX) * (centerX - heroX) + (centerY - heroY) * (centerY - heroY) < 1849) {
                        // The hit point is stored in screen coordinates, so the burst and the
                        // bonus icon are drawn without the scroll translate.
                        hitX = baseX + offsetX;
                        hitY = y;
                        collision = true;
                    }
                    if (collision) {
                        stateId = 1;
                        GameScreen.score += 50;
                    }
                }
                graphics.translate(-Hud.getDistance(), 0);
                // Anchor 20 is TOP|LEFT. The string image is centred above the sprite and overlaps
                // its top by 14 pixels.
                Draw.drawImage(graphics, GameData.stringImage, baseX + PowerUp.images[spriteIdx].getWidth() / 2 - GameData.stringImage.getWidth() / 2, (y - GameData.stringImage.getHeight()) + 14, 20);
                Draw.drawImage(graphics, PowerUp.images[spriteIdx], baseX, y + PowerUp.bobOffsets[(int) (tick / 8L % 2L)], 20);
                graphics.translate(Hud.getDistance(), 0);
                return;

            case 1:
                Draw.drawImage(graphics, images[spriteIdx], hitX, hitY, 20);
                Draw.drawImage(graphics, effectFrames[0], hitX + offsetsX[animStep / 4][0], hitY + offsetsY[animStep / 4][0], 20);
                Draw.drawImage(graphics, effectFrames[1], hitX + offsetsX[animStep / 4][1], hitY + offsetsY[animStep / 4][1], 20);
                Draw.drawImage(graphics, effectFrames[2], hitX + offsetsX[animStep / 4][2], hitY + offsetsY[animStep / 4][2], 20);
                animStep++;
                if (animStep >= 12) {
                    stateId = 2;
                    return;
                }
                break;

            case 2:
                animStep++;
                // After 44 empty draws (12 to 56) it can be caught again at the same spot.
                if (animStep >= 56) {
                    stateId = 0;
                    animStep = 0;
                }
                break;
        }
    }

    public final void drawOverlay(Graphics graphics) {
        switch (stateId) {
            case 1:
                // The icon starts 36 pixels above the hit point and rises 4 pixels per step, so it
                // is 80 pixels above at step 11.
                Draw.drawImage(graphics, bonusIcon, hitX, hitY - 36 - (animStep << 2), 20);
                break;
        }
    }

    public PowerUp() {
        if (images == null) {
            images = new Image[3];
        }
        for (int i = 0; i < images.length; i++) {
            images[i] = Draw.loadImage(new StringBuffer("/friend/f_").append(i).append(".png").toString());
        }

        effectFrames = new Image[3];
        for (int i = 0; i < effectFrames.length; i++) {
            effectFrames[i] = Draw.loadImage(new StringBuffer("/bonus_effect").append(i).append(".png").toString());
        }

        bonusIcon = Draw.loadImage("/bonus.png");
        // Each new instance starts 200 pixels further right, so the first three sit at world x
        // 400, 600 and 800.
        baseX = 400 + 200 * spawnCount;
        reset();
        spawnCount++;
    }
}
