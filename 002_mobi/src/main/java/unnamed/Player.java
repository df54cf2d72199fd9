/*
 * The puppet hero: its flight physics, its lives and its drawing in each state. Position, state
 * and images are static, so hazards and the HUD can read them. update moves the hero by state (1
 * and 7 fly, 2 falls, 3 slides along the ground), paint draws the matching frames and strings and
 * calls GameScreen.tickTimer in most states, and jump and release feed the fire key in. The states
 * chain toward the end of a game: leaving the vertical band or losing the last life gives 2,
 * landing gives 3, 16 slide steps give 5, and painting state 5 sets GameScreen.gameOver.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameScreen;
import mobi.brivevik.main.Prefs;

public final class Player {

    private static int heroX;
    private static int heroY;
    private static int cutY;
    private static int cutX;
    private int webPresses = 0;
    private int velocity;
    private boolean jumpHeld;
    public static boolean ropesCut;
    public static Image[] images;
    private Image[] lyingFrames;
    private Image[] fallingFrames;
    private Image shadowImage;
    private Image shockImage;
    private Image shieldImage;
    private Image waterFrames[];
    /**
     * For each animation frame (the row, picked by tick / 6 % 4), the x offset of each of four
     * strings (the column) from the hero's top-left; yOffsets places each string about 240 pixels
     * above the hero.
     */
    public static int xOffsets[][] = {
        {8, 11, 35, 40}, {9, 13, 34, 40}, {8, 12, 36, 40}, {9, 13, 35, 40}
    };
    public static int yOffsets[][] = {
        {-242, -238, -245, -241}, {-241, -239, -240, -245}, {-240, -238, -240, -246}, {-241, -236, -241, -245}
    };
    public static byte state;
    private long tick;
    private int shieldTimer;
    private byte slideStep;

    /**
     * Restores a fresh run: three lives, the hero at x 0, y 85, not yet flying (state 0), and
     * velocity 1, which drifts the hero down once flight starts.
     */
    public final void reset() {
        velocity = 1;
        GameScreen.lives = 3;
        tick = 0L;
        slideStep = 0;
        heroX = 0;
        heroY = 85;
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
     * Uses images[0], so a Player must have been constructed before any hazard asks for the
     * centre.
     */
    public static int getCenterX() {
        return heroX + images[0].getWidth() / 2;
    }

    public static int getCenterY() {
        return heroY + images[0].getHeight() / 2;
    }

    /**
     * On the last life the cut point is taken from the effects object's y and the hero's x, for
     * the cut ropes drawn while falling.
     */
    public static void loseLife() {
        GameScreen.lives--;
        if (GameScreen.lives <= 0) {
            GameScreen.lives = 0;
            cutY = GameScreen.effects.getY();
            cutX = heroX;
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
                // Every third tick the velocity moves by one: held fire pulls it up and released
                // fire lets it sink, so from velocity 1 a hold needs up to six ticks before the
                // hero starts rising.
                if (jumpHeld) {
                    if (tick % 3L == 0L) {
                        velocity--;
                    }
                } else if (tick % 3L == 0L) {
                    velocity++;
                }
                heroY += velocity;
                // Leaving the band from y -10 up to 300 ends the flight by falling, however many
                // lives remain.
                if (heroY < -10 || heroY >= 300) {
                    state = 2;
                }
                if (state == 7) {
                    shieldTimer++;
                    // The shield of state 7 lasts 240 updates, then normal flight resumes with the
                    // timer cleared.
                    if (shieldTimer > 240) {
                        state = 1;
                        shieldTimer = 0;
                        return;
                    }
                }
                break;

            case 2:
                // The fall speeds up by one every other tick; landing pins y at 296 and starts the
                // slide.
                if (tick % 2L == 0L) {
                    velocity++;
                }
                heroY += velocity;
                if (heroY >= 300) {
                    heroY = 296;
                    state = 3;
                    return;
                }
                break;

            case 3:
                Hud.scrollSpeed = 0;
                // The slide eases out: 3 steps of 8, 3 of 4, 4 of 2 and 6 of 1 move the hero 50
                // pixels, and step 16 hands over to state 5.
                switch (slideStep) {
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
                slideStep++;
                break;
        }
    }

    /**
     * Draws a string at the fixed frame-0 offsets from the cut point, and may stack a second copy
     * directly above it.
     */
    private void drawCutRope(Graphics graphics, int part, int baseY) {
        Draw.drawImage(graphics, Prefs.puppetString, cutX + xOffsets[0][part], baseY + yOffsets[0][part], 20);
        if (cutX + xOffsets[(int) (tick / 6L % 4L)][part] > 0) {
            Draw.drawImage(graphics, Prefs.puppetString, cutX + xOffsets[0][part],
                    (baseY + yOffsets[0][part]) - Prefs.puppetString.getHeight(), 20);
        }
    }

    private void drawLimb(Graphics graphics, int part) {
        Draw.drawImage(graphics, Prefs.puppetString, heroX + xOffsets[(int) (tick / 6L % 4L)][part], heroY + yOffsets[(int) (tick / 6L % 4L)][part], 20);
        // A second string image is stacked right above the first, extending the string upward,
        // only while the string's x is positive.
        if (heroX + xOffsets[(int) (tick / 6L % 4L)][part] > 0) {
            Draw.drawImage(graphics, Prefs.puppetString, heroX + xOffsets[(int) (tick / 6L % 4L)][part],
                    (heroY + yOffsets[(int) (tick / 6L % 4L)][part]) - Prefs.puppetString.getHeight(), 20);
        }
    }

    private void drawShadow(Graphics graphics) {
        // Its height is subtracted and then added back, so the shadow is centred under the hero
        // with its top at the hero's bottom edge.
        Draw.drawImage(graphics, shadowImage, heroX + images[0].getWidth() / 2 - shadowImage.getWidth() / 2,
                (heroY + images[0].getHeight()) - shadowImage.getHeight() + shadowImage.getHeight(), 20);
    }

    public final void paint(Graphics graphics) {
        switch (state) {
            default:
                return;

            case 0:
                // Strings 1 and 3 go behind the body and 0 and 2 in front of it. The body image
                // uses the same frame index as the strings, so they move together.
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);
                Draw.drawImage(graphics, images[(int) (tick / 6L % 4L)], heroX, heroY, 20);
                drawLimb(graphics, 0);
                drawLimb(graphics, 2);
                drawShadow(graphics);
                return;

            case 1:
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);
                Draw.drawImage(graphics, images[(int) (tick / 6L % 4L)], heroX, heroY, 20);
                drawLimb(graphics, 0);
                drawLimb(graphics, 2);
                drawShadow(graphics);
                // Not every state advances the game timer: states 0, 5 and 6 do not call
                // tickTimer.
                GameScreen.tickTimer();
                return;

            case 5:
                GameScreen.gameOver = true;
                return;

            case 2:
                if (ropesCut) {
                    drawCutRope(graphics, 1, cutY);
                    drawCutRope(graphics, 3, cutY);
                    drawCutRope(graphics, 0, cutY);
                    drawCutRope(graphics, 2, cutY);

                    if (Effects.images != null) {
                        Draw.drawImage(graphics, Effects.images[(int) tick / 4 % 2], cutX, cutY, 20);
                    }
                }
                Draw.drawImage(graphics, fallingFrames[(int) tick / 2 % 2], heroX, heroY, 20);
                drawShadow(graphics);
                GameScreen.tickTimer();
                return;

            case 3:
                if (ropesCut) {
                    drawCutRope(graphics, 1, cutY);
                    drawCutRope(graphics, 3, cutY);
                    drawCutRope(graphics, 0, cutY);
                    drawCutRope(graphics, 2, cutY);
                    if (Effects.images != null) {
                        Draw.drawImage(graphics, Effects.images[(int) tick / 4 % 2], cutX, cutY, 20);
                    }
                }
                // Between scroll x 2400 and 2960 the landing is drawn as a splash of four water
                // frames, each shown for four slide steps; elsewhere the hero lies still.
                if (Hud.getScrollX() >= 2400 && Hud.getScrollX() <= 2960) {
                    Draw.drawImage(graphics, waterFrames[(slideStep / 4) % 4], heroX + images[0].getWidth() / 2,
                            heroY - 8, 17);
                } else {
                    Draw.drawImage(graphics, lyingFrames[0], heroX, heroY, 20);
                }
                GameScreen.tickTimer();
                return;

            case 4:
                // Blinks three frames on and three off while the obstacle hit lasts; no shadow is
                // drawn.
                if (tick / 3L % 2L == 0L) {
                    drawLimb(graphics, 1);
                    drawLimb(graphics, 3);
                    Draw.drawImage(graphics, images[(int) (tick / 6L % 4L)], heroX, heroY, 20);
                    drawLimb(graphics, 0);
                    drawLimb(graphics, 2);
                }
                GameScreen.tickTimer();
                return;

            case 8:
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);

                if (tick % 2L == 0L) {
                    Draw.drawImage(graphics, shockImage, heroX, heroY, 20);
                }
                // Breaks to the shared tail below, which draws the front strings and the shadow
                // and ticks the timer.
                break;

            case 6:
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);
                // While stuck, the body cycles three times faster, every 2 ticks instead of 6.
                Draw.drawImage(graphics, images[(int) (tick / 2L % 4L)], heroX, heroY, 20);
                drawLimb(graphics, 0);
                drawLimb(graphics, 2);
                return;

            case 7:
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);
                Draw.drawImage(graphics, images[(int) (tick / 6L % 4L)], heroX, heroY, 20);
                // Solid for the first 180 frames of the shield, then flickering four frames on and
                // four off until 240.
                if (shieldTimer <= 180) {
                    Draw.drawImage(graphics, shieldImage, heroX, heroY - 7, 20);
                } else if (shieldTimer > 180 && shieldTimer <= 240 && shieldTimer / 4 % 2 == 0) {
                    Draw.drawImage(graphics, shieldImage, heroX, heroY - 7, 20);
                }
                drawLimb(graphics, 0);
                drawLimb(graphics, 2);
                drawShadow(graphics);
                GameScreen.tickTimer();
                return;
        }
        drawLimb(graphics, 0);
        drawLimb(graphics, 2);
        drawShadow(graphics);
        GameScreen.tickTimer();
    }

    public final void jump() {
        switch (state) {
            // Fire only sets jumpHeld, which affects movement only in states 1 and 7.
            default:
                jumpHeld = true;
                break;

            case 6:
                if (state == 6) {
                    webPresses++;
                    // The sixth press frees the hero: scrolling resumes at Hud.currentSpeed, and
                    // the static Particles.state 2 rests every stuck hazard.
                    if (webPresses > 5) {
                        state = 1;
                        Hud.scrollSpeed = Hud.currentSpeed;
                        Particles.state = 2;
                        state = 1;
                        webPresses = 0;
                    }
                }
                break;
        }
    }

    public final void release() {
        switch (state) {
            default:
                jumpHeld = false;
                return;

            // While stuck, release leaves jumpHeld as it was.
            case 6:
                break;
        }
    }

    public Player() {
        reset();
        // images is static and replaced by each new Player; the other frames belong to this
        // instance.
        images = new Image[4];
        fallingFrames = new Image[2];
        lyingFrames = new Image[1];
        for (int i = 0; i < images.length; i++) {
            images[i] = Draw.loadImage(new StringBuffer("/Superhero/f_").append(i).append(".png").toString());
        }
        for (int i = 0; i < fallingFrames.length; i++) {
            fallingFrames[i] = Draw.loadImage(new StringBuffer("/Superhero/falling").append(i + 1).append(".png").toString());
        }
        for (int i = 0; i < lyingFrames.length; i++) {
            lyingFrames[i] = Draw.loadImage("/Superhero/lying.png");
        }
        shadowImage = Draw.loadImage("/shadow.png");
        Draw.loadImage("/shadow0.png");
        waterFrames = new Image[4];
        for (int i = 0; i < waterFrames.length; i++) {
            waterFrames[i] = Draw.loadImage(new StringBuffer("/water/w_").append(i).append(".png").toString());
        }
        shockImage = Draw.loadImage("/DianJi.png");
        shieldImage = Draw.loadImage("/Superhero/shield.png");
    }
}
