package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.ImageUtil;
import unnamed.MessageLog;
import unnamed.ScoreSender;
import unnamed.SpriteSheets;
import unnamed.TextRenderer;

public final class MenuCanvas extends GameCanvas {
	
	private Image backgroundImage;
	private Image buttonImage;
	private Image volumeOffImage;
	private Image volumeOnImage;
	private Image scorecardTitleImage;
	private Image[] numberImages;
	private Stats scorecard;
	
	public static int score;
	public static boolean scoreSubmitted;
	public static String[] menuItems = {"Start Game", "Instructions", "Sound Off", "Top Score", "Global Scorecard", "About Gamestudio", "Exit"};
	private static String[] aboutLines = { "Did you know that Fugu ",  "is a fatal delicacy? ", "Now experience the same ", "heart pounding but yet ", "deliciously prepared ",
									 "menu of games @", "www.gamestudio.example.", 
									 "What are you waiting ", "for? Get Hooked!"};

	private int selectedIndex;

	public static byte screenState;
	private int demoIndex;
	private int animTick;

	private Image powerBarBackImage;
	private Image powerBarFrontImage;
	
	protected final void onStart() {
		try {
			if (Settings.font == null)
				Settings.font = TextRenderer.load("/font/25_Fugu.fnt", 25);
		} catch (IOException e) {
			MessageLog.addMessage("Create Fugu Font Yellow 17 failed!");
		}
		scorecard = new Stats(this);
	}
	
	protected final void onStop() {
		selectedIndex = 0;
		scorecard = null;
		numberImages = new Image[10];
		Navigator.introMusic.stop();
	}

	protected final void onResume() { 
		if(buttonImage == null)
			buttonImage = ImageUtil.load("/menu/menu_btn.png");
		
		if(backgroundImage == null)
			backgroundImage = ImageUtil.load("/menu/mbg.png");
		
		ImageUtil.load("/menu/shoesLine.png");
		ImageUtil.load("/menu/th_rt.png");
		numberImages = new Image[10];
		for(int i = 0; i < numberImages.length; i++)
		{
			numberImages[i] = ImageUtil.load("/nos_sm/" + i + ".png");
		}
		scorecardTitleImage = ImageUtil.load("/nos_sm/txt_scorecard.png");
	}
	
	protected final void onDestroy() {
		buttonImage = null;
		backgroundImage = null;
		powerBarFrontImage = null;
		powerBarBackImage = null;
		scorecardTitleImage = null;
		numberImages = null;
	}

	public final void tick() {
		switch(screenState)
		{
		case 5:
			scorecard.update();
			break;
		}
		System.gc();
	}

	public final void paint(Graphics g) {
		GameCanvas.clearScreen(g, 0xffffff);
		
		switch(screenState)
		{
		case 0:
			//draw the background
			ImageUtil.drawImage(g, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

			//draw the menu items, highlighting the selected one
			for(int i = 0; i < MenuCanvas.menuItems.length; i++)
			{
				if(i == selectedIndex)
				{
					ImageUtil.drawImage(g, buttonImage, 120, 98 + (selectedIndex * 25) - (buttonImage.getHeight() >> 1) + Settings.font.lineHeight(), Graphics.HCENTER | Graphics.TOP);
				}
				Settings.font.drawString(g, MenuCanvas.menuItems[i], 120, 98 + (i * 25), Graphics.HCENTER | Graphics.TOP);
			}
			
			if (Settings.soundOn && selectedIndex == 2) {
				if (volumeOffImage == null) {
					volumeOffImage = ImageUtil.load("/menu/vol0.png");
				}
				if (volumeOnImage == null) {
					volumeOnImage = ImageUtil.load("/menu/vol1.png");
				}
				GameCanvas.drawProgressBar(g, volumeOffImage, volumeOnImage,
						170,
						98 + (selectedIndex * 25) + 8,
						Settings.volume);
			}
			
			break;
		case 1:
			//draw the background
			ImageUtil.drawImage(g, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			
			//which text to print
			animTick++;
			switch(demoIndex){
			case 0:	ImageUtil.drawImage(g, 
								ImageUtil.load("/Man/run/r" + ((animTick % 11) + 1) + ".png"), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
					Settings.font.drawString(g, "Race against time pits ", 20, 198, Graphics.LEFT | Graphics.TOP);
					Settings.font.drawString(g, "you in a never ending ", 20, 198 + Settings.font.lineHeight() - 8, Graphics.LEFT | Graphics.TOP);
					Settings.font.drawString(g, "race against the clock.", 20, 198 + ((Settings.font.lineHeight() - 8) << 1), Graphics.LEFT | Graphics.TOP);
					break;
			case 1:	ImageUtil.drawImage(g, 
								ImageUtil.load("/Man/jump/j" + ((animTick % 13) + 1) + ".png"), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
					Settings.font.drawString(g, "Jump your way past all ", 20, 198, Graphics.LEFT | Graphics.TOP);
					Settings.font.drawString(g, "types of obstacles as ", 20, 198 + (Settings.font.lineHeight() - 8), Graphics.LEFT | Graphics.TOP);
					Settings.font.drawString(g, "you race against the ", 20, 198 + ((Settings.font.lineHeight() - 8) << 1), Graphics.LEFT | Graphics.TOP);
					Settings.font.drawString(g, "clock to reach the next ", 20, 198 + ((Settings.font.lineHeight()  - 8) * 3), Graphics.LEFT | Graphics.TOP);
					Settings.font.drawString(g, "checkpoint.", 20, 198 + ((Settings.font.lineHeight() - 8) << 2), Graphics.LEFT | Graphics.TOP);
					break;
			case 2:	ImageUtil.drawImage(g, 
								ImageUtil.load("/Man/flip/f" + ((animTick % 11) + 1) + ".png"), 120, 160, Graphics.HCENTER | Graphics.VCENTER);
					Settings.font.drawString(g, "Press 5 to jump over the ", 20, 198, Graphics.LEFT | Graphics.TOP);
					Settings.font.drawString(g, "obstacles.", 20, 198 + (Settings.font.lineHeight() - 8), Graphics.LEFT | Graphics.TOP);
					break;
			case 3:	if(powerBarBackImage == null || powerBarFrontImage == null)
					{
						powerBarBackImage = ImageUtil.load("/panel/power0.png");
						powerBarFrontImage = ImageUtil.load("/panel/power1.png");
					}
					
					ImageUtil.drawImage(g, powerBarBackImage, 60, 170, Graphics.LEFT | Graphics.TOP);
					g.setClip(62, 0, (ImageUtil.imageWidth(powerBarBackImage) * (animTick % 21)) / 20, 320);
					ImageUtil.drawImage(g, powerBarFrontImage, 62, 175, Graphics.LEFT | Graphics.TOP);
					g.setClip(0, 0, 240, 320);
					Settings.font.drawString(g, "Reach maximum power to ", 20, 198, Graphics.LEFT | Graphics.TOP);
					Settings.font.drawString(g, "perform super jumps by ", 20, 198 + (Settings.font.lineHeight() - 8), Graphics.LEFT | Graphics.TOP);
					Settings.font.drawString(g, "clicking 5 twice.", 20, 198 + ((Settings.font.lineHeight() - 8) << 1), Graphics.LEFT | Graphics.TOP);
					break;
					
			}
			Settings.drawTitle(g, "Instructions");
			
			GameCanvas.drawLabels(g, Settings.font, "MENU", "", "NEXT");
			break;
		case 6:
			
			ImageUtil.drawImage(g, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			Settings.drawTitle(g, "About Gamestudio");
			
			//which text to print
			for(int i = 0; i < aboutLines.length; i++)
			{
				Settings.font.drawString(g, aboutLines[i], 20, 120 + ((Settings.font.lineHeight() - 7) * i), Graphics.LEFT | Graphics.TOP);
			}
			
			GameCanvas.drawLabels(g, Settings.font, "MENU", "", "");
			break;
		case 7:
			
			ImageUtil.drawImage(g, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			ImageUtil.drawImage(g, scorecardTitleImage, 120, 110, Graphics.HCENTER | Graphics.TOP);
			
			//draw the score digit by digit, centred around x = 120 (up to five digits)
			if (score >= 0) {
				if (score < 10) {
					ImageUtil.drawImage(g, numberImages[score], 120, 160, Graphics.HCENTER | Graphics.TOP);
				} else if (score < 100) {
					ImageUtil.drawImage(g, numberImages[score / 10], 120 - numberImages[0].getWidth() / 2 - 2, 160, Graphics.HCENTER | Graphics.TOP);
					ImageUtil.drawImage(g, numberImages[score % 10], 120 + numberImages[0].getWidth() / 2 + 2, 160, Graphics.HCENTER | Graphics.TOP);
				} else if (score < 1000) {
					ImageUtil.drawImage(g, numberImages[score / 100], 120 - numberImages[0].getWidth() - 4, 160, Graphics.HCENTER | Graphics.TOP);
					ImageUtil.drawImage(g, numberImages[score / 10 % 10], 120, 160, Graphics.HCENTER | Graphics.TOP);
					ImageUtil.drawImage(g, numberImages[score % 10], 120 + numberImages[0].getWidth() + 4, 160, Graphics.HCENTER | Graphics.TOP);
				} else if (score < 10000) {
					ImageUtil.drawImage(g, numberImages[score / 1000], 120 - numberImages[0].getWidth() * 3 / 2 - 6, 160, Graphics.HCENTER | Graphics.TOP);
					ImageUtil.drawImage(g, numberImages[score / 100 % 10], 120 - numberImages[0].getWidth() / 2 - 2, 160, Graphics.HCENTER | Graphics.TOP);
					ImageUtil.drawImage(g, numberImages[score / 10 % 10], 120 + numberImages[0].getWidth() / 2 + 2, 160, Graphics.HCENTER | Graphics.TOP);
					ImageUtil.drawImage(g, numberImages[score % 10], 120 + numberImages[0].getWidth() * 3 / 2 + 6, 160, Graphics.HCENTER | Graphics.TOP);
				} else if (score < 100000) {
					ImageUtil.drawImage(g, numberImages[score / 10000], 120 - (numberImages[0].getWidth() << 1) - 8, 160, Graphics.HCENTER | Graphics.TOP);
					ImageUtil.drawImage(g, numberImages[score / 1000 % 10], 120 - numberImages[0].getWidth() - 4, 160, Graphics.HCENTER | Graphics.TOP);
					ImageUtil.drawImage(g, numberImages[score / 100 % 10], 120, 160, Graphics.HCENTER | Graphics.TOP);
					ImageUtil.drawImage(g, numberImages[score / 10 % 10], 120 + numberImages[0].getWidth() + 4, 160, Graphics.HCENTER | Graphics.TOP);
					ImageUtil.drawImage(g, numberImages[score % 10], 120 + (numberImages[0].getWidth() << 1) + 8, 160, Graphics.HCENTER | Graphics.TOP);
				}
			}

			GameCanvas.drawLabels(g, Settings.font, "SAVE", "FACEBOOK", "MENU");
			
			break;
		case 127:
			Settings.font.drawString(g, "Loading...", 120, 160 - (Settings.font.lineHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
			break;
		case 4:
			
			ImageUtil.drawImage(g, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			Settings.drawTitle(g, "TOP SCORE");
			
			for (int i = 0; i < Navigator.topScores.count; i++) {
				Settings.font.drawString(g, (i + 1) + ".", 30, 130 + (i * Settings.font.lineHeight()) + 3, Graphics.HCENTER | Graphics.TOP);
				Settings.font.drawString(g, Navigator.topScores.entry(i), 140, 130 + (i * Settings.font.lineHeight()) + 3, Graphics.HCENTER | Graphics.TOP);
			}
			
			GameCanvas.drawLabels(g, Settings.font, "MENU", "", "");
			break;
		case 5:
			
			ImageUtil.drawImage(g, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			Settings.drawTitle(g, "Global Scorecard");
			scorecard.draw(g);
			GameCanvas.drawLabels(g, Settings.font, "MENU", "", "");
			break;
			
		default:
			break;
		}
	}

	public final void keyPressed(int keyCode) {
		switch(screenState)
		{
		case 0: 
			if (GameCanvas.isLeftKey(keyCode)) {
				if (selectedIndex == 2 && Settings.soundOn) {
					Settings.volume--;
					if (Settings.volume < 1)
						Settings.volume = 1;
				
					Navigator.introMusic.stop();
					Navigator.introMusic.playMusic();
					break;
				}
			} else if (GameCanvas.isRightKey(keyCode)) {
				if (selectedIndex == 2 && Settings.soundOn) {
					Settings.volume++;
					if (Settings.volume > 5)
						Settings.volume = 5;
				
					Navigator.introMusic.stop();
					Navigator.introMusic.playMusic();
					
					break;
				}
			} else if(GameCanvas.isUpKey(keyCode)) {
				selectedIndex = (selectedIndex - 1 < 0 ? 0 : selectedIndex - 1);
			}
			else if(GameCanvas.isDownKey(keyCode)) {
				selectedIndex = (selectedIndex + 1 >= menuItems.length ? selectedIndex : selectedIndex + 1);
			}
			else if(GameCanvas.isFireKey(keyCode)) {
				switch(selectedIndex)
				{
					case 0://start game
						screenState = 127;
						Navigator.introMusic.stop();
						
						if(SpriteSheets.loader == null)
							SpriteSheets.loader = new SpriteSheets();
						
						Thread t = new Thread(SpriteSheets.loader);
						t.setPriority(Thread.MAX_PRIORITY);
						t.start();
						break;
					case 1://instructions
						screenState = 1;
						break;
					case 2://sound on/off
					
						if(Settings.soundOn = !Settings.soundOn)  {
							Navigator.introMusic.playMusic();
							menuItems[2] = "Sound On";
						} else if(!Settings.soundOn) {
							Navigator.introMusic.stop();
							menuItems[2] = "Sound Off";
						}
						break;
					case 3://top score
						screenState = 4;
						break;
					case 4://scorecard
						screenState = 5;
						Navigator.scorecardScreen.setMode((byte) 0);
						Navigator.scorecardScreen.start();
						break;
					case 5://about
						screenState = 6;
						break;
					case 6://exit
						GameMIDlet.app.quit();
						break;
				}
			}
			break;
		case 1:
			if(GameCanvas.isStarKey(keyCode)) {
				screenState = 0;
			} else if(GameCanvas.isHashKey(keyCode)) {
				demoIndex++;
				demoIndex %= 4;
			}
			break;
		case 6:
			if(GameCanvas.isStarKey(keyCode)) {
				screenState = 0;
			}
			break;
		case 5:
			if(GameCanvas.isStarKey(keyCode)) {
				screenState = 0;
				
			} else if(GameCanvas.isDownKey(keyCode)) {
				scorecard.scrollDown();
			} else if(GameCanvas.isUpKey(keyCode)) {
				scorecard.scrollUp();
			} else if(GameCanvas.isStarKey(keyCode)) {
				screenState = 0;
			}
			break;
		case 7:
			//submit the score
			if(GameCanvas.isStarKey(keyCode)) {
				if(!scoreSubmitted) {
					ScoreSender.submit(score);
					GameMIDlet.display.setCurrent(Navigator.scorecardScreen);
				}
			}
			//share the score
			else if(GameCanvas.isFireKey(keyCode) ) {
				try {
					((MIDlet)GameMIDlet.app).platformRequest("http://scores.example/RaceAgainstTime/facebook.aspx?score=" + score);
				} catch (ConnectionNotFoundException e) {e.printStackTrace(); }
			}
			//back to the main menu
			else if(GameCanvas.isHashKey(keyCode)) {
				screenState = 0;
			}
			break;
		case 4:
			if(GameCanvas.isStarKey(keyCode)) {
				screenState = 0;
			}
			break;
		}
	}
	
	public final void keyReleased(int keyCode) {
		switch(screenState)
		{
		case 5:
			if(GameCanvas.isDownKey(keyCode)) {
				scorecard.stopScrollDown();
			} else if(GameCanvas.isUpKey(keyCode)) {
				scorecard.stopScrollUp();
			}
			break;
		default:
			break;
		}
	}
	 
}
