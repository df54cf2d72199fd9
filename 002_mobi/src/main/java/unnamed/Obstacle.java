/*
 * An obstacle hanging from a puppet string at one of three heights, spaced along the world by the
 * order in which obstacles are created. paint draws it, tests it against the flying hero and runs
 * its states: 0 hanging on the string, 1 a blinking hit image at the screen point of contact, 2
 * hidden until it returns. A hit costs a life through Player.loseLife and puts a hero who is still
 * flying into state 4 until the blink ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.Prefs;

// hangs on a string like a friend (Enemy); each hit costs a life, the third one ends the flight
public final class Obstacle {

    private static int yPositions[] = {
        64, 157, 214
    };
    public static Image images[];
    private static int spawnCount;
    private int baseX;
    private int y;
    private int hitX;
    private int hitY;
    private byte animStep;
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

    public final void paint(Graphics graphics) {
        switch (stateId) {
            case 0:
                int scrollX = -Hud.getScrollX();
                // Skips frames where the obstacle lies wholly outside the 240-pixel-wide screen.
                if (scrollX + baseX > 240 || scrollX + images[0].getWidth() + baseX < 0) {
                    return;
                }
                if (Player.state == 1) {
                    int obstacleCenterX = baseX + images[0].getWidth() / 2 + scrollX;
                    int obstacleCenterY = y + images[0].getHeight() / 2;
                    int heroX = Player.getCenterX();
                    int heroY = Player.getCenterY();
                    // hit when the centres are closer than 30 pixels
                    if ((obstacleCenterX - heroX) * (obstacleCenterX - heroX) + (obstacleCenterY - heroY) * (obstacleCenterY - heroY) < 900) {
                        hitX = baseX + scrollX;
                        hitY = y;
                        stateId = 1;
                        Player.loseLife();
                        // still flying: the hero blinks while the hit lasts
                        if (Player.state == 1) {
                            Player.state = 4;
                        }
                    }
                }
                graphics.translate(scrollX, 0);
                // The string is centred over the image and ends 10 pixels inside its top edge; the
                // body alternates between its two images every 8 ticks.
                Draw.drawImage(graphics, Prefs.puppetString, baseX + images[0].getWidth() / 2 - Prefs.puppetString.getWidth() / 2, (y - Prefs.puppetString.getHeight()) + 10, 20);
                Draw.drawImage(graphics, images[(int) (tick / 8L % 2L)], baseX, y, 20);
                graphics.translate(-scrollX, 0);
                return;

            case 1:
                // Shown for two frames, hidden for two, over 12 frames in all. Only then is a
                // blinking hero handed back to state 1, so a hero who ran out of lives (state 2)
                // is left falling.
                if (animStep / 2 % 2 == 0) {
                    Draw.drawImage(graphics, images[1], hitX, hitY, 20);
                }
                animStep++;
                if (animStep >= 12) {
                    if (Player.state == 4) {
                        Player.state = 1;
                    }
                    stateId = 2;
                }
                break;

            case 2:
                animStep++;
                // Hidden from step 12 to 56, that is 44 frames, before it can be hit again.
                if (animStep >= 56) {
                    stateId = 0;
                    animStep = 0;
                }
                break;
        }
    }

    public final void paintFront(Graphics graphics) {
    }

    public Obstacle() {
        if (images == null) {
            images = new Image[2];
            for (int i = 0; i < images.length; i++) {
                images[i] = Draw.loadImage(new StringBuffer("/enemy/o_").append(i).append(".png").toString());
            }
        }
        // spawnCount only grows, so the first three obstacles sit at world x 300, 530 and 760.
        baseX = 300 + 230 * spawnCount;
        reset();
        spawnCount++;
    }
}
