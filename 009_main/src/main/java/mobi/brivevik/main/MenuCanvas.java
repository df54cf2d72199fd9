/*
 * Draws and drives every menu page from one canvas: main list, instructions, top scores, the
 * scrolling global scorecard, about text, the end-of-run score card and a loading message. It
 * switches on the static state byte. Key handlers change state and selectedItem, and paint and
 * tick read them each frame as the ScreenManager loop refreshes the canvas. onResume loads images
 * lazily and onDestroy drops them, while the font is created once and kept in Globals. Because
 * state, score and scoreSubmitted are static, other classes can put the menu straight onto the
 * score card.
 */
package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import unnamed.GameCanvas;
import unnamed.BitmapFont;
import unnamed.SpriteSheets;
import unnamed.ImageUtil;
import unnamed.MessageLog;
import unnamed.OnlineScoreboard;

public final class MenuCanvas extends GameCanvas {

    /**
     * Loads the shared font only if no earlier screen has, so reopening the menu reuses it. A load
     * failure is only logged, and Globals.font then stays null.
     */
    protected final void onStart() {
        try {
            if (Globals.font == null) {
            	Globals.font = BitmapFont.load("/font/25_Fugu.fnt", 25);
            }
        } catch (IOException e) {
        	MessageLog.addMessage("Create Fugu Font Yellow 17 failed!");
        }

        // A new ScorePanel is made on each start and dropped in onStop. The ST_GLOBALSCORE paths
        // in tick, paint and the key handlers therefore need onStart to have run first.
        scorePanel = new ScorePanel(this);
    }
    protected final void onStop() {
        // Resets the highlight to Start Game and releases per-session objects. digitImages becomes
        // an empty ten-slot array until onResume fills it again.
        selectedItem = 0;
        scorePanel = null;
        digitImages =  new Image[10];
        ScreenManager.musicPlayer.stop();
    }

    protected final void onResume() {
    	// Button and background images are loaded once and survive pause and resume. The digit
    	// images are reloaded on every resume.
    	if (buttonImage == null) {
            buttonImage = ImageUtil.loadImage("/menu/menu_btn.png");
    	}
    	if (backgroundImage == null) {
            backgroundImage = ImageUtil.loadImage("/menu/mbg.png");
    	}
    	
    	ImageUtil.loadImage("/menu/shoesLine.png");
    	ImageUtil.loadImage("/menu/th_rt.png");
        digitImages =  new Image[10];
        for (int i = 0; i < digitImages.length; i++) {
            // Entry i holds /nos_sm/i.png, so the array is indexed directly by digit value when
            // the score card is painted.
            digitImages[i] = ImageUtil.loadImage("/nos_sm/"+i+".png");
        }
        scorecardTitleImage = ImageUtil.loadImage("/nos_sm/txt_scorecard.png");
    }
    protected final void onDestroy() {
    	buttonImage = null;
    	backgroundImage = null;
    	powerImage1 = null;
    	powerImage0  = null;
    	scorecardTitleImage = null;
        digitImages = null;

    }

    /**
     * Only the global scorecard changes between frames, by advancing its scroll. A garbage
     * collection is requested on every tick whatever the state.
     */
    public final void tick() {
        switch(state)
        {
        case ST_GLOBALSCORE:
        	scorePanel.updateScroll();
        	break;
        default:
        	break;
        }
        System.gc();
    }
    public final void paint(Graphics g) {
        // 16777215 is 0xFFFFFF, so every page starts from a white screen.
        clearScreen(g, 16777215);
        switch(state) {
        case ST_MENU:
            ImageUtil.drawImage(g, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            // Rows are 25 pixels apart from y 98, so item 3 (Top Score) is drawn at y 173.
            for (int i = 0; i < menuItems.length; i++) {
            	if (i == selectedItem) { // 选中画光圈
            		// The highlight's top is placed half its height above the row's y plus the
            		// font height. With a 30 px button and a 20 px font, item 1 gets y 98 + 25 -
            		// 15 + 20 = 128.
            		ImageUtil.drawImage(g, buttonImage, 120, 
            				98 + selectedItem*25 - buttonImage.getHeight()/2 + Globals.font.getHeight(), 
            				Graphics.HCENTER | Graphics.TOP);
            	}
                Globals.font.drawString(g, menuItems[i], 120, 98 + i*25, Graphics.HCENTER | Graphics.TOP);
            }           
            // The volume bar appears only beside the Sound row (index 2) while sound is on. Its
            // two images are loaded the first time the bar is drawn and kept afterwards.
            if (Globals.soundOn) {
            	if (selectedItem == 2) { ///// 选中的是 Sound
            		if (volumeOffImage == null) {
            			volumeOffImage = ImageUtil.loadImage("/menu/vol0.png");
            		}
            		if (volumeOnImage == null) {
            			volumeOnImage = ImageUtil.loadImage("/menu/vol1.png");
            		}
                    drawProgressBar(g, volumeOffImage, volumeOnImage, 170, 
                    		98 + selectedItem*25 + 8, Globals.volume);
            	}
            }
        	break;
        case ST_INSTRUCTION:
            ImageUtil.drawImage(g, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        	drawInstruction(g);
            Globals.drawTitle(g, "Instructions");
            drawLabels(g, Globals.font, "MENU", "", "NEXT");
        	break;        	
        case ST_TOPSCORE:
            ImageUtil.drawImage(g, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

            Globals.drawTitle(g, "TOP SCORE");

        	// One row per filled table entry, spaced one font height apart from y 133. The rank is
        	// centred at x 30 and the entry text at x 140.
        	for (int i = 0; i < ScreenManager.highScores.count; i++) {
        		Globals.font.drawString(g, (i + 1) + ".", 30, 130 + i * Globals.font.getHeight() + 3, Graphics.HCENTER | Graphics.TOP);
        		Globals.font.drawString(g, ScreenManager.highScores.getEntry(i), 140, 130 + i * Globals.font.getHeight() + 3, Graphics.HCENTER | Graphics.TOP);
        	}
            drawLabels(g, Globals.font, "MENU", "", "");
        	break;
        case ST_GLOBALSCORE:
            ImageUtil.drawImage(g, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            Globals.drawTitle(g, "Global Scorecard");
        	scorePanel.paintScrollView(g);
            drawLabels(g, Globals.font, "MENU", "", "");
        	break;
        case ST_ABOUT:
            ImageUtil.drawImage(g, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            Globals.drawTitle(g, "About Pebblesoft");

        	for (int i = 0; i < aboutLines.length; i++) {
        		// About lines are spaced font height minus 7 apart from y 120, so all nine lines
        		// fit above the labels.
        		Globals.font.drawString(g, aboutLines[i], 20, 120 + (Globals.font.getHeight() - 7) * i, Graphics.LEFT | Graphics.TOP);
        	}
            drawLabels(g, Globals.font, "MENU", "", "");
    		break;
        case ST_SCORE:
            ImageUtil.drawImage(g, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

            ImageUtil.drawImage(g, scorecardTitleImage, 120, 110, Graphics.HCENTER | Graphics.TOP);
            {
                // 按位数居中绘制分数（最多 5 位）
                int shownScore = score; 
        		int centerPosX = 120, gap = 2, posY = 160;
        		Image digits[] = digitImages;
        		// Digits sit one digit width plus 2*gap apart, using the width of digit 0 for all
        		// of them. With 16 px digits, three digits land at x 100, 120 and 140, and two
        		// digits at 110 and 130. Negative scores and scores of 100000 or more draw no
        		// digits.
        		if(shownScore >= 0) {
	        		if(shownScore < 10)
	        			ImageUtil.drawImage(g, digits[shownScore], centerPosX, posY, Graphics.HCENTER | Graphics.TOP);
	        		else if(shownScore < 100)
	        		{
	        			ImageUtil.drawImage(g, digits[shownScore / 10], centerPosX - digits[0].getWidth() / 2 - gap, posY, Graphics.HCENTER | Graphics.TOP);
	        			ImageUtil.drawImage(g, digits[shownScore % 10], centerPosX + digits[0].getWidth() / 2 + gap, posY, Graphics.HCENTER | Graphics.TOP);
	        		} else if(shownScore < 1000)
	        		{
	        			ImageUtil.drawImage(g, digits[shownScore / 100], centerPosX - digits[0].getWidth() - (gap << 1), posY, Graphics.HCENTER | Graphics.TOP);
	        			ImageUtil.drawImage(g, digits[shownScore / 10 % 10], centerPosX, posY, Graphics.HCENTER | Graphics.TOP);
	        			ImageUtil.drawImage(g, digits[shownScore % 10], centerPosX + digits[0].getWidth() + (gap << 1), posY, Graphics.HCENTER | Graphics.TOP);
	        		} else if(shownScore < 10000)
	        		{
	        			ImageUtil.drawImage(g, digits[shownScore / 1000], (centerPosX - digits[0].getWidth() * 3 / 2) - gap * 3, posY, Graphics.HCENTER | Graphics.TOP);
	        			ImageUtil.drawImage(g, digits[shownScore / 100 % 10], centerPosX - digits[0].getWidth() / 2 - gap, posY, Graphics.HCENTER | Graphics.TOP);
	        			ImageUtil.drawImage(g, digits[shownScore / 10 % 10], centerPosX + digits[0].getWidth() / 2 + gap, posY, Graphics.HCENTER | Graphics.TOP);
	        			ImageUtil.drawImage(g, digits[shownScore % 10], centerPosX + digits[0].getWidth() * 3 / 2 + gap * 3, posY, Graphics.HCENTER | Graphics.TOP);
	        		} else if(shownScore < 100000)
	        		{
	        			ImageUtil.drawImage(g, digits[shownScore / 10000], (centerPosX - (digits[0].getWidth() << 1) - (gap << 2)), posY, Graphics.HCENTER | Graphics.TOP);
	        			ImageUtil.drawImage(g, digits[shownScore / 1000 % 10], centerPosX - digits[0].getWidth() - gap * 2, posY, Graphics.HCENTER | Graphics.TOP);
	        			ImageUtil.drawImage(g, digits[shownScore / 100 % 10], centerPosX, posY, Graphics.HCENTER | Graphics.TOP);
	        			ImageUtil.drawImage(g, digits[shownScore / 10 % 10], centerPosX + digits[0].getWidth() + gap * 2, posY, Graphics.HCENTER | Graphics.TOP);
	        			ImageUtil.drawImage(g, digits[shownScore % 10], centerPosX + (digits[0].getWidth() << 1) + (gap << 2), posY, Graphics.HCENTER | Graphics.TOP);
	        		}
        		}
        	}
            drawLabels(g, Globals.font, "SAVE", "FACEBOOK", "MENU");
        	break;
        case ST_LOADING:
        	// Shown while the sprite loader thread started by the Start Game item is running.
        	Globals.font.drawString(g, "Loading...", 120, 160 - Globals.font.getHeight()/2, Graphics.HCENTER | Graphics.TOP);
        	break;
        default:
        	break;
        }
    }

    public final void keyPressed(int keyCode) {
        switch(state) {
        case ST_MENU:
        	// Left and right act only on the Sound row with sound on. Volume is clamped to 1..5,
        	// and the music is stopped and restarted after each step. In every other case these
        	// keys do nothing.
        	if (isLeftKey(keyCode)) {
        		if (selectedItem == 2) { // sound
        			if (Globals.soundOn) {
        				Globals.volume--;
        				if (Globals.volume < 1) {
        					Globals.volume = 1;
        				}
        				ScreenManager.musicPlayer.stop();
        				ScreenManager.musicPlayer.playMusic();
        				break;
        			}
        		}
        	} else if (isRightKey(keyCode)) {
        		if (selectedItem == 2) { // sound
        			if (Globals.soundOn) {
        				Globals.volume++;
        				if (Globals.volume > 5) {
        					Globals.volume = 5;
        				}
        				ScreenManager.musicPlayer.stop();
        				ScreenManager.musicPlayer.playMusic();
        				break;
        			}
        		}
        	} else if (isUpKey(keyCode)) {
                // Up and down stop at the first and last items instead of wrapping.
                selectedItem = (selectedItem-1) < 0 ? 0 : selectedItem-1; // up, 
        	} else if (isDownKey(keyCode)) { // down, 
                selectedItem = ((selectedItem+1) >= menuItems.length ) ? selectedItem : selectedItem+1;
        	} else if (isFireKey(keyCode)) { // confirm key
        		// Case numbers are indexes into menuItems. Reordering that array also requires
        		// changing these cases, the selectedItem == 2 checks and the menuItems[2] writes.
        		switch(selectedItem) { 
        		case 0: { // Start Game
        			ScreenManager.musicPlayer.stop();
                    // The loading state is painted while SpriteSheets runs as a Runnable on its
                    // own maximum-priority thread. The SpriteSheets singleton is created once and
                    // reused on later starts.
                    state = ST_LOADING;
                    // Only the first Start Game clears PlayScreen.paused. Later starts leave that
                    // flag as it is.
                    if(!started)
                    {
                        PlayScreen.paused = false;
                        started = true;
                    }
                    
                    if( SpriteSheets.instance == null )
                    	SpriteSheets.instance = new SpriteSheets();

                    Thread loaderThread = new Thread(SpriteSheets.instance);
                    loaderThread.setPriority(Thread.MAX_PRIORITY);
                    loaderThread.start();
        			break;
        		}
        		case 1: { // Instruction
        			state = ST_INSTRUCTION;
        			break;
        		}
        		case 2: { // Sound on / off
        			Globals.soundOn = !Globals.soundOn;
        			// After each toggle the label text shows the new setting, replacing the
        			// initial Sound Off entry.
        			if (Globals.soundOn) {
        				ScreenManager.musicPlayer.playMusic();
            			menuItems[2] = "Sound On";
        			} else if (!Globals.soundOn) {
        				ScreenManager.musicPlayer.stop();
            			menuItems[2] = "Sound Off";
        			}
        			break;
        		}
        		case 3: {  // top score
        			state = ST_TOPSCORE;
        			break;
        		}
        		case 4: { // global scorecard
        			state = ST_GLOBALSCORE;
                    // Sets the scoreboard's state to 0 and asks it to load scores before the panel
                    // paints them.
                    ScreenManager.scoreboard.setState((byte) 0);
                    ScreenManager.scoreboard.loadScores();
        			break;
        		}
        		case 5: { // About
        			state = ST_ABOUT;
        			break;
        		}
        		case 6: { // exit
        			GameMIDlet.instance.closeApp();
        			break;
        		}
        		default:
        		}
        	} 
        	break;
        case ST_INSTRUCTION: {
        	if (isStarKey(keyCode)) {
    			state = ST_MENU;
        	} else if (isHashKey(keyCode)) {
        		// Hash cycles the pages 0, 1, 2, 3 and back to 0. Star returns to the main list.
        		instructionPage++;
        		instructionPage %= 4;
        	}
        	break;
        }
        case ST_TOPSCORE: {
        	if (isStarKey(keyCode)) { // back, to menu
    			state = ST_MENU;
        	}
        	break;
        }
        case ST_GLOBALSCORE: {
        	if (isStarKey(keyCode)) { // back, to menu
    			state = ST_MENU;
    			break;
        	} else if (isDownKey(keyCode)) {
        		scorePanel.startScrollDown();
        	} else if (isUpKey(keyCode)) {
        		scorePanel.startScrollUp();
        	} else if (isStarKey(keyCode)) {
        		state = ST_MENU;
        		break;
        	}
        	break;
        }
        case ST_ABOUT: {
        	if (isStarKey(keyCode)) { // back, to menu
    			state = ST_MENU;
        	}
        	break;
        }
        case ST_SCORE: {
        	if (isHashKey(keyCode)) { // menu
        		state = ST_MENU;
        	} else 
        	if (isStarKey(keyCode)) { // save
        		// The score is handed over only while scoreSubmitted is false. The scoreboard is
        		// shown directly through the display rather than through
        		// ScreenManager.setCurrentScreen, so no shutdown of this canvas is called here.
        		if (! scoreSubmitted) {
                    OnlineScoreboard.setScore(score);
                    GameMIDlet.display.setCurrent(ScreenManager.scoreboard);
        		}
        	} else if (isFireKey(keyCode)) {
        		try{
        			// Opens the share page with the score as a query parameter through
        			// platformRequest. A missing handler only prints a stack trace.
        			GameMIDlet.instance.platformRequest("http://pebblesoft.example/RaceAgainstTime/facebook.aspx?score=" + score);
        	    }catch(ConnectionNotFoundException e ){
        	    	e.printStackTrace();
				}
        	}
        	break;
        }
        default: {
        }
        }
    }
    /**
     * Releasing up or down stops the scroll that keyPressed started, so holding a key scrolls
     * continuously.
     */
    public final void keyReleased(int keyCode) {
        switch(state) {
        case ST_GLOBALSCORE: {
            if (isDownKey(keyCode)) {
            	scorePanel.stopScrollDown();
            	break;
            } else if (isUpKey(keyCode)) {
            	scorePanel.stopScrollUp();
            	break;
            }
            break;
        }
        default: {
        }
        }
    }
    protected final void showNotify() {
        // Music resumes only if hideNotify stopped it (pausedInMenu is 1) and sound is still on.
        // The loading state is not in the list.
        if((state == MenuCanvas.ST_MENU || state == MenuCanvas.ST_INSTRUCTION 
        		|| state == MenuCanvas.ST_TOPSCORE || state == MenuCanvas.ST_GLOBALSCORE
        		|| state == MenuCanvas.ST_ABOUT || state == MenuCanvas.ST_SCORE) 
        		&& Globals.soundOn && pausedInMenu == 1)
        {
        	ScreenManager.musicPlayer.playMusic();
        	pausedInMenu = 0;
        }
    }

    protected final void hideNotify()
    {
        // Music is stopped and the flag set only when the player is actually in the STARTED state
        // in a menu page, so showNotify restarts only music that this method stopped.
        if((state == MenuCanvas.ST_MENU || state == MenuCanvas.ST_INSTRUCTION 
        		|| state == MenuCanvas.ST_TOPSCORE || state == MenuCanvas.ST_GLOBALSCORE
        		|| state == MenuCanvas.ST_ABOUT || state == MenuCanvas.ST_SCORE) 
        		&& Globals.soundOn && IntroMusic.music.player != null && IntroMusic.music.player.getState() == Player.STARTED)
        {
        	ScreenManager.musicPlayer.stop();
                pausedInMenu = 1;
        }
    }


    private void drawInstruction(Graphics gfx) {
        // animationFrame advances once per paint of the instructions page and selects the sprite
        // file: run and flip use files 1 to 11, jump uses files 1 to 13.
        animationFrame++;
        switch(instructionPage)
        {
        case 0:
        	ImageUtil.drawImage(gfx, ImageUtil.loadImage("/Man/run/r" + (((animationFrame % 11) + 1)+ ".png")), 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        	Globals.font.drawString(gfx, "Race against time pits ", 20, 198, Graphics.LEFT | Graphics.TOP);
        	Globals.font.drawString(gfx, "you in a never ending ", 20, 198 + (Globals.font.getHeight() - 8), Graphics.LEFT | Graphics.TOP);
        	Globals.font.drawString(gfx, "race against the clock.", 20, 198 + (Globals.font.getHeight() - 8) * 2, Graphics.LEFT | Graphics.TOP);
        	break;
        case 1:
        	ImageUtil.drawImage(gfx, ImageUtil.loadImage("/Man/jump/j" + (((animationFrame % 13) + 1)+ ".png")), 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        	Globals.font.drawString(gfx, "Jump your way past all ", 20, 198, Graphics.LEFT | Graphics.TOP);
        	Globals.font.drawString(gfx, "types of obstacles as ", 20, 198 + (Globals.font.getHeight() - 8), Graphics.LEFT | Graphics.TOP);
        	Globals.font.drawString(gfx, "you race against the ", 20, 198 + (Globals.font.getHeight() - 8) * 2, Graphics.LEFT | Graphics.TOP);
        	Globals.font.drawString(gfx, "clock to reach the next ", 20, 198 + (Globals.font.getHeight() - 8) * 3, Graphics.LEFT | Graphics.TOP);
        	Globals.font.drawString(gfx, "checkpoint.", 20, 198 + (Globals.font.getHeight() - 8) * 4, Graphics.LEFT | Graphics.TOP);
        	break;
        case 2:
        	ImageUtil.drawImage(gfx, ImageUtil.loadImage("/Man/flip/f" + (((animationFrame % 11) + 1)+ ".png")), 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        	Globals.font.drawString(gfx, "Press 5 to jump over the ", 20, 198, Graphics.LEFT | Graphics.TOP);
        	Globals.font.drawString(gfx, "obstacles.", 20, 198 + (Globals.font.getHeight() - 8), Graphics.LEFT | Graphics.TOP);
        	break;
        case 3:
        	// The power images are loaded on the first paint of page 3 and kept until onDestroy.
        	if (powerImage0 == null || powerImage1 == null) {
            	powerImage0 = ImageUtil.loadImage("/panel/power0.png");
            	powerImage1 = ImageUtil.loadImage("/panel/power1.png");
        	}
        	ImageUtil.drawImage(gfx, powerImage0, 60, 170, Graphics.LEFT | Graphics.TOP);
        	// The clip width grows from 0 to the full bar width over 21 frames, as (frame % 21)/20
        	// of the width, so a 100 px bar at frame 10 shows 50 px. The clip is reset to 240x320
        	// afterwards so that the text below is not cut off.
        	gfx.setClip(60+2, 0, 
        			ImageUtil.getWidth(powerImage0) * (animationFrame % 21) / 20, 320);
        	ImageUtil.drawImage(gfx, powerImage1, 60+2, 175, Graphics.LEFT | Graphics.TOP);
        	gfx.setClip(0, 0, 240, 320);
        	// Text lines on each page are spaced font height minus 8 apart from y 198.
        	Globals.font.drawString(gfx, "Reach maximum power to ", 20, 198, Graphics.LEFT | Graphics.TOP);
        	Globals.font.drawString(gfx, "perform super jumps by ", 20, 198 + (Globals.font.getHeight() - 8), Graphics.LEFT | Graphics.TOP);
        	Globals.font.drawString(gfx, "clicking 5 twice.", 20, 198 + (Globals.font.getHeight() - 8) * 2, Graphics.LEFT | Graphics.TOP);
        	break;
        default:
        	break;
        }
    }
    
    
    /**
     * Set on the first Start Game and never cleared in this class.
     */
    public boolean started = false;
	private Image buttonImage, backgroundImage;
    private Image powerImage0, powerImage1;
    
	/**
	 * Public and static. Index 2 is rewritten by the sound toggle, so its text follows the current
	 * sound setting.
	 */
	public static String[] menuItems = {"Start Game", "Instructions", "Sound Off", "Top Score", "Global Scorecard", "About Pebblesoft", "Exit"};
	private static String[] aboutLines = {"Did you know that Fugu ", 
		"is a fatal delicacy? ", "Now experience the same ", 
		"heart pounding but yet ", "deliciously prepared ",  "menu of games @", "www.pebblesoft.example.",
		"What are you waiting ", "for? Get Hooked!"};
	private int selectedItem;
	
    /**
     * The state values are not contiguous. paint and keyPressed ignore any value not listed here.
     */
    public static final byte ST_MENU = 0x0;
    public static final byte ST_INSTRUCTION = 0x01;
    public static final byte ST_TOPSCORE = 0x04;
    public static final byte ST_GLOBALSCORE = 0x05;
    public static final byte ST_ABOUT = 0x06;
    public static final byte ST_SCORE = 0x07;
	public static final byte ST_LOADING = 0x7F;

    /**
     * Static, so the page survives screen switches and can be set from other classes.
     */
    public static byte state = ST_MENU;

	private int instructionPage; // 0 - 3
	/**
	 * Read here before saving a score. It is not written in this class.
	 */
	public static boolean scoreSubmitted = false;
	public static int score; // 在显示 榜外分数卡 时，指定分数

	private int animationFrame;
	/**
	 * 1 while hideNotify has stopped the menu music, otherwise 0.
	 */
	private int pausedInMenu;
	
	private Image digitImages[];
	private Image volumeOffImage, volumeOnImage;
	private Image scorecardTitleImage;
	private ScorePanel scorePanel;
}
