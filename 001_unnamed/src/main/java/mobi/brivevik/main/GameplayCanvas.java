/*
 * Runs the in-game screen: tick updates the grid, runner, obstacle and HUD, and paint draws them
 * back to front, both frozen while the static paused flag is set. That flag also steers the
 * lifecycle hooks: when it is clear, onRelease drops every game object and onInit starts a new
 * run; when it is set, only images are freed and reloaded, so the same run resumes.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Draw;
import unnamed.GameScreen;
import unnamed.HudPanel;
import unnamed.Images;
import unnamed.Obstacle;
import unnamed.Runner;
import unnamed.Tile;
import unnamed.TileGrid;

public final class GameplayCanvas extends GameScreen {
	private TileGrid world;
	public Runner runner;
	private HudPanel hud;
	public Obstacle obstacle;
	private Image background;
	public static boolean paused;

	/**
	 * When paused, the objects are kept for resumption and only their images go; the background
	 * layers are freed in either case.
	 */
	protected final void onRelease() {
		if (!paused) {
			world = null;
			runner = null;
			hud = null;
			obstacle = null;
			System.gc();
		} else {
			world.releaseImages();
			runner.releaseImages();
			hud.releaseImages();
			System.gc();
		}

		background = null;
		Images.desertBack = null;
		Images.desertMid = null;
		Images.desertFront = null;
		System.gc();
		Images.cityBack = null;
		Images.cityMid = null;
		Images.cityFront = null;
		System.gc();
		Images.mountainBack = null;
		Images.mountainMid = null;
		Images.mountainFront = null;
		System.gc();
	}

	protected final void onInit() {
		if (!paused) {
			background = Draw.loadImage("/bg.png");
			world = new TileGrid();
			runner = new Runner(this);
			hud = new HudPanel(this);
			obstacle = new Obstacle(this);

			runner.reset();
			hud.reset();
			Obstacle.resetSpeed();
		} else {
			background = Draw.loadImage("/bg.png");
			world.reloadImages();
			runner.loadImages();
			hud.loadImages();
			paused = false;
			// This is the same call the hash toggle makes, made here as play resumes; its return
			// value is not used.
			Tile.elapsedMillis();
			System.gc();
		}
	}

	protected final void releaseImages() {
	}

	protected final void loadImages() {
	}

	public final void tick() {
		if (!paused) {
			if (world != null)
				world.update();
			if (runner != null)
				runner.update();
			if (obstacle != null)
				obstacle.update();
			if (hud != null)
				hud.update();
		}
	}

	public final void paint(Graphics g) {
		if (!paused) {
			fillBackground(g, 0xFFFFFF);

			if (background != null) {
				Draw.drawImage(g, background, 0, 0, 20);
			}

			if (world != null)
				world.render(g);
			if (runner != null)
				runner.render(g);
			if (obstacle != null)
				obstacle.render(g);

			if (hud != null)
				hud.render(g);

			System.gc();
		} else {
			// Pause banner: a blue 24-pixel strip across the 320-wide screen with a white inset,
			// and the text centred vertically on y 120.
			g.setColor(0x3535FF);
			g.fillRect(0, 108, 320, 24);

			g.setColor(0xFFFFFF);
			g.fillRect(8, 111, 304, 18);

			Hud.renderer.drawText(g, "PAUSE", 160, 120 - Hud.renderer.lineHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public final void keyPressed(int keyCode) {
		if (isFireKey(keyCode)) {
			if (!paused) {
				runner.jump();
			}
		} else if (isStarKey(keyCode)) {
			// Pausing is refused while the runner is in state 7.
			if (Runner.state != 7) {
				paused = true;
				MainMenuCanvas.menuItems[0] = "Continue";
				MainMenuCanvas.screenState = 0;

				if (Hud.enabled) {
					Screens.soundPlayer.play();
				}

				Screens.showScreen(Screens.menuScreen);
			}
		} else if (isHashKey(keyCode)) {
			if (Runner.state != 7) {

				paused = !paused;
				Tile.elapsedMillis();
				repaint();
			}
		}
	}

	public final void keyReleased(int keyCode) {
		if (isFireKey(keyCode)) {
			// This runs whether or not the game is paused.
			runner.land();
		}
	}

	protected final void showNotify() {
		paused = false;
	}

	/**
	 * Losing the display pauses the game; showNotify clears the flag again.
	 */
	protected final void hideNotify() {
		paused = true;
	}
}
