/*
 * A runner driven by a byte state machine; its state, speed, tick and current image are static so
 * Obstacle can read them. update() applies vertical physics for each state, raises speed, and
 * advances the shared distance, scroll offset and checkpoint counters. paint() picks the animation
 * frame from tick and also ends animations: START, JUMP_FALL, FLIP_FALL and FALL move into RUN,
 * and GAME_OVER hands control to the menu. jump() and advanceState() take input, while Obstacle
 * writes onObstacle and reads savedY and frameIndex, which paint records during jumps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.CanvasManager;
import mobi.brivevik.main.MainCanvas;
import mobi.brivevik.main.MenuCanvas;
import mobi.brivevik.main.TextRenderer;

public final class Player2 {

    private MainCanvas game;

    /**
     * Shared pace from 0 to 9: accelerate raises it, die lowers it, and START and GAME_OVER hold
     * it at 0; it scales obstacle movement and distance.
     */
    public static int speed = 4;
    // ==========================================================================
    // 玩家基础状态
    // ==========================================================================
    int power;
    /**
     * Top-left screen position of the runner; 188 is the ground height restored on landing and on
     * every reset.
     */
    int posX;
    int posY;
    /**
     * Positive values point downward: jumps start at -16 or -20, rising adds 2 per update and
     * falling adds 4.
     */
    private int velocityY;
    boolean onObstacle;
    /**
     * Together with flipped, blocks another jump or flip until a RUN update clears both.
     */
    private boolean hasJumped;
    private boolean flipped;
    /**
     * Indexed by the START, RUN and JUMP_RISE constants (9, 11, 13); index 3 is the flip length, 4
     * the end animation and 5 the fall animation.
     */
    private int[] frameCounts;

    private static final int START = 0; // 开始动画
    private static final int RUN = 1; // 奔跑状态
    private static final int JUMP_RISE = 2; // 跳跃上升
    private static final int JUMP_FALL = 3; // 跳跃下落
    private static final int FLIP = 4; // 翻转
    private static final int FLIP_FALL = 5; // 翻转后下落
    private static final int FALL = 6; // 摔倒
    private static final int GAME_OVER = 7; // 游戏结束

    public static byte state;

    private Image[] runFrames;
    private Image[] jumpFrames;
    private Image[] flipFrames;
    private Image[] fallFrames;
    private Image startImage;
    private Image gameOverImage;
    private Image hurryImage;
    private Image checkpointImage;
    public static Image currentImage;
    int savedY;
    int frameIndex;
    /**
     * Update counter, incremented once per update and reset on state changes; it drives animation
     * frames, banner blinking and acceleration.
     */
    public static long tick;

    /**
     * Together with checkpointTimer, keeps the checkpoint banner on screen for 20 paints after
     * Dashboard.checkpoints changes.
     */
    private int lastCheckpoint;
    private int checkpointTimer;

    /**
     * Restores a fresh START state; nulling the banner images makes paint load them again when
     * needed.
     */
    public final void reset() {
        lastCheckpoint = 0;
        power = 0;
        velocityY = 0;
        onObstacle = false;

        if (runFrames[0] != null) {
            currentImage = runFrames[0];
        }

        savedY = 0;
        frameIndex = 0;
        state = START;
        tick = 0L;
        speed = 0;
        posX = 10;
        posY = 188;
        startImage = null;
        gameOverImage = null;
        hurryImage = null;
    }

    /**
     * Raises speed by one on ticks 9, 19, 29 and so on, capped at 9, so starting from 0 it takes
     * at least 90 updates to reach full pace.
     */
    private static void accelerate(int dir) {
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
     * Lowers speed by 4 with a floor of 1 (9 becomes 5, 3 becomes 1), costs 3 power and starts the
     * FALL animation from tick 0.
     */
    public final void die() {
        speed -= 4;
        if (speed < 1) {
            speed = 1;
        }
        state = FALL;
        tick = 0L;
        power -= 3;
    }

    public final void update() {
        tick += 1L;
        switch (state) {
            // START falls through so it also zeroes speed, which holds the runner still until
            // paint switches it to RUN.
            case START: {
                posX = 10;
                posY = 188;
            }
            // 继续执行 GAME_OVER 分支
            case GAME_OVER: {
                speed = 0;
                break;
            }
            case RUN: {
                accelerate(1);
                flipped = false;
                hasJumped = false;
                // Gravity keeps acting while running, and the runner is put back at 188 whenever
                // its image bottom passes y 260.
                velocityY += 4;
                posY += velocityY;
                if (isBelowFloor()) {
                    posY = 188;
                }
                break;
            }
            case JUMP_RISE: {
                accelerate(1);
                velocityY += 2;
                posY += velocityY;
                // Starting at -16 and adding 2 per update, velocity reaches 0 after 8 updates, a
                // rise of 14 + 12 + ... + 2 = 56 pixels; the state then turns to falling.
                if (velocityY == 0) {
                    state = JUMP_FALL;
                }
                // Keeps the image bottom from passing the ground line at y 260.
                if (posY + Player2.currentImage.getHeight() > 260) {
                    posY = 260 - Player2.currentImage.getHeight();
                }
                break;
            }
            case JUMP_FALL: {
                accelerate(1);
                velocityY += 4;
                posY += velocityY;
                if (posY + Player2.currentImage.getHeight() > 260) {
                    posY = 260 - Player2.currentImage.getHeight();
                }
                if (isBelowFloor()) {
                    posY = 188;
                }
                break;
            }
            case FLIP: {
                accelerate(1);
                // A flip starts at -20, so it rises for 10 updates and 90 pixels before FLIP_FALL.
                velocityY += 2;
                posY += velocityY;
                if (velocityY == 0) {
                    state = FLIP_FALL;
                }
                break;
            }
            case FLIP_FALL: {
                accelerate(1);
                // Gravity is skipped while standing on an obstacle, so the runner keeps its
                // height.
                if (!onObstacle) {
                    velocityY += 4;
                    posY += velocityY;
                }
                if (posY + Player2.currentImage.getHeight() > 260) {
                    posY = 260 - Player2.currentImage.getHeight();
                }
                break;
            }
        }
        // layerSteps[0] is 3, so at speed 9 distance and offset each grow by 2 per update (27 / 12
        // and 27 / 10); below speed 4 the integer division gives 0 and neither grows.
        if (state != START) {
            Sprite2.distance += GameConfig.layerSteps[0] * speed / 12;
            Sprite2.globalOffset += GameConfig.layerSteps[0] * speed / 10;
            // Each time the offset passes 650 a checkpoint is reached: the offset restarts at 0,
            // the time limit grows by (20 - checkpoints) * 1000 (20000 at the first checkpoint,
            // 17000 at the fourth), and obstacles speed up by 1.
            if (Sprite2.globalOffset > 650) {
                Sprite2.globalOffset = 0;
                Dashboard.timeLimit += (20 - Dashboard.checkpoints) * 1000;
                Dashboard.checkpoints++;
                Obstacle.speed++;
                System.out.println("Obstacle.speed=" + Obstacle.speed);
            }
            Sprite2.totalTime += Sprite2.elapsedMillis();
        }
    }

    private boolean isBelowFloor() {
        if (posY + Player2.currentImage.getHeight() > 260) {
            return true;
        } else {
            return false;
        }
    }

    public static void startRunning(byte dir) {
        tick = 0L;
        state = RUN;
    }

    public final void paint(Graphics g) {
        // Clips all states and banners to the play band from y 60 to 260.
        g.setClip(0, 60, 360, 200);
        switch (state) {
            case START: {
                // Each paint loads one of /Man/start/s1.png to s9.png, chosen by tick % 9 + 1.
                currentImage = GameUtil.loadImage(new StringBuffer("/Man/start/s").append(tick % frameCounts[START] + 1L).append(".png").toString());
                GameUtil.drawImage(g, currentImage, posX, posY, Graphics.TOP | Graphics.LEFT);
                // From tick 7 the intro ends and RUN begins; lastTick is stamped so that elapsed
                // time counts from this point.
                if ((int) tick >= frameCounts[START] - 2) {
                    startRunning((byte) 1);
                    Sprite2.lastTick = System.currentTimeMillis();
                }
                // start0 blinks, visible while tick / 3 is even, which covers ticks 0 to 2 and 6
                // to 8.
                if (tick < 12L) {
                    if (tick == 1L) {
                        startImage = null;
                    }
                    if (startImage == null) {
                        startImage = GameUtil.loadImage("/start0.png");
                    }
                    if (tick / 3L % 2L == 0L) {
                        GameUtil.drawImage(g, startImage, 180, 180, Graphics.VCENTER | Graphics.HCENTER);
                    }
                } else {
                    if (tick == 12L) {
                        startImage = null;
                    }
                    if (startImage == null) {
                        startImage = GameUtil.loadImage("/start1.png");
                    }
                    GameUtil.drawImage(g, startImage, 180, 180, Graphics.VCENTER | Graphics.HCENTER);
                }
                break;
            }
            case RUN: {
                currentImage = runFrames[(int) tick % frameCounts[RUN]];
                if (onObstacle) {
                    // On an obstacle the runner is drawn by its bottom edge at 260 minus the
                    // obstacle height plus 10, and posY is ignored.
                    GameUtil.drawImage(g, currentImage, posX, 260 - game.obstacle.sprite.getHeight() + 10, Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    GameUtil.drawImage(g, currentImage, posX, posY, Graphics.TOP | Graphics.LEFT);
                }
                break;
            }
            case JUMP_RISE: {
                currentImage = jumpFrames[(int) tick % frameCounts[JUMP_RISE]];
                GameUtil.drawImage(g, currentImage, posX, posY, Graphics.TOP | Graphics.LEFT);
                // savedY and frameIndex let Obstacle.isAtJumpHeight look up the lift for this
                // frame.
                savedY = posY;
                frameIndex = (int) tick % frameCounts[JUMP_RISE];
                break;
            }
            case JUMP_FALL: {
                currentImage = jumpFrames[(int) tick % frameCounts[JUMP_RISE]];
                GameUtil.drawImage(g, currentImage, posX, posY, Graphics.TOP | Graphics.LEFT);
                // On the last of the 13 jump frames (index 12) the runner lands in RUN with tick
                // 2.
                if ((int) (tick % frameCounts[JUMP_RISE]) == frameCounts[JUMP_RISE] - 1) {
                    startRunning((byte) 1);
                    tick = 2L;
                }
                savedY = posY;
                frameIndex = (int) tick % frameCounts[JUMP_RISE];
                break;
            }
            case FLIP: {
                // (tick * 2) / 3 plays the flip at two-thirds speed: ticks 0 to 4 give frames 0,
                // 0, 1, 2, 2.
                currentImage = flipFrames[((int) tick << 1) / 3 % frameCounts[3]];
                // A flip only starts from an obstacle, so it is drawn raised by the obstacle
                // height less 10 pixels.
                GameUtil.drawImage(g, currentImage, posX, posY - game.obstacle.sprite.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                frameIndex = ((int) tick << 1) / 3 % frameCounts[3];
                break;
            }
            case FLIP_FALL: {
                currentImage = flipFrames[((int) tick << 1) / 3 % frameCounts[3]];
                GameUtil.drawImage(g, currentImage, posX, posY - game.obstacle.sprite.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                frameIndex = ((int) tick << 1) / 3 % frameCounts[3];
                // Reaching frame 10, the last of 11, returns the runner to RUN with tick 1.
                if ((int) ((tick << 1) / 3L % frameCounts[3]) == frameCounts[3] - 1) {
                    startRunning((byte) 1);
                    tick = 1L;
                }
                break;
            }
            case FALL: {
                // FALL pins the runner to the start position and returns it to RUN once tick % 13
                // reaches 12.
                posX = 10;
                posY = 188;
                currentImage = fallFrames[(int) tick % frameCounts[5]];
                GameUtil.drawImage(g, currentImage, posX, posY, Graphics.TOP | Graphics.LEFT);
                if (tick % frameCounts[5] == frameCounts[5] - 1) {
                    startRunning((byte) 1);
                }
                break;
            }
            case GAME_OVER: {
                posX = 10;
                posY = 188;
                // Each end frame, /Man/end/e1.png to e9.png, shows for two ticks.
                currentImage = GameUtil.loadImage(new StringBuffer("/Man/end/e").append(tick / 2L % frameCounts[4] + 1L).append(".png").toString());
                GameUtil.drawImage(g, currentImage, posX, posY - 5, Graphics.TOP | Graphics.LEFT);
                if (gameOverImage == null) {
                    gameOverImage = GameUtil.loadImage("/gameover.png");
                }
                if (tick / 3L % 2L == 0L) {
                    GameUtil.drawImage(g, gameOverImage, 180, 180, Graphics.VCENTER | Graphics.HCENTER);
                }
                // On the last end frame (first at tick 16) the score is recorded and saved, then
                // the menu is set up and shown; a save failure is only printed, so the switch
                // still happens.
                if ((int) (tick / 2L % frameCounts[4]) == frameCounts[4] - 1) {
                    CanvasManager.scoreTable.addScore(Dashboard.score);
                    try {
                        CanvasManager.scoreTable.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MenuCanvas.score = Dashboard.score;
                    MenuCanvas.menuItems[0] = "Start Game";
                    MenuCanvas.state = 7;
                    CanvasManager.menuCanvas.gameStarted = false;
                    if (TextRenderer.musicOn) {
                        CanvasManager.sound.playTrack();
                    }
                    CanvasManager.setCurrentCanvas(CanvasManager.menuCanvas);
                }
                break;
            }
        }
        // After a checkpoint its banner blinks for 20 paints; otherwise the hurry banner blinks
        // while Dashboard.tensOfSeconds is 0 and secondsOnes is 1 to 5.
        if (lastCheckpoint != Dashboard.checkpoints) {
            checkpointTimer++;
            if (checkpointTimer >= 20) {
                lastCheckpoint = Dashboard.checkpoints;
                checkpointTimer = 0;
            }
            if (checkpointImage == null) {
                checkpointImage = GameUtil.loadImage("/checkpoint.png");
            }
            if (tick / 3L % 2L == 0L) {
                GameUtil.drawImage(g, checkpointImage, 180, 180, Graphics.VCENTER | Graphics.HCENTER);
            }
        } else if (Dashboard.tensOfSeconds == 0 && Dashboard.secondsOnes <= 5 && Dashboard.secondsOnes >= 1) {
            if (hurryImage == null) {
                hurryImage = GameUtil.loadImage("/hurry.png");
            }
            if (tick / 3L % 2L == 0L) {
                GameUtil.drawImage(g, hurryImage, 180, 180, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        g.setClip(0, 0, 360, 360);
    }

    public final void jump() {
        switch (state) {
            case RUN: {
                // A flip needs full power, no flip since the last RUN update, and footing on an
                // obstacle.
                if (power == 9 && !flipped && onObstacle) {
                    state = FLIP;
                    tick = 0L;
                    velocityY = -20;
                    flipped = true;
                    return;
                }
                if (!hasJumped && !flipped) {
                    // Jumping from an obstacle starts with the image bottom on the obstacle top,
                    // at 260 minus both heights.
                    if (state == RUN && onObstacle) {
                        posY = 260 - Player2.currentImage.getHeight() - game.obstacle.sprite.getHeight();
                    }
                    state = JUMP_RISE;
                    tick = 0L;
                    velocityY = -16;
                    hasJumped = true;
                    // Each normal jump adds one power, capped at 9, which is the level a flip
                    // requires.
                    power++;
                    if (power > 9) {
                        power = 9;
                    }
                }
                break;
            }
        }
    }

    /**
     * Cuts a rise short: with velocity 0 and a falling state, the drop begins on the next update;
     * other states are left unchanged.
     */
    public final void advanceState() {
        switch (state) {
            case JUMP_RISE: {
                state = JUMP_FALL;
                velocityY = 0;
                break;
            }
            case JUMP_FALL: {
                break;
            }
            case RUN: {
                break;
            }
            case FLIP: {
                state = FLIP_FALL;
                velocityY = 0;
                break;
            }
        }
    }

    public final void releaseImages() {
        runFrames = null;
        jumpFrames = null;
        flipFrames = null;
        fallFrames = null;
        currentImage = null;
    }

    /**
     * The array sizes 11, 13, 11 and 13 match frameCounts for run, jump, flip and fall; file names
     * follow /Man/run/r1.png and so on.
     */
    public final void loadImages() {
        runFrames = new Image[11];
        for (int i = 0; i < runFrames.length; i++) {
            runFrames[i] = GameUtil.loadImage(new StringBuffer("/Man/run/r").append(i + 1).append(".png").toString());
        }

        jumpFrames = new Image[13];
        for (int i = 0; i < jumpFrames.length; i++) {
            jumpFrames[i] = GameUtil.loadImage(new StringBuffer("/Man/jump/j").append(i + 1).append(".png").toString());
        }

        flipFrames = new Image[11];
        for (int i = 0; i < flipFrames.length; i++) {
            flipFrames[i] = GameUtil.loadImage(new StringBuffer("/Man/flip/f").append(i + 1).append(".png").toString());
        }

        fallFrames = new Image[13];
        for (int i = 0; i < fallFrames.length; i++) {
            fallFrames[i] = GameUtil.loadImage(new StringBuffer("/Man/fall/fl").append(i + 1).append(".png").toString());
        }

        currentImage = GameUtil.loadImage("/Man/start/s1.png");
    }

    public Player2(MainCanvas game) {
        // frameCounts is set before update or paint can read it, and the images load immediately.
        this.frameCounts = new int[]{9, 11, 13, 11, 9, 13};
        this.game = game;
        loadImages();
        state = START;
    }
}
