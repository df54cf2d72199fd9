/*
 * Runs the game screen as a state machine keyed on the static screenState: -1 scrolls the story
 * intro, 0 plays the opening banner, 1 blinks a start prompt, 2 is live play, 3 is the pause menu,
 * and 4 plays the game-over banner. tick advances the logic for the current state, paint draws its
 * scene, and keyPressed and keyReleased move between states. The game objects live in static
 * fields, so every instance shares them and each is created only once. restartGame zeroes the
 * counters and resets every object, and tickTimer turns play-state frame counts into a
 * minutes:seconds clock.
 */
package mobi.brivevik.main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.Web;
import unnamed.Draw;
import unnamed.RopeCutter;
import unnamed.Hud;
import unnamed.Input;
import unnamed.NumberFont;
import unnamed.Obstacle;
import unnamed.PowerUp;
import unnamed.Player;
import unnamed.Lightning;
import unnamed.Screen;
import unnamed.Star;

public final class GameScreen extends Screen implements Runnable
{
	/**
	 * Instance of the separately packaged class with the same simple name, so it must be written
	 * with its qualified name to avoid clashing with this class.
	 */
	private static unnamed.GameScreen background;

	private static Player player;
	private static PowerUp[] powerUps;

	private static Star star;
	private static Lightning lightning;

	private static Obstacle[] obstacles;
	public static RopeCutter ropeCutter;

	private static Web web;
	
	
	
	/**
	 * Stays true until the first restartGame, which uses it to send the first game through the
	 * story intro (state -1) and every later game straight to state 0.
	 */
	private static boolean firstRun = true;
	
	private Image panelImage;
	private Image arrowImage;
	private NumberFont numberFont;
	private static Image colonImage;
	private static Image livesIcon;
	private Image gameOverTop, gameOverBottom;
	/**
	 * Counts paints while the game-over images slide down; each unit moves them 3 pixels.
	 */
	private byte gameOverOffset;

	private Banner banner;

	public static boolean isGameOver;

	public static int score;
	public static int lives;
	public static int minutes;
	public static int seconds;

	/**
	 * Counts ticks in states 1 and -1 to drive blinking and scrolling, and play frames in state 2
	 * through tickTimer; it is zeroed when play starts.
	 */
	private static long frameTicks;
	/**
	 * Current state: -1 intro, 0 opening banner, 1 start prompt, 2 play, 3 paused, 4 game-over
	 * banner.
	 */
	public static int screenState;
	/**
	 * Selected pause-menu row, kept in 0..4 by keyPressed.
	 */
	private static int menuIndex;

	/**
	 * Creates the player, power-ups and obstacles only when the static fields are still null, so a
	 * later instance reuses the existing objects.
	 */
	public GameScreen()
	{
		super();

		if ( player == null )
			player = new Player();

		if ( powerUps == null )
		{
			powerUps = new PowerUp[ 20 ];
			for ( int i = 0; i < powerUps.length; i++ )
				powerUps[i] = new PowerUp();
		}

		if ( obstacles == null )
		{
			obstacles = new Obstacle[ 18 ];
			for ( int i = 0; i < obstacles.length; i++ )
				obstacles[i] = new Obstacle();
		}
	}
	
	/**
	 * Builds any missing shared objects. numberFont and banner are instance fields, so each new
	 * instance gets its own, and the banner is given this screen. It must run before restartGame,
	 * which resets these objects without null checks.
	 */
	protected final void initialize()
	{
		if ( background == null )
			background= new unnamed.GameScreen();
		
		if ( player == null )
			player = new Player();

		if ( powerUps == null )
		{
			powerUps = new PowerUp[ 20 ];
			for ( int i = 0; i < powerUps.length; i++ )
				powerUps[i] = new PowerUp();
		}

		if ( obstacles == null )
		{
			obstacles = new Obstacle[ 18 ];
			for ( int i = 0; i < obstacles.length; i++ )
				obstacles[i] = new Obstacle();
		}

		if ( star == null )
			star = new Star();

		if ( lightning == null )
			lightning = new Lightning();

		if ( numberFont == null )
			numberFont = new NumberFont( "/nos/" );

		if ( ropeCutter == null )
			ropeCutter = new RopeCutter();

		if ( web == null )
			web = new Web();

		if ( banner == null )
			banner = new Banner( this );
	}

	protected final void reset()
	{
	}
	
	protected final void unloadImages()
	{

	}

	/**
	 * Each image is loaded only while its field is null. colonImage and livesIcon are static, so
	 * they load once for all instances.
	 */
	protected final void loadImages()
	{
		if ( panelImage == null )
			panelImage = Draw.loadImage( "/panel.png" );

		if ( colonImage == null )
			colonImage = Draw.loadImage( "/nos/10.png" );

		if ( livesIcon == null )
			livesIcon = Draw.loadImage( "/nos/x.png" );

		if ( gameOverTop == null )
			gameOverTop = Draw.loadImage( "/gameover_0.png" );

		if ( gameOverBottom == null )
			gameOverBottom = Draw.loadImage( "/gameover_1.png" );

		if ( arrowImage == null )
			arrowImage = Draw.loadImage( "/arr.png" );
	}

	/**
	 * State 3 does nothing here, which freezes the world while the pause menu is shown. States 0
	 * and 4 only animate the banner, and states 1 and -1 only count frames.
	 */
	public final void tick()
	{
		switch ( screenState )
		{
			case 0:
			banner.update();

			break;

			case 1:
			frameTicks++;

			break;

			case 2:
			{
				background.update();

				for ( int i = 0; i < powerUps.length; i++ )
					powerUps[i].update();

				player.update();
				ropeCutter.update();

				star.update();

				lightning.update();

				for ( int i = 0; i < obstacles.length; i++ )
					obstacles[i].update();

				web.update();

				break;
			}

			case 3:
			break;

			case 4:
			banner.update();

			break;
			case -1:
				frameTicks ++;
			break;
		}
	}

	/**
	 * The bottom image is drawn above the top one: its y is the top image's y minus its own height
	 * plus 10, so the two overlap by 10 pixels and descend together.
	 */
	private void drawGameOver( Graphics g )
	{
		// The player's lying frame is left out while the distance is between 2400 and 2960
		// inclusive.
		if ( Hud.getDistance() < 2400 || Hud.getDistance() > 2960 )
			Draw.drawImage( g, Player.lyingFrames[ 0 ], Player.getX(), Player.getY(), Graphics.TOP | Graphics.LEFT );

		Draw.drawImage( g, gameOverBottom, 120, gameOverOffset * 3 - gameOverTop.getHeight() - gameOverBottom.getHeight() + 10, Graphics.TOP | Graphics.HCENTER );
		Draw.drawImage( g, gameOverTop, 120, gameOverOffset * 3 - gameOverTop.getHeight(), Graphics.TOP | Graphics.HCENTER );

		// Once the top image's centre, less 25, passes y=120, the state becomes 4 and the banner
		// restarts from offset 0. For a 40-pixel top image, 3*offset - 20 - 25 > 120 first holds
		// at offset 56. Until then the offset grows by one per paint; in state 4 it stays put.
		if ( screenState != 4 && ( ( gameOverOffset * 3 ) - gameOverTop.getHeight() / 2 ) - 25 > 120 )
		{
			banner.offset = 0;
			screenState = 4;
		}
		else if ( screenState != 4 )
			gameOverOffset ++;
	}

	/**
	 * Negative score or lives are written back as 0 in the shared fields, not just drawn as 0.
	 */
	private void drawHud( Graphics g )
	{
		Draw.drawImage( g, panelImage, 0, 0, Graphics.TOP | Graphics.LEFT );

		if ( score < 0 )
			score = 0;

		numberFont.draw( g, score, 70, 7, Graphics.TOP | Graphics.HCENTER, -2 );

		Draw.drawImage( g, livesIcon, 118, 7, Graphics.TOP | Graphics.LEFT );

		if ( lives < 0 )
			lives = 0;

		numberFont.draw( g, lives, 130, 7, Graphics.TOP | Graphics.LEFT, 0 );

		// Two-digit values start 8 pixels further left so they still end beside the colon at
		// x=197. For example, minutes 5 is drawn at x 187 and minutes 12 at x 179.
		int minutesX = minutes > 9 ? 179 : 187;
		int secondsX = seconds > 9 ? 205 : 213;

		numberFont.draw( g, minutes, minutesX, 7, Graphics.TOP | Graphics.LEFT, -2 );
		Draw.drawImage( g, colonImage, 197, 8, Graphics.TOP | Graphics.LEFT );
		numberFont.draw( g, seconds, secondsX, 7, Graphics.TOP | Graphics.LEFT, -2 );
	}

	/**
	 * Short-circuiting means frameTicks only counts in state 2, and seconds only grows on every
	 * 20th count. Example: frameTicks going from 39 to 40 with seconds at 59 makes seconds 60,
	 * which wraps to 0 and adds a minute.
	 */
	public static void tickTimer()
	{
		if( screenState == 2 && ( ++frameTicks ) % 20 == 0 && ++seconds >= 60 )
		{
			seconds = 0;
			minutes ++;		}
	}
	
	public final void paint( Graphics g )
	{
		Screen.clear( g );

		switch ( screenState )
		{
			case 0:
			background.draw( g );
			player.draw( g );

			for ( int i = 0; i < powerUps.length; i++ )
				powerUps[i].draw( g );

			drawHud( g );

			if ( banner.image != null )
			{
				// At offset 0 the two copies sit at -w/2 and +w/2, and each unit of offset moves
				// them 4 pixels further apart.
				Draw.drawImage( g, banner.image, -banner.image.getWidth() / 2 - ( banner.offset << 2 ), 0, Graphics.TOP | Graphics.LEFT );
				Draw.drawImage( g, banner.image, banner.image.getWidth() / 2 + ( banner.offset << 2 ), 0, Graphics.TOP | Graphics.LEFT );
			}

			break;

			case 1:
			background.draw( g );

			player.draw( g );

			for ( int i = 0; i < powerUps.length; i++ )
				powerUps[i].draw( g );

			drawHud( g );

			g.setColor( 0xFF0000 );

			// frameTicks/4 alternates, showing the prompt for 4 ticks and hiding it for the next
			// 4.
			if ( ( ( frameTicks / 4 ) % 2 ) == 0 )
			{
				GameData.redFont.drawString( g, "Press fire(5)", 15, 140, Graphics.TOP | Graphics.LEFT );
				GameData.redFont.drawString( g, "key to start!", 15, 140 + GameData.redFont.getHeight(), Graphics.TOP | Graphics.LEFT );
			}

			break;

			case 2:
			background.draw( g );

			lightning.draw( g );
			web.draw( g );
			player.draw( g );
			ropeCutter.draw( g );

			for ( int i = 0; i < powerUps.length; i++ )
				powerUps[i].draw( g );

			for ( int i = 0; i < obstacles.length; i++ )
				obstacles[i].draw( g );

			star.draw( g );
			
			if( isGameOver )
				drawGameOver( g );
			// While lightning mode is 1, the screen is filled black when (frameTicks/2)%4 is 0 and
			// white when it is 2, with no fill at 1 or 3, giving an 8-tick cycle. The else binds
			// to the inner if. The HUD is drawn after the fill so it stays visible.
			if( Lightning.mode == 1 )
				if( ( ( frameTicks / 2 ) % 4 ) == 0 )
				{
					g.setColor( 0 );
					g.fillRect( 0, 0, 240, 300 );
				}
				else if( ( ( frameTicks / 2 ) % 4 ) == 2 )
				{
					g.setColor( 0xffffff );
					g.fillRect( 0, 0, 240, 300 );
				}
			drawHud( g );

			// Overlays are left out during the flash.
			if( Lightning.mode != 1 )
			{
				for ( int i = 0; i < powerUps.length; i++ )
					powerUps[i].drawOverlay( g );

				for ( int i = 0; i < obstacles.length; i++ )
					obstacles[i].drawOverlay( g );
			}
			background.drawOverlay( g );
			Draw.drawImage( g, arrowImage, 240, 300, Graphics.BOTTOM | Graphics.RIGHT );

			break;

			case 3:
			background.draw( g );

			lightning.draw( g );

			player.draw( g );
			ropeCutter.draw( g );

			for ( int i = 0; i < powerUps.length; i++ )
				powerUps[i].draw( g );

			for ( int i = 0; i < obstacles.length; i++ )
				obstacles[i].draw( g );

			star.draw( g );

			drawHud( g );
			// Drawn last, so the menu covers the scene and the HUD.
			drawPauseMenu( g );

			break;

			case 4:
			background.draw( g );

			lightning.draw( g );

			web.draw( g );

			player.draw( g );
			ropeCutter.draw( g );

			for ( int i = 0; i < powerUps.length; i++ )
				powerUps[i].draw( g );

			for ( int i = 0; i < obstacles.length; i++ )
				obstacles[i].draw( g );

			star.draw( g );

			drawGameOver( g );
			drawHud( g );

			background.drawOverlay( g );

			if ( banner.image != null )
			{
				Draw.drawImage( g, banner.image, -banner.image.getWidth() + ( banner.offset << 2 ), 0, Graphics.TOP | Graphics.LEFT );
				Draw.drawImage( g, banner.image, banner.image.getWidth() - ( banner.offset << 2 ), 0, Graphics.TOP | Graphics.LEFT );
			}

			break;

			case -1:
			{
				// The intro borrows the menu's shared background slot, and both exits from the
				// intro null it again.
				if ( MenuCanvas.background == null )
					MenuCanvas.background = Draw.loadImage( "/TopScore_bg.png" );

				Draw.drawImage( g, MenuCanvas.background, 0, 0, Graphics.TOP | Graphics.LEFT );

				int ticks = ( int )( frameTicks );
				// The clip keeps the scrolling text between y=60 and y=290.
				g.setClip( 0, 60, 240, 230 );

				// Word-wrap the story text once; '|' forces a line break
				if ( GameData.textLines == null )
				{
					BitmapFont font = GameData.blackFont;
					int maxWidth = 180;
					String text = "Created by the diabolical mind of the evil puppet master, Zero began his life, half man, half puppet, full evil. Until the day of reckoning, when zapped by the force of a new operating system, he revolted against his master and took up the side of good. Now transformed from Zero to Superhero Zero, he is committed to making the world a better place.  Help him as he flies over Puppetland doing good while avoiding the obstacles laid by the Puppet master. Remember, now you pull the strings....  ";
					int length = text.length();
					int index = -1;
					int lastSpace = -1;
					int lineWidth = 0;
					int lineStart = 0;
					int breakAt = -1;
					Vector lines = new Vector();

					// Adds up glyph widths until the line reaches 180 pixels or a '|' is met, then
					// cuts a line from lineStart to breakAt and resets the counters.
					while ( ++index < length )
					{
						char ch;

						if ( ( ch = text.charAt( index ) ) == '|' )
							breakAt = index + 1;
						else
						{
							if ( ch == ' ' )
								lastSpace = index;
							lineWidth += font.charWidth( ch );
						}

						if ( breakAt == -1 && lineWidth >= maxWidth )
						{
							// An overflow in the middle of a word, after a space has been seen,
							// cuts the line just after that space and moves index back there, so
							// the word goes to the next line. Otherwise the cut falls right after
							// the current character.
							if ( index < length - 1 && text.charAt( index + 1 ) != ' ' && text.charAt( index + 1 ) != '|' && lastSpace > -1 )
								index = breakAt = lastSpace + 1;
							else
								breakAt = index + 1;
						}

						if ( breakAt > 0 )
						{
							int lineEnd = breakAt;
							// Removes the '|' itself from the line it ends.
							if ( ch == '|' )
								lineEnd--;

							// Skips empty lines, such as the one between two adjacent '|'.
							if ( lineStart < lineEnd )
								lines.addElement( text.substring( lineStart, lineEnd ) );

							lineStart = breakAt;
							breakAt = -1;
							lastSpace = -1;
							lineWidth = 0;
						}
					}

					// Keeps whatever text remains after the last cut.
					if ( lineStart < length )
						lines.addElement( text.substring( lineStart, length ) );

					String[] wrapped = new String[ lines.size() ];
					lines.copyInto( wrapped );
					GameData.textLines = wrapped;
				}

				// Lines are trimmed so spaces left at cut points don't indent them. The block
				// rises one pixel every two ticks.
				for ( int i = 0; i < GameData.textLines.length; i++ )
					GameData.blackFont.drawString( g, GameData.textLines[i].trim(), 25, 100 + i * GameData.blackFont.getHeight() - ticks / 2, Graphics.TOP | Graphics.LEFT );

				if ( 100 + GameData.textLines.length * GameData.blackFont.getHeight() - ticks / 2 <= 60 )
				{
					screenState = 0;
					MenuCanvas.background = null;
				}

				g.setClip( 0, 0, 240, 300 );

				if( ( ( ticks / 4 ) % 2 ) == 0 )
					GameData.redFont.drawString( g, "Skip", 120, 300 - GameData.redFont.getHeight(), Graphics.TOP | Graphics.HCENTER );
				break;
			}
		}
	}

	/**
	 * The menu is as wide as its widest label plus 9 pixels, measured while item 3 still reads
	 * "Sound Off". Each row is 1.5 font heights tall, and the five rows stack up from y=300, so
	 * row i starts at 300 - h*(5-i).
	 */
	private static void drawPauseMenu( Graphics g )
	{
		g.setColor( 0xFFFFFF );
		g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );

		int menuWidth = 0;

		String[] items = { "Continue", "New Game", "Main Menu", "Sound Off", "Exit" };
		for ( int i = 0; i < items.length; i++ )
		{
			int tempWidth;

			if ( ( tempWidth = g.getFont().stringWidth( items[i] ) ) > menuWidth )
				menuWidth = tempWidth;
		}

		menuWidth += 9;
		final int menuHeight = g.getFont().getHeight() * 3 / 2;

		g.fillRect( 240 - menuWidth - 5, 300 - ( menuHeight ), menuWidth + 5, menuHeight * 5 );

		if ( GameData.soundOn )
				items[3] = "Sound On";

		for ( int i = 0; i < items.length; i++ )
		{
			if ( i == menuIndex )
				g.setColor( ( 0x88 << 8 ) | 0x88 );
			else
				g.setColor( 0xFFFFFF );

			// Each row's fill runs five rows high, below the screen bottom, so each later row
			// paints over the lower part and every row keeps a band of its own colour.
			g.fillRect( 240 - menuWidth - 5, 300 - ( menuHeight ) * ( items.length - i ), menuWidth + 5, menuHeight * 5 );

			g.setColor( 0x0 );
			// Centres the label vertically within its row.
			g.drawString( items[i], 240 - menuWidth, 300 - ( ( menuHeight ) * ( items.length - i ) ) + ( ( ( menuHeight ) / 2 ) - ( g.getFont().getHeight() / 2 ) ), Graphics.TOP | Graphics.LEFT );
		}

		g.setColor( ( 0x88 << 8 ) | 0x88 );
		g.drawRect( 240 - menuWidth - 5, 300 - ( ( menuHeight ) * 5 ), menuWidth + 5, menuHeight * 5 - 1 );
	}

	public static void goToMenu()
	{
		// Leaves the game for the menu canvas in state 5 and clears the shared background slot.
		GameManager.setScreen( GameManager.menuCanvas );
		MenuCanvas.state = 5;
		MenuCanvas.background = null;
	}

	public final void keyPressed( int key )
	{
		switch ( screenState )
		{
		// Select, start or back skips the intro in the same way the scroll ending does.
		case -1:
			if ( Input.isSelect( key ) || Input.isStart( key ) || Input.isBack( key ) )
			{
				screenState = 0;
				MenuCanvas.background = null;
			}
			
			break;
		case 1:
			if ( Input.isSelect( key ) || Input.isUp( key ) )
			{
				screenState = 2;
				Player.animState = 1;
				// Zeroing frameTicks restarts the count that tickTimer uses.
				frameTicks = 0;
			}

			break;

			case 2:
			if ( Input.isSelect( key ) || Input.isUp( key ) || Input.isJump( key ) )
				player.onKeyDown();
			else if ( Input.isBack( key ) && ( Player.animState == 1 || Player.animState == 7 ) )
			{
				screenState = 3;
				return;
			}
			break;

			case 3:
			if ( Input.isBack( key ) )
			{
				screenState = 2;
				return;
			}
			else if ( Input.isUp( key ) )
			{
				// Moving up or down clamps menuIndex to 0..4.
				if ( --menuIndex < 0 )
				{
					menuIndex = 0;
					return;
				}
			}
			else if ( Input.isDown( key ) )
			{
				if ( ++menuIndex > 4 )
				{
					menuIndex = 4;
					return;
				}
			}
			else if ( Input.isSelect( key ) )
			{
				switch ( menuIndex )
				{
				case 0:
					screenState = 2;
					return;

				case 1:
					restartGame();
					return;

				case 2:
					restartGame();
					GameManager.setScreen( GameManager.menuCanvas );
					MenuCanvas.state = 0;
					return;

				case 3:
					// The assignment flips the flag, and the condition tests its new value to
					// start or stop the sound.
					if ( GameData.soundOn = !GameData.soundOn )
						GameManager.soundPlayer.play();
					else
						GameManager.soundPlayer.stop();

					return;

				case 4:
					GameMIDlet.instance.destroyMidlet();
					return;
				}
			}

			break;
		}
	}

	/**
	 * Only the play state passes key releases on, so the player sees a key-up for the same keys
	 * that send key-downs.
	 */
	public final void keyReleased( int key )
	{
		switch ( screenState )
		{
			case 2:
			if ( Input.isSelect( key ) || Input.isUp( key ) || Input.isJump( key ) )
				player.onKeyUp();
			break;
		}
	}

	/**
	 * Zeroes the score, lives, clock, menu selection and game-over slide, then picks the intro or
	 * the banner state through firstRun. It resets every shared object, so initialize must already
	 * have created them.
	 */
	public final void restartGame()
	{
		score = lives = 0;
		isGameOver = false;
		score = seconds = minutes = menuIndex = 0;
		frameTicks = 0;

		menuIndex = 0;
		lives = 0;

		gameOverOffset = 0;
		screenState = ( firstRun? -1: 0 );
		firstRun = false;
		menuIndex = 0;
		background.reset();

		player.reset();
		for ( int i = 0; i < powerUps.length; i++ )
			powerUps[i].reset();

		star.reset();
		lightning.reset();

		for ( int i = 0; i < obstacles.length; i++ )
			obstacles[i].reset();

		ropeCutter.reset();

		web.reset();

		banner.offset = 0;
	}

	/**
	 * Creates the shared background if it is still missing, using the same check as initialize, so
	 * whichever of the two runs first builds it.
	 */
	public final void run()
	{
		if ( background == null )
			background= new unnamed.GameScreen();
	}
}
