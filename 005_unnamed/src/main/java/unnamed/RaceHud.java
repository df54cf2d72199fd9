/*
 * Draws the race heads-up display on a 176x208 screen: countdown time, checkpoint count, score, a
 * checkpoint progress bar and a power meter. updateTimer derives the shown digits, score and bar
 * level from RunnerSprite's static runTime, distance and checkpointDistance. When time runs out it
 * moves Player into state 7. draw renders only what the latest updateTimer computed. The timer
 * fields are static, so every instance shares them. Images load in the constructor; after
 * releaseImages, loadImages must run again before draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameContext;
import mobi.brivevik.main.GameScreen;

public final class RaceHud {
    
    private Image checkIcon ;
    private Image timeIcon; 
    private Image scoreIcon ;
    private Image distIcon ;
    private Image power0Icon; 
    private Image power1Icon;
    private Image powerIcon;
    private Image barBackIcon;
    private Image barIcon; 
    private GameScreen owner;
    public static int score;
    public static int timeLimit = 30000; // milliseconds
    private static int tenths;
    private static int hundredths;
    public static int secondsTens;
    public static int secondsOnes;
    /**
     * Counts whole hundreds of checkpointDistance. The bar is full at 5, so checkpointDistance 500
     * fills it.
     */
    private int barLevel;
    public static int checkCount;
    
    public RaceHud(GameScreen owner) {
    	this.owner = owner;
    	loadImages();
    }
    
    /**
     * Restores the full time limit and zeroes the RunnerSprite counters, so the next updateTimer
     * shows a full clock and empty score.
     */
    public final void reset() {
        timeLimit = 30000;
        score = 0;
        barLevel = 0;
        checkCount = 0;
        RunnerSprite.runTime = 0;
        RunnerSprite.distance = 0;
        RunnerSprite.checkpointDistance = 0;
    }
    
    public final void updateTimer() {
        // With timeLimit 30000 and runTime 12345, remaining is 17655. That gives tens 1, ones 7,
        // tenths 6 and hundredths (17655 % 100) / 10 = 5, shown as "17:65".
        int timeRemaining = timeLimit - (int)RunnerSprite.runTime;
        secondsTens = timeRemaining / 1000 / 10;
        secondsOnes = (timeRemaining /1000) % 10;
        tenths = (timeRemaining % 1000)/100;
        hundredths = (timeRemaining % 100)/10;
        score = RunnerSprite.distance;
        barLevel = RunnerSprite.checkpointDistance/100;  
        // Past the limit the division would give negative digits, so all four are pinned to zero.
        if (timeRemaining <= 0) {
        	secondsTens = 0;
        	secondsOnes = 0;
            tenths = 0;
            hundredths = 0;	
        	// The guard resets Player.tick only on the first expired frame, not on every later
        	// call.
        	if (Player.state != 7) {
        		Player.tick = 0;    	
        		Player.state = 7;
        	}
        }
    }
    
    public final void draw(Graphics g) {
    	
    	GraphicsUtil.drawImage(g, timeIcon, 100,190, Graphics.LEFT | Graphics.TOP);
    	GameContext.font.draw(g, new StringBuffer().append(secondsTens).append(secondsOnes).append(":").append(tenths).append(hundredths).toString(), 132,186, Graphics.LEFT | Graphics.TOP);
    	
    	GraphicsUtil.drawImage(g, checkIcon, 0,7, Graphics.LEFT | Graphics.TOP);
    	GameContext.font.draw(g, new StringBuffer().append(checkCount).toString(), 70,3, Graphics.LEFT | Graphics.TOP);

        GraphicsUtil.drawImage(g, scoreIcon, 88,7, Graphics.LEFT | Graphics.TOP);
        GameContext.font.draw(g, new StringBuffer().append(score).toString(), 133,3, Graphics.LEFT | Graphics.TOP);

        GraphicsUtil.drawImage(g, distIcon, 0,20, Graphics.LEFT | Graphics.TOP);
        GraphicsUtil.drawImage(g, barBackIcon, 50,20, Graphics.LEFT | Graphics.TOP);
        // The clip exposes barLevel fifths of the background width. With width 100 and barLevel 2,
        // 40 pixels of the bar show.
        g.setClip(50, 20, (barBackIcon.getWidth()*barLevel)/5, barBackIcon.getHeight());
		GraphicsUtil.drawImage(g, barIcon, 52,23, Graphics.LEFT | Graphics.TOP);
		// Restores the full-screen clip so later drawing is not cut to the bar.
		g.setClip(0, 0, 176, 208);
		
    	g.setColor(53,53,255);
    	g.fillRect(0, 180, 176, 6);
    	
    	GraphicsUtil.drawImage(g, powerIcon, 0,195, Graphics.LEFT | Graphics.VCENTER);
    	// The empty meter's top is offset by half its height so it sits centred on y 195, level
    	// with the power icon.
    	GraphicsUtil.drawImage(g, power0Icon, 11,195 - (power0Icon.getHeight()/2), Graphics.LEFT | Graphics.TOP);
    	// The clip width is powerLevel ninths of the filled meter's width, starting at x 11. A
    	// powerLevel of 9 shows the whole image.
    	g.setClip(11, 0, (GraphicsUtil.imageWidth(power1Icon)*owner.player.powerLevel)/9, 208);
		GraphicsUtil.drawImage(g, power1Icon, 13,199 - (power0Icon.getHeight()/2), Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, 176, 208);
    }
    
	public final void releaseImages() {
		checkIcon = null;
		timeIcon = null;
		scoreIcon = null;
		distIcon = null;
		power0Icon = null;
		power1Icon = null;
		powerIcon = null;
		barBackIcon = null;
		barIcon = null;
	}
	
	public final void loadImages() {
		checkIcon = GraphicsUtil.loadImage("/panel/t_check.png");
	   timeIcon = GraphicsUtil.loadImage("/panel/t_time.png");
	   scoreIcon = GraphicsUtil.loadImage("/panel/t_score.png");
	   distIcon = GraphicsUtil.loadImage("/panel/t_dist.png");
	   power0Icon = GraphicsUtil.loadImage("/panel/power0.png");
	   power1Icon = GraphicsUtil.loadImage("/panel/power1.png");
	   powerIcon = GraphicsUtil.loadImage("/panel/power.png");
	   barBackIcon = GraphicsUtil.loadImage("/panel/bar0.png");
	   barIcon = GraphicsUtil.loadImage("/panel/bar1.png");
	}
	
	
}
