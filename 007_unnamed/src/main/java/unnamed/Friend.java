/*
 * A floating collectible that scrolls with the scenery and pays 50 points when the hero touches
 * it. Each instance sits at a fixed world x, staggered 200 pixels apart through the static
 * spawnCount, and a row picked at random by reset. render both draws and moves the state machine
 * on, so it must run once per frame: state 0 draws the bobbing sprite and tests for a catch, state
 * 1 plays a 12-frame burst, state 2 waits unseen before state 0 shows it again. renderEffect draws
 * the rising bonus icon during state 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameScreen;
import mobi.brivevik.main.SharedData;

public final class Friend extends Component {

    private static int yPositions[] = {
        25, 95, 165
    };
    private static int offsetsX[][] = {
        {-6, 8, 20}, {3, 21, -4}, {18, -2, 9}
    };
    private static int offsetsY[][] = {
        {-7, 12, 2}, {9, 3, -2}, {-6, -1, 13}
    };
    private static byte frameSeq[] = {
        3, 0
    };
    public static Image sprites[];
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
        // nextInRange is inclusive, so this picks any of the three sprites, and the line below any
        // of the three rows.
        spriteIdx = (byte) GameUtil.nextInRange(0, 2);
        y = yPositions[GameUtil.nextInRange(0, 2)];
        animStep = 0;
        tick = 0L;
        stateId = 0;
    }

    public final void tick() {
        tick++;
    }

    public final void render(Graphics graphics) {
        switch (stateId) {
            case 0:
                boolean visible = false;
                int scrollX;
                // Visible when some part of the sprite lies within the 176-pixel-wide view after
                // subtracting the scroll.
                if ((scrollX = -Scenery.getScrollX()) + baseX <= 176 && scrollX + Friend.sprites[spriteIdx].getWidth() + baseX >= 0) {
                    visible = true;
                }
                if (!visible) {
                    return;
                }
                // Catches count only in states 1 and 7 of Hero; the test compares squared centre
                // distance with 900, so 30 pixels.
                if (Hero.state == 1 || Hero.state == 7) {
                    boolean collision = false;
                    int offsetX = -Scenery.getScrollX();
                    int x1 = baseX + Friend.sprites[spriteIdx].getWidth() / 2 + offsetX;
                    int y1 = y + Friend.sprites[spriteIdx].getHeight() / 2;
                    int heroX = Hero.getCenterX();
                    int heroY = Hero.getCenterY();
                    // caught when the centres are closer than 30 pixels
                    if ((x1 - heroX) * (x1 - heroX) + (y1 - heroY) * (y1 - heroY) < 900) {
                        // The hit point is stored in screen coordinates, since states 1 and 2 draw
                        // without the scroll translation.
                        hitX = baseX + offsetX;
                        hitY = y;
                        collision = true;
                    }
                    if (collision) {
                        stateId = 1;
                        GameScreen.score += 50;
                    }
                }
                graphics.translate(-Scenery.getScrollX(), 0);
                GameUtil.drawImage(graphics, SharedData.stringImage, baseX + Friend.sprites[spriteIdx].getWidth() / 2 - SharedData.stringImage.getWidth() / 2, (y - SharedData.stringImage.getHeight()) + 10, 20);
                // The sprite bobs between 3 and 0 pixels down, swapping every 8 ticks.
                GameUtil.drawImage(graphics, Friend.sprites[spriteIdx], baseX, y + Friend.frameSeq[(int) (tick / 8L % 2L)], 20);
                graphics.translate(Scenery.getScrollX(), 0);
                return;

            case 1:
                GameUtil.drawImage(graphics, sprites[spriteIdx], hitX, hitY, 20);
                // Three effect images circle the hit point; animStep / 4 picks the offset row, 0
                // to 2 over the 12 steps.
                GameUtil.drawImage(graphics, effectFrames[0], hitX + offsetsX[animStep / 4][0], hitY + offsetsY[animStep / 4][0], 20);
                GameUtil.drawImage(graphics, effectFrames[1], hitX + offsetsX[animStep / 4][1], hitY + offsetsY[animStep / 4][1], 20);
                GameUtil.drawImage(graphics, effectFrames[2], hitX + offsetsX[animStep / 4][2], hitY + offsetsY[animStep / 4][2], 20);
                animStep++;
                if (animStep >= 12) {
                    stateId = 2;
                    return;
                }
                break;

            case 2:
                // Steps 12 to 55 draw nothing; at 56 the friend is back in state 0 at its same
                // world position and can be caught again.
                animStep++;
                if (animStep >= 56) {
                    stateId = 0;
                    animStep = 0;
                }
                break;
        }
    }

    public final void renderEffect(Graphics graphics) {
        switch (stateId) {
            case 1:
                // The icon starts 25 pixels above the hit point and climbs 4 pixels per step.
                GameUtil.drawImage(graphics, bonusIcon, hitX, hitY - 25 - (animStep << 2), 20);
                break;
        }
    }

    public Friend() {
        if (sprites == null) {
            sprites = new Image[3];
        }
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = GameUtil.loadImage(new StringBuffer("/friend/f_").append(i).append(".png").toString());
        }

        effectFrames = new Image[3];
        for (int i = 0; i < effectFrames.length; i++) {
            effectFrames[i] = GameUtil.loadImage(new StringBuffer("/bonus_effect").append(i).append(".png").toString());
        }

        bonusIcon = GameUtil.loadImage("/bonus.png");
        // The first instance starts at x 400, the second at 600, and so on.
        baseX = 400 + 200 * spawnCount;
        reset();
        spawnCount++;
    }
}
