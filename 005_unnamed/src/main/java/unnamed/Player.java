/*
 * Drives the runner as a state machine: 0 start, 1 running, 2 and 3 jump rise and fall, 4 and 5
 * flip rise and fall, 6 stumble, 7 game over. advance applies gravity, speed growth and distance
 * or checkpoint bookkeeping each tick. paint picks animation frames and, when an animation ends,
 * moves the player back to running. In state 7 it also stores the score and hands control back to
 * the menu canvas. jump and land are the input entry points, and stumble is called by Obstacle.
 * state, tick, currentFrame and speedLevel are static and read directly by Obstacle. Obstacle also
 * sets onObstacle and reads lastY and frameIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameContext;
import mobi.brivevik.main.GameLoop;
import mobi.brivevik.main.GameScreen;
import mobi.brivevik.main.MainCanvas;

public final class Player {
    private GameScreen game;
    private Image[] runFrames;
    private Image[] jumpFrames;
    private Image[] flipFrames;
    private Image[] fallFrames;
    private Image startImage;
    private Image gameOverImage;
    private Image hurryImage;
    private Image checkpointImage;
    /**
     * Together these show the checkpoint banner for 20 paints after RaceHud.checkCount changes.
     */
    private int lastCheckpoint;
    private int checkpointTimer;
    int x;
    int y;
    /**
     * Positive values move down; jumps start negative and gravity adds to them each tick.
     */
    private int velocity;
    boolean onObstacle;
    /**
     * Recorded in paint during jumps and flips for Obstacle's landing test.
     */
    int lastY;
    int frameIndex;
    private boolean jumpStarted;
    private boolean jumpBlocked;
    public static byte state;
    public static long tick;
    /**
     * Frame counts for start, run, jump, flip, end and fall, in the index order paint uses; the
     * loaded arrays match entries 1, 2, 3 and 5.
     */
    private int[] frameCounts = {9, 11, 13, 11, 9, 13};
    public static Image currentFrame;
    /**
     * Scroll multiplier for distance and obstacle movement; adjustSpeed keeps it within 0 to 9.
     */
    public static int speedLevel = 4;
    /**
     * Raised by each normal jump up to 9; at 9, a jump while on an obstacle becomes a flip.
     * Stumbling removes 3.
     */
    int powerLevel;

    public final void reset() {
        lastCheckpoint = 0;
        powerLevel = 0;
        velocity = 0;
        onObstacle = false;
        if (runFrames[0] != null) {
            currentFrame = runFrames[0];
        }
        lastY = 0;
        frameIndex = 0;
        state = 0;
        tick = 0L;
        // Also stops scrolling until running starts; the frame arrays are kept.
        speedLevel = 0;
        x = 10;
        y = 128;
        startImage = null;
        gameOverImage = null;
        hurryImage = null;
    }

    private static void adjustSpeed(int factor) {
        // Raises speed once every 10 ticks (tick 9, 19, ...), so going from 0 to 9 takes 90 ticks.
        if (tick % 10L == 9L) {
            speedLevel++;
            if (speedLevel > 9) {
                speedLevel = 9;
            }
            if (speedLevel < 0) {
                speedLevel = 0;
            }
        }
    }

    public final void stumble() {
        // Example: speedLevel 3 drops to -1 and is clamped to 1. Resetting tick starts the fall
        // animation at its first frame.
        speedLevel -= 4;
        if (speedLevel < 1) {
            speedLevel = 1;
        }
        state = 6;
        tick = 0L;
        powerLevel -= 3;
    }

    public final void advance() {
        // Incremented before the switch, so paint always sees the tick that advance has just
        // produced.
        tick++;

        switch (state) {
            case 0: // START
                x = 10;
                y = 128;
                speedLevel = 0;
                // Returning early keeps the start pose pinned and adds no distance.
                return;

            case 7: // GAMEOVER
                speedLevel = 0;
                break;

            case 1: // NORMAL
                adjustSpeed(1);
                jumpBlocked = false;
                jumpStarted = false;
                velocity += 4;
                y += velocity;
                // Below the floor means the frame bottom passes y 180; the runner snaps back to y
                // 128.
                if (isBelowFloor()) {
                    y = 128;
                }
                break;

            case 2: // JUMP
                adjustSpeed(1);
                velocity += 2;
                y += velocity;
                // From -16, gravity 2 gives 8 rising ticks, 14+12+...+2 = 56 px, before falling.
                // The flip's -20 gives 9 ticks and 90 px.
                if (velocity == 0) {
                    state = 3;
                }
                if (y + currentFrame.getHeight() > 180) {
                    y = 180 - currentFrame.getHeight();
                }
                break;

            case 3: // JUMP_FALL
                adjustSpeed(1);
                velocity += 4;
                y += velocity;
                if (y + currentFrame.getHeight() > 180) {
                    y = 180 - currentFrame.getHeight();
                }
                if (isBelowFloor()) {
                    y = 128;
                }
                break;

            case 4: // FLIP
                adjustSpeed(1);
                velocity += 2;
                y += velocity;
                if (velocity == 0) {
                    state = 5;
                }
                break;

            case 5: // FLIP_FALL
                adjustSpeed(1);
                // While on an obstacle, falling pauses and the flip finishes at the current
                // height.
                if (!onObstacle) {
                    velocity += 4;
                    y += velocity;
                }
                if (y + currentFrame.getHeight() > 180) {
                    y = 180 - currentFrame.getHeight();
                }
                break;

            case 6: // STUMBLE
                break;
        }

        if (state != 0) {
            // Distance and checkpoint progress both grow by the first layer speed times speedLevel
            // over 12, truncated.
            RunnerSprite.distance += (LayerConfig.layerSpeeds[0] * speedLevel) / 12;
            RunnerSprite.checkpointDistance += (LayerConfig.layerSpeeds[0] * speedLevel) / 12;
            if (RunnerSprite.checkpointDistance > 500) {
                RunnerSprite.checkpointDistance = 0;
                // Each checkpoint grants less time: 20000 ms for the first, 19000 for the second,
                // and so on. It also adds 1 to obstacle speed.
                RaceHud.timeLimit += (20 - RaceHud.checkCount) * 1000;
                RaceHud.checkCount++;
                Obstacle.speed += 1;
                System.out.println("Obstacle.speed=" + Obstacle.speed);
            }
            RunnerSprite.runTime += RunnerSprite.elapsedMillis();
        }
    }

    private boolean isBelowFloor() {
        if (y + currentFrame.getHeight() > 180) {
            return true;
        }
        return false;
    }

    /**
     * Resets tick so the run animation starts from its first frame.
     */
    public static void startRunning(byte type) {
        tick = 0L;
        state = 1;
    }

    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                // Loads each start frame from resources per paint, cycling s1 to s9 by tick.
                currentFrame = GraphicsUtil.loadImage(new StringBuffer("/Man/start/s").append(tick % frameCounts[0] + 1).append(".png").toString());
                GraphicsUtil.drawImage(g, currentFrame, x, y, 20);
                // Running begins at tick 7, two frames before the start cycle ends; the time base
                // is reset here.
                if ((int) tick >= frameCounts[0] - 2) {
                    startRunning((byte) 1);
                    RunnerSprite.lastTimeMillis = System.currentTimeMillis();
                }
                if (tick < 12L) {
                    if (tick == 1L) {
                        startImage = null;
                    }
                    if (startImage == null) {
                        startImage = GraphicsUtil.loadImage("/start0.png");
                    }
                    // Blinks with 3 ticks shown and 3 hidden.
                    if (tick / 3L % 2L == 0L) {
                        GraphicsUtil.drawImage(g, startImage, 88, 104, 3);
                    }
                } else {
                    if (tick == 12L) {
                        startImage = null;
                    }
                    if (startImage == null) {
                        startImage = GraphicsUtil.loadImage("/start1.png");
                    }
                    GraphicsUtil.drawImage(g, startImage, 88, 104, 3);
                }
                break;

            case 1:
                currentFrame = runFrames[(int) tick % frameCounts[1]];
                if (onObstacle) {
                    // On top of an obstacle, the height comes from the obstacle's sprite height,
                    // not from y.
                    GraphicsUtil.drawImage(g, currentFrame, x, 180 - game.obstacle.sprite.getHeight() + 10, 36);
                } else {
                    GraphicsUtil.drawImage(g, currentFrame, x, y, 20);
                }
                break;

            case 2:
                currentFrame = jumpFrames[(int) tick % frameCounts[2]];
                GraphicsUtil.drawImage(g, currentFrame, x, y, 20);
                lastY = y;
                frameIndex = (int) tick % frameCounts[2];
                break;

            case 3:
                currentFrame = jumpFrames[(int) tick % frameCounts[2]];
                GraphicsUtil.drawImage(g, currentFrame, x, y, 20);
                // After the last jump frame, index 12, the player returns to running with tick 2.
                if (tick % frameCounts[2] == frameCounts[2] - 1) {
                    startRunning((byte) 1);
                    tick = 2L;
                }
                lastY = y;
                frameIndex = (int) tick % frameCounts[2];
                break;

            case 4:
                // Doubling tick then dividing by 3 plays the flip at two-thirds speed; example:
                // tick 6 shows frame 4.
                currentFrame = flipFrames[(((int) tick << 1) / 3) % frameCounts[3]];
                GraphicsUtil.drawImage(g, currentFrame, x, y - game.obstacle.sprite.getHeight() + 10, 20);
                frameIndex = (((int) tick << 1) / 3) % frameCounts[3];
                break;

            case 5:
                currentFrame = flipFrames[(((int) tick << 1) / 3) % frameCounts[3]];
                GraphicsUtil.drawImage(g, currentFrame, x, y - game.obstacle.sprite.getHeight() + 10, 20);
                frameIndex = (((int) tick << 1) / 3) % frameCounts[3];
                // When the last flip frame, index 10, is reached, running resumes with tick 1.
                if (((tick << 1) / 3L) % frameCounts[3] == frameCounts[3] - 1) {
                    startRunning((byte) 1);
                    tick = 1L;
                }
                break;

            case 6:
                // Stumbling pins the runner to the start spot and plays all 13 fall frames, then
                // running resumes.
                x = 10;
                y = 128;
                currentFrame = fallFrames[(int) tick % frameCounts[5]];
                GraphicsUtil.drawImage(g, currentFrame, x, y, 20);
                if (tick % frameCounts[5] == frameCounts[5] - 1) {
                    startRunning((byte) 1);
                }
                break;

            case 7:
                x = 10;
                y = 128;
                // End frames advance every second tick.
                currentFrame = GraphicsUtil.loadImage(new StringBuffer("/Man/end/e").append((tick / 2L) % frameCounts[4] + 1).append(".png").toString());
                GraphicsUtil.drawImage(g, currentFrame, x, y - 5, 20);
                if (gameOverImage == null) {
                    gameOverImage = GraphicsUtil.loadImage("/gameover.png");
                }
                if (tick / 3L % 2L == 0L) {
                    GraphicsUtil.drawImage(g, gameOverImage, 88, 104, 3);
                }
                // Once the end animation reaches its last frame, the score is stored and the menu
                // canvas takes over.
                if ((tick / 2L) % frameCounts[4] == frameCounts[4] - 1) {
                    GameLoop.scores.insertScore(RaceHud.score);
                    try {
                        GameLoop.scores.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MainCanvas.score = RaceHud.score;
                    MainCanvas.menuItems[0] = "Start Game";
                    MainCanvas.state = 7;
                    GameLoop.mainCanvas.gameStarted = false;
                    if (GameContext.soundOn) {
                        GameLoop.soundManager.stop();
                    }
                    GameLoop.setNextCanvas(GameLoop.mainCanvas);
                }
                break;
        }

        // The checkpoint banner takes priority; it blinks until 20 paints have passed, then
        // lastCheckpoint catches up.
        if (lastCheckpoint != RaceHud.checkCount) {
            checkpointTimer++;
            if (checkpointTimer >= 20) {
                lastCheckpoint = RaceHud.checkCount;
                checkpointTimer = 0;
            }
            if (checkpointImage == null) {
                checkpointImage = GraphicsUtil.loadImage("/checkpoint.png");
            }
            if (tick / 3L % 2L == 0L) {
                GraphicsUtil.drawImage(g, checkpointImage, 88, 104, 3);
            }
        } else if (RaceHud.secondsTens != 0 || RaceHud.secondsOnes > 5 || RaceHud.secondsOnes < 1) {
            // no-op
        } else {
            // Hurry is shown only when secondsTens is 0 and secondsOnes is 1 to 5.
            if (hurryImage == null) {
                hurryImage = GraphicsUtil.loadImage("/hurry.png");
            }
            if (tick / 3L % 2L == 0L) {
                GraphicsUtil.drawImage(g, hurryImage, 88, 104, 3);
            }
        }
    }

    public final void jump() {
        switch (state) {
            case 1:
                // A flip needs full power, no earlier flip since the last running tick, and the
                // player standing on an obstacle.
                if (powerLevel == 9 && !jumpBlocked && onObstacle) {
                    state = 4;
                    tick = 0L;
                    velocity = -20;
                    jumpBlocked = true;
                    return;
                } else if (!jumpStarted && !jumpBlocked) {
                    if (state == 1 && onObstacle) {
                        // Lifts y to the obstacle top so the jump starts from there rather than
                        // from the ground.
                        y = (180 - currentFrame.getHeight()) - game.obstacle.sprite.getHeight();
                    }
                    state = 2;
                    tick = 0L;
                    velocity = -16;
                    jumpStarted = true;
                    powerLevel++;
                    if (powerLevel > 9) {
                        powerLevel = 9;
                    }
                    break;
                } else {
                    return;
                }

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            default:
                break;
        }
    }

    /**
     * Ends a rise early: the rising state becomes its falling state with zero velocity, so gravity
     * takes over at once.
     */
    public final void land() {
        switch (state) {
            case 1:
                return;
            case 2:
                state = 3;
                velocity = 0;
                break;
            case 3:
                return;
            case 4:
                state = 5;
                velocity = 0;
                break;
        }
    }

    public final void releaseImages() {
        runFrames = null;
        jumpFrames = null;
        flipFrames = null;
        fallFrames = null;
        currentFrame = null;
    }

    /**
     * Array sizes match frameCounts; this must run before paint is called in states 1 to 6.
     */
    public final void loadImages() {
        runFrames = new Image[11];
        for (int i = 0; i < runFrames.length; i++) {
            runFrames[i] = GraphicsUtil.loadImage(new StringBuffer("/Man/run/r").append(i + 1).append(".png").toString());
        }
        jumpFrames = new Image[13];
        for (int i = 0; i < jumpFrames.length; i++) {
            jumpFrames[i] = GraphicsUtil.loadImage(new StringBuffer("/Man/jump/j").append(i + 1).append(".png").toString());
        }
        flipFrames = new Image[11];
        for (int i = 0; i < flipFrames.length; i++) {
            flipFrames[i] = GraphicsUtil.loadImage(new StringBuffer("/Man/flip/f").append(i + 1).append(".png").toString());
        }
        fallFrames = new Image[13];
        for (int i = 0; i < fallFrames.length; i++) {
            fallFrames[i] = GraphicsUtil.loadImage(new StringBuffer("/Man/fall/fl").append(i + 1).append(".png").toString());
        }
        currentFrame = GraphicsUtil.loadImage("/Man/start/s1.png");
    }

    public Player(GameScreen game) {
        this.game = game;
        loadImages();
        // state is static, so constructing a player also resets it for every reader.
        state = 0;
    }
}
