/*
 * Drives the runner: tick advances its physics, the distance and the checkpoints each frame,
 * render picks the animation frame and ends timed states, and fire and releaseFire turn key
 * presses into jumps and flips. State, tick count, speed and current image are static, and tick
 * also writes the shared distance, time and obstacle-speed counters of ParallaxLayer, HudPanel and
 * Obstacle. Landing, the return from a stumble and the end of the game are decided in render when
 * an animation reaches its last frame, not by position. restart loads the frames and must come
 * before start and render; release drops them again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.Globals;
import mobi.brivevik.main.MenuCanvas;
import mobi.brivevik.main.PlayScreen;
import mobi.brivevik.main.ScreenManager;

public final class GameState {

    private PlayScreen game;

    /**
     * Shared speed step that scales how far each tick moves the distance counters; accelerate
     * keeps it in 0..9, hitObstacle floors it at 1, and start, START and GAME_OVER set it to 0.
     */
    public static int speedFactor = 4;
    // ==========================================================================
    // 玩家基础状态
    // ==========================================================================
    public int powerCharge;
    int x;
    int y;
    private int velocityY;
    /**
     * True while the runner stands on an obstacle, which moves drawing and jump height to the
     * obstacle top; start clears it.
     */
    boolean onPlatform;
    /**
     * Latches that allow one jump or flip per spell in RUN; every tick in RUN clears both.
     */
    private boolean hasJumped;
    private boolean flipped;
    /**
     * Frame counts by raw index: start 9, run 11, jump 13, flip 11, game-over 9, fall 13. From
     * index 3 on, the index is not the state of that number, so render uses the numbers 3, 4 and 5
     * directly.
     */
    private int[] frameCounts;

    public static final int START = 0; // 开始动画
    public static final int RUN = 1; // 奔跑状态
    public static final int JUMP_RISE = 2; // 跳跃上升
    public static final int JUMP_FALL = 3; // 跳跃下落
    public static final int FLIP = 4; // 翻转
    public static final int FLIP_FALL = 5; // 翻转后下落
    public static final int FALL = 6; // 摔倒
    public static final int GAME_OVER = 7; // 游戏结束

    /**
     * Static, so every instance and every other class reads the one current state.
     */
    public static byte state;

    private Image[] runFrames;
    private Image[] jumpFrames;
    private Image[] flipFrames;
    private Image[] fallFrames;
    private Image startImage;
    private Image gameOverImage;
    private Image hurryImage;
    private Image checkpointImage;
    /**
     * The frame last chosen; tick and fire read its height for floor and obstacle checks, so
     * restart sets it before any render.
     */
    public static Image image;
    /**
     * baseY and jumpFrame are copied from y and the frame index on each jump or flip render.
     */
    int baseY;
    int jumpFrame;
    /**
     * Ticks since the current state began; tick increments it and each state change resets it, so
     * it picks animation frames and times the transitions.
     */
    public static long stateTicks;

    /**
     * Trails HudPanel.checkCount; while the two differ, render shows the checkpoint banner and
     * checkpointTimer counts its 20 renders.
     */
    private int lastCheckpoint;
    private int checkpointTimer;

    /**
     * Resets the values for a new run and drops the banner images so they reload lazily; it reads
     * runFrames[0], so restart must have run.
     */
    public final void start() {
        lastCheckpoint = 0;
        powerCharge = 0;
        velocityY = 0;
        onPlatform = false;

        if (runFrames[0] != null) {
            image = runFrames[0];
        }

        baseY = 0;
        jumpFrame = 0;
        state = START;
        stateTicks = 0L;
        speedFactor = 0;
        x = 10;
        y = 188;
        startImage = null;
        gameOverImage = null;
        hurryImage = null;
    }

    /**
     * Adds one speed step on every tenth tick of a state (stateTicks 9, 19, 29 ...) and clamps to
     * 0..9; since each state change resets stateTicks, a state that ends before tick 9 adds
     * nothing.
     */
    private static void accelerate(int dir) {
        if (stateTicks % 10L == 9L) {
            speedFactor++;
            if (speedFactor > 9) {
                speedFactor = 9;
            }
            if (speedFactor < 0) {
                speedFactor = 0;
            }
        }
    }

    /**
     * For example, speed 3 drops to 1 and power 9 to 6; the tick reset starts the fall animation
     * at its first frame.
     */
    final void hitObstacle() {
        speedFactor -= 4;
        if (speedFactor < 1) {
            speedFactor = 1;
        }
        state = FALL;
        stateTicks = 0L;
        powerCharge -= 3;
    }

    public final void tick() {
        // Incremented first, so every case and the render that follows see the new count.
        stateTicks += 1L;
        switch (state) {
            case START: {
                // START pins the position and falls through into GAME_OVER's case, so both hold
                // the speed at 0.
                x = 10;
                y = 188;
            }
            // 继续执行 GAME_OVER 分支
            case GAME_OVER: {
                speedFactor = 0;
                break;
            }
            case RUN: {
                accelerate(1);
                flipped = false;
                hasJumped = false;
                // Gravity of 4 per tick also applies while running; the floor snap puts y back at
                // 188 whenever the image bottom passes 260.
                velocityY += 4;
                y += velocityY;
                if (isBelowFloor()) {
                    y = 188;
                }
                break;
            }
            case JUMP_RISE: {
                accelerate(1);
                // The rise starts at -16 from fire and gains 2 per tick, so it reaches 0 on the
                // eighth tick after climbing 14+12+...+2 = 56 pixels, and the runner starts
                // falling.
                velocityY += 2;
                y += velocityY;
                if (velocityY == 0) {
                    state = JUMP_FALL;
                }
                if (y + GameState.image.getHeight() > 260) {
                    y = 260 - GameState.image.getHeight();
                }
                break;
            }
            case JUMP_FALL: {
                accelerate(1);
                // Falls at 4 per tick with the bottom held at 260; the return to RUN happens in
                // render when the jump animation ends.
                velocityY += 4;
                y += velocityY;
                if (y + GameState.image.getHeight() > 260) {
                    y = 260 - GameState.image.getHeight();
                }
                if (isBelowFloor()) {
                    y = 188;
                }
                break;
            }
            case FLIP: {
                accelerate(1);
                // The flip starts at -20 and reaches 0 after 10 ticks and 90 pixels of climb.
                velocityY += 2;
                y += velocityY;
                if (velocityY == 0) {
                    state = FLIP_FALL;
                }
                break;
            }
            case FLIP_FALL: {
                accelerate(1);
                // On a platform the runner keeps its height instead of falling.
                if (!onPlatform) {
                    velocityY += 4;
                    y += velocityY;
                }
                if (y + GameState.image.getHeight() > 260) {
                    y = 260 - GameState.image.getHeight();
                }
                break;
            }
        }
        // FALL has no case above, so during a stumble only this block runs, at the lowered speed.
        if (state != START) {
            // Multiplying before dividing by 12 keeps small speeds from rounding away too early: a
            // product of 30 adds 2, and one of 11 adds 0.
            ParallaxLayer.distance += LayerConfig.layerSpeeds[0] * speedFactor / 12;
            ParallaxLayer.checkpointDistance += LayerConfig.layerSpeeds[0] * speedFactor / 12;
            // Passing 500 restarts the leg and adds (20 - checkCount) * 1000 ms: 20000 for the
            // first checkpoint, 19000 for the second; obstacles also speed up by one.
            if (ParallaxLayer.checkpointDistance > 500) {
                ParallaxLayer.checkpointDistance = 0;
                HudPanel.timeLimit += (20 - HudPanel.checkCount) * 1000;
                HudPanel.checkCount++;
                Obstacle.speed++;
                System.out.println("Obstacle.speed=" + Obstacle.speed);
            }
            // Played time builds up in every state except START.
            ParallaxLayer.playedMillis += ParallaxLayer.elapsedMillis();
        }
    }

    /**
     * True once the image bottom passes 260; for example, a 70-pixel image at y 195 ends at 265.
     */
    private boolean isBelowFloor() {
        if (y + GameState.image.getHeight() > 260) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restarts the tick count and enters RUN; callers that want a later first frame overwrite
     * stateTicks right after.
     */
    public static void setState(byte newState) {
        stateTicks = 0L;
        state = RUN;
    }

    public final void render(Graphics g) {
        switch (state) {
            case START: {
                // Loads one of the nine start frames by name on each render, numbered from 1: tick
                // 0 loads s1.png and tick 8 loads s9.png.
                image = ImageUtil.loadImage(new StringBuffer("/Man/start/s").append(stateTicks % frameCounts[START] + 1L).append(".png").toString());
                ImageUtil.drawImage(g, image, x, y, Graphics.TOP | Graphics.LEFT);
                // The run begins at tick 7, two frames before the last, and the time base is set
                // to now.
                if ((int) stateTicks >= frameCounts[START] - 2) {
                    setState((byte) RUN);
                    ParallaxLayer.lastTimeMillis = System.currentTimeMillis();
                }
                if (stateTicks < 12L) {
                    if (stateTicks == 1L) {
                        startImage = null;
                    }
                    if (startImage == null) {
                        startImage = ImageUtil.loadImage("/start0.png");
                    }
                    // stateTicks / 3 % 2 == 0 shows the banner for ticks 0-2 and 6-8 and hides it
                    // for 3-5 and 9-11; the same blink is used for every banner below.
                    if (stateTicks / 3L % 2L == 0L) {
                        ImageUtil.drawImage(g, startImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                    }
                } else {
                    if (stateTicks == 12L) {
                        startImage = null;
                    }
                    if (startImage == null) {
                        startImage = ImageUtil.loadImage("/start1.png");
                    }
                    ImageUtil.drawImage(g, startImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                }
                break;
            }
            case RUN: {
                // Run frames cycle with the tick: tick 13 shows frame 13 % 11 = 2.
                image = runFrames[(int) stateTicks % frameCounts[RUN]];
                if (onPlatform) {
                    // On an obstacle the frame is anchored at its bottom, at 260 minus the
                    // obstacle sprite height plus 10, whatever y holds.
                    ImageUtil.drawImage(g, image, x, 260 - game.obstacle.sprite.getHeight() + 10, Graphics.BOTTOM | Graphics.LEFT);
                } else {
                    ImageUtil.drawImage(g, image, x, y, Graphics.TOP | Graphics.LEFT);
                }
                break;
            }
            case JUMP_RISE: {
                image = jumpFrames[(int) stateTicks % frameCounts[JUMP_RISE]];
                ImageUtil.drawImage(g, image, x, y, Graphics.TOP | Graphics.LEFT);
                baseY = y;
                jumpFrame = (int) stateTicks % frameCounts[JUMP_RISE];
                break;
            }
            case JUMP_FALL: {
                image = jumpFrames[(int) stateTicks % frameCounts[JUMP_RISE]];
                ImageUtil.drawImage(g, image, x, y, Graphics.TOP | Graphics.LEFT);
                // The fall ends when the animation reaches frame 12, its last, and RUN then
                // resumes at tick 2 instead of 0.
                if ((int) (stateTicks % frameCounts[JUMP_RISE]) == frameCounts[JUMP_RISE] - 1) {
                    setState((byte) RUN);
                    stateTicks = 2L;
                }
                baseY = y;
                jumpFrame = (int) stateTicks % frameCounts[JUMP_RISE];
                break;
            }
            case FLIP: {
                // Flip frames move two per three ticks: tick 3 gives (3 * 2) / 3 % 11 = 2, and
                // tick 15 gives 10, the last. The frame is drawn raised by the obstacle height
                // minus 10.
                image = flipFrames[((int) stateTicks << 1) / 3 % frameCounts[3]];
                ImageUtil.drawImage(g, image, x, y - game.obstacle.sprite.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                jumpFrame = ((int) stateTicks << 1) / 3 % frameCounts[3];
                baseY = y;
                break;
            }
            case FLIP_FALL: {
                image = flipFrames[((int) stateTicks << 1) / 3 % frameCounts[3]];
                ImageUtil.drawImage(g, image, x, y - game.obstacle.sprite.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
                jumpFrame = ((int) stateTicks << 1) / 3 % frameCounts[3];
                baseY = y;
                // Reaching frame 10 ends the flip, and RUN resumes at tick 1.
                if ((int) ((stateTicks << 1) / 3L % frameCounts[3]) == frameCounts[3] - 1) {
                    setState((byte) RUN);
                    stateTicks = 1L;
                }
                break;
            }
            case FALL: {
                // A stumble plays in place at the start position through its 13 frames, and RUN
                // resumes when stateTicks % 13 is 12.
                x = 10;
                y = 188;
                image = fallFrames[(int) stateTicks % frameCounts[5]];
                ImageUtil.drawImage(g, image, x, y, Graphics.TOP | Graphics.LEFT);
                if (stateTicks % frameCounts[5] == frameCounts[5] - 1) {
                    setState((byte) RUN);
                }
                break;
            }
            case GAME_OVER: {
                x = 10;
                y = 188;
                // End frames change every second tick, numbered from 1: tick 5 loads e3.png.
                image = ImageUtil.loadImage(new StringBuffer("/Man/end/e").append(stateTicks / 2L % frameCounts[4] + 1L).append(".png").toString());
                ImageUtil.drawImage(g, image, x, y - 5, Graphics.TOP | Graphics.LEFT);
                if (gameOverImage == null) {
                    gameOverImage = ImageUtil.loadImage("/gameover.png");
                }
                if (stateTicks / 3L % 2L == 0L) {
                    ImageUtil.drawImage(g, gameOverImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                }
                // When tick / 2 reaches the last index, 8, first at tick 16, the score is added
                // and saved; a save failure only prints its trace. The menu is then set to the
                // score card with Start Game as its first item, the music resumes if sound is on,
                // and the menu screen is shown.
                if ((int) (stateTicks / 2L % frameCounts[4]) == frameCounts[4] - 1) {
                    ScreenManager.highScores.addScore(HudPanel.score);
                    try {
                        ScreenManager.highScores.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MenuCanvas.score = HudPanel.score;
                    MenuCanvas.menuItems[0] = "Start Game";
                    MenuCanvas.state = MenuCanvas.ST_SCORE;
                    ScreenManager.menuScreen.started = false;
                    if (Globals.soundOn) {
                        ScreenManager.musicPlayer.playMusic();
                    }
                    ScreenManager.setCurrentScreen(ScreenManager.menuScreen);
                }
                break;
            }
        }
        // The checkpoint banner takes priority: while lastCheckpoint lags it blinks for 20
        // renders, and then lastCheckpoint catches up.
        if (lastCheckpoint != HudPanel.checkCount) {
            checkpointTimer++;
            if (checkpointTimer >= 20) {
                lastCheckpoint = HudPanel.checkCount;
                checkpointTimer = 0;
            }
            if (checkpointImage == null) {
                checkpointImage = ImageUtil.loadImage("/checkpoint.png");
            }
            if (stateTicks / 3L % 2L == 0L) {
                ImageUtil.drawImage(g, checkpointImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
            }
        } else if (HudPanel.tensOfSeconds == 0 && HudPanel.unitsOfSeconds <= 5 && HudPanel.unitsOfSeconds >= 1) {
            if (hurryImage == null) {
                hurryImage = ImageUtil.loadImage("/hurry.png");
            }
            if (stateTicks / 3L % 2L == 0L) {
                ImageUtil.drawImage(g, hurryImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

    /**
     * Only RUN reacts. A flip needs power 9, no flip yet in this spell, and an obstacle underfoot;
     * it adds no power.
     */
    public final void fire() {
        switch (state) {
            case RUN: {
                if (powerCharge == 9 && !flipped && onPlatform) {
                    state = FLIP;
                    stateTicks = 0L;
                    velocityY = -20;
                    flipped = true;
                    return;
                }
                // Otherwise there is one jump per spell in RUN. From an obstacle, y is first
                // lifted so the image rests on its top; then the rise starts at -16 and power goes
                // up by one, capped at 9.
                if (!hasJumped && !flipped) {
                    if (state == RUN && onPlatform) {
                        y = 260 - GameState.image.getHeight() - game.obstacle.sprite.getHeight();
                    }
                    state = JUMP_RISE;
                    stateTicks = 0L;
                    velocityY = -16;
                    hasJumped = true;
                    powerCharge++;
                    if (powerCharge > 9) {
                        powerCharge = 9;
                    }
                }
                break;
            }
        }
    }

    /**
     * Letting go during a rise zeroes the velocity, so the fall begins at once and gives a short
     * jump; a flip is cut the same way, and other states ignore the release.
     */
    public final void releaseFire() {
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

    /**
     * Drops the frame references; restart must run before start, tick or render use them again.
     */
    public final void release() {
        runFrames = null;
        jumpFrames = null;
        flipFrames = null;
        fallFrames = null;
        image = null;
    }

    /**
     * Loads 11 run, 13 jump, 11 flip and 13 fall frames, file names numbered from 1, matching
     * frameCounts; the first start frame becomes image so that height checks work before the first
     * render.
     */
    public final void restart() {
        runFrames = new Image[11];
        for (int i = 0; i < runFrames.length; i++) {
            runFrames[i] = ImageUtil.loadImage(new StringBuffer("/Man/run/r").append(i + 1).append(".png").toString());
        }

        jumpFrames = new Image[13];
        for (int i = 0; i < jumpFrames.length; i++) {
            jumpFrames[i] = ImageUtil.loadImage(new StringBuffer("/Man/jump/j").append(i + 1).append(".png").toString());
        }

        flipFrames = new Image[11];
        for (int i = 0; i < flipFrames.length; i++) {
            flipFrames[i] = ImageUtil.loadImage(new StringBuffer("/Man/flip/f").append(i + 1).append(".png").toString());
        }

        fallFrames = new Image[13];
        for (int i = 0; i < fallFrames.length; i++) {
            fallFrames[i] = ImageUtil.loadImage(new StringBuffer("/Man/fall/fl").append(i + 1).append(".png").toString());
        }

        image = ImageUtil.loadImage("/Man/start/s1.png");
    }

    public GameState(PlayScreen game) {
        this.frameCounts = new int[]{9, 11, 13, 11, 9, 13};
        this.game = game;
        restart();
        // state is static, so building a runner puts the shared state back to START.
        state = START;
    }
}
