/*
 * Runs the player character as a state machine kept in static fields read by other classes. update
 * moves the hero by state: controlled flight with a hold-to-rise velocity in states 1 and 7, a
 * faster fall in state 2, and a slowing slide along the ground in state 3 that leads to state 5.
 * render draws the matching frames, the rope strings above the hero and the shadow, and calls
 * GameScreen.advanceTime in most states. pressJump and releaseJump set the input flag that flight
 * reads, except in state 6, where repeated presses free the hero. triggerFall takes a life and
 * starts the fall on the last one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameScreen;
import mobi.brivevik.main.SharedData;

public final class Hero {

    private static int heroX;
    private static int heroY;
    private static int splashY;
    private static int splashX;
    private int stateTimer = 0;
    /**
     * Vertical speed in pixels per update, positive downward.
     */
    private int velocity;
    private boolean jumpHeld;
    public static boolean ropesCut;
    public static Image[] walkFrames;
    public static Image[] lyingFrames;
    private Image[] fallingFrames;
    private Image shadowImage;
    private Image fxImage;
    private Image shieldImage;
    private Image waterFrames[];
    public static int offsetsX[][] = {
        {8, 11, 35, 40}, {9, 13, 34, 40}, {8, 12, 36, 40}, {9, 13, 35, 40}
    };
    public static int offsetsY[][] = {
        {-242, -238, -245, -241}, {-241, -239, -240, -245}, {-240, -238, -240, -246}, {-241, -236, -241, -245}
    };
    public static byte state;
    private long tick;
    private int shieldTimer;
    private byte recoverStep;

    /**
     * Velocity starts at 1, so flight begins with a slow drift down until jump is held.
     */
    public final void resetHero() {
        velocity = 1;
        GameScreen.lives = 3;
        tick = 0L;
        recoverStep = 0;
        heroX = 0;
        heroY = 55;
        jumpHeld = false;
        state = 0;
        shieldTimer = 0;
        ropesCut = false;
    }

    public static int getX() {
        return heroX;
    }

    public static int getY() {
        return heroY;
    }

    /**
     * Needs a constructed Hero, since the centre comes from the first walking frame's size.
     */
    public static int getCenterX() {
        return heroX + walkFrames[0].getWidth() / 2;
    }

    public static int getCenterY() {
        return heroY + walkFrames[0].getHeight() / 2;
    }

    /**
     * Only the loss of the last life starts the fall; the bird's y and the hero's x are kept as
     * the spot the splash strings are drawn from.
     */
    public static void triggerFall() {
        GameScreen.lives--;
        if (GameScreen.lives <= 0) {
            GameScreen.lives = 0;
            splashY = GameScreen.bird.getY();
            splashX = heroX;
            state = 2;
        }
    }

    public final void update() {
        tick++;

        switch (state) {
            default:
                break;

            case 1:
            case 7:
                // While jump is held the speed drops by 1 every third update, otherwise it rises
                // by 1, so a press turns a fall into a climb over a few frames.
                if (jumpHeld) {
                    if (tick % 3L == 0L) {
                        velocity--;
                    }
                } else if (tick % 3L == 0L) {
                    velocity++;
                }
                heroY += velocity;
                // Leaving the band from -10 to 189 starts the fall.
                if (heroY < -10 || heroY >= 190) {
                    state = 2;
                }
                if (state == 7) {
                    shieldTimer++;
                    // The shield lasts 240 updates, then flight continues in state 1.
                    if (shieldTimer > 240) {
                        state = 1;
                        shieldTimer = 0;
                        return;
                    }
                }
                break;

            case 2:
                // Gravity here adds 1 every second update, twice the rate of flight.
                if (tick % 2L == 0L) {
                    velocity++;
                }
                heroY += velocity;
                if (heroY >= 190) {
                    // Landing clamps y to 186 and begins the ground slide.
                    heroY = 186;
                    state = 3;
                    return;
                }
                break;

            case 3:
                // Scrolling stops while the hero slides: 3 steps of 8, 3 of 4, 4 of 2 and 6 of 1
                // pixel move 50 pixels over 16 updates, and the update after that sets state 5.
                Scenery.scrollSpeed = 0;
                switch (recoverStep) {
                    default:
                        state = 5;
                        break;

                    case 0:
                    case 1:
                    case 2:
                        heroX += 8;
                        break;

                    case 3:
                    case 4:
                    case 5:
                        heroX += 4;
                        break;

                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        heroX += 2;
                        break;

                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        heroX++;
                        break;
                }
                recoverStep++;
                break;
        }
    }

    /**
     * Uses the first offset row for drawing; the second copy, one string image higher, is drawn
     * only when the animated x offset is past the left edge.
     */
    private void drawSplash(Graphics graphics, int part, int baseY) {
        GameUtil.drawImage(graphics, SharedData.stringImage, splashX + offsetsX[0][part], baseY + offsetsY[0][part], 20);
        if (splashX + offsetsX[(int) (tick / 6L % 4L)][part] > 0) {
            GameUtil.drawImage(graphics, SharedData.stringImage, splashX + offsetsX[0][part],
                    (baseY + offsetsY[0][part]) - SharedData.stringImage.getHeight(), 20);
        }
    }

    /**
     * Draws rope strings at the offsets for the current frame, tick / 6 % 4, and a second copy one
     * image higher when x is past 0; the offsets near -240 put them far above the hero.
     */
    private void drawLimb(Graphics graphics, int part) {
        GameUtil.drawImage(graphics, SharedData.stringImage, heroX + offsetsX[(int) (tick / 6L % 4L)][part], heroY + offsetsY[(int) (tick / 6L % 4L)][part], 20);
        if (heroX + offsetsX[(int) (tick / 6L % 4L)][part] > 0) {
            GameUtil.drawImage(graphics, SharedData.stringImage, heroX + offsetsX[(int) (tick / 6L % 4L)][part],
                    (heroY + offsetsY[(int) (tick / 6L % 4L)][part]) - SharedData.stringImage.getHeight(), 20);
        }
    }

    private void drawShadow(Graphics graphics) {
        GameUtil.drawImage(graphics, shadowImage, heroX + walkFrames[0].getWidth() / 2 - shadowImage.getWidth() / 2,
                (heroY + walkFrames[0].getHeight()) - shadowImage.getHeight() + shadowImage.getHeight(), 20);
    }

    public final void render(Graphics graphics) {
        switch (state) {
            default:
                return;

            case 0:
                // Strings 1 and 3 go behind the body and 0 and 2 in front.
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);
                GameUtil.drawImage(graphics, walkFrames[(int) (tick / 6L % 4L)], heroX, heroY, 20);
                drawLimb(graphics, 0);
                drawLimb(graphics, 2);
                drawShadow(graphics);
                return;

            case 1:
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);
                GameUtil.drawImage(graphics, walkFrames[(int) (tick / 6L % 4L)], heroX, heroY, 20);
                drawLimb(graphics, 0);
                drawLimb(graphics, 2);
                drawShadow(graphics);
                GameScreen.advanceTime();
                return;

            case 5:
                // Game over is flagged from render, so it follows the update that ended the slide.
                GameScreen.gameOver = true;
                return;

            case 2:
                if (ropesCut) {
                    drawSplash(graphics, 1, splashY);
                    drawSplash(graphics, 3, splashY);
                    drawSplash(graphics, 0, splashY);
                    drawSplash(graphics, 2, splashY);

                    if (Bird.images != null) {
                        GameUtil.drawImage(graphics, Bird.images[(int) tick / 4 % 2], splashX, splashY, 20);
                    }
                }
                GameUtil.drawImage(graphics, fallingFrames[(int) tick / 2 % 2], heroX, heroY, 20);
                drawShadow(graphics);
                GameScreen.advanceTime();
                return;

            case 3:
                if (ropesCut) {
                    drawSplash(graphics, 1, splashY);
                    drawSplash(graphics, 3, splashY);
                    drawSplash(graphics, 0, splashY);
                    drawSplash(graphics, 2, splashY);
                    if (Bird.images != null) {
                        GameUtil.drawImage(graphics, Bird.images[(int) tick / 4 % 2], splashX, splashY, 20);
                    }
                }
                // Within scroll 1680 to 2072 the landing is drawn as a splash centred on the hero
                // (anchor 17 is TOP|HCENTER), using recoverStep for the frame; elsewhere the lying
                // image is used.
                if (Scenery.getScrollX() >= 1680 && Scenery.getScrollX() <= 2072) {
                    GameUtil.drawImage(graphics, waterFrames[(recoverStep / 4) % 4], heroX + walkFrames[0].getWidth() / 2,
                            heroY - 8, 17);
                } else {
                    GameUtil.drawImage(graphics, lyingFrames[0], heroX, heroY, 20);
                }
                GameScreen.advanceTime();
                return;

            case 4:
                if (tick / 3L % 2L == 0L) {
                    drawLimb(graphics, 1);
                    drawLimb(graphics, 3);
                    GameUtil.drawImage(graphics, walkFrames[(int) (tick / 6L % 4L)], heroX, heroY, 20);
                    drawLimb(graphics, 0);
                    drawLimb(graphics, 2);
                }
                GameScreen.advanceTime();
                return;

            case 8:
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);

                if (tick % 2L == 0L) {
                    GameUtil.drawImage(graphics, fxImage, heroX, heroY, 20);
                }
                // State 8 leaves the switch and gets the front strings, shadow and time step after
                // it.
                break;

            case 6:
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);
                GameUtil.drawImage(graphics, walkFrames[(int) (tick / 2L % 4L)], heroX, heroY, 20);
                drawLimb(graphics, 0);
                drawLimb(graphics, 2);
                return;

            case 7:
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);
                GameUtil.drawImage(graphics, walkFrames[(int) (tick / 6L % 4L)], heroX, heroY, 20);
                // The shield is solid up to 180 updates, then blinks every 4 updates until 240.
                if (shieldTimer <= 180) {
                    GameUtil.drawImage(graphics, shieldImage, heroX, heroY - 7, 20);
                } else if (shieldTimer > 180 && shieldTimer <= 240 && shieldTimer / 4 % 2 == 0) {
                    GameUtil.drawImage(graphics, shieldImage, heroX, heroY - 7, 20);
                }
                drawLimb(graphics, 0);
                drawLimb(graphics, 2);
                drawShadow(graphics);
                GameScreen.advanceTime();
                return;
        }
        drawLimb(graphics, 0);
        drawLimb(graphics, 2);
        drawShadow(graphics);
        GameScreen.advanceTime();
    }

    /**
     * In state 6 each press counts; the sixth frees the hero into flight, restores the saved
     * scroll speed and sets StuckEnemy.state to 2.
     */
    public final void pressJump() {
        switch (state) {
            default:
                jumpHeld = true;
                break;

            case 6:
                if (state == 6) {
                    stateTimer++;
                    if (stateTimer > 5) {
                        state = 1;
                        Scenery.scrollSpeed = Scenery.currentSpeed;
                        StuckEnemy.state = 2;
                        state = 1;
                        stateTimer = 0;
                    }
                }
                break;
        }
    }

    /**
     * State 6 ignores release, so jumpHeld keeps its last value there.
     */
    public final void releaseJump() {
        switch (state) {
            default:
                jumpHeld = false;
                return;

            case 6:
                break;
        }
    }

    public Hero() {
        // resetHero runs before the images load, so lives and position are set even if an image is
        // missing.
        resetHero();
        walkFrames = new Image[4];
        fallingFrames = new Image[2];
        lyingFrames = new Image[1];
        for (int i = 0; i < walkFrames.length; i++) {
            walkFrames[i] = GameUtil.loadImage(new StringBuffer("/Superhero/f_").append(i).append(".png").toString());
        }
        for (int i = 0; i < fallingFrames.length; i++) {
            fallingFrames[i] = GameUtil.loadImage(new StringBuffer("/Superhero/falling").append(i + 1).append(".png").toString());
        }
        for (int i = 0; i < lyingFrames.length; i++) {
            lyingFrames[i] = GameUtil.loadImage("/Superhero/lying.png");
        }
        shadowImage = GameUtil.loadImage("/shadow.png");
        GameUtil.loadImage("/shadow0.png");
        waterFrames = new Image[4];
        for (int i = 0; i < waterFrames.length; i++) {
            waterFrames[i] = GameUtil.loadImage(new StringBuffer("/water/w_").append(i).append(".png").toString());
        }
        fxImage = GameUtil.loadImage("/DianJi.png");
        shieldImage = GameUtil.loadImage("/Superhero/shield.png");
    }
}
