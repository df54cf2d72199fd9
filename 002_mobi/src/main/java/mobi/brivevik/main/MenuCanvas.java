/*
 * Draws and drives the menu screens, choosing one by the shared static state: 0 is the main list,
 * 1 the instruction pages, 2 the local top scores, 3 the global score table in two pages of five,
 * 4 the about text and 5 the scorecard for the last game. paint draws the current state using
 * fonts and images that are loaded lazily into shared static fields. keyPressed moves the
 * selection or changes state, and update advances the animation frame. Any key that changes state
 * falls through to clearing background, so the next paint loads the image that the new state
 * needs.
 */
package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BaseCanvas;
import unnamed.Draw;
import unnamed.Effects;
import unnamed.BitmapFont;
import unnamed.Items;
import unnamed.GlobalScores;
import unnamed.Clouds;
import unnamed.Obstacle;
import unnamed.Enemy;
import unnamed.Player;
import unnamed.Screen;
import unnamed.Particles;
import unnamed.TopScores;

public final class MenuCanvas extends Screen {
	/**
	 * These are the x positions of the two ropes drawn above the highlighted row; drawRopes reads
	 * index 0 and 1.
	 */
	private int[] ropeX = { 34, 204 };

	/**
	 * The value is shared across instances. Each value from 0 to 5 selects a case in paint and in
	 * keyPressed; any other value paints only the cleared screen and ignores keys.
	 */
	public static byte state;

	/**
	 * The instruction pages are numbered 0 to 6, and Next wraps the page index with this modulus.
	 */
	private static final byte INSTRUCTION_PAGES = 7;

	/**
	 * Because this is static, the page is kept when the instructions are left and opened again.
	 */
	private static byte instructionPage;

	/**
	 * Every state shares this field. It is reset to null whenever a key changes state, so each
	 * state loads its own background on its next paint.
	 */
	public static Image background;

	private static Image menuButton;

	private static Image rope;

	private static Image arrowDown;

	private static Image arrowUp;

	/**
	 * The volume images are instance fields, so releaseImages leaves them loaded.
	 */
	private Image volumeOff;

	private Image volumeOn;

	/**
	 * Counts update calls. paint divides the count to pick animation frames; for example, frame /
	 * 4 % 4 moves to the next sprite every fourth update.
	 */
	private int frame;

	/**
	 * This is the index into menuItems of the highlighted row; Up and Down keep it within 0 to
	 * length - 1.
	 */
	private int selected;

	/**
	 * A value of 0 shows global ranks 1 to 5, and any other value shows ranks 6 to 10.
	 */
	private int scorePage;

	/**
	 * Reset when the instructions open, and advanced by update while state is 1.
	 */
	private int counter;

	/**
	 * The row order matters because keyPressed acts on the selected index: 2 is the sound toggle
	 * and 6 is exit. paint rewrites entry 2 to match the sound setting.
	 */
	private String[] menuItems = { "START GAME", "INSTRUCTIONS", "SOUND OFF",
			"TOP SCORE", "GLOBAL SCORECARD", "ABOUT GAMESTUDIO", "EXIT" };

	/**
	 * Loads the two bitmap fonts into shared Prefs fields and skips any that are already loaded. A
	 * load failure is caught, and that font stays null.
	 */
	protected final void init() {
		try {
			if (Prefs.redFont == null) {
				Prefs.redFont = BitmapFont.load("/font/red_16_Fugu.fnt", 16);
			}

			if (Prefs.blackFont == null) {
				Prefs.blackFont = BitmapFont.load("/font/black_16_Fugu.fnt", 16);
				return;
			}
		} catch (IOException e) {
			new StringBuffer().append(e).append(" font init failed!")
					.toString();
		}
	}

	protected final void restart() {
	}

	/**
	 * Only images that are still null are loaded, so repeated calls reuse the loaded images.
	 */
	protected final void loadImages() {
		if (menuButton == null) {
			menuButton = Draw.loadImage("/menu_btn.png");
		}

		if (rope == null) {
			rope = Draw.loadImage("/menu_rope.png");
		}

		if (volumeOff == null) {
			volumeOff = Draw.loadImage("/vol0.png");
		}

		if (volumeOn == null) {
			volumeOn = Draw.loadImage("/vol1.png");
		}
	}

	/**
	 * Drops the shared images so they can be collected, while the volume images stay. paint
	 * reloads the background and the arrows, but only loadImages reloads the rope and the button.
	 */
	protected final void releaseImages() {
		background = null;
		menuButton = null;
		rope = null;
		arrowDown = null;
		arrowUp = null;
	}

	/**
	 * The animation frame advances on every call, and the counter advances only in the
	 * instructions state.
	 */
	public final void update() {
		this.frame++;
		switch (state) {
		default:
			break;
		case 1:
			this.counter++;
			break;
		}
	}

	/**
	 * Draws both ropes so that their bottoms sit at y, with the menu button centred vertically on
	 * y. It does nothing until the rope image is loaded.
	 */
	private void drawRopes(Graphics g, int y) {
		if (rope == null) {
			return;
		}

		Draw.drawImage(g, rope, this.ropeX[0], y - rope.getHeight(), 20);
		Draw.drawImage(g, rope, this.ropeX[1], y - rope.getHeight(), 20);
		Draw.drawImage(g, menuButton, 20, y - menuButton.getHeight() / 2, 20);
	}

	/**
	 * Clears the screen and draws the current state. Anchor 20 is top-left, and anchor 17 is
	 * top-centred at x 120, which is half of the 240-pixel width.
	 */
	public final void paint(Graphics g) {
		BaseCanvas.clear(g);

		int rankOffset = 0;
		switch (state) {
		case 0:
			// The background is loaded lazily here because keyPressed clears it whenever the state
			// changes.
			if (background == null) {
				background = Draw.loadImage("/mbg.png");
			}
			Draw.drawImage(g, background, 0, 0, 20);

			if (Prefs.soundOn) {
				this.menuItems[2] = "SOUND ON";
			} else {
				this.menuItems[2] = "SOUND OFF";
			}

			// Rows sit 27 pixels apart starting at y 90, and the ropes pass through the middle of
			// the selected row. For example, row 2 is at y 144, so the ropes meet at 144 plus half
			// the font height.
			for (int i = 0; i < this.menuItems.length; i++) {
				if (this.selected == i) {
					drawRopes(g, 90 + i * 27 + Prefs.blackFont.getHeight() / 2);
				}
				Prefs.blackFont.drawText(g, this.menuItems[i], 120,
						90 + i * 27, 17);
			}

			// The volume bar is shown by clipping: the empty bar is drawn in full, then only
			// Prefs.volume * 5 pixels of the full bar show. For example, volume 3 shows 15 pixels.
			// The clip is then restored to the whole 240 by 320 screen.
			if (Prefs.soundOn == true) {
				g.drawImage(this.volumeOff, 160, 140, 20);
				g.setClip(169, 141, Prefs.volume * 5, 20);
				g.drawImage(this.volumeOn, 169, 141, 20);
				g.setClip(0, 0, 240, 320);
			}
			break;
		case 1:
			if (background == null) {
				background = Draw.loadImage("/TopScore_bg.png");
			}
			Draw.drawImage(g, background, 0, 0, 20);

			drawRopes(g, 90 + Prefs.blackFont.getHeight() / 2);

			Prefs.blackFont.drawText(g, "INSTRUCTIONS", 120, 90, 17);

			// Each page draws its text with an animated sprite placed inline, after the measured
			// width of the words that come before it.
			switch (instructionPage) {
			case 0:
				// The clip stops the strings from drawing above y 120, where the title sits.
				g.setClip(0, 120, 240, 200);
				for (int i = 0; i < 4; i++) {
					// Four strings are drawn at positions from the player offset tables. x changes
					// every four frames and y every eight, so the two move at different speeds.
					Draw.drawImage(g, Prefs.puppetString, Player.xOffsets[(this.frame / 4 % 4)][i]
							+ 30 + Prefs.blackFont.stringWidth("Control "),
							160 + Player.yOffsets[(this.frame / 8 % 4)][i]
									- Player.images[0].getHeight() / 2, 20);
				}
				g.setClip(0, 0, 240, 320);

				Prefs.blackFont.drawText(g, "Control", 30, 160, 20);

				Draw.drawImage(g, Player.images[(this.frame / 4 % 4)], 30
						+ Prefs.blackFont.stringWidth("Control "), 160
						- Player.images[0].getHeight() / 2, 20);

				// The text resumes after the label width plus the sprite width, so it follows the
				// image on the same line.
				Prefs.blackFont.drawText(g, " by pressing", 30
						+ Prefs.blackFont.stringWidth("Control ")
						+ Player.images[0].getWidth(), 160, 20);
				Prefs.blackFont.drawText(g, "and releasing the joystick /5 ",
						30, 160 + Prefs.blackFont.getHeight(), 20);
				Prefs.blackFont.drawText(g, "on your mobile phone.", 30,
						160 + (Prefs.blackFont.getHeight() << 1), 20);
				break;
			case 1:
				// The sprite sits on the second line, after the word ups, and alternates between
				// three frames every eight updates.
				Draw.drawImage(g, Enemy.images[(this.frame / 8 % 3)], 30
						+ Prefs.blackFont.stringWidth("ups "), 160
						+ Prefs.blackFont.getHeight()
						- Enemy.images[(this.frame / 8 % 3)].getHeight()
						/ 2 + 14, 20);

				Prefs.blackFont.drawText(g, "Collect as many power ", 30, 160,
						20);
				Prefs.blackFont.drawText(g, "ups ", 30, 160
						+ Prefs.blackFont.getHeight(), 20);

				Prefs.blackFont.drawText(g, "to gain points.", 30
						+ Prefs.blackFont.stringWidth("ups ")
						+ Enemy.images[0].getWidth(), 160
						+ Prefs.blackFont.getHeight(), 20);
				break;
			case 2:
				Prefs.blackFont.drawText(g, "Collect ", 30, 160, 20);
				// The star image may not have been loaded by the game yet, so it is loaded here
				// and kept in the shared field.
				if (Items.star == null)
					Items.star = Draw.loadImage("/friend/star.png");
				Draw.drawImage(g, Items.star, 30
						+ Prefs.blackFont.stringWidth("Collect "), 160
						- Items.star.getHeight() / 2, 20);

				Prefs.blackFont.drawText(g, " for a", 30
						+ Prefs.blackFont.stringWidth("Collect ")
						+ Items.star.getWidth(), 160, 20);
				Prefs.blackFont.drawText(g, "protective shield.", 30, 160
						+ Prefs.blackFont.getHeight(), 20);
				break;
			case 3:
				Prefs.blackFont.drawText(g, "Avoid ", 30, 160, 20);

				Draw.drawImage(g, Obstacle.images[(this.frame / 16 % 2)], 30
						+ Prefs.blackFont.stringWidth("Avoid "), 160
						- Obstacle.images[(this.frame / 16 % 2)].getHeight()
						/ 2, 20);

				Prefs.blackFont.drawText(g, ". Hit them", 30
						+ Prefs.blackFont.stringWidth("Avoid ")
						+ Obstacle.images[1].getWidth(), 160, 20);
				Prefs.blackFont.drawText(g, "3 times and you are out.", 30,
						160 + Prefs.blackFont.getHeight(), 20);
				break;
			case 4:
				Prefs.blackFont.drawText(g, "Avoid ", 30, 160, 20);

				// The four stuck images, s_1 to s_4, are loaded the first time this page shows.
				if (Particles.images == null) {
					Particles.images = new Image[4];
					for (int i = 0; i < Particles.images.length; i++) {
						Particles.images[i] = Draw.loadImage(new StringBuffer(
								"/enemy/stuck/s_").append(i + 1)
								.append(".png").toString());
					}
				}

				Draw
						.drawImage(
								g,
								Particles.images[(this.frame / 6 % 4)],
								30
										+ Prefs.blackFont.stringWidth("Avoid "),
								160
										- Particles.images[3].getHeight() / 2
										- 8, 20);

				Prefs.blackFont.drawText(g, ". Continuously", 30
						+ Prefs.blackFont.stringWidth("Avoid ")
						+ Particles.images[3].getWidth(), 160, 20);

				// This uses the same clip and string animation as page 0, under the player sprite.
				g.setClip(0, 120, 240, 200);
				for (int i = 0; i < 4; i++) {
					Draw.drawImage(g, Prefs.puppetString, Player.xOffsets[(this.frame / 4 % 4)][i]
							+ 30 + Prefs.blackFont.stringWidth("Control "),
							160 + Player.yOffsets[(this.frame / 8 % 4)][i]
									- Player.images[0].getHeight() / 2, 20);
				}
				g.setClip(0, 0, 240, 320);

				Draw.drawImage(g, Player.images[(this.frame / 4 % 4)], 35
						+ Prefs.blackFont.stringWidth("Control "), 157
						- Player.images[0].getHeight() / 2, 20);

				Prefs.blackFont.drawText(g, "press the joystick /5 if you", 30,
						160 + Prefs.blackFont.getHeight(), 20);
				Prefs.blackFont.drawText(g, "get caught in the web. ", 30,
						160 + (Prefs.blackFont.getHeight() << 1), 20);
				break;
			case 5:
				Prefs.blackFont.drawText(g, "Be care of  ", 30, 160, 20);

				// The two images, s_0 and s_1, are loaded on first use and alternate every six
				// frames.
				if (Effects.images == null) {
					Effects.images = new Image[2];
					for (int i = 0; i < Effects.images.length; i++) {
						Effects.images[i] = Draw.loadImage(new StringBuffer(
								"/enemy/s_").append(i).append(".png").toString());
					}
				}

				Draw
						.drawImage(
								g,
								Effects.images[(this.frame / 6 % 2)],
								30
										+ Prefs.blackFont
												.stringWidth("Be care of  "),
								160
										- Effects.images[(this.frame / 6 % 2)]
												.getHeight() / 2, 20);

				Prefs.blackFont.drawText(g, " fly under", 30
						+ Prefs.blackFont.stringWidth("Be care of  ")
						+ Effects.images[0].getWidth(), 160, 20);
				Prefs.blackFont.drawText(g, "it and it will cut your ropes.",
						30, 160 + Prefs.blackFont.getHeight(), 20);
				break;
			case 6:
				Prefs.blackFont.drawText(g, "Stay away from  ", 30, 160, 20);

				// The cloud and its three flash frames are loaded on first use. Each flash frame
				// is shifted by its own entry in the Clouds offset tables.
				if (Clouds.darkClouds == null) {
					Clouds.darkClouds = Draw
							.loadImage("/enemy/lightning/dark clouds.png");
				}
				if (Clouds.frames == null) {
					Clouds.frames = new Image[3];
					for (int i = 0; i < Clouds.frames.length; i++) {
						Clouds.frames[i] = Draw
								.loadImage(new StringBuffer(
										"/enemy/lightning/l_").append(i)
										.append(".png").toString());
					}
				}

				Draw.drawImage(g, Clouds.darkClouds, 30
						+ Prefs.blackFont.stringWidth("Stay away from"), 160
						- Clouds.darkClouds.getHeight() / 2, 20);

				Draw
						.drawImage(
								g,
								Clouds.frames[(this.frame / 6 % 3)],
								30
										+ Prefs.blackFont
												.stringWidth("Stay away from")
										+ Clouds.offsetX[(this.frame / 6 % 3)],
								Clouds.offsetY[(this.frame / 6 % 3)] + 160
										- Clouds.darkClouds.getHeight() / 2,
								20);

				Prefs.blackFont.drawText(g, "it will burn you to a crisp.", 30,
						160 + Prefs.blackFont.getHeight(), 20);
			}

			// All seven pages share the same soft keys, which are drawn after the page.
			BaseCanvas.drawSoftKeys(g, "Menu", "", "Next");

			break;
		case 2:
			if (background == null) {
				background = Draw.loadImage("/TopScore_bg.png");
			}
			Draw.drawImage(g, background, 0, 0, 20);

			drawRopes(g, 90 + Prefs.blackFont.getHeight() / 2);

			Prefs.blackFont.drawText(g, "TOP SCORE", 120, 90, 17);

			// Each rule is drawn twice in two colours, one pixel apart. There are five rules 30
			// pixels apart, starting at y 130.
			g.setColor(4794368);
			for (int i = 0; i < 5; i++) {
				g.drawLine(20, 130 + i * 30, 220, 130 + i * 30);
			}

			g.setColor(10983806);
			for (int i = 0; i < 5; i++) {
				g.drawLine(20, 130 + i * 30 + 1, 220, 130 + i * 30 + 1);
			}

			for (int i = 0; i < 5; i++) {
				// rows alternate between the black and the red font
				BitmapFont font = i % 2 == 0 ? Prefs.blackFont : Prefs.redFont;
				// The text is centred in its 30-pixel row, at the row top plus 15 minus half the
				// font height.
				font.drawText(g, TopScores.scores()[i], 120, 130 + i * 30 + 15
						- font.getHeight() / 2, 17);
			}

			BaseCanvas.drawSoftKeys(g, "Menu", "", "");

			break;
		case 3:
			if (background == null) {
				background = Draw.loadImage("/TopScore_bg.png");
			}
			Draw.drawImage(g, background, 0, 0, 20);

			drawRopes(g, 90 + Prefs.blackFont.getHeight() / 2);

			Prefs.blackFont.drawText(g, "GLOBAL SCORECARD", 120, 90, 17);

			g.setColor(4794368);

			// Six rules bound five rows from y 135 to 285. The two double vertical lines below
			// split the table into rank, name and score columns.
			for (int i = 0; i < 6; i++) {
				g.drawLine(20, 135 + i * 30, 220, 135 + i * 30);
			}

			g.setColor(10983806);
			for (int i = 0; i < 6; i++) {
				g.drawLine(20, 135 + i * 30 + 1, 220, 135 + i * 30 + 1);
			}

			g.setColor(6844782);
			g.drawLine(65, 135, 65, 285);
			g.drawLine(66, 135, 66, 285);

			g.setColor(0);

			g.drawLine(145, 135, 145, 285);
			g.drawLine(146, 135, 146, 285);

			Prefs.blackFont.drawText(g, "Rank", 30, 135 - Prefs.blackFont.getHeight(), 20);

			Prefs.blackFont.drawText(g, "Name", 92, 135 - Prefs.blackFont.getHeight(), 20);

			Prefs.blackFont.drawText(g, "Score", 168, 135 - Prefs.blackFont.getHeight(), 20);

			// Page 0 lists entries 0 to 4 with ranks 1 to 5; otherwise it lists entries 5 to 9
			// with ranks 6 to 10. For example, on the second page, i = 2 reads index 7 and prints
			// rank 8.
			rankOffset = this.scorePage == 0 ? 0 : 5;

			for (int i = 0; i < 5; i++) {
				Prefs.blackFont.drawText(g, String.valueOf(i + rankOffset + 1), 39, 135 + i * 30 + 15
						- Prefs.redFont.getHeight() / 2, 17);

				Prefs.redFont.drawText(g, GlobalScores.names()[(i + rankOffset)], 104, 135 + i * 30 + 15
						- Prefs.redFont.getHeight() / 2, 17);

				Prefs.redFont.drawText(g, GlobalScores.scores()[(i + rankOffset)], 185, 135 + i * 30 + 15
						- Prefs.redFont.getHeight() / 2, 17);
			}

			// The arrow points toward the other page: down on the first page and up on the second.
			if (this.scorePage == 0) {
				if (arrowDown == null) {
					arrowDown = Draw.loadImage("/arr.png");
				}

				Draw.drawImage(g, arrowDown, 120, 287, 17);
			} else {
				if (arrowUp == null) {
					arrowUp = Draw.loadImage("/arrUp.png");
				}

				Draw.drawImage(g, arrowUp, 120, 287, 17);
			}

			BaseCanvas.drawSoftKeys(g, "Menu", "", "");
			break;
		case 4:
			if (background == null) {
				background = Draw.loadImage("/TopScore_bg.png");
			}
			Draw.drawImage(g, background, 0, 0, 20);
			drawRopes(g, 90 + Prefs.blackFont.getHeight() / 2);
			Prefs.blackFont.drawText(g, "ABOUT US", 120, 90, 17);
			// The text starts two and a half font heights below the title, with one line per font
			// height.
			int yy = 90 + Prefs.blackFont.getHeight() * 5 / 2;
			String[] lines = { "Did you know that Fugu", "is a fatal delicacy?",
					"Now experience the ", "same heart pounding but ",
					"yet deliciously prepared", "menu of games @",
					"www.gamestudio.example", "What r u waiting for?", "Get Hooked!" };

			for (int i = 0; i < lines.length; i++) {
				Prefs.blackFont.drawText(g, lines[i], 50, yy
						+ i * Prefs.blackFont.getHeight(), 20);
			}

			BaseCanvas.drawSoftKeys(g, "Menu", "", "");
			break;
		case 5:
			if (background == null) {
				background = Draw.loadImage("/TopScore_bg.png");
			}
			Draw.drawImage(g, background, 0, 0, 20);
			drawRopes(g, 90 + Prefs.blackFont.getHeight() / 2);
			Prefs.blackFont.drawText(g, "SCORECARD", 120, 90, 17);
			// Each label and value is placed one and a half font heights below the one before it.
			int y = 90 + Prefs.blackFont.getHeight() * 5 / 2;
			Prefs.blackFont.drawText(g, "BONUS POINTS", 120, y, 17);
			y += Prefs.blackFont.getHeight() * 3 / 2;
			Prefs.redFont
					.drawText(g, String.valueOf(GameScreen.score), 120, y, 17);
			y += Prefs.blackFont.getHeight() * 3 / 2;
			Prefs.blackFont.drawText(g, "TIME PLAYED", 120, y, 17);

			y += Prefs.blackFont.getHeight() * 3 / 2;
			// Minutes and seconds are printed as plain numbers, so 1 minute and 5 seconds shows as
			// 1 : 5.
			Prefs.redFont.drawText(g, new StringBuffer(String.valueOf(
					String.valueOf(GameScreen.minutes))).append(" : ").append(
					String.valueOf(GameScreen.seconds)).toString(), 120, y, 17);

			// Blacks out a strip at the bottom, as tall as the small system font, before the soft
			// keys are drawn over it.
			g.setColor(0);
			g.fillRect(0, 320 - Font.getFont(0, 0, 8).getHeight() + 2, 240,
					Font.getFont(0, 0, 8).getHeight());

			BaseCanvas.drawSoftKeys(g, "Menu", "", "Submit");
		}
	}

	/**
	 * Handles one key for the current state. Returning early leaves background loaded, while
	 * breaking out of the switch clears it so that the next paint loads the new state's image.
	 */
	public final void keyPressed(int keyCode) {
		switch (state) {
		default:
			return;
		case 0:
			// Left and Right change the volume only on the sound row. The volume is clamped to 0
			// to 5 and applied at once.
			if (Screen.isLeft(keyCode)) {
				switch (this.selected) {
				case 2:
					Prefs.volume = (byte) (Prefs.volume - 1);
					if (Prefs.volume < 0)
						Prefs.volume = 0;
					GameController.optionsCanvas.applyVolume();
				}
				return;
			} else if (Screen.isRight(keyCode)) {
				switch (this.selected) {
				case 2:
					Prefs.volume = (byte) (Prefs.volume + 1);
					if (Prefs.volume > 5)
						Prefs.volume = 5;
					GameController.optionsCanvas.applyVolume();
				}
				return;
			} else if (Screen.isUp(keyCode)) {
				// Up and Down stop at the first and last rows instead of wrapping.
				this.selected -= 1;
				if (this.selected < 0) {
					this.selected = 0;
				}
				return;
			} else if (Screen.isDown(keyCode)) {
				this.selected += 1;
				if (this.selected > this.menuItems.length - 1) {
					this.selected = (this.menuItems.length - 1);
				}
				return;
			} else if (Screen.isSelect(keyCode)) {

				switch (this.selected) {
				case 0:
					// The game canvas is shown before it is reset. state stays 0, so the menu
					// reopens on the main list.
					GameController.setCanvas(GameController.gameCanvas);
					GameController.gameCanvas.resetGame();
					break;
				case 1:
					state = 1;
					this.counter = 0;
					break;
				// Toggling sound returns early, so the menu background stays loaded.
				case 2:
					Prefs.soundOn = !Prefs.soundOn;
					if (Prefs.soundOn) {
						GameController.optionsCanvas.soundOn();
					} else {
						GameController.optionsCanvas.soundOff();
					}
					return;
				case 3:
					state = 2;
					break;
				case 4:
					state = 3;
					// The global table is refreshed each time it is opened from the menu.
					GameController.globalScoreCanvas.refresh();
					break;
				case 5:
					state = 4;
					break;
				case 6:
					// Exit returns at once and skips the background reset.
					GameMIDlet.instance.exitApp();
					return;
				default:
					return;
				}

				break;
			}
			return;
		case 1:
			if (Screen.isBack(keyCode)) {
				state = 0;
			} else if (Screen.isNext(keyCode)) {
				// Next wraps the pages: from page 6, the increment gives 7, and 7 % 7 is 0.
				instructionPage = (byte) (++instructionPage % INSTRUCTION_PAGES);
				return;
			} else {
				return;
			}
			break;
		case 2:
			if (Screen.isBack(keyCode)) {
				state = 0;
				break;
			}
			return;
		case 4:
			if (Screen.isBack(keyCode)) {
				state = 0;
				break;
			}
			return;
		case 3:
			if (Screen.isBack(keyCode)) {
				state = 0;
				break;
			} else if (Screen.isUp(keyCode)) {
				// Up and Down pick a page directly, so pressing Down twice stays on the second
				// page.
				this.scorePage = 0;
				return;
			} else if (Screen.isDown(keyCode)) {
				this.scorePage = 1;
				return;
			}
			return;
		case 5:
			// Back records the score in the local table, saves it, and clears the uploaded flag
			// that Next checks.
			if (Screen.isBack(keyCode)) {
				state = 0;
				GlobalScores.uploaded = false;
				TopScores.submit(GameScreen.score);
				GameController.topScoreCanvas.saveScores();
			} else if (Screen.isNext(keyCode)) {
				// Once the score has been uploaded, Next shows an info alert over the current
				// canvas instead of submitting again. Otherwise it submits and shows the global
				// score screen directly, bypassing setCanvas, so the controller's current canvas
				// stays unchanged.
				if (GlobalScores.uploaded) {
					GameMIDlet.display.setCurrent(new Alert("Tips",
							"Upload score success!", null, AlertType.INFO),
							GameController.getCurrentCanvas());
				} else {
					GlobalScores.submit(GameScreen.score);
					GameMIDlet.display
							.setCurrent(GameController.globalScoreCanvas);
				}
			} else {
				return;
			}
		}
		// This is reached only after a handled state change; the next paint loads the background
		// for the new state.
		background = null;
	}
}
