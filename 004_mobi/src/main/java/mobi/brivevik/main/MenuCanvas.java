/*
 * Draws and drives the game's menu pages. One static state byte chooses what paint draws and which
 * keys keyPressed accepts: the main menu, the instructions, the local top scores, the global
 * scorecard, the about page and a post-game scorecard. Images load lazily and are cached in
 * fields, and fonts are shared through GameData. Every key that changes the page also clears the
 * background, so the next paint loads the picture that page uses. Main menu choices pass control
 * to GameManager to start a game, to the sound player for volume, and to GlobalScores for uploads.
 */
package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BaseCanvas;
import unnamed.BaseScreen;
import unnamed.BitmapFont;
import unnamed.Draw;
import unnamed.GlobalScores;
import unnamed.Lightning;
import unnamed.Obstacle;
import unnamed.Player;
import unnamed.PowerUp;
import unnamed.RopeCutter;
import unnamed.ScoreStore;
import unnamed.Star;
import unnamed.Web;

public final class MenuCanvas extends BaseScreen{

	/**
	 * 0 main menu, 1 instructions, 2 top score, 3 global scorecard, 4 about, 5 post-game
	 * scorecard; paint and keyPressed switch on the same values.
	 */
	public static byte state = 0;

	/**
	 * Cycles through 0 to 6 for the seven instruction pages; being static, it keeps the last page
	 * viewed for the next time instructions open.
	 */
	private static byte instructionPage = 0;

	/**
	 * Shared between pages that use different pictures: the main menu loads /mbg.png and the other
	 * pages /TopScore_bg.png, which is why a page change nulls it.
	 */
	public static Image background;
	private static Image menuButton;
	private static Image menuRope;

	private static Image arrowDown;
	private static Image arrowUp;
	private Image volumeOff;
	private Image volumeOn;
	/**
	 * Left x positions of the two rope images drawn above the selected row.
	 */
	private int ropeX[] = {34, 204};

	/**
	 * Index 2 is rewritten on every main-menu paint to match GameData.soundOn; the order matches
	 * the menuIndex cases in keyPressed.
	 */
	private String menuItems[] = {"START GAME", "INSTRUCTIONS", "SOUND OFF", "TOP SCORE", "GLOBAL SCORECARD", "ABOUT PUFFERWORKS", "EXIT"};

	/**
	 * frame drives every instruction animation; menuIndex is the highlighted row, clamped to 0..6;
	 * scorePage picks ranks 1-5 or 6-10 on the global scorecard.
	 */
	private int frame;
	private int menuIndex;
	private int scorePage;
	private int instructionTick;

	

	/**
	 * Each font loads only when still null, so repeated calls do no work; an IOException leaves
	 * any font not yet loaded as null.
	 */
	protected final void loadFonts(){
		try{
			if( GameData.redFont == null )
				GameData.redFont = BitmapFont.load("/font/red_16_Fugu.fnt",16);
			if(GameData.blackFont == null)
				GameData.blackFont = BitmapFont.load("/font/black_16_Fugu.fnt",16);

		}catch(IOException ex){
			String str = new StringBuffer().append(ex).append(" font init failed!").toString();
		}
	}

	protected final void onHide(){

	}

	protected final void loadImages(){
		if( background == null ){
			background = Draw.loadImage("/mbg.png");
		}
		if( menuButton == null )
			menuButton = Draw.loadImage("/menu_btn.png");
		if( menuRope == null ){
			menuRope = Draw.loadImage("/menu_rope.png");
		}
		if( volumeOff == null )
			volumeOff = Draw.loadImage("/vol0.png");
		if( volumeOn == null )
			volumeOn = Draw.loadImage("/vol1.png");
	}

	/**
	 * The volume images are kept; the others are reloaded by loadImages or paint on next use.
	 */
	protected final void releaseImages(){
		background = null;
		menuButton = null;
		menuRope = null;
		arrowDown = null;
		arrowUp = null;
	}

	/**
	 * frame counts every tick and feeds the animation indices in paint; instructionTick advances
	 * only while the instructions page is open and is reset when it opens.
	 */
	public final void tick() {
		frame += 1;
		switch(state){
			case 1:
				instructionTick += 1;
		}
	}

	/**
	 * Hangs both rope images with their bottom edges at ropeY and centres the button image
	 * vertically on ropeY at x 20; anchor 20 is TOP|LEFT. Nothing is drawn until menuRope is
	 * loaded.
	 */
	private void drawRope(Graphics g, int ropeY){
		if( menuRope == null )
			return;
		Draw.drawImage( g, menuRope, ropeX[0], ropeY - menuRope.getHeight(), 20);
		Draw.drawImage( g, menuRope, ropeX[1], ropeY - menuRope.getHeight(), 20);
		Draw.drawImage( g, menuButton, 20, ropeY - menuButton.getHeight() / 2, 20);
	}


	public final void paint(Graphics g){
		BaseScreen.clearScreen(g);

		int delta = 0;

		switch(state){
			case 0:						//Main menu screen
				// The background is reloaded here after keyPressed nulls it on a page change.
				if( background == null )
					background = Draw.loadImage("/mbg.png");
				Draw.drawImage( g, background, 0, 0, 20);

				if( GameData.soundOn )
					menuItems[2] = "SOUND ON";
				else
					menuItems[2] = "SOUND OFF";

				// Rows are 27 pixels apart from y 90, so the seventh item, EXIT, sits at 252;
				// anchor 17 is TOP|HCENTER around x 120. The rope is drawn before the text so the
				// label stays on top.
				for(int i=0; i<menuItems.length; i++){
					if( menuIndex == i )
					{
						drawRope(g, 90 + 27 * i + GameData.blackFont.getHeight() / 2);
					}
					GameData.blackFont.drawString(g, menuItems[i], 120, 90 + 27 * i, 17);
				}

				// The empty volume image is drawn, then the full one is clipped to 5 pixels per
				// level; e.g. volume 3 shows 15 pixels of volumeOn from x 169. The clip is then
				// reset to the whole 240x300 screen.
				if( GameData.soundOn ){
					int db = 5;
					Image img = volumeOff, img1 = volumeOn;
					int level = GameData.volume;
					g.drawImage(img, 160, 140, 20);
					g.setClip( 160 + 9, 140 + 1, db * level, 20);
					g.drawImage(img1, 160 + 9, 140 + 1, 20);
					g.setClip( 0, 0, 240, 300);
				}
				break;
			case 1:							//Help screen
				if( background == null )
					background = Draw.loadImage("/TopScore_bg.png");
				Draw.drawImage( g, background, 0, 0, 20);

				drawRope(g, 90 + GameData.blackFont.getHeight() /2);
				GameData.blackFont.drawString( g, "INSTRUCTIONS", 120, 90, 17);

				// Each page places an animated sprite between text runs, using the stringWidth of
				// the preceding words as its x offset.
				switch(instructionPage){
					case 0:
						// The clip keeps the moving string images below the title area.
						g.setClip( 0, 120, 240, 200);
						// Four string images follow per-frame offsets from the Player tables; the
						// x row changes every 4 frames and the y row every 8, each cycling through
						// 4 rows.
						for(int i=0; i<4; i++)
							Draw.drawImage(g, GameData.stringImage, 30 +GameData.blackFont.stringWidth("Control ") + Player.stringOffsetX[(frame/4)%4][i],150 + Player.stringOffsetY[(frame/8)%4][i] - Player.frames[0].getHeight() / 2, 20);
						g.setClip( 0, 0, 240, 300);

						GameData.blackFont.drawString(g, "Control", 30, 150, 20);
						Draw.drawImage(g, Player.frames[(frame/4)%4], 30 + GameData.blackFont.stringWidth("Control ") , 150 - Player.frames[0].getHeight() / 2, 20);
						GameData.blackFont.drawString(g, " by pressing", 30 + GameData.blackFont.stringWidth("Control ") + Player.frames[0].getWidth() , 150, 20);
						GameData.blackFont.drawString(g, "and releasing the joystick /5 ", 30 ,  150 + GameData.blackFont.getHeight(), 20);
						GameData.blackFont.drawString(g, "on your mobile phone.", 30, 150 + (GameData.blackFont.getHeight() << 1), 20);
						break;
					case 1:
						// (frame/8)%3 steps through the three power-up images, one every eight
						// frames.
						Draw.drawImage(g, PowerUp.images[(frame/8)%3], 30 + GameData.blackFont.stringWidth("ups "), 150 + GameData.blackFont.getHeight()- PowerUp.images[(frame/8)%3].getHeight() / 2 + 14 , 20);
						GameData.blackFont.drawString(g, "Collect as many power "  , 30 , 150, 20);
						GameData.blackFont.drawString(g, "ups "  , 30 , 150 + GameData.blackFont.getHeight(), 20);
						GameData.blackFont.drawString(g, "to gain points.", 30 + GameData.blackFont.stringWidth("ups ") + PowerUp.images[0].getWidth(), 150 + GameData.blackFont.getHeight(), 20);
						break;
					case 2:
						GameData.blackFont.drawString(g, "Collect ", 30, 150, 20);
						// Loaded on first use here if no other code has set it yet; the same holds
						// for the web, cutter and lightning images below.
						if( Star.image == null )
							Star.image = Draw.loadImage("/friend/star.png");
						Draw.drawImage(g, Star.image, 30 + GameData.blackFont.stringWidth("Collect ") , 150 - Star.image.getHeight() / 2, 20);
						GameData.blackFont.drawString(g, " for a", 30 + GameData.blackFont.stringWidth("Collect ") + Star.image.getWidth(), 150, 20);
						GameData.blackFont.drawString(g, "protective shield.", 30  , 150 + GameData.blackFont.getHeight(), 20);
						break;
					case 3:
						GameData.blackFont.drawString(g, "Avoid ", 30, 150, 20);
						Draw.drawImage(g, Obstacle.images[ (frame/16)%2 ], 30 + GameData.blackFont.stringWidth("Avoid ") , 150 - Obstacle.images[ (frame/16)%2].getHeight() / 2, 20);
						GameData.blackFont.drawString(g, ". Hit them", 30 + GameData.blackFont.stringWidth("Avoid ") + Obstacle.images[1].getWidth() , 150, 20);
						GameData.blackFont.drawString(g, "3 times and you are out.", 30  , 150 + GameData.blackFont.getHeight(), 20);
						break;
					case 4:
						GameData.blackFont.drawString(g, "Avoid ", 30, 150, 20);
						if( Web.images == null ){
							Web.images = new Image[4];
							for(int i=0; i<Web.images.length; i++){
								Web.images[i] = Draw.loadImage("/enemy/stuck/s_" + (i + 1) + ".png");
							}
						}
						// Web frames change every 6 frames; every frame is positioned using frame
						// 3's height.
						Draw.drawImage(g, Web.images[ (frame/6)%4 ], 30 + GameData.blackFont.stringWidth("Avoid ")  , 150 - Web.images[3].getHeight() / 2 - 8, 20);
						GameData.blackFont.drawString(g, ". Continuously", 30 + GameData.blackFont.stringWidth("Avoid ")  + Web.images[3].getWidth() , 150, 20);
						g.setClip( 0, 120, 240, 200);
						for(int i=0; i<4; i++)
							Draw.drawImage(g, GameData.stringImage, 30 +GameData.blackFont.stringWidth("Control ") + Player.stringOffsetX[(frame/4)%4][i], 150 + Player.stringOffsetY[(frame/8)%4][i] - Player.frames[0].getHeight() / 2, 20);
						g.setClip( 0, 0, 240, 300);
						Draw.drawImage(g, Player.frames[ (frame/4)%4], 30 + GameData.blackFont.stringWidth("Control ") + 5 , 150 - Player.frames[0].getHeight() / 2 - 3, 20);
						GameData.blackFont.drawString(g, "press the joystick /5 if you", 30  , 150 + GameData.blackFont.getHeight(), 20);
						GameData.blackFont.drawString(g, "get caught in the web. ", 30, 150 + (GameData.blackFont.getHeight() << 1), 20);
						break;
					case 5:
						GameData.blackFont.drawString(g, "Be care of  ", 30, 150, 20);
						if( RopeCutter.images == null ){
							RopeCutter.images = new Image[2];
							for(int i=0; i<RopeCutter.images.length; i++)
								RopeCutter.images[i] = Draw.loadImage("/enemy/s_" + i + ".png");
						}
						Draw.drawImage( g, RopeCutter.images[(frame/6)%2], 30 + GameData.blackFont.stringWidth("Be care of  ")  , 150 - RopeCutter.images[(frame/6)%2].getHeight() / 2, 20);
						GameData.blackFont.drawString(g, " fly under", 30 + GameData.blackFont.stringWidth("Be care of  ")  + RopeCutter.images[0].getWidth() , 150, 20);
						GameData.blackFont.drawString(g, "it and it will cut your ropes.", 30  , 150 + GameData.blackFont.getHeight(), 20);
						break;
					case 6:
						GameData.blackFont.drawString(g, "Stay away from  ", 30, 150, 20);
						if( Lightning.cloudImage == null )
							Lightning.cloudImage = Draw.loadImage("/enemy/lightning/dark clouds.png");
						if( Lightning.boltImages == null ){
							Lightning.boltImages = new Image[3];
							for(int i=0; i<Lightning.boltImages.length; i++){
								Lightning.boltImages[i] = Draw.loadImage("/enemy/lightning/l_" + i + ".png");
							}
						}

						Draw.drawImage( g, Lightning.cloudImage, 30 + GameData.blackFont.stringWidth("Stay away from") , 150 - Lightning.cloudImage.getHeight() / 2, 20);
						Draw.drawImage( g, Lightning.boltImages[ (frame/6)%3], 30 + GameData.blackFont.stringWidth("Stay away from") + Lightning.boltOffsetX[ (frame/6)%3] , Lightning.boltOffsetY[ (frame/6)%3] + 150 - Lightning.cloudImage.getHeight() / 2, 20);
						GameData.blackFont.drawString(g, "it will burn you to a crisp.", 30   , 150 + GameData.blackFont.getHeight(), 20);
						break;
				}
				// The Next label matches the right soft key, which keyPressed uses to advance the
				// page.
				BaseScreen.drawSoftKeys(g, "Menu", "", "Next");
				break;
			case 2:
				if( background == null )
					background = Draw.loadImage("/TopScore_bg.png");
				Draw.drawImage( g, background, 0, 0, 20);

				drawRope(g, 90 + GameData.blackFont.getHeight() /2);
				GameData.blackFont.drawString(g, "TOP SCORE", 120, 90, 17);

				g.setColor( 0x492800 );
				// Each separator is a dark line with a lighter line one pixel below it, every 30
				// pixels from y 130.
				for(int i=0; i<5; i++)
					g.drawLine(20, 130 + 30 * i, 220, 130 + 30 * i);
				g.setColor( 0xA7997E );
				for(int i=0; i<5; i++)
					g.drawLine(20, 130 + 30 * i + 1, 220, 130 + 30 * i + 1);

				// Even rows use the black font and odd rows the red one, each centred vertically
				// in its 30-pixel band; getTopScores must return at least five entries.
				for(int i=0; i<5; i++){
					BitmapFont ff;
					if( i % 2 == 0 )
						ff = GameData.blackFont;
					else
						ff = GameData.redFont;
					ff.drawString(g, ScoreStore.getTopScores()[i], 120, 130 + (30) * i + 15 -  ff.getHeight()/ 2, 17);
				}

				BaseScreen.drawSoftKeys(g, "Menu", "", "");
				break;
			case 3:							//Global scorecard
				if( background == null )
					background = Draw.loadImage("/TopScore_bg.png");
				Draw.drawImage( g, background, 0, 0, 20);
				drawRope(g, 90 + GameData.blackFont.getHeight() /2);

				GameData.blackFont.drawString(g, "GLOBAL SCORECARD", 120, 90, 17);

				// Six rules from y 135 to 285 bound five rows, and the two double vertical lines
				// at x 65 and 145 split the Rank, Name and Score columns.
				g.setColor( 0x492800 );
				for(int i=0; i<6; i++)
					g.drawLine(20, 135 + 30 * i, 220, 135 + 30 * i);
				g.setColor( 0xA7997E );
				for(int i=0; i<6; i++)
					g.drawLine(20, 135 + 30 * i + 1, 220, 135 + 30 * i + 1);

				g.setColor( 0x68716E );
				g.drawLine(65, 135, 65, 135 + 30 * 5);
				g.drawLine(66, 135, 66, 135 + 30 * 5);
				
				g.setColor( 0x000000 );
				g.drawLine(145, 135, 145, 135 + 30 * 5);
				g.drawLine(146, 135, 146, 135 + 30 * 5);
				GameData.blackFont.drawString(g, "Rank", 30, 135 - GameData.blackFont.getHeight(), 20);
				GameData.blackFont.drawString(g, "Name", 92, 135 - GameData.blackFont.getHeight(), 20);
				GameData.blackFont.drawString(g, "Score", 168, 135 - GameData.blackFont.getHeight(), 20);
				// delta1 is 0 on the first page and 5 on the second; e.g. row i = 2 on page 1
				// shows rank 8 from index 7, so getNames and getScores need ten entries when the
				// second page is open.
				int delta1 = 0;
				if( scorePage == 0 )
					delta1 = 0;
				else
					delta1 += 5;
				for(int i=0; i<5; i++){
					GameData.blackFont.drawString( g, String.valueOf(i + delta1 + 1), 39, 135 + 30 * i + 15 - GameData.redFont.getHeight()/ 2, 17);
					GameData.redFont.drawString( g, GlobalScores.getNames()[i + delta1], 104, 135 + 30 * i + 15 -  GameData.redFont.getHeight() / 2, 17);
					GameData.redFont.drawString( g, GlobalScores.getScores()[i + delta1], 185, 135 + 30 * i + 15 -  GameData.redFont.getHeight() / 2, 17);
				}

				// The arrow points toward the other page; the up and down keys switch between the
				// two.
				if( scorePage == 0 ){
					if( arrowDown == null )
						arrowDown= Draw.loadImage("/arr.png");
					Draw.drawImage(g, arrowDown, 120, 267, 17);
				}else{
					if( arrowUp == null )
						arrowUp= Draw.loadImage("/arrUp.png");
					Draw.drawImage(g, arrowUp, 120, 267, 17);
				}

				BaseScreen.drawSoftKeys(g, "Menu", "", "");
				break;
			case 4:
				if( background == null )
					background = Draw.loadImage("/TopScore_bg.png");
				Draw.drawImage( g, background, 0, 0, 20);
				drawRope(g, 90 + GameData.blackFont.getHeight() /2);
				GameData.blackFont.drawString(g, "ABOUT US", 120, 90, 17);
				// Text starts two and a half font heights below the title, one line per font
				// height.
				int y = 90 + GameData.blackFont.getHeight() * 5 / 2;
				String str[] = {
					"Did you know that Fugu"
					, "is a fatal delicacy?"
					, "Now experience the "
					, "same heart pounding but " 
					, "yet deliciously prepared"
					, "menu of games @"
					, "www.pufferworks.example"
					, "What r u waiting for?"
					, "Get Hooked!"
				};
				for(int i=0; i<str.length; i++){
					GameData.blackFont.drawString(g, str[i], 50, y + i * GameData.blackFont.getHeight(), 20);
				}

				BaseScreen.drawSoftKeys(g, "Menu", "", "");
				break;
			case 5:
				if( background == null )
					background = Draw.loadImage("/TopScore_bg.png");
				Draw.drawImage( g, background, 0, 0, 20);

				drawRope(g, 90 + GameData.blackFont.getHeight() /2);
				GameData.blackFont.drawString(g, "SCORECARD", 120, 90, 17);

				// The scorecard stacks a label and its value, each one and a half font heights
				// below the last.
				int y1 = 90 + GameData.blackFont.getHeight() * 5/2;
				GameData.blackFont.drawString(g, "BONUS POINTS", 120, y1, 17);
				y1 += GameData.blackFont.getHeight() * 3 / 2;
				GameData.redFont.drawString(g, String.valueOf( GameScreen.score ), 120, y1, 17);
				y1 += GameData.blackFont.getHeight() * 3 / 2;
				GameData.blackFont.drawString(g, "TIME PLAYED", 120, y1, 17);
				y1 += GameData.blackFont.getHeight() * 3 / 2;
				// Minutes and seconds are joined with " : " and no zero padding, so 2 min 5 s
				// reads 2 : 5.
				GameData.redFont.drawString(g, new StringBuffer( String.valueOf( String.valueOf( GameScreen.minutes ) ) ).append(" : ").append( String.valueOf( GameScreen.seconds ) ).toString(), 120, y1, 17);

				g.setColor(0x000000);
				// A black band the height of the small system font is filled at the bottom and
				// ends 2 pixels past y 300, behind the soft key labels.
				g.fillRect( 0, 300 - Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + 2, 240, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight());
				BaseScreen.drawSoftKeys(g, "Menu", "", "Submit");
				break;
		}
	}

	public final void keyPressed(int key){
		
		// Keys that only act within a page return early; those that change the page, or act
		// through a soft key, break out so the background is cleared at the end.
		switch(state){
			case 0:
				if( BaseCanvas.isLeft(key) ){
					switch(menuIndex){
						case 2 :
							// Left and right act only on the sound row, stepping GameData.volume
							// within 0..5 and applying it at once.
							if( --GameData.volume < 0)
								GameData.volume = 0;
							GameManager.soundPlayer.applyVolume();
							break;
					}
					return;
				}
				else if( BaseCanvas.isRight(key) ){
					switch(menuIndex){
						case 2:
							if( ++GameData.volume > 5)
								GameData.volume = 5;
							GameManager.soundPlayer.applyVolume();
							break;
					}
					return;
				}
				else if( BaseCanvas.isUp(key) ){
					// Up and down clamp at the first and last rows instead of wrapping.
					menuIndex--;
					if( menuIndex < 0 )
						menuIndex = 0;
					return;
				}
				else if( BaseCanvas.isDown(key) ){
					menuIndex++;
					if( menuIndex > menuItems.length - 1 )
						menuIndex = menuItems.length - 1;
					return;
				}
				else if( BaseCanvas.isFire(key) ){
					switch( menuIndex ){
						case 0:
							// setScreen runs GameScreen's onEnter before restartGame is called;
							// state stays 0 for the return to the menu.
							GameManager.setScreen(GameManager.gameCanvas);
							GameManager.gameCanvas.restartGame();
							break;
						case 1:
							state = (byte) 1;
							// Opening the instructions resets instructionTick.
							instructionTick = 0;
							break;
						case 2:
							// Toggling sound returns without clearing the background because the
							// page stays on state 0.
							GameData.soundOn = GameData.soundOn ? false : true;
							if( GameData.soundOn )
								GameManager.soundPlayer.play();
							else
								GameManager.soundPlayer.stop();
							return;
						case 3:
							state = (byte) 2;
							break;
						case 4:
							state = (byte) 3;
							// The global scores are refreshed each time the scorecard opens.
							GameManager.globalScores.refresh();
							break;
						case 5:
							state = 4;
							break;
						case 6:
							// destroyMidlet calls destroyApp(true), which stops the game loop and
							// starts the end sequence.
							GameMIDlet.instance.destroyMidlet();
							return;
						default:
							return;
					}
				}
				else
					return;
				break;
			case 1:
				if( BaseCanvas.isLeftSoftKey(key) ){
					state = (byte) 0;
				}
				else if( BaseCanvas.isRightSoftKey(key) )
				{
					// Page 6 wraps to 0, since (6 + 1) % 7 = 0.
					instructionPage += 1;
					instructionPage %= 7;	
					return;
				}
				else
					return;
				break;
			case 2:
				if( BaseCanvas.isLeftSoftKey(key) ){
					state = 0;
				}
				else
					return;
				break;
			case 3:
				if( BaseCanvas.isLeftSoftKey(key) ){
					state = (byte) 0;
				}else if( BaseCanvas.isUp(key) ){
					scorePage = 0;
					return;
				}else if( BaseCanvas.isDown(key) ){
					scorePage = 1;
					return;
				}else
					return;
				break;
			case 4:
				if( BaseCanvas.isLeftSoftKey(key) ){
					state = 0;
				}
				else
					return;
				break;
			case 5:
				// Leaving the post-game scorecard adds the score to the local store, saves it and
				// resets GlobalScores.submitted to false.
				if( BaseCanvas.isLeftSoftKey(key) ){
					state = 0;
					GlobalScores.submitted = false;
					ScoreStore.addScore(GameScreen.score);
					GameManager.scoreStore.save();
				}else if( BaseCanvas.isRightSoftKey(key) ){
					// After a submit, Submit only shows an alert and then returns to the current
					// screen; otherwise the score is handed to GlobalScores and its screen is
					// shown.
					if( GlobalScores.submitted )
					{
						GameMIDlet.display.setCurrent( new Alert("Tips", "Upload score success!",  null,  AlertType.WARNING), GameManager.getCurrentScreen() );
					}
					else
					{
						GlobalScores.setPendingScore(GameScreen.score);
						GameMIDlet.display.setCurrent( GameManager.globalScores );
					}
				}
				else
					return;
				break;
			default:
				return;
		}
		// Reached only on a page change or a soft-key action; clearing the shared background makes
		// paint load the picture the new page needs.
		background = null;
	}
}
