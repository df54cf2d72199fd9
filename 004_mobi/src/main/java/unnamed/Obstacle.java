/*
 * Each Obstacle sits at a fixed loop x and in one of three random rows, and its draw both paints
 * it and tests the flying hero against it. A hit sends it through a short blink at the spot where
 * the hit happened, then a cooldown, after which it is live again. update only advances the clock
 * that alternates its two frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameData;

// hangs on a string like a PowerUp; each hit costs a life, the third one ends the flight
public final class Obstacle {

    private static int yPositions[] = {
        64, 157, 214
    };
    public static Image images[];
    /**
     * Counts constructed obstacles, so each new one is placed 230 pixels after the last: 300, 530,
     * 760.
     */
    private static int spawnCount;
    private int baseX;
    private int y;
    private int hitX;
    private int hitY;
    private byte animStep;
    /**
     * 0 is live on the scenery, 1 is blinking after a hit, and 2 is cooldown.
     */
    private byte stateId;
    private long tick;

    public final void reset() {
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
                int scrollX = -Hud.getDistance();
                // Returns once the obstacle is fully outside the 240-pixel view, so nothing is
                // tested off screen.
                if (scrollX + baseX > 240 || scrollX + images[0].getWidth() + baseX < 0) {
                    return;
                }
                if (Player.animState == 1) {
                    int centerX = baseX + images[0].getWidth() / 2 + scrollX;
                    int centerY = y + images[0].getHeight() / 2;
                    int heroX = Player.getCenterX();
                    int heroY = Player.getCenterY();
                    // hit when the centres are closer than 30 pixels
                    if ((centerX - heroX) * (centerX - heroX) + (centerY - heroY) * (centerY - heroY) < 900) {
                        // The hit spot is stored in screen coordinates, so the blink stays in
                        // place while the scenery keeps moving.
                        hitX = baseX + scrollX;
                        hitY = y;
                        stateId = 1;
                        Player.triggerFall();
                        // still flying: the hero blinks while the hit lasts
                        if (Player.animState == 1) {
                            Player.animState = 4;
                        }
                    }
                }
                // The translate lets the obstacle and its string be drawn at loop x, and it is
                // undone right after. The string is centred over the obstacle and ends 10 pixels
                // below the obstacle's top.
                graphics.translate(scrollX, 0);
                Draw.drawImage(graphics, GameData.stringImage, baseX + images[0].getWidth() / 2 - GameData.stringImage.getWidth() / 2, (y - GameData.stringImage.getHeight()) + 10, 20);
                Draw.drawImage(graphics, images[(int) (tick / 8L % 2L)], baseX, y, 20);
                graphics.translate(-scrollX, 0);
                return;

            case 1:
                // Drawn on steps 0, 1, 4, 5, 8 and 9, giving a blink over 12 draws. After that a
                // blinking hero goes back to flying.
                if (animStep / 2 % 2 == 0) {
                    Draw.drawImage(graphics, images[1], hitX, hitY, 20);
                }
                animStep++;
                if (animStep >= 12) {
                    if (Player.animState == 4) {
                        Player.animState = 1;
                    }
                    stateId = 2;
                }
                break;

            // The cooldown carries the count on from 12 to 56, so the obstacle cannot hit again
            // for 44 draws.
            case 2:
                animStep++;
                if (animStep >= 56) {
                    stateId = 0;
                    animStep = 0;
                }
                break;
        }
    }

    public final void drawOverlay(Graphics graphics) {
    }

    public Obstacle() {
        if (images == null) {
            images = new Image[2];
            for (int i = 0; i < images.length; i++) {
                images[i] = Draw.loadImage(new StringBuffer("/enemy/o_").append(i).append(".png").toString());
            }
        }
        baseX = 300 + 230 * spawnCount;
        reset();
        spawnCount++;
    }
}
