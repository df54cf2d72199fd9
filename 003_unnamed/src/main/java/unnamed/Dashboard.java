/*
 * Draws the in-game panel: time left, checkpoint count, score, a distance bar and a power bar.
 * update turns the shared Sprite2 timer and counters into static display values, and draw paints
 * them using images that the constructor loads. resetState clears the run counters, including
 * those on Sprite2. When time runs out, update moves Player2 into state 7.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.MainCanvas;
import mobi.brivevik.main.TextRenderer;

public final class Dashboard {

    private Image checkImage;
    private Image timeImage;
    private Image scoreImage;
    private Image distImage;
    private Image power0Image;
    private Image power1Image;
    private Image powerImage;
    private Image bar0Image;
    private Image bar1Image;

    private MainCanvas game;
    
    /**
     * These fields are static, so other classes read score and timeLimit without holding a
     * Dashboard. timeLimit uses the same units as Sprite2.totalTime, since update subtracts one
     * from the other directly.
     */
    public static int score;
    public static int timeLimit = 30000;

    private static int tenths;

    private static int hundredths;
    public static int tensOfSeconds;
    public static int secondsOnes;
    private int distanceBars;
    public static int checkpoints;
	
    public final void resetState() {
        timeLimit = 30000;
        score = 0;
        distanceBars = 0;
        checkpoints = 0;
        Sprite2.totalTime = 0L;
        Sprite2.distance = 0;
        Sprite2.globalOffset = 0;
    }

    /**
     * Splits the remaining time into four digits, treating it as milliseconds. For 23456 left,
     * tens = 2, ones = 3, tenths = 4 and hundredths = 5, and draw shows this as 23:45.
     */
    public final void update() {
        int timeLeft = timeLimit - (int) Sprite2.totalTime;
        tensOfSeconds = timeLeft / 1000 / 10;
        secondsOnes = (timeLeft / 1000) % 10;
        tenths = (timeLeft % 1000) / 100;
        hundredths = (timeLeft % 100) / 10;
        score = Sprite2.distance;
        // Each 130 units of globalOffset adds one bar, and draw fills the bar in fifths. A
        // globalOffset of 390 gives 3 bars, so 3/5 of the bar image is shown.
        distanceBars = Sprite2.globalOffset / 130;
        // The digits are zeroed so that a negative remainder never shows. The state check means
        // Player2.tick is reset only on the first expiry, not on every later update.
        if (timeLeft <= 0) {
            tensOfSeconds = 0;
            secondsOnes = 0;
            tenths = 0;
            hundredths = 0;
            if (Player2.state != 7) {
                Player2.tick = 0L;
                Player2.state = 7;
            }
        }
    }
    
    public final void draw(Graphics g) {
        GameUtil.drawImage(g, timeImage, 267, 295, 20);
        TextRenderer.font.drawString(g,  "" + tensOfSeconds + secondsOnes + ":" + tenths + hundredths, 299, 291, 20);
        
        GameUtil.drawImage(g, checkImage, 5, 27, 20);
        TextRenderer.font.drawString(g, checkpoints + "", 85, 23, 20);

        GameUtil.drawImage(g, scoreImage, 180, 27, 20);
        TextRenderer.font.drawString(g, "" + score, 225, 23, 20);

        GameUtil.drawImage(g, distImage, 5, 56, 20);
        GameUtil.drawImage(g, bar0Image, 61, 53, 20);
        // The clip limits the filled bar image to distanceBars / 5 of the empty bar's width. The
        // full-screen clip is restored straight after.
        g.setClip(61, 53, bar0Image.getWidth() * distanceBars / 5, bar0Image.getHeight());
        GameUtil.drawImage(g, bar1Image, 64, 58, 20);
        g.setClip(0, 0, 360, 360);
        g.setColor(53, 53, 255);
        g.fillRect(0, 260, 360, 6);
        GameUtil.drawImage(g, powerImage, 23, 304, 10);
        GameUtil.drawImage(g, power0Image, 28, 304 - power0Image.getHeight() / 2, 20);
        // Power 9 shows the whole power1 image and power 0 shows none of it. For example, power 3
        // reveals the first third of its width from x = 28.
        g.setClip(28, 0, GameUtil.getWidth(power1Image) * game.player.power / 9, 360);
        GameUtil.drawImage(g, power1Image, 32, 307 - power0Image.getHeight() / 2, 20);
        g.setClip(0, 0, 360, 360);
    }
	
    /**
     * draw uses every image, so loadImages must run again before the next draw.
     */
    public final void releaseImages()
    {
        checkImage = null;
        timeImage = null;
        scoreImage = null;
        distImage = null;
        power0Image = null;
        power1Image = null;
        powerImage = null;
        bar0Image = null;
        bar1Image = null;
    }
    public final void loadImages()
    {
        checkImage = GameUtil.loadImage("/panel/t_check.png");
        timeImage = GameUtil.loadImage("/panel/t_time.png");
        scoreImage = GameUtil.loadImage("/panel/t_score.png");
        distImage = GameUtil.loadImage("/panel/t_dist.png");
        power0Image = GameUtil.loadImage("/panel/power0.png");
        power1Image = GameUtil.loadImage("/panel/power1.png");
        powerImage = GameUtil.loadImage("/panel/power.png");
        bar0Image = GameUtil.loadImage("/panel/bar0.png");
        bar1Image = GameUtil.loadImage("/panel/bar1.png");
    }
    
    public Dashboard(MainCanvas game) {
        this.game = game;
        loadImages();
    }
    
}
