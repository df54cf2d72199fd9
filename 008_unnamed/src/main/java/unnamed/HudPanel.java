/*
 * Keeps the race countdown and the score counters, and draws the status panel on a 128x160 screen.
 * reset clears these counters and the shared Runner totals. update turns the remaining time into
 * display digits, copies distance and checkpoint progress from Runner, and puts Runner2 into its
 * game-over state once time is up. paint draws icons, text and two clipped bars from that state
 * and from the owner's player jump count. The constructor loads the images; after unloadImages,
 * loadImages must run again before paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameScreen2;
import mobi.brivevik.main.GameState;

public final class HudPanel {
    public final void reset() {
		// set time limit to 30 seconds.
		this.timeLimit = 30000;
        // Runner2 and the panel share these statics, so a new run must clear both sets of counters
        // together.
        distance = 0;
        progress = 0;
        checkpoints = 0;

        Runner.elapsedTime = 0;
        Runner.distance = 0;
        Runner.checkpointProgress = 0;
    }

    public final void update() {
        // Milliseconds left. For example, 12345 gives secondsTens 1, secondsOnes 2, centiTens 3
        // and centiOnes 4, which displays as "12:34".
        int remaining = this.timeLimit - (int)Runner.elapsedTime;
        secondsTens = remaining / 1000 / 10;
        secondsOnes = remaining / 1000 % 10;
        centiTens = remaining % 1000 / 100;
        centiOnes = remaining % 100 / 10;
        distance = Runner.distance;
        // Runner2 resets checkpointProgress to 0 once it passes 500, so progress stays in 0..5.
        progress = Runner.checkpointProgress / 100;
        // When time runs out, the digits are pinned at zero so no negative time shows. The state
        // check lets only the first expiring frame reset tick, so the game-over animation starts
        // from its first frame.
        if(remaining <= 0) {
	    secondsTens = 0;
	    secondsOnes = 0;
	    centiTens = 0;
	    centiOnes = 0;
            if(Runner2.state != 7) {
            Runner2.tick = 0L;
            Runner2.state = 7;
            }
        }
    }

    public final void paint(Graphics graphics) {
        ImageUtil.draw(graphics, this.timeIcon, 64, 148, Graphics.TOP | Graphics.LEFT);
        GameState.font.drawString(
                graphics,
                new StringBuffer().append(secondsTens).append(secondsOnes).append(":").append(centiTens).append(centiOnes).toString(),
                94, 144, Graphics.TOP | Graphics.LEFT);
        ImageUtil.draw(graphics, this.checkIcon, 0, 7, Graphics.TOP | Graphics.LEFT);
        GameState.font.drawString(graphics, (new StringBuffer()).append(HudPanel.checkpoints).toString(), 52, 3,
        Graphics.TOP | Graphics.LEFT);
        ImageUtil.draw(graphics, this.scoreIcon, 64, 7, Graphics.TOP | Graphics.LEFT);
        GameState.font.drawString(graphics, (new StringBuffer()).append(distance).toString(), 94, 3,
        Graphics.TOP | Graphics.LEFT);
        ImageUtil.draw(graphics, this.distIcon, 0, 20, Graphics.TOP | Graphics.LEFT);
        // Progress bar.
        ImageUtil.draw(graphics, this.barEmpty, 40, 20, Graphics.TOP | Graphics.LEFT);
        // Only a share of progress/5 of the empty bar's width shows the full bar. For example,
        // progress 3 on an 80-pixel bar leaves 48 pixels visible.
        graphics.setClip(40, 20, this.barEmpty.getWidth() * this.progress / 5, this.barEmpty.getHeight());
        ImageUtil.draw(graphics, barFull, 42, 21, Graphics.TOP | Graphics.LEFT);
        // Restores the full-screen clip so that later drawing is not cut to the bar.
        graphics.setClip(0, 0, 128, 160);
        graphics.setColor(53, 53, 255);
        graphics.fillRect(0, 140, 128, 3);
        ImageUtil.draw(graphics, this.powerLabel, -2, 153, Graphics.LEFT | Graphics.VCENTER);
        // Jump bar.
        ImageUtil.draw(graphics, this.powerEmpty, 9, 153 - this.powerEmpty.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        // The jump bar fills in ninths, because Runner2 caps jumpCount at 9.
        graphics.setClip(9, 0, ImageUtil.getWidth(powerFull) * owner.player.jumpCount / 9, 160);
        ImageUtil.draw(graphics, this.powerFull, 9, 153 - this.powerEmpty.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 128, 160);
    }

    public final void unloadImages() {
        this.checkIcon = null;
        this.timeIcon = null;
        this.scoreIcon = null;
        this.distIcon = null;
        this.powerEmpty = null;
        this.powerFull = null;
        this.powerLabel = null;
        this.barEmpty = null;
        this.barFull = null;
    }

    public final void loadImages() {
        this.checkIcon = ImageUtil.load("/panel/t_check.png");
        this.timeIcon = ImageUtil.load("/panel/t_time.png");
        this.scoreIcon = ImageUtil.load("/panel/t_score.png");
        this.distIcon = ImageUtil.load("/panel/t_dist.png");
        this.powerEmpty = ImageUtil.load("/panel/power0.png");
        this.powerFull = ImageUtil.load("/panel/power1.png");
        this.powerLabel = ImageUtil.load("/panel/power.png");
        this.barEmpty = ImageUtil.load("/panel/bar0.png");
        this.barFull = ImageUtil.load("/panel/bar1.png");
    }

    private Image checkIcon;
    private Image timeIcon;
    private Image scoreIcon;
    private Image distIcon;
    private Image powerEmpty;
    private Image powerFull;
    private Image powerLabel;
    private Image barEmpty;
    private Image barFull;
    private GameScreen2 owner;

    /**
     * Static, and raised by Runner2 at each checkpoint, so bonus time adds onto the limit.
     */
    public static int timeLimit = 1000 * 30;
    /**
     * Copy of Runner.distance that Runner2 stores as the final score.
     */
    public static int distance;
    private static int centiTens;
    private static int centiOnes;
    /**
     * Read by Runner2 to decide when to show the hurry banner.
     */
    public static int secondsTens;
    public static int secondsOnes;
    private int progress;
    /**
     * Incremented by Runner2, which also uses it to shrink each checkpoint's time bonus.
     */
    public static int checkpoints;

    public HudPanel(GameScreen2 game) {
        this.owner = game;
        // Images are loaded here, so paint can be called right after construction.
        loadImages();
    }
}
