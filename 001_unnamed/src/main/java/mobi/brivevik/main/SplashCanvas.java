/*
 * Runs the start-up sequence as three phases held in the static phase field: a loading bar that
 * fills on each tick, a prompt where star turns sound on and hash leaves it off, and an intro that
 * slides a background while a runner animates, ending at the main menu. The sound choice is
 * written to Hud.enabled and to the menu's sound label.
 */
package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.GameScreen;
import unnamed.Log;
import unnamed.TextPainter;

public final class SplashCanvas extends GameScreen {
	private int progress = 0;
	private static int phase = 0;
	private int progressValue;
	private int animTick = 0;
	private int runnerY = 152;
	private int logoX = 20;
	private int logoY = 56;
	private int runFrame = 0;
	private Image loadingBar, soundPrompt;
	private Image introLogo;
	private Image introBackground;
	private Image[] runFrames;
	private int soundResumeNeeded;

	protected final void loadImages() {
		loadingBar = Draw.loadImage("/loading.png");
		introLogo = Draw.loadImage("/logo/intro.png");
		introBackground = Draw.loadImage("/logo/intro_bg.png");
		soundPrompt = Draw.loadImage("/sound.png");

		runFrames = new Image[11];

		for (int i = 0; i < runFrames.length; i++) {
			runFrames[i] = Draw.loadImage("/Man/run/r" + (i + 1) + ".png");
		}
	}

	protected final void releaseImages() {
		loadingBar = null;
		introLogo = null;
		introBackground = null;
		runFrames = null;
		soundPrompt = null;
	}

	protected final void onInit() {
		progress = 0;
		phase = 0;

		try {
			if (Hud.renderer == null) {
				Hud.renderer = TextPainter.loadFont("/font/25_Fugu.fnt", 25);
			}
		} catch (IOException e) {
			Log.append2("Create Fugu Font Yellow 17 failed!");
		}
	}

	protected final void onRelease() {
		progress = 0;
		phase = 0;
		// Frees the shared font; the main menu reloads it in onInit when it finds it null.
		Hud.renderer = null;
	}

	public final void tick() {
		switch (phase) {
			case 0:
				// The fill grows 4 pixels per tick, 3 here plus 1 below, until it is within 15
				// pixels of the loading image's width; then the sound prompt appears.
				if (progress >= loadingBar.getWidth() - 15) {
					phase = 1;
					progress = 0;
				} else {
					progress += 3;
				}

				progress++;
				break;
			case 1:
				break;
			case 2:
				// animTick steps by 2, so the runner frame advances every second tick and wraps
				// after the eleventh frame.
				animTick += 2;
				logoX -= 2;
				// Integer division truncates toward zero: at logoX -100 the background sits at y
				// 56 + 16 = 72, moving down as it slides left.
				logoY = 56 - logoX / 6;

				if (animTick % 4 == 0) {
					runFrame++;

					if (runFrame > runFrames.length - 1) {
						runFrame = 0;
					}
				}

				// Leaves once the background's right edge reaches the right edge of the 320-pixel
				// screen.
				if (logoX + introBackground.getWidth() - 320 <= 0) {
					Screens.showScreen(Screens.menuScreen);
				}
				break;
		}
	}

	public final void paint(Graphics g) {
		switch (phase) {
			case 0:
				fillBackground(g, 0xFFFFFF);
				Draw.drawImage(g, loadingBar, 160, 120, 3);
				g.setColor(0xFF, 0, 0);
				// Fill width is progress in pixels, drawn against a 100-pixel outline.
				g.fillRect(110, 180, progress, 12);
				g.setColor(0);
				g.drawRect(110, 180, 100, 12);

				if (progressValue > 100) {
					progressValue = 100;
				}
				break;
			case 1:
				fillBackground(g, 0xFFFFFF);
				Draw.drawImage(g, soundPrompt, 160, 120, 3);
				g.setColor(0xFF, 0xFF, 0xFF);
				g.fillRect(0, 220, 320, 20);
				Hud.renderer.drawText(g, "Yes(*)", 10, 220, Graphics.LEFT | Graphics.TOP);
				Hud.renderer.drawText(g, "No(#)", 310, 220, Graphics.RIGHT | Graphics.TOP);

				break;
			case 2:
				fillBackground(g, 0xFFFFFF);
				Draw.drawImage(g, introLogo, 0, 0, 20);
				Draw.drawImage(g, introBackground, logoX, logoY, 20);
				Draw.drawImage(g, runFrames[runFrame], 160, runnerY, 17);
				break;
		}
	}

	public final void keyPressed(int keyCode) {
		switch (phase) {
			case 0:
				break;
			case 1:
				if (isStarKey(keyCode)) {
					Hud.enabled = true;
					Screens.soundPlayer.play();
					MainMenuCanvas.menuItems[2] = "Sound On";
					phase = 2;
				} else if (isHashKey(keyCode)) {
					Hud.enabled = false;
					MainMenuCanvas.menuItems[2] = "Sound Off";
					phase = 2;
				}
				break;
			case 2:
				// Any key skips the rest of the intro.
				Screens.showScreen(Screens.menuScreen);
				break;
		}
	}

	public final void keyReleased(int keyCode) {
	}

	protected final void showNotify() {
		if (phase == 2) {
			if (Hud.enabled) {
				if (soundResumeNeeded == 1) {
					Screens.soundPlayer.play();
					soundResumeNeeded = 0;
				}
			}
		}
	}

	protected final void hideNotify() {
		// Music is only paused and resumed during the intro phase.
		if (phase == 2) {
			if (Hud.enabled) {
				// 400 is Player.STARTED
				if (MusicPlayer.current.player.getState() == 400) {
					Screens.soundPlayer.stop();
					soundResumeNeeded = 1;
				}
			}
		}
	}
}
