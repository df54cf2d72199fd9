/*
 * Keeps and draws the in-game heads-up display: a countdown timer, the check count, the score, a
 * distance bar and a power bar. The constructor loads every image, update derives the displayed
 * values from the shared ParallaxLayer progress fields, and paint draws them. When the countdown
 * runs out, update moves GameState into GAME_OVER. Most values are public statics, so other
 * classes read them directly.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import mobi.brivevik.main.Globals;
import mobi.brivevik.main.PlayScreen;

public final class HudPanel {

    private Image checkIcon;
    private Image timeIcon;
    private Image scoreIcon;
    private Image distanceIcon;
    private Image power0Image;
    private Image power1Image;
    private Image powerBarImage;
    private Image bar0Image;
    private Image bar1Image;

    private PlayScreen game;

    /**
     * Overwritten with ParallaxLayer.distance on every update, so it always mirrors the distance
     * travelled.
     */
    public static int score;

    /* Time limit in millis */
    public static int timeLimit = 30000;

    private static int tenths;
    private static int hundredths;
    public static int tensOfSeconds;
    public static int unitsOfSeconds;

    /**
     * Derived in update as checkpointDistance / 100, and read by paint as a count out of five.
     */
    private int distanceLevel;
    public static int checkCount;

    /**
     * Also zeroes the shared ParallaxLayer progress, so the next update shows the full 30-second
     * limit again.
     */
    public final void reset() {
        timeLimit = 30000;
        score = 0;
        distanceLevel = 0;
        checkCount = 0;
        ParallaxLayer.playedMillis = 0;

        ParallaxLayer.distance = 0;
        ParallaxLayer.checkpointDistance = 0;
    }

    public final void update() {
        // Example: 12345 ms left gives tens 1, units 2, tenths 3 and hundredths 4, shown as
        // "12:34".
        int remainingMillis = timeLimit - (int) ParallaxLayer.playedMillis;
        tensOfSeconds = remainingMillis / 1000 / 10;
        unitsOfSeconds = (remainingMillis / 1000) % 10;
        tenths = (remainingMillis % 1000) / 100;
        hundredths = (remainingMillis % 100) / 10;

        score = ParallaxLayer.distance;
        distanceLevel = ParallaxLayer.checkpointDistance / 100;

        // Past the limit the remainder is negative and Java division keeps the sign. For example,
        // -50 would give hundredths -5, so all digits are forced to zero.
        if (remainingMillis <= 0) {
            tensOfSeconds = 0;
            unitsOfSeconds = 0;
            tenths = 0;
            hundredths = 0;

            // time is up: switch to state 7 once
            if (GameState.state != GameState.GAME_OVER) {
                // The state check lets this run only on the first update past the limit, so
                // stateTicks is not reset again on later frames.
                GameState.stateTicks = 0;
                GameState.state = GameState.GAME_OVER;
            }
        }
    }

    public final void paint(Graphics g) {
        ImageUtil.drawImage(g, timeIcon, 157, 295, Graphics.TOP | Graphics.LEFT);
        Globals.font.drawString(g, "" + tensOfSeconds + unitsOfSeconds + ":"
                + tenths + hundredths, 189, 291, Graphics.TOP | Graphics.LEFT);

        ImageUtil.drawImage(g, checkIcon, 5, 27, Graphics.TOP | Graphics.LEFT);
        Globals.font.drawString(g, "" + checkCount, 85, 23, Graphics.TOP
                | Graphics.LEFT);

        ImageUtil.drawImage(g, scoreIcon, 120, 27, Graphics.TOP | Graphics.LEFT);
        Globals.font.drawString(g, "" + score, 165, 23, Graphics.TOP | Graphics.LEFT);

        ImageUtil.drawImage(g, distanceIcon, 5, 56, Graphics.TOP | Graphics.LEFT);
        ImageUtil.drawImage(g, bar0Image, 61, 53, Graphics.TOP | Graphics.LEFT);

        // clip the filled bar to the current level (out of 5)
        g.setClip(61, 53, (bar0Image.getWidth() * distanceLevel) / 5, bar0Image
                .getHeight());
        ImageUtil.drawImage(g, bar1Image, 63, 58, Graphics.TOP | Graphics.LEFT);
        // Restores the full 240x320 clip so that the drawing that follows is not cut to the bar.
        g.setClip(0, 0, 240, 320);

        g.setColor(0x3535FF);
        g.fillRect(0, 260, 240, 6);

        ImageUtil.drawImage(g, powerBarImage, 23, 304, Graphics.VCENTER | Graphics.RIGHT);

        ImageUtil.drawImage(g, power0Image, 28, 304 - power0Image.getHeight() / 2,
                Graphics.TOP | Graphics.LEFT);

        // The width scales with powerCharge out of 9. For example, a charge of 3 on a 90-pixel
        // image shows 30 pixels.
        g.setClip(28, 0, (ImageUtil.getWidth(power1Image) * game.stage.powerCharge) / 9, 320);

        ImageUtil.drawImage(g, power1Image, 30, 309 - power0Image.getHeight() / 2,
                Graphics.TOP | Graphics.LEFT);

        g.setClip(0, 0, 240, 320);
    }

    /**
     * paint dereferences bar0Image and power0Image, so loadImages must run again before the next
     * paint.
     */
    public final void clearImages() {
        checkIcon = null;
        timeIcon = null;
        scoreIcon = null;
        distanceIcon = null;
        power0Image = null;
        power1Image = null;
        powerBarImage = null;
        bar0Image = null;
        bar1Image = null;
    }

    public final void loadImages() {
        checkIcon = ImageUtil.loadImage("/panel/t_check.png");
        timeIcon = ImageUtil.loadImage("/panel/t_time.png");
        scoreIcon = ImageUtil.loadImage("/panel/t_score.png");
        distanceIcon = ImageUtil.loadImage("/panel/t_dist.png");
        power0Image = ImageUtil.loadImage("/panel/power0.png");
        power1Image = ImageUtil.loadImage("/panel/power1.png");
        powerBarImage = ImageUtil.loadImage("/panel/power.png");
        bar0Image = ImageUtil.loadImage("/panel/bar0.png");
        bar1Image = ImageUtil.loadImage("/panel/bar1.png");
    }

    /**
     * game supplies stage.powerCharge, which paint reads for the power bar.
     */
    public HudPanel(PlayScreen game) {
        this.game = game;
        loadImages();
    }
}
