/*
 * Drives the player character through a small state machine: a start sequence, running, jumping,
 * flipping, falling after a crash, and game over. update() runs once per tick and applies speed,
 * gravity and state changes, and it also advances the distance, checkpoint progress and run time
 * held in Tile. render() picks and draws the animation frame and makes the change from one state
 * to the next when an animation ends. jump() and land() are the input hooks, and crash() drops the
 * player into the fall state. The state and tick are static and shared with HudPanel, which puts
 * the runner into game over when time runs out.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameplayCanvas;
import mobi.brivevik.main.MainMenuCanvas;
import mobi.brivevik.main.Screens;
import mobi.brivevik.main.Hud;

public final class Runner {
    private GameplayCanvas game;

    /**
     * Scroll speed, held between 0 and 9 while running; it also scales how fast distance and
     * checkpoint progress grow.
     */
    public static int speed = 4;
    /**
     * Jump charge from 0 upward, capped at 9; a full charge allows a flip from a platform.
     */
    int power;
    int xPos;
    int yPos;
    private int velocityY;
    boolean onPlatform;
    /**
     * The two latches stop jump() from starting another jump or flip; they are cleared on every
     * update in the run state.
     */
    private boolean jumpLatched;
    private boolean landLatched;
    /**
     * Frame counts by animation: start, run, jump, flip, end and fall. The run, jump, flip and
     * fall counts match the sizes of the arrays built in loadImages().
     */
    private int[] frameCounts = {9, 11, 13, 11, 9, 13};
    // 0 start, 1 run, 2/3 jump, 4/5 flip, 6 fall, 7 game over
    public static byte state;
    private Image[] runFrames;
    private Image[] jumpFrames;
    private Image[] flipFrames;
    private Image[] fallFrames;
    private Image startImage;
    private Image gameOverImage;
    private Image hurryImage;
    private Image checkpointImage;
    public static Image currentFrame;
    int lastY;
    int jumpFrameIndex;
    /**
     * Counts updates since the current state began; every animation index and blink timer is
     * computed from it.
     */
    public static long tick;
    private int lastCheckpoint;
    private int checkpointTimer;

    /**
     * The start images are dropped so render() loads them again for the next start sequence.
     */
    public final void reset() {
        this.lastCheckpoint = 0;
        this.power = 0;
        this.velocityY = 0;
        this.onPlatform = false;
        if (this.runFrames[0] != null) {
            currentFrame = this.runFrames[0];
        }
        this.lastY = 0;
        this.jumpFrameIndex = 0;
        state = 0;
        tick = 0L;
        speed = 0;
        this.xPos = 10;
        this.yPos = 128;
        this.startImage = null;
        this.gameOverImage = null;
        this.hurryImage = null;
    }

    /**
     * Only raises the speed when tick % 10 is 9, so the speed grows by one every ten ticks and
     * takes 90 ticks to go from 0 to the cap of 9.
     */
    private static void increaseSpeed(int increment) {
        if (tick % 10L == 9L) {
            speed++;
            if (speed > 9) {
                speed = 9;
            }

            if (speed < 0) {
                speed = 0;
            }
        }
    }

    /**
     * A crash takes 4 off the speed, but never below 1, then plays the fall animation from its
     * first frame and costs three points of power.
     */
    public final void crash() {
        speed -= 4;
        if (speed < 1) {
            speed = 1;
        }

        state = 6;
        tick = 0L;
        this.power -= 3;
    }

    public final void update() {
        // The tick goes up before the state logic runs, so the first update after a state change
        // sees tick 1.
        ++tick;
        switch (state) {
            case 0:
                this.xPos = 10;
                this.yPos = 128;
                // falls through
            case 7:
                speed = 0;
                break;
            case 1:
                increaseSpeed(1);
                this.jumpLatched = false;
                this.landLatched = false;
                // Gravity for the run state; if the feet drop past the ground line at y 200, the
                // runner is put back at y 128.
                this.velocityY += 4;
                this.yPos += this.velocityY;
                if (this.isOutOfBounds()) {
                    this.yPos = 128;
                }
                break;
            case 2:
                increaseSpeed(1);
                // The ascent starts at -16 from jump() and slows by 2 each tick, so it reaches
                // exactly 0 after 8 ticks and the fall state takes over.
                this.velocityY += 2;
                this.yPos += this.velocityY;
                if (this.velocityY == 0) {
                    state = 3;
                }

                // Keeps the feet from going below the ground line at y 200.
                if (this.yPos + currentFrame.getHeight() > 200) {
                    this.yPos = 200 - currentFrame.getHeight();
                }
                break;
            case 3:
                increaseSpeed(1);
                this.velocityY += 4;
                this.yPos += this.velocityY;
                if (this.yPos + currentFrame.getHeight() > 200) {
                    this.yPos = 200 - currentFrame.getHeight();
                }

                if (this.isOutOfBounds()) {
                    this.yPos = 128;
                }
                break;
            case 4:
                increaseSpeed(1);
                // The flip starts at -20 and slows by 2, so it reaches 0 after 10 ticks and
                // switches to the flip's falling half.
                this.velocityY += 2;
                this.yPos += this.velocityY;
                if (this.velocityY == 0) {
                    state = 5;
                }
                break;
            case 5:
                increaseSpeed(1);
                // While standing on a platform the flip's fall stops, and only the ground clamp
                // applies.
                if (!this.onPlatform) {
                    this.velocityY += 4;
                    this.yPos += this.velocityY;
                }

                if (this.yPos + currentFrame.getHeight() > 200) {
                    this.yPos = 200 - currentFrame.getHeight();
                }
        }

        // Distance, checkpoint progress and run time all freeze only during the start sequence.
        if (state != 0) {
            Tile.distance += Constants.layerSpeeds[0] * speed / 12;
            Tile.checkpointProgress += Constants.layerSpeeds[0] * speed / 12;
            if (Tile.checkpointProgress > 500) {
                Tile.checkpointProgress = 0;
                // Each checkpoint adds less time than the one before: the first adds (20 - 0) *
                // 1000 = 20000 ms, the second 19000 ms, and so on. The count goes up only after
                // its bonus has been used.
                HudPanel.timeLimit += (20 - HudPanel.checkpointCount) * 1000;
                HudPanel.checkpointCount++;
                Obstacle.speed++;
                System.out.println(new StringBuffer("Obstacle.speed=").append(Obstacle.speed).toString());
            }

            // The run time feeds the HudPanel countdown.
            Tile.runMillis += Tile.elapsedMillis();
        }

    }

    private boolean isOutOfBounds() {
        return this.yPos + currentFrame.getHeight() > 200;
    }

    /**
     * Switches to running and restarts the tick; the argument is not read.
     */
    public static void startRun(byte wasActive) {
        tick = 0L;
        state = 1;
    }

    public final void render(Graphics g) {
        switch (state) {
            case 0:
                // Start frames are loaded by path on every draw, s1 to s9, chosen by tick % 9 + 1.
                currentFrame = Draw.loadImage(new StringBuffer("/Man/start/s").append(tick % (long) this.frameCounts[0] + 1L).append(".png").toString());
                Draw.drawImage(g, currentFrame, this.xPos, this.yPos, 20);
                // At tick 7 the run begins, and Tile.lastTime is set so elapsed time is counted
                // from this moment.
                if ((int) tick >= this.frameCounts[0] - 2) {
                    startRun((byte) 1);
                    Tile.lastTime = System.currentTimeMillis();
                }

                if (tick < 12L) {
                    if (tick == 1L) {
                        this.startImage = null;
                    }

                    if (this.startImage == null) {
                        this.startImage = Draw.loadImage("/start0.png");
                    }

                    // The banner blinks in three-tick steps: it shows on ticks 0 to 2, hides on 3
                    // to 5, and so on.
                    if (tick / 3L % 2L == 0L) {
                        Draw.drawImage(g, this.startImage, 160, 120, 3);
                    }
                } else {
                    if (tick == 12L) {
                        this.startImage = null;
                    }

                    if (this.startImage == null) {
                        this.startImage = Draw.loadImage("/start1.png");
                    }

                    Draw.drawImage(g, this.startImage, 160, 120, 3);
                }
                break;
            case 1:
                currentFrame = this.runFrames[(int) tick % this.frameCounts[1]];
                if (this.onPlatform) {
                    // On a platform the frame is anchored against a point lifted by the obstacle
                    // sprite's height, so the runner stands on top of it.
                    Draw.drawImage(g, currentFrame, this.xPos, 200 - this.game.obstacle.sprite.getHeight() + 10, 36);
                } else {
                    Draw.drawImage(g, currentFrame, this.xPos, this.yPos, 20);
                }
                break;
            case 2:
                currentFrame = this.jumpFrames[(int) tick % this.frameCounts[2]];
                Draw.drawImage(g, currentFrame, this.xPos, this.yPos, 20);
                // The position and frame of the last jump draw are kept in lastY and
                // jumpFrameIndex.
                this.lastY = this.yPos;
                this.jumpFrameIndex = (int) tick % this.frameCounts[2];
                break;
            case 3:
                currentFrame = this.jumpFrames[(int) tick % this.frameCounts[2]];
                Draw.drawImage(g, currentFrame, this.xPos, this.yPos, 20);
                // When the jump animation reaches its last frame (12), running resumes. Setting
                // tick to 2 overrides the 0 that startRun sets, so the run cycle does not begin at
                // frame 0.
                if ((int) (tick % (long) this.frameCounts[2]) == this.frameCounts[2] - 1) {
                    startRun((byte) 1);
                    tick = 2L;
                }

                this.lastY = this.yPos;
                this.jumpFrameIndex = (int) tick % this.frameCounts[2];
                break;
            case 4:
                // Doubling the tick and dividing by 3 plays the flip at two-thirds speed: ticks 0,
                // 1, 2, 3, 4, 5 give frames 0, 0, 1, 2, 2, 3.
                currentFrame = this.flipFrames[((int) tick << 1) / 3 % this.frameCounts[3]];
                Draw.drawImage(g, currentFrame, this.xPos, this.yPos - this.game.obstacle.sprite.getHeight() + 10, 20);
                break;
            case 5:
                currentFrame = this.flipFrames[((int) tick << 1) / 3 % this.frameCounts[3]];
                Draw.drawImage(g, currentFrame, this.xPos, this.yPos - this.game.obstacle.sprite.getHeight() + 10, 20);
                // Uses the same two-thirds formula to detect the flip's last frame (10) and go
                // back to running.
                if ((int) ((tick << 1) / 3L % (long) this.frameCounts[3]) == this.frameCounts[3] - 1) {
                    startRun((byte) 1);
                    tick = 1L;
                }
                break;
            case 6:
                this.xPos = 10;
                this.yPos = 128;
                currentFrame = this.fallFrames[(int) tick % this.frameCounts[5]];
                Draw.drawImage(g, currentFrame, this.xPos, this.yPos, 20);
                // After all 13 fall frames have played, running resumes.
                if (tick % (long) this.frameCounts[5] == (long) (this.frameCounts[5] - 1)) {
                    startRun((byte) 1);
                }
                break;
            case 7:
                this.xPos = 10;
                this.yPos = 128;
                // The end animation steps every second tick, e1 to e9, so the last frame is first
                // reached at tick 16.
                currentFrame = Draw.loadImage(new StringBuffer("/Man/end/e").append(tick / 2L % (long) this.frameCounts[4] + 1L).append(".png").toString());
                Draw.drawImage(g, currentFrame, this.xPos, this.yPos - 5, 20);
                if (this.gameOverImage == null) {
                    this.gameOverImage = Draw.loadImage("/gameover.png");
                }

                if (tick / 3L % 2L == 0L) {
                    Draw.drawImage(g, this.gameOverImage, 160, 120, 3);
                }

                // On the end animation's last frame, the score is stored and saved, and control
                // returns to the menu. If saving fails, the error is printed and the menu is still
                // shown.
                if ((int) (tick / 2L % (long) this.frameCounts[4]) == this.frameCounts[4] - 1) {
                    Screens.scoreStore.addScore(HudPanel.scoreDisplay);
                    try {
                        Screens.scoreStore.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MainMenuCanvas.score = HudPanel.scoreDisplay;
                    MainMenuCanvas.menuItems[0] = "Start Game";
                    MainMenuCanvas.screenState = 7;
                    Screens.menuScreen.gameStarted = false;
                    if (Hud.enabled) {
                        Screens.soundPlayer.stop();
                    }

                    Screens.showScreen(Screens.menuScreen);
                }
        }

        // lastCheckpoint trails HudPanel.checkpointCount for 20 draws after each checkpoint, and
        // the checkpoint banner blinks during that time.
        if (this.lastCheckpoint != HudPanel.checkpointCount) {
            ++this.checkpointTimer;
            if (this.checkpointTimer >= 20) {
                this.lastCheckpoint = HudPanel.checkpointCount;
                this.checkpointTimer = 0;
            }

            if (this.checkpointImage == null) {
                this.checkpointImage = Draw.loadImage("/checkpoint.png");
            }

            if (tick / 3L % 2L == 0L) {
                Draw.drawImage(g, this.checkpointImage, 160, 120, 3);
            }
        } else if (HudPanel.tensSeconds == 0 && HudPanel.unitSeconds <= 5 && HudPanel.unitSeconds >= 1) {
            if (this.hurryImage == null) {
                this.hurryImage = Draw.loadImage("/hurry.png");
            }

            if (tick / 3L % 2L == 0L) {
                Draw.drawImage(g, this.hurryImage, 160, 120, 3);
            }
        }

    }

    /**
     * Jumps are taken only while running. Full power on a platform starts a flip and leaves the
     * power as it is; otherwise a normal jump adds one power, up to 9.
     */
    public final void jump() {
        switch (state) {
            case 1:
                if (this.power == 9 && !this.landLatched && this.onPlatform) {
                    state = 4;
                    tick = 0L;
                    this.velocityY = -20;
                    this.landLatched = true;
                    return;
                }

                if (!this.jumpLatched && !this.landLatched) {
                    // Before a jump from a platform, the runner is lifted to stand on the
                    // obstacle, so the ascent starts from its top.
                    if (state == 1 && this.onPlatform) {
                        this.yPos = 200 - currentFrame.getHeight() - this.game.obstacle.sprite.getHeight();
                    }

                    state = 2;
                    tick = 0L;
                    this.velocityY = -16;
                    this.jumpLatched = true;
                    ++this.power;
                    if (this.power > 9) {
                        this.power = 9;
                    }
                }
        }

    }

    /**
     * Releasing cuts the rise short: the jump or flip goes straight to its falling half from zero
     * velocity. The other states are left as they are.
     */
    public final void land() {
        switch (state) {
            case 1:
                return;
            case 2:
                state = 3;
                this.velocityY = 0;
                return;
            case 3:
                return;
            case 4:
                state = 5;
                this.velocityY = 0;
        }

    }

    public final void releaseImages() {
        this.runFrames = null;
        this.jumpFrames = null;
        this.flipFrames = null;
        this.fallFrames = null;
        currentFrame = null;
    }

    /**
     * The frame arrays are sized to match the counts in frameCounts, which are used as their
     * modulo in render().
     */
    public final void loadImages() {
        this.runFrames = new Image[11];

        int i;
        for (i = 0; i < this.runFrames.length; ++i) {
            this.runFrames[i] = Draw.loadImage(new StringBuffer("/Man/run/r").append(i + 1).append(".png").toString());
        }

        this.jumpFrames = new Image[13];

        for (i = 0; i < this.jumpFrames.length; ++i) {
            this.jumpFrames[i] = Draw.loadImage(new StringBuffer("/Man/jump/j").append(i + 1).append(".png").toString());
        }

        this.flipFrames = new Image[11];

        for (i = 0; i < this.flipFrames.length; ++i) {
            this.flipFrames[i] = Draw.loadImage(new StringBuffer("/Man/flip/f").append(i + 1).append(".png").toString());
        }

        this.fallFrames = new Image[13];

        for (i = 0; i < this.fallFrames.length; ++i) {
            this.fallFrames[i] = Draw.loadImage(new StringBuffer("/Man/fall/fl").append(i + 1).append(".png").toString());
        }

        // A start frame is loaded so that currentFrame has a height for update() before the first
        // render().
        currentFrame = Draw.loadImage("/Man/start/s1.png");
    }

    /**
     * Sets the shared state to the start sequence; every image is loaded up front.
     */
    public Runner(GameplayCanvas game) {
        this.game = game;
        this.loadImages();
        state = 0;
    }
}
