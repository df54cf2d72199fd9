/*
 * Shows the heads-up panel: a countdown clock, checkpoint count, score, a checkpoint-progress bar
 * and a power gauge. update() turns the shared run figures in Tile and the static time limit into
 * display digits and levels, and render() draws them on a 320x240 screen. Once the clock reaches
 * zero, update() moves Runner into its game-over state. The images are loaded in the constructor
 * and must be loaded again with loadImages() after releaseImages() before render() runs, since
 * render() reads image sizes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameplayCanvas;
import mobi.brivevik.main.Hud;

public final class HudPanel {
    private Image checkImage;
    private Image timeImage;
    private Image scoreImage;
    private Image distImage;
    private Image powerEmpty;
    private Image powerFull;
    private Image powerBar;
    private Image barEmpty;
    private Image barFull;
    private GameplayCanvas game;
    public static int scoreDisplay;
    /**
     * Time allowed for the run, in milliseconds; Runner adds a bonus to it at each checkpoint.
     */
    public static int timeLimit = 30000;
    private static int tensCentis;
    private static int unitCentis;
    public static int tensSeconds;
    public static int unitSeconds;
    private int barLevel;
    public static int checkpointCount;

    /**
     * Restores the start-of-run values here and the shared counters in Tile, so a new run starts
     * with 30 seconds on the clock and nothing travelled.
     */
    public final void reset() {
        timeLimit = 30000;
        scoreDisplay = 0;
        this.barLevel = 0;
        checkpointCount = 0;
        Tile.runMillis = 0L;
        Tile.distance = 0;
        Tile.checkpointProgress = 0;
    }

    public final void update() {
        int remaining;
        // Splits the time left into four digits. For example, 27350 ms left gives 27350/1000/10 =
        // 2, 27 % 10 = 7, 350/100 = 3 and 50/10 = 5, which render() shows as "27:35".
        tensSeconds = (remaining = timeLimit - (int) Tile.runMillis) / 1000 / 10;
        unitSeconds = remaining / 1000 % 10;
        tensCentis = remaining % 1000 / 100;
        unitCentis = remaining % 100 / 10;
        scoreDisplay = Tile.distance;
        // Runner sets checkpointProgress back to 0 once it passes 500, so this level runs from 0
        // to 5 and matches the divisor of 5 in render().
        this.barLevel = Tile.checkpointProgress / 100;
        // Integer division truncates toward zero, so once the time runs out the digits would turn
        // negative; they are pinned to 0 here.
        if (remaining <= 0) {
            tensSeconds = 0;
            unitSeconds = 0;
            tensCentis = 0;
            unitCentis = 0;
            // The state check makes the switch to game over happen only once, so the end
            // animation's tick is not reset on every later frame.
            if (Runner.state != 7) {
                Runner.tick = 0L;
                Runner.state = 7;
            }
        }

    }

    public final void render(Graphics graphics) {
        Draw.drawImage(graphics, this.timeImage, 197, 215, 20);
        Hud.renderer.drawText(graphics, new StringBuffer().append(tensSeconds).append(unitSeconds).append(":").append(tensCentis).append(unitCentis).toString(), 229, 211, 20);
        Draw.drawImage(graphics, this.checkImage, 5, 12, 20);
        Hud.renderer.drawText(graphics, new StringBuffer().append(checkpointCount).toString(), 85, 8, 20);
        Draw.drawImage(graphics, this.scoreImage, 160, 12, 20);
        Hud.renderer.drawText(graphics, new StringBuffer().append(scoreDisplay).toString(), 205, 8, 20);
        Draw.drawImage(graphics, this.distImage, 5, 31, 20);
        Draw.drawImage(graphics, this.barEmpty, 61, 28, 20);
        // The clip width grows with barLevel, so only that share of the full bar shows. For
        // example, a level of 3 shows 3/5 of the bar image's width.
        graphics.setClip(61, 33, this.barEmpty.getWidth() * this.barLevel / 5, this.barEmpty.getHeight() - 10);
        Draw.drawImage(graphics, this.barFull, 63, 33, 20);
        // Clearing the clip to the whole screen is needed, or later drawing would be cut to the
        // bar's clip.
        graphics.setClip(0, 0, 320, 240);
        graphics.setColor(53, 53, 255);
        // The blue strip at y 200 is the ground line that Runner's vertical motion is clamped to.
        graphics.fillRect(0, 200, 320, 6);
        Draw.drawImage(graphics, this.powerBar, 23, 224, 10);
        Draw.drawImage(graphics, this.powerEmpty, 28, 224 - this.powerEmpty.getHeight() / 2, 20);
        // The power gauge is clipped the same way, out of 9 steps. For example, a power of 6 shows
        // 6/9 of the full gauge.
        graphics.setClip(28, 0, Draw.imageWidth(this.powerFull) * this.game.runner.power / 9, 240);
        Draw.drawImage(graphics, this.powerFull, 30, 229 - this.powerEmpty.getHeight() / 2, 20);
        graphics.setClip(0, 0, 320, 240);
    }

    public final void releaseImages() {
        this.checkImage = null;
        this.timeImage = null;
        this.scoreImage = null;
        this.distImage = null;
        this.powerEmpty = null;
        this.powerFull = null;
        this.powerBar = null;
        this.barEmpty = null;
        this.barFull = null;
    }

    public final void loadImages() {
        this.checkImage = Draw.loadImage("/panel/t_check.png");
        this.timeImage = Draw.loadImage("/panel/t_time.png");
        this.scoreImage = Draw.loadImage("/panel/t_score.png");
        this.distImage = Draw.loadImage("/panel/t_dist.png");
        this.powerEmpty = Draw.loadImage("/panel/power0.png");
        this.powerFull = Draw.loadImage("/panel/power1.png");
        this.powerBar = Draw.loadImage("/panel/power.png");
        this.barEmpty = Draw.loadImage("/panel/bar0.png");
        this.barFull = Draw.loadImage("/panel/bar1.png");
    }

    /**
     * Keeps the canvas so render() can read the runner's power.
     */
    public HudPanel(GameplayCanvas game) {
        this.game = game;
        this.loadImages();
    }
}
