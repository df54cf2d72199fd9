/*
 * Runs a side-scrolling game screen as a state machine keyed on the static `state` field. The
 * states are a scrolling story text, a curtain-opening intro, a "press fire" prompt, play, a pause
 * menu, and a game-over curtain close. `update` advances the logic for the current state, `paint`
 * draws it, and `keyPressed`/`keyReleased` move between states. World objects are static and
 * created only when null, so they survive new instances; `resetGame` returns them all to their
 * start and picks the opening state. `frames` is shared: it drives the story scroll and blinking
 * text, and becomes the game clock during play through `tickTimer`.
 */
package mobi.brivevik.main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.Clouds;
import unnamed.Digits;
import unnamed.Draw;
import unnamed.Effects;
import unnamed.Enemy;
import unnamed.Input;
import unnamed.Items;
import unnamed.Hud;
import unnamed.Obstacle;
import unnamed.Particles;
import unnamed.Player;
import unnamed.RunnerCanvas;
import unnamed.Screen;

/**
 * GameScreen.java is where most of the game functionality is called from
 */
public final class GameScreen extends Screen implements Runnable {
	/**
	 * Static so it outlives screen instances; created by `init` or `run`, not by the constructor.
	 */
	private static RunnerCanvas backdrop;
	private static Player player;
	/**
	 * Fixed set of 20 enemy objects, every one updated and painted each frame whatever its own
	 * condition.
	 */
	private static Enemy[] enemies;
	private static Items items;
	private static Clouds clouds;

	/**
	 * Fixed set of 18 obstacle objects, handled like the enemies.
	 */
	private static Obstacle[] obstacles;
	public static Effects effects;
	private static Particles particles;
	
	private Curtain curtain;
	private Digits digits;

	private static Image colonIcon;
	private static Image xIcon;
	private Image gameOverTop;
	private Image gameOverBottom;
	private Image arrowIcon;
	/**
	 * Frame count of the game-over banner drop; the banner's y is dropOffset * 3 minus its height,
	 * so it falls 3 px per painted frame.
	 */
	private byte dropOffset;
	/**
	 * While true, play-state painting also draws the falling game-over banner.
	 */
	public static boolean gameOver;
	/**
	 * Makes only the first `resetGame` call show the story scroll.
	 */
	private static boolean firstRun = true;
	private Image panelIcon;

	public static int score;
	public static int lives;
	public static int minutes;
	public static int seconds;
	/**
	 * Story scroll position and blink timer before play; restarted at 0 when play begins and then
	 * counted by `tickTimer`.
	 */
	private static long frames;

	/**
	 * Holds one of the STATE_ constants below.
	 */
	public static int state;
	/**
	 * Selected pause-menu row, kept within 0..4 by `keyPressed`.
	 */
	private static int menuIndex;

	// Game state constants
	static final int STATE_START = -1;
	/**
	 * With STATE_START at -1, the in-game states run 0..4.
	 */
	static final int STATE_GAME_INTRO = 0;
	static final int STATE_GAME_READY = 1;
	static final int STATE_GAME_PLAY = 2;
	static final int STATE_GAME_PAUSE = 3;
	static final int STATE_GAME_END = 4;

	/**
	 * Creates each shared object only if it is still null, so calling again keeps the running
	 * world. `digits` and `curtain` are per instance, so a new GameScreen gets its own. Must run
	 * before `resetGame` or `paint`, which use all of these.
	 */
	protected final void init() {
		if (backdrop == null) {
			backdrop = new RunnerCanvas();
		}
		if (player == null) {
			player = new Player();
		}
		if (enemies == null) {
			enemies = new Enemy[20];
			for (int index = 0; index < enemies.length; index++) {
				enemies[index] = new Enemy();
			}
		}
		if (obstacles == null) {
			obstacles = new Obstacle[18];
			for (int index = 0; index < obstacles.length; index++) {
				obstacles[index] = new Obstacle();
			}
		}
		if (items == null) {
			items = new Items();
		}
		if (clouds == null) {
			clouds = new Clouds();
		}
		if (digits == null) {
			digits = new Digits("/nos/");
		}
		if (effects == null) {
			effects = new Effects();
		}
		if (particles == null) {
			particles = new Particles();
		}
		if (curtain == null) {
			curtain = new Curtain(this);
		}
	}

	protected final void restart() {
	}

	protected final void releaseImages() {
	}

	/**
	 * Loads only images that are still null; the colon and x icons are static and shared across
	 * instances.
	 */
	protected final void loadImages() {
		if (panelIcon == null) {
			panelIcon = Draw.loadImage("/panel.png");
		}
		if (colonIcon == null) {
			colonIcon = Draw.loadImage("/nos/10.png");
		}
		if (xIcon == null) {
			xIcon = Draw.loadImage("/nos/x.png");
		}
		if (gameOverTop == null) {
			gameOverTop = Draw.loadImage("/gameover_0.png");
		}
		if (gameOverBottom == null) {
			gameOverBottom = Draw.loadImage("/gameover_1.png");
		}
		if (arrowIcon == null) {
			arrowIcon = Draw.loadImage("/arr.png");
		}
	}

	/**
	 * In pause nothing updates, so the world stays frozen. Start and ready only count frames for
	 * the scroll and blink; the play clock advances in `tickTimer`, not here.
	 */
	public final void update() {
		switch (state) {
		case STATE_GAME_INTRO:
			curtain.update();
			break;
		case STATE_GAME_PLAY:
			backdrop.update();
			for (int index = 0; index < enemies.length; index++) {
				enemies[index].update();
			}
			player.update();
			effects.update();
			items.update();
			clouds.update();
			for (int index = 0; index < obstacles.length; index++) {
				obstacles[index].update();
			}
			particles.update();
			break;
		case STATE_GAME_PAUSE:
			
			break;
		case STATE_GAME_END:
			curtain.update();
			break;
		case STATE_START:
			frames++;
			break;
		case STATE_GAME_READY:
			frames++;
			break;
		}
	}

	/**
	 * The bottom banner piece sits above the top piece and overlaps it by 10 px. Example: with a
	 * 60 px top image the drop ends when dropOffset * 3 - 30 - 25 > 120, i.e. at dropOffset 59
	 * (177 - 55 = 122). The state then switches to END with the curtain reset to 0. From then on
	 * dropOffset stops growing and the banner stays put.
	 */
	private void drawGameOver(Graphics graphics) {
		if (Hud.getScrollX() < 2400 || Hud.getScrollX() > 2960) {
			Draw.drawImage(graphics, Player.images[0], Player.getX(),
					Player.getY(), Graphics.TOP | Graphics.LEFT);
		}
		Draw.drawImage(graphics, gameOverBottom, 120, ((dropOffset * 3)
				- gameOverTop.getHeight() - gameOverBottom.getHeight()) + 10,
				Graphics.TOP | Graphics.HCENTER);
		Draw.drawImage(graphics, gameOverTop, 120,
				(dropOffset * 3) - gameOverTop.getHeight(), Graphics.TOP
						| Graphics.HCENTER);
		if (state != STATE_GAME_END) {
			if (((dropOffset * 3) - (gameOverTop.getHeight() / 2)) - 25 > 120) {
				curtain.offset = 0;
				state = STATE_GAME_END;
				return;
			}
			dropOffset++;
		}
	}

	/**
	 * Negative score or lives are written back as 0, not just drawn as 0.
	 */
	private void drawHud(Graphics graphics) {
		Draw.drawImage(graphics, panelIcon, 0, 0, Graphics.TOP
				| Graphics.LEFT);
		if (score < 0) {
			score = 0;
		}
		digits.drawNumber(graphics, score, 70, 7, Graphics.TOP
				| Graphics.HCENTER, -2);
		Draw.drawImage(graphics, xIcon, 118, 7, Graphics.TOP
				| Graphics.LEFT);
		if (lives < 0) {
			lives = 0;
		}
		digits
				.drawNumber(graphics, lives, 130, 7, Graphics.TOP
						| Graphics.LEFT, 0);

		// Two-digit values start 8 px further left so the digits stay tight against the colon at x
		// 197; e.g. seconds 5 draws at 213, seconds 12 at 205.
		int minutesX = (minutes > 9) ? 179 : 187;
		int secondsX = (seconds > 9) ? 205 : 213;
		
		digits.drawNumber(graphics, minutes, minutesX, 7, Graphics.TOP
				| Graphics.LEFT, -2);
		Draw.drawImage(graphics, colonIcon, 197, 8, Graphics.TOP
				| Graphics.LEFT);
		digits.drawNumber(graphics, seconds, secondsX, 7, Graphics.TOP
				| Graphics.LEFT, -2);
	}

	/**
	 * Counts only in play: every 20th call adds a second, and reaching 60 wraps to 0 and adds a
	 * minute. Example: after 1200 calls the display reads 1:00.
	 */
	public static void tickTimer() {
		if (state == STATE_GAME_PLAY) {
			frames++;
			if (frames % 20 == 0 && ++seconds >= 60) {
				seconds = 0;
				minutes++;
			}
		}
	}

	public final void paint(Graphics graphics) {
		clear(graphics);
		switch (state) {
		case STATE_START:
			if (MenuCanvas.background == null) {
				MenuCanvas.background = Draw.loadImage("/TopScore_bg.png");
			}
			Draw.drawImage(graphics, MenuCanvas.background, 0, 0,
					Graphics.TOP | Graphics.LEFT);
			// The story view is clipped to y 60..290; text starts at y 106 and rises 1 px every 2
			// frames.
			final int sviewTop = 60;
			final int viewH = 230;
			final int viewStart = 106;

			final int sframes = (int) frames;

			final int sx = 25;

			graphics.setClip(0, sviewTop, 240, viewH);

			// Word-wrapping runs once and is cached in Prefs.scrollLines for later frames.
			if (Prefs.scrollLines == null) {
				final String str = "Created by the diabolical mind of the evil puppet master, Zero began his life, half man, half puppet, full evil. Until the day of reckoning, when zapped by the force of a new operating system, he revolted against his master and took up the side of good. Now transformed from Zero to Superhero Zero, he is committed to making the world a better place.  Help him as he flies over Puppetland doing good while avoiding the obstacles laid by the Puppet master. Remember, now you pull the strings....  ";

				final BitmapFont fnt = Prefs.blackFont;
				final int w = 180;

				final int len = str.length();
				int c = -1;
				int ww = 0;
				int llc = -1;
				int lc = 0;
				int p = -1;
				Vector vLines = new Vector();

				// Wraps at 180 px of font width. `ww` sums widths, `llc` remembers the last space,
				// and `p` marks where the next line starts; a '|' forces a break. When the width
				// is reached mid-word, `c` rewinds to the last space so the loop resumes just
				// after it and the word moves to the next line. With no earlier space, or when the
				// next char is a space or '|', the break falls right after the current char.
				while (++c < len) {
					final char ch = str.charAt(c);

					if (ch == '|') {
						p = c + 1;
					} else {
						if (ch == ' ') {
							llc = c;
						}
						ww += fnt.charWidth(ch);
					}

					if (p == -1 && ww >= w) {
						if (c < len - 1 && str.charAt(c + 1) != ' '
								&& str.charAt(c + 1) != '|' && llc > -1) {
							c = llc;
							p = llc + 1;
						} else {
							p = c + 1;
						}
					}

					// Emits the text from `lc` up to the break, leaving out a forcing '|', and
					// skips empty lines; the width and break trackers then restart for the new
					// line.
					if (p > 0) {
						int pp = p;
						if (ch == '|') {
							pp--;
						}
						if (lc < pp) {
							vLines.addElement(str.substring(lc, pp));
						}

						lc = p;
						p = -1;
						llc = -1;
						ww = 0;
					}
				}

				// Adds whatever follows the last break as the final line.
				if (lc < len) {
					vLines.addElement(str.substring(lc, len));
				}

				final String[] lines = new String[vLines.size()];
				vLines.copyInto(lines);
				Prefs.scrollLines = lines;
			}

			// Trimming drops the spaces left at break points; each line sits one font height below
			// the previous one.
			for (int i = 0; i < Prefs.scrollLines.length; i++) {
				Prefs.blackFont.drawString(graphics, Prefs.scrollLines[i].trim(), sx,
						viewStart + (i * Prefs.blackFont.getHeight()) - sframes
								/ 2, 20);
			}

			// Once the bottom of the last line scrolls above the view top, the intro starts and
			// the background reference is dropped.
			if (viewStart + (Prefs.scrollLines.length * Prefs.blackFont
					.getHeight())
					- (sframes / 2) <= sviewTop) {
				state = STATE_GAME_INTRO;
				MenuCanvas.background = null;
			}
			graphics.setClip(0, 0, 240, 320);

			// "Skip" blinks: shown for 4 frames, hidden for 4.
			if ((sframes / 4) % 2 == 0) {
				Prefs.redFont.drawString(graphics, "Skip", 120, 320
						- Prefs.redFont.getHeight(), Graphics.TOP
						| Graphics.HCENTER);
			}
			break;
		case STATE_GAME_INTRO:
			backdrop.paint(graphics);
			player.paint(graphics);
			for (int i = 0; i < enemies.length; i++) {
				enemies[i].paint(graphics);
			}
			drawHud(graphics);
			// curtain halves slide apart
			if (curtain.image != null) {
				// `offset << 2` moves each copy outward 4 px per curtain step from its start at
				// half the image width.
				Draw.drawImage(graphics, curtain.image,
						-curtain.image.getWidth() / 2
								- (curtain.offset << 2), 0, Graphics.TOP
								| Graphics.LEFT);
				Draw.drawImage(graphics, curtain.image,
						curtain.image.getWidth() / 2
								+ (curtain.offset << 2), 0, Graphics.TOP
								| Graphics.LEFT);
			}
			break;
		case STATE_GAME_READY:
			backdrop.paint(graphics);
			player.paint(graphics);
			for (int i = 0; i < enemies.length; i++) {
				enemies[i].paint(graphics);
			}
			drawHud(graphics);
			graphics.setColor(0xFF0000);
			// Prompt blinks on a 4-frame on/off cycle, like "Skip".
			if (frames / 4 % 2 == 0) {
				Prefs.redFont.drawString(graphics, "Press fire(5)", 15, 150,
						Graphics.TOP | Graphics.LEFT);
				Prefs.redFont.drawString(graphics, "key to start!", 15, 150
						+ Prefs.redFont.getHeight(), Graphics.TOP | Graphics.LEFT);
			}
			break;
		case STATE_GAME_PLAY:
			backdrop.paint(graphics);
			clouds.paint(graphics);
			particles.paint(graphics);
			player.paint(graphics);
			effects.paint(graphics);
			for (int i = 0; i < enemies.length; i++) {
				enemies[i].paint(graphics);
			}
			for (int i = 0; i < obstacles.length; i++) {
				obstacles[i].paint(graphics);
			}
			items.paint(graphics);
			
	          // The banner is drawn over the world but under the flash and the HUD.
	          if(gameOver) {
	        	  drawGameOver(graphics);
	          }
			// In cloud mode 1 an 8-frame cycle fills the screen black on frames 0-1, white on 4-5,
			// and nothing in between. Front layers are skipped in this mode.
			if (Clouds.mode == 1) {
				if (frames / 2 % 4 == 0) {
					graphics.setColor(0);
					graphics.fillRect(0, 0, 240, 320);
				} else if (frames / 2 % 4 == 2) {
					graphics.setColor(0xFFFFFF);
					graphics.fillRect(0, 0, 240, 320);
				}
			}
			drawHud(graphics);
			if (!(Clouds.mode == 1)) {
				for (int i = 0; i < enemies.length; i++) {
					enemies[i].paintFront(graphics);
				}
				for (int i = 0; i < obstacles.length; i++) {
					obstacles[i].paintFront(graphics);
				}
			}
			backdrop.paintOverlay(graphics);
			Draw.drawImage(graphics, arrowIcon, 240, 320, Graphics.BOTTOM
					| Graphics.RIGHT);
			break;
		// Same world as play minus particles and front layers, with the menu on top.
		case STATE_GAME_PAUSE:
			backdrop.paint(graphics);
			clouds.paint(graphics);
			player.paint(graphics);
			effects.paint(graphics);
			for (int i = 0; i < enemies.length; i++) {
				enemies[i].paint(graphics);
			}
			for (int i = 0; i < obstacles.length; i++) {
				obstacles[i].paint(graphics);
			}
			items.paint(graphics);
			drawHud(graphics);
			drawMenu(graphics);
			break;
		case STATE_GAME_END:
			backdrop.paint(graphics);
			clouds.paint(graphics);
			particles.paint(graphics);
			player.paint(graphics);
			effects.paint(graphics);
			for (int i = 0; i < enemies.length; i++) {
				enemies[i].paint(graphics);
			}
			for (int i = 0; i < obstacles.length; i++) {
				obstacles[i].paint(graphics);
			}
			items.paint(graphics);
			// Keeps animating the banner while the curtain closes.
			drawGameOver(graphics);
			drawHud(graphics);
			backdrop.paintOverlay(graphics);
			// curtain halves slide together
			if (curtain.image != null) {
				// At offset 0 the copies lie one image width outside each side; each step moves
				// them 4 px inward.
				Draw.drawImage(graphics, curtain.image,
						-curtain.image.getWidth()
								+ (curtain.offset << 2), 0, Graphics.TOP
								| Graphics.LEFT);
				Draw.drawImage(graphics, curtain.image,
						curtain.image.getWidth()
								- (curtain.offset << 2), 0, Graphics.TOP
								| Graphics.LEFT);
			}
			break;
		}
	}

	/**
	 * Builds the five labels on every call. Width is the widest label plus 9 px and each row is
	 * 1.5 font heights, anchored to the bottom-right corner. Each row fill is five rows tall, but
	 * later rows paint over its lower part, so only one row band stays visible per entry.
	 */
	private static void drawMenu(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		String[] menuItems = new String[] { "Continue", "New Game",
				"Main Menu", "Sound Off", "Exit" };

		int maxWidth = 0;
		for (int index = 0; index < menuItems.length; index++) {
			int width;
			if ((width = graphics.getFont().stringWidth(menuItems[index])) > maxWidth) {
				maxWidth = width;
			}
		}
		maxWidth += 9;
		int height = (graphics.getFont().getHeight() * 3) / 2;
		graphics.fillRect(((240 - maxWidth) - 5), (320 - height), maxWidth + 5,
				height * 5);

		// The label shows the current sound setting, not the action.
		if (Prefs.soundOn) {
			menuItems[3] = "Sound On";
		}

		for (int index = 0; index < menuItems.length; index++) {
			if (index == menuIndex) {
				graphics.setColor(0x8888);
			} else {
				graphics.setColor(0xFFFFFF);
			}
			graphics.fillRect(((240 - maxWidth) - 5),
					(320 - (height * (5 - index))), maxWidth + 5, height * 5);
			graphics.setColor(0);
			// Centres the text vertically inside its row.
			graphics.drawString(menuItems[index], 240 - maxWidth, (320 - ((5 - index) * height)
					+ (height / 2) - (graphics.getFont().getHeight() / 2)),
					Graphics.TOP | Graphics.LEFT);
		}

		// Outline around all five rows in the highlight colour.
		graphics.setColor(0x8888);
		graphics.drawRect(((240 - maxWidth) - 5), (320 - height * 5), maxWidth
				+ 5, height * 5 - 1);
	}

	/**
	 * Switches to the menu canvas, selecting menu state 5.
	 */
	public static void returnToTitle() {
		GameController.setCanvas(GameController.menuCanvas);
		MenuCanvas.state = 5;
	}

	/**
	 * In READY, fire or up starts play with the player state at 1 and `frames` at 0, so the clock
	 * starts from zero. In PLAY, the menu key pauses only when the player state is 1 or 7. In
	 * PAUSE, up and down stop at rows 0 and 4. In START, fire, left or menu skips the story.
	 */
	public final void keyPressed(int keyCode) {
		switch (state) {
		case STATE_GAME_READY:
			if (Input.isFire(keyCode) || Input.isUp(keyCode)) {
				state = STATE_GAME_PLAY;
				Player.state = 1;
				frames = 0;

			}
			return;
		case STATE_GAME_PLAY:
			if (Input.isFire(keyCode) || Input.isUp(keyCode)
					|| Input.isJump(keyCode)) {
				player.jump();
			} else if (Input.isMenu(keyCode)
					&& (Player.state == 1 || Player.state == 7)) {
				state = STATE_GAME_PAUSE;
				return;
			}
			break;
		case STATE_GAME_PAUSE:
			if (Input.isMenu(keyCode)) {
				state = STATE_GAME_PLAY;
				return;
			} else if (Input.isUp(keyCode)) {
				if (--menuIndex < 0) {
					menuIndex = 0;
					return;
				}
			} else if (Input.isDown(keyCode)) {
				if (++menuIndex > 4) {
					menuIndex = 4;
					return;
				}
			} else if (Input.isFire(keyCode)) {
				switch (menuIndex) {
				case 0:
					state = STATE_GAME_PLAY;
					return;
				case 1:
					// After the first reset `firstRun` is false, so this goes straight to the
					// curtain intro.
					resetGame();
					return;
				case 2:
					resetGame();
					GameController.setCanvas(GameController.menuCanvas);
					MenuCanvas.state = 0;
					return;
				case 3:
					Prefs.soundOn = !Prefs.soundOn;
					if (Prefs.soundOn) {
						GameController.optionsCanvas.soundOn();
					} else {
						GameController.optionsCanvas.soundOff();
					}
					return;
				case 4:
					GameMIDlet.instance.exitApp();
					return;
				default:
					return;
				}
			}
			break;
		case STATE_START:
			if (Input.isFire(keyCode) || Input.isLeft(keyCode) || Input.isMenu(keyCode)) {
				state = STATE_GAME_INTRO;
				MenuCanvas.background = null;
				}
			}
	}

	public final void keyReleased(int keyCode) {
		switch (state) {
		case STATE_GAME_PLAY:
			if (Input.isFire(keyCode) || Input.isUp(keyCode)
					|| Input.isJump(keyCode)) {
				// Pairs with `jump` in `keyPressed` for the same three keys.
				player.release();
			}
			break;
		}
	}

	/**
	 * Needs `init` to have run first, since it resets objects the constructor does not create. The
	 * world objects are reset after the counters and state, and the curtain offset last.
	 */
	public final void resetGame() {
		dropOffset = 0;
		gameOver = false;

		score = 0;
		lives = 0;
		minutes = 0;
		seconds = 0;
		frames = 0;

		menuIndex = 0;
		dropOffset = 0;
		state = (firstRun) ? STATE_START : STATE_GAME_INTRO;
		firstRun = false;
		menuIndex = 0;
		backdrop.reset();
		player.reset();
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].reset();
		}
		items.reset();
		clouds.reset();

		for (int i = 0; i < obstacles.length; i++) {
			obstacles[i].reset();
		}

		effects.reset();
		particles.reset();
		curtain.offset = 0;
	}

	/**
	 * As a Runnable it only makes sure the backdrop exists.
	 */
	public final void run() {
		if (backdrop == null) {
			backdrop = new RunnerCanvas();
		}
	}

	/**
	 * Creates only the player, enemies and obstacles; everything else waits for `init`.
	 */
	public GameScreen() {
		if (player == null) {
			player = new Player();
		}
		if (enemies == null) {
			enemies = new Enemy[20];
			for (int index = 0; index < enemies.length; index++) {
				enemies[index] = new Enemy();
			}
		}
		if (obstacles == null) {
			obstacles = new Obstacle[18];
			for (int index = 0; index < obstacles.length; index++) {
				obstacles[index] = new Obstacle();
			}
		}
	}
}
