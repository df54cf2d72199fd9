/*
 * Keeps the hero's position and state in static fields shared with the hazards, which read its
 * centre and set animState directly, while an instance moves and draws it. update applies the
 * key-driven climb and gravity while flying, stronger gravity while falling, and a slide after
 * landing. draw paints the hero between the strings it hangs from and calls GameScreen.tickTimer
 * in every state but 0, 5 and 6. triggerFall is the only path that takes a life; on the last life
 * it records where the ropes were and starts the fall.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameScreen;
import mobi.brivevik.main.GameData;

public final class Player {

    private static int heroX;
    private static int heroY;
    /**
     * Where the hero was when the last life went; the cut strings are drawn from here during the
     * fall and the landing.
     */
    private static int cutY;
    private static int cutX;
    /**
     * Key presses counted while caught in a web; the sixth press frees the hero.
     */
    private int webPresses = 0;
    private int velocity;
    private boolean jumpHeld;
    public static boolean ropesCut;
    public static Image[] frames;
    public static Image[] lyingFrames;
    private Image[] fallingFrames;
    private Image shadowImage;
    private Image shockImage;
    private Image shieldImage;
    private Image waterFrames[];
    /**
     * String offsets, indexed [animation frame][string], with the frame chosen by tick / 6 % 4 and
     * four strings per frame. The y offsets near -240 put each string far above the hero.
     */
    public static int stringOffsetX[][] = {
        {8, 11, 35, 40}, {9, 13, 34, 40}, {8, 12, 36, 40}, {9, 13, 35, 40}
    };
    public static int stringOffsetY[][] = {
        {-242, -238, -245, -241}, {-241, -239, -240, -245}, {-240, -238, -240, -246}, {-241, -236, -241, -245}
    };
    /**
     * States as used here: 0 hanging still, 1 flying, 2 falling, 3 landed, 4 blinking after a hit,
     * 5 game over, 6 caught in a web, 7 shielded, 8 shocked.
     */
    public static byte animState;
    private long tick;
    private int shieldTimer;
    private byte landingStep;

    public final void reset() {
        velocity = 1;
        GameScreen.lives = 3;
        tick = 0L;
        landingStep = 0;
        heroX = 0;
        heroY = 79;
        jumpHeld = false;
        animState = 0;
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
     * Both centres use the size of frames[0], so they need a Player to have been constructed.
     */
    public static int getCenterX() {
        return heroX + frames[0].getWidth() / 2;
    }

    public static int getCenterY() {
        return heroY + frames[0].getHeight() / 2;
    }

    /**
     * With lives left this only takes one away and leaves animState to the caller. At 0 it clamps
     * the count, records the rope cutter's y and the hero's x, and switches to falling. Obstacle
     * checks for that state before changing animState.
     */
    public static void triggerFall() {
        GameScreen.lives--;
        if (GameScreen.lives <= 0) {
            GameScreen.lives = 0;
            cutY = GameScreen.ropeCutter.getY();
            cutX = heroX;
            animState = 2;
        }
    }

    public final void update() {
        tick++;

        switch (animState) {
            default:
                break;

            case 1:
            case 7:
                // Holding the key lowers velocity by 1 every third tick, and releasing it raises
                // velocity, where a positive velocity moves the hero down. From velocity 1, a held
                // key reaches 0 at the next multiple of 3 and the hero starts rising after that.
                if (jumpHeld) {
                    if (tick % 3L == 0L) {
                        velocity--;
                    }
                } else if (tick % 3L == 0L) {
                    velocity++;
                }
                heroY += velocity;
                // Leaving the band from -14 to 270 drops the hero into the fall, even while
                // shielded.
                if (heroY < -14 || heroY >= 271) {
                    animState = 2;
                }
                if (animState == 7) {
                    shieldTimer++;
                    // The shield lasts 240 updates, then the hero is back to plain flying.
                    if (shieldTimer > 240) {
                        animState = 1;
                        shieldTimer = 0;
                        return;
                    }
                }
                break;

            case 2:
                // Velocity grows every second tick here instead of every third, so the fall speeds
                // up faster than flight.
                if (tick % 2L == 0L) {
                    velocity++;
                }
                heroY += velocity;
                // Reaching the ground clamps y to 266 and starts the landing slide.
                if (heroY >= 271) {
                    heroY = 266;
                    animState = 3;
                    return;
                }
                break;

            case 3:
                // Landing stops the scenery. The slide moves x by 11 for 3 steps, 6 for 3, 3 for 4
                // and 1 for 6, which is 69 pixels over 16 updates. The 17th update finds step 16
                // and ends the game through state 5.
                Hud.scrollSpeed = 0;
                switch (landingStep) {
                    default:
                        animState = 5;
                        break;

                    case 0:
                    case 1:
                    case 2:
                        heroX += 11;
                        break;

                    case 3:
                    case 4:
                    case 5:
                        heroX += 6;
                        break;

                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        heroX += 3;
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
                landingStep++;
                break;
        }
    }

    /**
     * Draws one string at the recorded cut position using frame 0's offsets, with a second string
     * image stacked directly above it when the test passes.
     */
    private void drawCutString(Graphics graphics, int part, int baseY) {
        Draw.drawImage(graphics, GameData.stringImage, cutX + stringOffsetX[0][part], baseY + stringOffsetY[0][part], 20);
        if (cutX + stringOffsetX[(int) (tick / 6L % 4L)][part] > 0) {
            Draw.drawImage(graphics, GameData.stringImage, cutX + stringOffsetX[0][part],
                    (baseY + stringOffsetY[0][part]) - GameData.stringImage.getHeight(), 20);
        }
    }

    /**
     * Draws one string at the hero's current animation frame. The copy stacked one image height
     * above it is drawn only when its x is right of the screen's left edge.
     */
    private void drawLimb(Graphics graphics, int part) {
        Draw.drawImage(graphics, GameData.stringImage, heroX + stringOffsetX[(int) (tick / 6L % 4L)][part], heroY + stringOffsetY[(int) (tick / 6L % 4L)][part], 20);
        if (heroX + stringOffsetX[(int) (tick / 6L % 4L)][part] > 0) {
            Draw.drawImage(graphics, GameData.stringImage, heroX + stringOffsetX[(int) (tick / 6L % 4L)][part],
                    (heroY + stringOffsetY[(int) (tick / 6L % 4L)][part]) - GameData.stringImage.getHeight(), 20);
        }
    }

    private void drawShadow(Graphics graphics) {
        Draw.drawImage(graphics, shadowImage, heroX + frames[0].getWidth() / 2 - shadowImage.getWidth() / 2,
                (heroY + frames[0].getHeight()) - shadowImage.getHeight() + shadowImage.getHeight(), 20);
    }

    public final void draw(Graphics graphics) {
        switch (animState) {
            default:
                return;

            // Strings 1 and 3 are drawn before the body and 0 and 2 after it, so the body sits
            // between them.
            case 0:
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);
                Draw.drawImage(graphics, frames[(int) (tick / 6L % 4L)], heroX, heroY, 20);
                drawLimb(graphics, 0);
                drawLimb(graphics, 2);
                drawShadow(graphics);
                return;

            case 1:
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);
                Draw.drawImage(graphics, frames[(int) (tick / 6L % 4L)], heroX, heroY, 20);
                drawLimb(graphics, 0);
                drawLimb(graphics, 2);
                drawShadow(graphics);
                GameScreen.tickTimer();
                return;

            // State 5 paints nothing and only raises the game-over flag.
            case 5:
                GameScreen.isGameOver = true;
                return;

            case 2:
                if (ropesCut) {
                    drawCutString(graphics, 1, cutY);
                    drawCutString(graphics, 3, cutY);
                    drawCutString(graphics, 0, cutY);
                    drawCutString(graphics, 2, cutY);

                    // The rope cutter is shown at the cut point, its two frames swapping every 4
                    // ticks.
                    if (RopeCutter.images != null) {
                        Draw.drawImage(graphics, RopeCutter.images[(int) tick / 4 % 2], cutX, cutY, 20);
                    }
                }
                Draw.drawImage(graphics, fallingFrames[(int) tick / 2 % 2], heroX, heroY, 20);
                drawShadow(graphics);
                GameScreen.tickTimer();
                return;

            case 3:
                if (ropesCut) {
                    drawCutString(graphics, 1, cutY);
                    drawCutString(graphics, 3, cutY);
                    drawCutString(graphics, 0, cutY);
                    drawCutString(graphics, 2, cutY);
                    if (RopeCutter.images != null) {
                        Draw.drawImage(graphics, RopeCutter.images[(int) tick / 4 % 2], cutX, cutY, 20);
                    }
                }
                // Landing between distances 2400 and 2960 shows a splash. Anchor 17 (TOP |
                // HCENTER) centres it on the hero, 11 pixels above, and its frame advances every 4
                // landing steps.
                if (Hud.getDistance() >= 2400 && Hud.getDistance() <= 2960) {
                    Draw.drawImage(graphics, waterFrames[(landingStep / 4) % 4], heroX + frames[0].getWidth() / 2,
                            heroY - 11, 17);
                } else {
                    Draw.drawImage(graphics, lyingFrames[0], heroX, heroY, 20);
                }
                GameScreen.tickTimer();
                return;

            case 4:
                // The hit blink shows the hero for 3 ticks and hides him for 3, with no shadow.
                if (tick / 3L % 2L == 0L) {
                    drawLimb(graphics, 1);
                    drawLimb(graphics, 3);
                    Draw.drawImage(graphics, frames[(int) (tick / 6L % 4L)], heroX, heroY, 20);
                    drawLimb(graphics, 0);
                    drawLimb(graphics, 2);
                }
                GameScreen.tickTimer();
                return;

            // The shock picture flashes every other tick in place of the body. Because this case
            // breaks rather than returns, it goes on to the front strings, shadow and tickTimer
            // after the switch.
            case 8:
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);

                if (tick % 2L == 0L) {
                    Draw.drawImage(graphics, shockImage, heroX, heroY, 20);
                }
                break;

            // In a web the body animates three times faster, and the timer is not called.
            case 6:
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);
                Draw.drawImage(graphics, frames[(int) (tick / 2L % 4L)], heroX, heroY, 20);
                drawLimb(graphics, 0);
                drawLimb(graphics, 2);
                return;

            case 7:
                drawLimb(graphics, 1);
                drawLimb(graphics, 3);
                Draw.drawImage(graphics, frames[(int) (tick / 6L % 4L)], heroX, heroY, 20);
                // The shield is solid for the first 180 updates and blinks every 4 for the last
                // 60.
                if (shieldTimer <= 180) {
                    Draw.drawImage(graphics, shieldImage, heroX, heroY - 10, 20);
                } else if (shieldTimer > 180 && shieldTimer <= 240 && shieldTimer / 4 % 2 == 0) {
                    Draw.drawImage(graphics, shieldImage, heroX, heroY - 10, 20);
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

    /**
     * In a web each press is counted instead of climbing. The sixth press frees the hero, gives
     * back the scroll speed saved in Hud.currentSpeed and sets Web.state to 2.
     */
    public final void onKeyDown() {
        switch (animState) {
            default:
                jumpHeld = true;
                break;

            case 6:
                if (animState == 6) {
                    webPresses++;
                    if (webPresses > 5) {
                        animState = 1;
                        Hud.scrollSpeed = Hud.currentSpeed;
                        Web.state = 2;
                        animState = 1;
                        webPresses = 0;
                    }
                }
                break;
        }
    }

    /**
     * A key release in a web is ignored, so jumpHeld keeps the value it had when the hero was
     * caught.
     */
    public final void onKeyUp() {
        switch (animState) {
            default:
                jumpHeld = false;
                return;

            case 6:
                break;
        }
    }

    /**
     * reset runs before any image is loaded, since it uses none. frames is static, so each new
     * Player replaces the frames the static centre methods read. The falling pictures are numbered
     * from 1.
     */
    public Player() {
        reset();
        frames = new Image[4];
        fallingFrames = new Image[2];
        lyingFrames = new Image[1];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Draw.loadImage(new StringBuffer("/Superhero/f_").append(i).append(".png").toString());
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
