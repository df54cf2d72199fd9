/*
 * Drives every menu-side view from one canvas, with the static screenState choosing what tick,
 * paint and the key handlers do: 0 is the main list, 1 the seven-page instructions, 4 local top
 * scores, 5 the global scorecard, 6 the about text, 7 the end-of-run score card and 127 a loading
 * message. Other screens write the shared statics directly; for example, gameplay pauses by
 * setting screenState 0 and renaming item 0 to Continue, and state 7 reads score and scoreSaved.
 * Background music is stopped and resumed as the canvas is hidden and shown.
 */
package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.GameScreen;
import unnamed.Images;
import unnamed.Log;
import unnamed.ScoreSubmitForm;
import unnamed.TextPainter;

public final class MainMenuCanvas extends GameScreen {
	/**
	 * Set on the first Start Game press, and only then is GameplayCanvas.paused cleared, so later
	 * presses keep a paused run for resumption.
	 */
	public boolean gameStarted = false;
	private Image menuBackground;
	private Image menuButton;
	private Image soundOffIcon;
	private Image soundOnIcon;
	private Image[] digitImages;
	private Image scorecardTitle;
	private HighScoreScroll scoreScroll;
	private AboutScroll aboutScroll;

	public static int score;
	public static boolean scoreSaved;

	/**
	 * The gameplay screen renames index 0 to Continue, and index 2 tracks the sound setting; the
	 * fire-key switch depends on this order.
	 */
	public static String[] menuItems = { "Start Game", "Instructions", "Sound Off", "Top Score", "Global Scorecard", "About Pinecone Games", "Exit" };

	public static final String[] aboutLines = { "Did you know that Fugu ", "is a fatal delicacy? ", "Now experience the same ",
			"heart pounding but yet ", "deliciously prepared ", "menu of games @", "www.pinecone-games.example.",
			"What are you waiting ", "for? Get Hooked!" };

	private int selectedItem;

	/**
	 * Static, so other screens can jump straight to a view; its values match the cases in paint
	 * and in the key handlers.
	 */
	public static byte screenState;

	/**
	 * Cycles 0 to 6 on the hash key: pages 0, 2 and 4 show text, pages 1, 3 and 5 an animation,
	 * and page 6 the power bar.
	 */
	private int instructionPage;
	/**
	 * Counts paints of the instructions view only; it picks animation frames and the power-bar
	 * fill.
	 */
	private int frameCount;
	private Image powerEmpty;
	private Image powerFull;
	/**
	 * Holds 1 while music stopped by hideNotify should restart on showNotify.
	 */
	private int soundResumeNeeded;

	protected final void onInit() {
		try {
			// The font is shared through Hud and loaded once; the splash screen clears it on
			// release, so it is reloaded here if missing. A failure is only logged, which leaves
			// it null.
			if (Hud.renderer == null) {
				Hud.renderer = TextPainter.loadFont("/font/25_Fugu.fnt", 25);
			}
		} catch (IOException e) {
			Log.append2("Create Fugu Font Yellow 17 failed!");
		}

		scoreScroll = new HighScoreScroll(this);
		aboutScroll = new AboutScroll(this);
	}

	protected final void onRelease() {
		selectedItem = 0;
		scoreScroll = null;
		aboutScroll = null;
		// A fresh array of ten null entries; loadImages fills it again.
		digitImages = new Image[10];
		Screens.soundPlayer.stop();
	}

	protected final void loadImages() {
		if (menuButton == null) {
			menuButton = Draw.loadImage("/menu/menu_btn.png");
		}

		if (menuBackground == null) {
			menuBackground = Draw.loadImage("/menu/mbg.png");
		}

		Draw.loadImage("/menu/shoesLine.png");
		Draw.loadImage("/menu/th_rt.png");

		// Ten digit images, each at the index equal to its digit, used by the score card.
		digitImages = new Image[10];

		for (int i = 0; i < digitImages.length; i++) {
			digitImages[i] = Draw.loadImage("/nos_sm/" + i + ".png");
		}

		scorecardTitle = Draw.loadImage("/nos_sm/txt_scorecard.png");
	}

	protected final void releaseImages() {
		menuButton = null;
		menuBackground = null;
		powerFull = null;
		powerEmpty = null;
		scorecardTitle = null;
		digitImages = null;
	}

	public final void tick() {
		switch (screenState) {
			case 5:
				scoreScroll.tick();
				break;
			case 6:
				aboutScroll.tick();
				break;
		}

		System.gc();
	}

	public final void paint(Graphics g) {
		fillBackground(g, 0xFFFFFF);

		switch (screenState) {
			case 0:
				Draw.drawImage(g, menuBackground, 0, 0, 20);

				// Rows sit 25 pixels apart from y 58, so item 2 is at y 108; the highlight button
				// is drawn before the selected row's text so the text lies on top, centred and
				// pushed down by one line height.
				for (int i = 0; i < menuItems.length; i++) {
					if (i == selectedItem) {
						Draw.drawImage(g, menuButton, 160, 58 + selectedItem * 25 - menuButton.getHeight() / 2 + Hud.renderer.lineHeight(), Graphics.TOP
								| Graphics.HCENTER);
					}

					Hud.renderer.drawText(g, menuItems[i], 160, 58 + i * 25, Graphics.TOP | Graphics.HCENTER);
				}

				// The volume bar only shows while sound is on and the sound item is selected, to
				// the right of that row; its icons load on first use.
				if (Hud.enabled && selectedItem == 2) {
					if (soundOffIcon == null) {
						soundOffIcon = Draw.loadImage("/menu/vol0.png");
					}

					if (soundOnIcon == null) {
						soundOnIcon = Draw.loadImage("/menu/vol1.png");
					}

					drawProgressBar(g, soundOffIcon, soundOnIcon, 170, 58 + selectedItem * 25 + 8, Hud.volume);
				}
				break;
			case 1:
				Draw.drawImage(g, menuBackground, 0, 0, 20);
				frameCount++;

				switch (instructionPage) {
					case 0:
						Hud.renderer.drawText(g, "Race against time pits ", 60, 113, Graphics.LEFT | Graphics.TOP);
						// Instruction lines are lineHeight - 8 apart; shifting left by 1 and 2
						// gives the offsets of the second and third lines.
						Hud.renderer.drawText(g, "you in a never ending ", 60, 113 + Hud.renderer.lineHeight() - 8, Graphics.LEFT | Graphics.TOP);
						Hud.renderer.drawText(g, "race against the clock.", 60, 113 + ((Hud.renderer.lineHeight() - 8) << 1), Graphics.LEFT | Graphics.TOP);
						break;
					case 1:
						// The frame number cycles 1 to 11 with frameCount, and each frame is
						// loaded on every paint.
						Draw.drawImage(g, Draw.loadImage("/Man/run/r" + (frameCount % 11 + 1) + ".png"), 160, 150, 3);
						break;
					case 2:
						Hud.renderer.drawText(g, "Jump your way past all ", 60, 113, Graphics.LEFT | Graphics.TOP);
						Hud.renderer.drawText(g, "types of obstacles as ", 60, 113 + (Hud.renderer.lineHeight() - 8), Graphics.LEFT | Graphics.TOP);
						Hud.renderer.drawText(g, "you race against the ", 60, 113 + ((Hud.renderer.lineHeight() - 8) << 1), Graphics.LEFT | Graphics.TOP);
						Hud.renderer.drawText(g, "clock to reach the next ", 60, 113 + (Hud.renderer.lineHeight() - 8) * 3, Graphics.LEFT | Graphics.TOP);
						Hud.renderer.drawText(g, "checkpoint.", 60, 113 + ((Hud.renderer.lineHeight() - 8) << 2), Graphics.LEFT | Graphics.TOP);
						break;
					case 3:
						Draw.drawImage(g, Draw.loadImage("/Man/jump/j" + (frameCount % 13 + 1) + ".png"), 160, 150, 3);
						break;
					case 4:
						Hud.renderer.drawText(g, "Press 5 to jump over the ", 60, 113, Graphics.LEFT | Graphics.TOP);
						Hud.renderer.drawText(g, "obstacles.", 60, 113 + (Hud.renderer.lineHeight() - 8), Graphics.LEFT | Graphics.TOP);
						break;
					case 5:
						Draw.drawImage(g, Draw.loadImage("/Man/flip/f" + (frameCount % 11 + 1) + ".png"), 160, 150, 3);
						break;
					case 6:
						if (powerEmpty == null || powerFull == null) {
							powerEmpty = Draw.loadImage("/panel/power0.png");
							powerFull = Draw.loadImage("/panel/power1.png");
						}

						Draw.drawImage(g, powerEmpty, 100, 140, 20);
						// the filled bar grows with the frame counter
						g.setClip(102, 0, Draw.imageWidth(powerEmpty) * (frameCount % 21) / 20, 240);
						Draw.drawImage(g, powerFull, 102, 145, 20);
						// Restores the full 320 by 240 clip for the text below.
						g.setClip(0, 0, 320, 240);
						Hud.renderer.drawText(g, "Reach maximum power to ", 60, 163, Graphics.LEFT | Graphics.TOP);
						Hud.renderer.drawText(g, "perform super jumps by ", 60, 113 + (Hud.renderer.lineHeight() - 8) + 50, Graphics.LEFT | Graphics.TOP);
						Hud.renderer.drawText(g, "clicking 5 twice.", 60, 113 + ((Hud.renderer.lineHeight() - 8) << 1) + 50, Graphics.LEFT | Graphics.TOP);
						break;
				}

				Hud.drawCenteredText(g, "Instructions");
				// Labels run left, middle, right, matching the star, fire and hash keys handled in
				// keyPressed.
				drawLabels(g, Hud.renderer, "MENU", "", "NEXT");
				break;
			case 4:
				Draw.drawImage(g, menuBackground, 0, 0, 20);

				Hud.drawCenteredText(g, "TOP SCORE");

				// One row per stored score, with the rank at x 40 and the value at x 180; rows are
				// one line height apart, starting at y 88.
				for (int i = 0; i < Screens.scoreStore.count; i++) {
					Hud.renderer.drawText(g, i + 1 + ".", 40, 85 + i * Hud.renderer.lineHeight() + 3, Graphics.TOP | Graphics.HCENTER);
					Hud.renderer.drawText(g, Screens.scoreStore.getScore(i), 180, 85 + i * Hud.renderer.lineHeight() + 3, Graphics.TOP | Graphics.HCENTER);
				}

				drawLabels(g, Hud.renderer, "MENU", "", "");
				break;
			case 5:
				Draw.drawImage(g, menuBackground, 0, 0, 20);

				Hud.drawCenteredText(g, "Global Scorecard");
				scoreScroll.render(g);

				drawLabels(g, Hud.renderer, "MENU", "", "");
				break;
			case 6:
				Draw.drawImage(g, menuBackground, 0, 0, 20);

				Hud.drawCenteredText(g, "About Pinecone Games");
				aboutScroll.render(g);

				drawLabels(g, Hud.renderer, "MENU", "", "");
				break;
			case 7: {
				Draw.drawImage(g, menuBackground, 0, 0, 20);
				Draw.drawImage(g, scorecardTitle, 160, 110, 17);

				// the score is drawn centered at x 160, one digit image per place
				int value = score;
				// Each place is one digit width plus 4 pixels from the next: for 57 with 20-pixel
				// digits, 5 is centred at 148 and 7 at 172. Negative scores, and scores of 100000
				// and above, draw no digits.
				if (value >= 0) {
					if (value < 10) {
						Draw.drawImage(g, digitImages[value], 160, 160, 17);
					} else if (value < 100) {
						Draw.drawImage(g, digitImages[value / 10], 160 - digitImages[0].getWidth() / 2 - 2, 160, 17);
						Draw.drawImage(g, digitImages[value % 10], 160 + digitImages[0].getWidth() / 2 + 2, 160, 17);
					} else if (value < 1000) {
						Draw.drawImage(g, digitImages[value / 100], 160 - digitImages[0].getWidth() - 4, 160, 17);
						Draw.drawImage(g, digitImages[value / 10 % 10], 160, 160, 17);
						Draw.drawImage(g, digitImages[value % 10], 160 + digitImages[0].getWidth() + 4, 160, 17);
					} else if (value < 10000) {
						Draw.drawImage(g, digitImages[value / 1000], 160 - digitImages[0].getWidth() * 3 / 2 - 6, 160, 17);
						Draw.drawImage(g, digitImages[value / 100 % 10], 160 - digitImages[0].getWidth() / 2 - 2, 160, 17);
						Draw.drawImage(g, digitImages[value / 10 % 10], 160 + digitImages[0].getWidth() / 2 + 2, 160, 17);
						Draw.drawImage(g, digitImages[value % 10], 160 + digitImages[0].getWidth() * 3 / 2 + 6, 160, 17);
					} else if (value < 100000) {
						Draw.drawImage(g, digitImages[value / 10000], 160 - (digitImages[0].getWidth() << 1) - 8, 160, 17);
						Draw.drawImage(g, digitImages[value / 1000 % 10], 160 - digitImages[0].getWidth() - 4, 160, 17);
						Draw.drawImage(g, digitImages[value / 100 % 10], 160, 160, 17);
						Draw.drawImage(g, digitImages[value / 10 % 10], 160 + digitImages[0].getWidth() + 4, 160, 17);
						Draw.drawImage(g, digitImages[value % 10], 160 + (digitImages[0].getWidth() << 1) + 8, 160, 17);
					}
				}

				drawLabels(g, Hud.renderer, "SAVE", "FACEBOOK", "MENU");
				break;
			}
			case 127:
				// Shown after Start Game; 120 is the vertical centre of the 240-high screen.
				int y = 120 - Hud.renderer.lineHeight() / 2;
				Hud.renderer.drawText(g, "Loading...", 160, y, Graphics.TOP | Graphics.HCENTER);

				break;
		}
	}

	public final void keyPressed(int keyCode) {
		switch (screenState) {
			case 0:
				if (isLeftKey(keyCode)) {
					if (selectedItem == 2 && Hud.enabled) {
						// Volume stays within 1 to 5, and stop then play restarts the music after
						// each change.
						if (--Hud.volume < 1)
							Hud.volume = 1;

						Screens.soundPlayer.stop();
						Screens.soundPlayer.play();
					}
				} else if (isRightKey(keyCode)) {
					if (selectedItem == 2 && Hud.enabled) {
						if (++Hud.volume > 5)
							Hud.volume = 5;

						Screens.soundPlayer.stop();
						Screens.soundPlayer.play();
					}
				} else if (isUpKey(keyCode)) {
					// Up and down stop at the first and last items instead of wrapping.
					selectedItem = selectedItem - 1 < 0 ? 0 : selectedItem - 1;
				} else if (isDownKey(keyCode)) {
					selectedItem = selectedItem + 1 < menuItems.length ? selectedItem + 1 : selectedItem;
				} else if (isFireKey(keyCode)) {
					switch (selectedItem) {
						case 0:
							// Switching to 127 first makes paint show the loading text while the
							// loader thread runs.
							MainMenuCanvas.screenState = 127;

							Screens.soundPlayer.stop();

							if (!gameStarted) {
								GameplayCanvas.paused = false;
								gameStarted = true;
							}

							// One Images instance is kept and reused, but each press starts a new
							// thread running it at maximum priority.
							if (Images.loader == null) {
								Images.loader = new Images();
							}

							Thread thread;
							(thread = new Thread(Images.loader)).setPriority(Thread.MAX_PRIORITY);
							thread.start();
							break;
						case 1:
							screenState = 1;
							break;
						case 2:
							// The assignment flips Hud.enabled and tests the new value; the label
							// and the music follow it.
							if (Hud.enabled = !Hud.enabled) {
								Screens.soundPlayer.play();
								menuItems[2] = "Sound On";
							} else if (!Hud.enabled) {
								Screens.soundPlayer.stop();
								menuItems[2] = "Sound Off";
							}
							break;
						case 3:
							MainMenuCanvas.screenState = 4;
							break;
						case 4:
							MainMenuCanvas.screenState = 5;

							// Puts the shared score form in mode 0 before starting it for the
							// global scorecard view.
							Screens.scoreForm.resetMode((byte) 0);
							Screens.scoreForm.start();
							break;
						case 5:
							MainMenuCanvas.screenState = 6;
							break;
						case 6:
							GameMIDlet.midlet.quit();
							break;
					}
				}
				break;
			case 1:
				if (isStarKey(keyCode)) {
					MainMenuCanvas.screenState = 0;
				} else if (isHashKey(keyCode)) {
					// Wraps from page 6 back to 0.
					instructionPage++;
					instructionPage = instructionPage % 7;
				}
				break;
			case 4:
				if (isStarKey(keyCode)) {
					MainMenuCanvas.screenState = 0;
				}
				break;
			case 5:
				if (isStarKey(keyCode)) {
					MainMenuCanvas.screenState = 0;
				} else if (isDownKey(keyCode)) {
					// The down key calls scrollUp and the up key calls scrollDown; keyReleased
					// stops each with the same pairing.
					scoreScroll.scrollUp();
				} else if (isUpKey(keyCode)) {
					scoreScroll.scrollDown();
				}
				break;
			case 6:
				if (isStarKey(keyCode)) {
					MainMenuCanvas.screenState = 0;
				} else if (isDownKey(keyCode)) {
					aboutScroll.scrollUp();
				} else if (isUpKey(keyCode)) {
					aboutScroll.scrollDown();
				}
				break;
			case 7:
				if (isHashKey(keyCode)) {
					MainMenuCanvas.screenState = 0;
				} else if (isStarKey(keyCode)) {
					// Save opens the score form with this score only until scoreSaved is set;
					// otherwise the key does nothing.
					if (!scoreSaved) {
						ScoreSubmitForm.setScore(score);
						GameMIDlet.display.setCurrent(Screens.scoreForm);
					}
				} else if (isFireKey(keyCode)) {
					try {
						// Opens a web page with the score appended as a query parameter; a
						// ConnectionNotFoundException is only printed.
						GameMIDlet.midlet.platformRequest("http://pinecone-games.example/RaceAgainstTime/facebook.aspx?score=" + score);
					} catch (ConnectionNotFoundException e) {
						e.printStackTrace();
					}
				}

				break;
		}
	}

	public final void keyReleased(int keyCode) {
		switch (screenState) {
			case 5:
				if (isDownKey(keyCode)) {
					scoreScroll.stopScrollUp();
				} else if (isUpKey(keyCode)) {
					scoreScroll.stopScrollDown();
				}
				break;
			case 6:
				if (isDownKey(keyCode)) {
					aboutScroll.stopScrollUp();
				} else if (isUpKey(keyCode)) {
					aboutScroll.stopScrollDown();
				}
				break;
		}
	}

	protected final void showNotify() {
		// Covers every view except the loading state 127.
		if (screenState == 0 || screenState == 1 || screenState == 4 || screenState == 5 || screenState == 6 || screenState == 7) {
			if (Hud.enabled) {
				// Only restarts music that hideNotify itself stopped.
				if (soundResumeNeeded == 1) {
					Screens.soundPlayer.play();
					soundResumeNeeded = 0;
				}
			}
		}
	}

	protected final void hideNotify() {
		if (screenState == 0 || screenState == 1 || screenState == 4 || screenState == 5 || screenState == 6 || screenState == 7) {
			if (Hud.enabled) {
				// 400 is Player.STARTED
				if (MusicPlayer.current.player.getState() == 400) {
					// Stopped music is flagged so showNotify can restart it; music that is already
					// stopped is left alone.
					Screens.soundPlayer.stop();
					soundResumeNeeded = 1;
				}
			}
		}
	}
}
