/*
 * Runs the game screen as a state machine keyed on screenState: a scrolling story text, a curtain
 * opening, a wait for the fire key, live play, a pause menu and a curtain closing after game over.
 * update advances counters or entities for the current state, paint draws the matching layers, and
 * keyPressed/keyReleased move between states. Entities, score, lives, clock and state are static,
 * so other classes read and change them and they outlive any one instance. paint, update and
 * resetGame dereference the objects built in initObjects and the images from loadImages.
 */
package mobi.brivevik.main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.BonusStar;
import unnamed.DigitFont;
import unnamed.Bird;
import unnamed.Lightning;
import unnamed.Friend;
import unnamed.GameScene;
import unnamed.GameUtil;
import unnamed.Hero;
import unnamed.Keys;
import unnamed.Obstacle;
import unnamed.Scenery;
import unnamed.Screen;
import unnamed.StuckEnemy;

public final class GameScreen extends Screen implements Runnable {
	/**
	 * State values; live play is MAIN_GAME + 1 (value 2), which has no name of its own.
	 */
	public final static int
		STORY = -1, CURTAIN_OPENING = 0, MAIN_GAME = 1, PAUSE_SCREEN = 3,
		CURTAIN_CLOSING = 4;

	/**
	 * GAME_OVER_SPEED is how many pixels the game-over banner drops per painted frame; PANEL_TOP
	 * is the y of the HUD digits.
	 */
	private final static byte
		GAME_OVER_SPEED = 3, PANEL_TOP = 7;

	private static GameScene background;
	private static Hero hero;
	private static Friend[] friends;
	private static BonusStar bonusStar;
	private static Lightning lightning;
	private static Obstacle[] obstacles;
	public static Bird bird;
	private static StuckEnemy stuckEnemy;
	private AnimationTimer curtain;
	private DigitFont digitFont;
	private static Image
		separatorImage, multiplierImage;
	private Image gameOverFrame0, gameOverFrame1, arrowImage;
	/**
	 * Counts painted frames since the banner began to drop; it stops growing once the curtain
	 * starts closing.
	 */
	private byte gameOverOffset;
	public static boolean gameOver;
	/**
	 * Static, so resetGame shows the story only on its first call in the whole run.
	 */
	private static boolean firstRun = true;
	private Image panelImage;
	public static int score, lives, minutes, seconds;
	/**
	 * Drives the story scroll, every blink, the lightning flash and the game clock; reset to 0
	 * when play starts.
	 */
	private static long frameCounter;
	public static int screenState;
	/**
	 * Selected pause option, kept within 0..4 by keyPressed.
	 */
	private static int menuIndex;

	@Override
	protected final void initObjects() {
		// Each field is built only if still null, so a later screen instance reuses the static
		// objects.
		if (background == null) background = new GameScene();
		if (hero == null) hero = new Hero();
		if (friends == null) {
			friends = new Friend[13];
			for (int i = 0; i < friends.length; ++i) friends[i] = new Friend();
		}
		if (obstacles == null) {
			obstacles = new Obstacle[12];
			for (int i = 0; i < obstacles.length; ++i) obstacles[i] = new Obstacle();
		}
		if (bonusStar == null) bonusStar = new BonusStar();
		if (lightning == null) lightning = new Lightning();
		if (digitFont == null) digitFont = new DigitFont("/nos/");
		if (bird == null) bird = new Bird();
		if (stuckEnemy == null) stuckEnemy = new StuckEnemy();
		if (curtain == null) curtain = new AnimationTimer(this);
	}

	@Override
	protected final void restart() {
	}

	@Override
	protected final void releaseImages() {
	}

	@Override
	protected final void loadImages() {
		if (panelImage == null) panelImage = GameUtil.loadImage("/panel.png");
		if (separatorImage == null) separatorImage = GameUtil.loadImage("/nos/10.png");
		if (multiplierImage == null) multiplierImage = GameUtil.loadImage("/nos/x.png");
		if (gameOverFrame0 == null) gameOverFrame0 = GameUtil.loadImage("/gameover_0.png");
		if (gameOverFrame1 == null) gameOverFrame1 = GameUtil.loadImage("/gameover_1.png");
		if (arrowImage == null) arrowImage = GameUtil.loadImage("/arr.png");
	}

	/**
	 * Pause has no case, so nothing moves while paused; in live play the clock counter is not
	 * advanced here but by advanceTime.
	 */
	@Override
	public final void update() {
		switch (screenState) {
			case STORY:
				++frameCounter;
				break;
			case CURTAIN_OPENING:
				curtain.advance();
				break;
			case MAIN_GAME:
				++frameCounter;
				break;
			case MAIN_GAME + 1:
				background.update();
				for (int i = 0; i < friends.length; ++i) {
					friends[i].tick();
				}
				hero.update();
				bird.update();
				bonusStar.update();
				lightning.update();
				for (int i = 0; i < obstacles.length; ++i) {
					obstacles[i].update();
				}
				stuckEnemy.update();
				break;
			case CURTAIN_CLOSING:
				curtain.advance();
				break;
		}
	}

	/**
	 * The lying hero is skipped only while the scroll x is within 1680..2072. Two banner frames
	 * slide down together, frame1 stacked just above frame0, both centred on x 88 (half of the
	 * 176-pixel width). For example, with a frame0 height of 40, the curtain starts closing once
	 * offset * 3 - 20 - 25 > 88, which first holds at offset 45.
	 */
	private void paintGameOver(Graphics g) {
		if (Scenery.getScrollX() < 1680 || Scenery.getScrollX() > 2072) {
			GameUtil.drawImage(g, Hero.lyingFrames[0], Hero.getX(), Hero.getY(),
				Graphics.TOP | Graphics.LEFT);
		}
		GameUtil.drawImage(g, gameOverFrame1, 88,
			gameOverOffset * GAME_OVER_SPEED
				- gameOverFrame0.getHeight()
				- gameOverFrame1.getHeight() + 10,
			Graphics.TOP | Graphics.HCENTER);
		GameUtil.drawImage(g, gameOverFrame0, 88,
			gameOverOffset * GAME_OVER_SPEED - gameOverFrame0.getHeight(),
			Graphics.TOP | Graphics.HCENTER);
		// While closing, the offset is frozen, so the banner stays where it stopped.
		if (screenState != CURTAIN_CLOSING) {
			if (gameOverOffset * GAME_OVER_SPEED - gameOverFrame0.getHeight() / 2 - 25 > 88) {
				curtain.frameCounter = 0;
				screenState = CURTAIN_CLOSING;
				return;
			}
			++gameOverOffset;
		}
	}

	private void paintHud(Graphics g) {
		GameUtil.drawImage(g, panelImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Negative values are clamped and written back to the shared field, not just drawn as 0.
		if (score < 0) score = 0;
		digitFont.drawNumber(g, score, 40, PANEL_TOP, Graphics.TOP | Graphics.HCENTER, 0);
		GameUtil.drawImage(g, multiplierImage, 88, PANEL_TOP, Graphics.TOP | Graphics.LEFT);
		if (lives < 0) lives = 0;
		digitFont.drawNumber(g, lives, 100, PANEL_TOP, Graphics.TOP | Graphics.LEFT, 0);
		int realMinuteX, realSecondX;
		// Two-digit values start 8 px further left so their right edge lines up with one-digit
		// values: minutes 5 draw at x 142, minutes 12 at x 134.
		if (minutes > 9) realMinuteX = 134;
		else realMinuteX = 142;
		if (seconds > 9) realSecondX = 160;
		else realSecondX = 168;
		digitFont.drawNumber(g, minutes, realMinuteX, PANEL_TOP, Graphics.TOP | Graphics.LEFT, 0);
		GameUtil.drawImage(g, separatorImage, 152, PANEL_TOP + 1, Graphics.TOP | Graphics.LEFT);
		digitFont.drawNumber(g, seconds, realSecondX, PANEL_TOP, Graphics.TOP | Graphics.LEFT, 0);
	}

	/**
	 * Counts only during live play; one second passes per 20 calls, so 1200 calls give minutes 1,
	 * seconds 0.
	 */
	public static void advanceTime() {
		if (screenState == MAIN_GAME + 1) {
			++frameCounter;
			if (frameCounter % 20 == 0) {
				if (++seconds >= 60) {
					seconds = 0;
					++minutes;
				}
			}
		}
	}

	@Override
	public final void paint(Graphics g) {
		Screen.clear(g);
		switch (screenState) {
			case STORY:
				if (MenuScreen.background == null)
					MenuScreen.background = GameUtil.loadImage("/TopScore_bg.png");
				GameUtil.drawImage(g, MenuScreen.background, 0, 0, Graphics.TOP | Graphics.LEFT);
				// The text rises one pixel every two frames, since every y below uses
				// realIncrement / 2.
				int realIncrement = (int) frameCounter;
				// Text is clipped to the window from y 43 down to y 186.
				g.setClip(0, 43, 176, 143);
				// Wrapping runs once; the lines are cached in SharedData and reused on later
				// frames.
				if (SharedData.creditLines == null) {
					BitmapFont bf = SharedData.smallFont;
					final int MAX_WIDTH = 150;
					String scrollText = "Created by the diabolical mind of the evil puppet master, Zero began his life, half man, half puppet, full evil. Until the day of reckoning, when zapped by the force of a new operating system, he revolted against his master and took up the side of good. Now transformed from Zero to Superhero Zero, he is committed to making the world a better place.  Help him as he flies over Puppetland doing good while avoiding the obstacles laid by the Puppet master. Remember, now you pull the strings....  ";
					final int STR_LEN = scrollText.length();
					int lastBlank = -1;
					int tmpWidth = 0;
					int lastEnd = 0;
					int wrapIndex = -1;
					// wrapped lines are collected here; '|' forces a line break
					Vector strVect = new Vector();
					// Adds up glyph widths; when the line reaches 150 px it breaks before the word
					// being built, or right after the current character if the next one is a space
					// or '|', or if no blank has been seen yet.
					for (int i = -1; ++i < STR_LEN; ) {
						char ch = scrollText.charAt(i);
						if (ch == '|') {
							wrapIndex = i + 1;
						} else {
							if (ch == ' ') lastBlank = i;
							tmpWidth += bf.charWidth(ch);
						}
						// if no break and pixel size of existing characters
						// is >= maxWidth
						if (wrapIndex == -1 && tmpWidth >= MAX_WIDTH) {
							//then make the index of where the next word will start
							//the first index on the next line = wrapIndex
							if (i < STR_LEN - 1) {
								char sb = scrollText.charAt(i + 1);
								// Setting i to lastBlank + 1 - 1 makes the loop's ++i resume at
								// the first letter of the word moved to the next line.
								if (sb != ' ' && sb != '|' && lastBlank > -1)
									i = (wrapIndex = ++lastBlank) - 1;
								else
									wrapIndex = i + 1;
							} else {
								wrapIndex = i + 1;
							}
						}
						// On a break, the pending substring is stored, skipping empty ones, and
						// the width and blank trackers restart; a '|' itself is left out of the
						// line.
						if (wrapIndex > 0) {
							int increment = wrapIndex;
							if (ch == '|') --increment;
							if (lastEnd < increment)
								strVect.addElement(scrollText.substring(lastEnd, increment));
							lastEnd = wrapIndex;
							wrapIndex = -1;
							lastBlank = -1;
							tmpWidth = 0;
						}
					}
					// Adds the last partial line that never reached a break.
					if (lastEnd < STR_LEN) {
						strVect.addElement(scrollText.substring(lastEnd, STR_LEN));
					}
					String[] lines = new String[strVect.size()];
					strVect.copyInto(lines);
					SharedData.creditLines = lines;
				}
				// Line i starts at y 69 + i * fontHeight and moves up; it is drawn only while
				// between one line above the window top and y 186.
				int EOL = 69;
				for (int i = 0; i < SharedData.creditLines.length; ++i) {
					if (EOL + (i) * SharedData.smallFont.getHeight() - realIncrement / 2 >=
							43 - SharedData.smallFont.getHeight()
							&& EOL + (i) * SharedData.smallFont.getHeight() - realIncrement / 2 <= 186) {
						SharedData.smallFont.drawString(g,
								SharedData.creditLines[i].trim(),
								15, EOL + (i) * SharedData.smallFont.getHeight() - realIncrement / 2,
								Graphics.TOP | Graphics.LEFT);
					}
				}

				// The story ends when the bottom of the text climbs to y 60; with 10 lines of
				// height 10 that is 169 - f / 2 <= 60, first true at frameCounter 218.
				if (EOL + (SharedData.creditLines.length) * SharedData.smallFont.getHeight() - realIncrement / 2 <= 60) {
					screenState = CURTAIN_OPENING;
					MenuScreen.background = null;
				}
				// Restores the full 176x208 clip for the rest of the frame.
				g.setClip(0, 0, 176, 208);
				// Skip shows for 4 frames and hides for the next 4.
				if ((realIncrement / 4) % 2 == 0) {
					SharedData.bigFont.drawString(g, "Skip", 176 / 2, 208 - SharedData.bigFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case CURTAIN_OPENING:
				background.draw(g);
				hero.render(g);
				for (byte i = 0; i < friends.length; ++i) {
					friends[i].render(g);
				}
				paintHud(g);
				if (curtain.frame == null) curtain.frame = GameUtil.loadImage("/curtain.png");
				// Two copies of the curtain start half a width off each side and move apart 4 px
				// per curtain frame (frameCounter << 2).
				GameUtil.drawImage(g, curtain.frame, -curtain.frame.getWidth() / 2 - (curtain.frameCounter << 2), 0, Graphics.TOP | Graphics.LEFT);
				GameUtil.drawImage(g, curtain.frame, curtain.frame.getWidth() / 2 + (curtain.frameCounter << 2), 0, Graphics.TOP | Graphics.LEFT);
				break;
			case MAIN_GAME:
				background.draw(g);
				hero.render(g);
				for (byte i = 0; i < friends.length; ++i) {
					friends[i].render(g);
				}
				paintHud(g);
				g.setColor(0xFF0000);
				// The prompt blinks with frameCounter, which update advances in this state.
				if ((frameCounter / 4) % 2 == 0) {
					SharedData.bigFont.drawString(g, "Press fire(5)", 15, 94, Graphics.TOP | Graphics.LEFT);
					SharedData.bigFont.drawString(g, "key to start!", 15, 94 + SharedData.bigFont.getHeight(), Graphics.TOP | Graphics.LEFT);
				}
				break;
			case MAIN_GAME + 1:
				// Drawn back to front, so the banner, the flash and the HUD cover the entities.
				background.draw(g);
				lightning.render(g);
				stuckEnemy.paint(g);
				hero.render(g);
				bird.render(g);
				for (byte i = 0; i < friends.length; ++i) {
					friends[i].render(g);
				}
				for (byte i = 0; i < obstacles.length; ++i) {
					obstacles[i].render(g);
				}
				bonusStar.paint(g);
				if (gameOver) paintGameOver(g);
				// screen flashes black and white in lightning mode 1
				if (Lightning.mode == 1) {
					// An 8-frame cycle: black on frames 0-1, white on frames 4-5, and the scene
					// shows through on the rest.
					if ((frameCounter / 2) % 4 == 0) {
						g.setColor(0);
						g.fillRect(0, 0, 176, 208);
					} else if ((frameCounter / 2) % 4 == 2) {
						g.setColor(0xFFFFFF);
						g.fillRect(0, 0, 176, 208);
					}
				}
				// The HUD is drawn after the flash, so it stays visible in lightning mode 1.
				paintHud(g);
				if (Lightning.mode != 1) {
					//friend and obstacle parts in particular layer
					for (byte i = 0; i < friends.length; ++i) {
						friends[i].renderEffect(g);
					}
					for (byte i = 0; i < obstacles.length; ++i) {
						obstacles[i].renderEffect(g);
					}
				}

				GameUtil.drawImage(g, arrowImage, 176, 208, Graphics.BOTTOM | Graphics.RIGHT);
				break;
			// Pause draws the frozen scene without stuckEnemy, then the menu on top.
			case PAUSE_SCREEN:
				background.draw(g);
				lightning.render(g);
				hero.render(g);
				bird.render(g);
				for (byte i = 0; i < friends.length; ++i) {
					friends[i].render(g);
				}
				for (byte i = 0; i < obstacles.length; ++i) {
					obstacles[i].render(g);
				}
				bonusStar.paint(g);
				paintHud(g);
				//PAUSE MENU 1: CONTINUE, 2. NEW GAME, 3. MAIN MENU, 4. SOUND ON/OFF, 5. EXIT
				paintPauseMenu(g);
				break;
			case CURTAIN_CLOSING:
				background.draw(g);
				lightning.render(g);
				stuckEnemy.paint(g);
				hero.render(g);
				bird.render(g);
				for (byte i = 0; i < friends.length; ++i) {
					friends[i].render(g);
				}
				for (byte i = 0; i < obstacles.length; ++i) {
					obstacles[i].render(g);
				}
				bonusStar.paint(g);
				paintGameOver(g);
				paintHud(g);
				//CURTAIN
				if (curtain.frame == null) curtain.frame = GameUtil.loadImage("/curtain.png");
				// Closing mirrors the opening: each half starts a full width off-screen and closes
				// in by 4 px per curtain frame.
				GameUtil.drawImage(g, curtain.frame, -curtain.frame.getWidth() + (curtain.frameCounter << 2), 0, Graphics.TOP | Graphics.LEFT);
				GameUtil.drawImage(g, curtain.frame, curtain.frame.getWidth() - (curtain.frameCounter << 2), 0, Graphics.TOP | Graphics.LEFT);
				break;
		}
	}

	/**
	 * Each row is one and a half font heights tall and 9 px wider than the widest label; the five
	 * rows stack up from the bottom-right corner, with the selected one in teal.
	 */
	private static void paintPauseMenu(Graphics g) {
		g.setColor(0xFFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		String[] pauseMenu = {"Continue", "New Game", "Main Menu", "Sound Off", "Exit"};
		int MAX_OPTION_LENGTH = 0;
		int BUFFER = 9;
		for (int i = 0, j; i < pauseMenu.length; ++i) if ((j = g.getFont().stringWidth(pauseMenu[i])) > MAX_OPTION_LENGTH)
			MAX_OPTION_LENGTH = j;
		int BLOCK_WIDTH = (MAX_OPTION_LENGTH += BUFFER);
		int BLOCK_HEIGHT = g.getFont().getHeight() * 3 / 2;
		g.fillRect(176 - BLOCK_WIDTH - 5, 208 - BLOCK_HEIGHT, BLOCK_WIDTH + 5, BLOCK_HEIGHT * 5);
		// The fourth label shows the current sound state rather than the action.
		if (SharedData.soundOn) pauseMenu[3] = "Sound On";
		for (int i = 0; i < pauseMenu.length; ++i) {
			if (i == menuIndex) {
				g.setColor(0x008888);
			} else {
				g.setColor(0xFFFFFF);
			}
			// Each fill reaches past the screen bottom, but the next row paints over everything
			// below its own band, so each row keeps only its own colour.
			g.fillRect(176 - BLOCK_WIDTH - 5, 208 - BLOCK_HEIGHT * (5 - i), BLOCK_WIDTH + 5, BLOCK_HEIGHT * 5);
			g.setColor(0);

			// The text starts 5 px inside the block's left edge and is centred vertically in its
			// row.
			g.drawString(pauseMenu[i], 176 - MAX_OPTION_LENGTH, 208 - ((5 - i) * BLOCK_HEIGHT) + (BLOCK_HEIGHT / 2) - g.getFont().getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0x008888);
		g.drawRect(176 - BLOCK_WIDTH - 5, 208 - BLOCK_HEIGHT * 5, BLOCK_WIDTH + 5, BLOCK_HEIGHT * 5 - 1);
	}

	/**
	 * Hands control to the menu screen and sets its state to 5.
	 */
	public static void showScorecard() {
		GameController.showCanvas(GameController.menuScreen);
		MenuScreen.state = 5;
	}

	/**
	 * Fire, left or right skips the story; fire or up starts play from the wait state; in play,
	 * fire, up and action jump, and right pauses only while Hero.state is 1 or 7. In the pause
	 * menu, right resumes, up and down move the clamped selection, and fire runs the chosen
	 * option.
	 */
	@Override
	public final void keyPressed(int keyCode) {
		switch (screenState) {
			case STORY:
				if (Keys.isFire(keyCode) || Keys.isLeft(keyCode) || Keys.isRight(keyCode)) {
					screenState = CURTAIN_OPENING;
					MenuScreen.background = null;
					return;
				}
				break;
			case MAIN_GAME:
				if (Keys.isFire(keyCode) || Keys.isUp(keyCode)) {
					screenState = MAIN_GAME + 1;
					Hero.state = 1;
					// Restarting the counter makes the clock count whole seconds from the moment
					// play begins.
					frameCounter = 0;
					return;
				}
				break;
			case MAIN_GAME + 1:
				if (Keys.isFire(keyCode) || Keys.isUp(keyCode) || Keys.isAction(keyCode)) {
					hero.pressJump();
					return;
				} else if (Keys.isRight(keyCode)) {
					if (Hero.state == 1 || Hero.state == 7) {
						screenState = PAUSE_SCREEN;
						return;
					}
				}
				break;
			case PAUSE_SCREEN:
				if (Keys.isRight(keyCode)) {
					screenState = MAIN_GAME + 1;
					return;
				} else if (Keys.isUp(keyCode)) {
					--menuIndex;
					if (menuIndex < 0) {
						menuIndex = 0;
						return;
					}
				} else if (Keys.isDown(keyCode)) {
					++menuIndex;
					if (menuIndex > 4) {
						menuIndex = 4;
						return;
					}
				} else if (Keys.isFire(keyCode)) {
					switch (menuIndex) {
						case 0:
							screenState = MAIN_GAME + 1;
							break;
						case 1:
							// After the first reset, this goes to the curtain opening, not the
							// story.
							resetGame();
							break;
						case 2:
							resetGame();
							GameController.showCanvas(GameController.menuScreen);
							MenuScreen.state = 0;
							break;
						case 3:
							// The assignment flips soundOn first, then plays or stops audio to
							// match the new value.
							if (SharedData.soundOn = !SharedData.soundOn)
								GameController.audio.play();
							else
								GameController.audio.stop();
							break;
						case 4:
							GameMIDlet.instance.quit();
							return;
					}

				}
				break;
		}
	}

	/**
	 * Jump release answers the same three keys that trigger pressJump in keyPressed, but only
	 * during live play.
	 */
	@Override
	public final void keyReleased(int keyCode) {
		switch (screenState) {
			case MAIN_GAME + 1:
				if (Keys.isFire(keyCode) || Keys.isUp(keyCode) || Keys.isAction(keyCode)) {
					hero.releaseJump();
				}
				break;
		}
	}

	/**
	 * Resets counters, state and every entity; it dereferences the objects built in initObjects,
	 * so it must run after that.
	 */
	public final void resetGame() {
		gameOverOffset = 0;
		gameOver = false;
		score = lives = 0;
		minutes = seconds = 0;
		frameCounter = 0;
		menuIndex = 0;
		gameOverOffset = 0;
		screenState = firstRun ? STORY : CURTAIN_OPENING;
		firstRun = false;
		menuIndex = 0;
		background.reset();
		hero.resetHero();
		for (int i = 0; i < friends.length; ++i) {
			friends[i].reset();
		}
		bonusStar.reset();
		lightning.reset();
		for (int i = 0; i < obstacles.length; ++i) {
			obstacles[i].reset();
		}
		bird.reset();
		stuckEnemy.reset();
		curtain.frameCounter = 0;
	}

	/**
	 * Builds background only if initObjects has not done so already.
	 */
	public final void run() {
		if (background == null) {
			background = new GameScene();
		}
	}

	/**
	 * Builds hero, friends and obstacles right away, using the same counts as initObjects; the
	 * other objects come from initObjects.
	 */
	public GameScreen() {
		if (hero == null) hero = new Hero();
		if (friends == null) {
			friends = new Friend[13];
			for (int i = 0; i < friends.length; ++i) friends[i] = new Friend();
		}
		if (obstacles == null) {
			obstacles = new Obstacle[12];
			for (int i = 0; i < obstacles.length; ++i) obstacles[i] = new Obstacle();
		}
	}
}
