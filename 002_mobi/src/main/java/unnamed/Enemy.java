/*
 * Hangs a figure on a string at a fixed scenery x and one of three random heights; touching it
 * while the hero is in state 1 or 7 scores 50 points. paint drives a state machine: 0 hangs and
 * bobs the figure, 1 plays a 12-step catch effect held at the screen spot of the catch, and 2
 * waits until step 56 before the figure hangs again. paintFront draws the rising bonus icon during
 * state 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameScreen;
import mobi.brivevik.main.Prefs;

public final class Enemy {

    private static int yPositions[] = {
        38, 146, 254
    };
    /**
     * Rows are picked by animStep / 4, so each of the three rows of effect offsets shows for 4
     * steps; columns match the three effect frames.
     */
    private static int offsetsX[][] = {
        {-6, 8, 20}, {3, 21, -4}, {18, -2, 9}
    };
    private static int offsetsY[][] = {
        {-7, 12, 2}, {9, 3, -2}, {-6, -1, 13}
    };
    /**
     * Vertical bob: 3 pixels down, then 0, switching every 8 ticks.
     */
    private static byte frameSeq[] = {
        3, 0
    };
    public static Image images[];
    private static Image effectFrames[];
    private static Image bonusIcon;
    /**
     * Only grows, so each new instance sits 200 pixels right of the last: 400, 600, 800.
     */
    private static int spawnCount;
    private byte spriteIdx;
    private int baseX;
    private int y;
    /**
     * Screen coordinates at the catch, so the effect stays put while the scenery keeps scrolling.
     */
    private int hitX;
    private int hitY;
    private byte animStep;
    private byte stateId;
    private long tick;

    public final void reset() {
        spriteIdx = (byte) Draw.nextInRange(0, 2);
        y = yPositions[Draw.nextInRange(0, 2)];
        animStep = 0;
        tick = 0L;
        stateId = 0;
    }

    public final void update() {
        tick++;
    }

    public final void paint(Graphics graphics) {
        switch (stateId) {
            case 0:
                boolean visible = false;
                int scrollX;
                if ((scrollX = -Hud.getScrollX()) + baseX <= 240 && scrollX + Enemy.images[spriteIdx].getWidth() + baseX >= 0) {
                    visible = true;
                }
                if (!visible) {
                    return;
                }
                if (Player.state == 1 || Player.state == 7) {
                    boolean collision = false;
                    int offsetX = -Hud.getScrollX();
                    // The hit test runs in screen coordinates, hence the scroll offset added to
                    // baseX.
                    int friendCenterX = baseX + Enemy.images[spriteIdx].getWidth() / 2 + offsetX;
                    int friendCenterY = y + Enemy.images[spriteIdx].getHeight() / 2;
                    int heroX = Player.getCenterX();
                    int heroY = Player.getCenterY();
                    // caught when the centres are closer than 30 pixels
                    if ((friendCenterX - heroX) * (friendCenterX - heroX) + (friendCenterY - heroY) * (friendCenterY - heroY) < 900) {
                        hitX = baseX + offsetX;
                        hitY = y;
                        collision = true;
                    }
                    if (collision) {
                        stateId = 1;
                        GameScreen.score += 50;
                    }
                }
                // Drawing in scenery coordinates; the translate after the figure undoes this and
                // must stay paired with it.
                graphics.translate(-Hud.getScrollX(), 0);
                // The string is centred over the figure and ends 10 pixels below its top.
                Draw.drawImage(graphics, Prefs.puppetString, baseX + Enemy.images[spriteIdx].getWidth() / 2 - Prefs.puppetString.getWidth() / 2, (y - Prefs.puppetString.getHeight()) + 10, 20);
                Draw.drawImage(graphics, Enemy.images[spriteIdx], baseX, y + Enemy.frameSeq[(int) (tick / 8L % 2L)], 20);
                graphics.translate(Hud.getScrollX(), 0);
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
                // Counting continues from 12, so the figure is gone for 44 paint calls; it then
                // returns with the same sprite and height.
                animStep++;
                if (animStep >= 56) {
                    stateId = 0;
                    animStep = 0;
                }
                break;
        }
    }

    public final void paintFront(Graphics graphics) {
        switch (stateId) {
            case 1:
                // Rises 4 pixels per step: at step 5 it is 45 pixels above the catch point.
                Draw.drawImage(graphics, bonusIcon, hitX, hitY - 25 - (animStep << 2), 20);
                break;
        }
    }

    public Enemy() {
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
        baseX = 400 + 200 * spawnCount;
        reset();
        spawnCount++;
    }
}
