/*
 * Runs one gameplay screen: tick advances the grid, player, obstacle and HUD in that order, and
 * paint draws the background and then the same objects. While the static paused flag is set, tick
 * does nothing and paint draws only a pause banner. The flag also decides how onInit and onRelease
 * behave. Unpaused, they build or drop the whole object set. Paused, they keep the objects and
 * only reload or unload their images, so play can resume where it stopped.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ActorGrid;
import unnamed.BaseCanvas;
import unnamed.FrameBank;
import unnamed.Hazard;
import unnamed.HudPanel;
import unnamed.ImageUtil;
import unnamed.Runner;
import unnamed.Runner2;

public final class GameScreen2 extends BaseCanvas {

	private ActorGrid grid;
	public Runner2 player;
	private HudPanel hud;
	public Hazard obstacle;

	private Image background;

	public static boolean paused;

	/**
	 * Releasing while paused keeps grid, player, hud and obstacle alive so the paused branch of
	 * onInit can reuse them. Otherwise all four are dropped and the next onInit starts fresh.
	 */
	protected final void onRelease() {
		if(!paused) {
			this.grid = null;
			this.player = null;
			this.hud = null;
			this.obstacle = null;
			System.gc();
		} else {
			this.grid.clearImages();
			this.player.unloadImages();
			this.hud.unloadImages();
			System.gc();
		}
		this.background = null;
		//stage0
		FrameBank.stage0Lane0 = null;
		FrameBank.stage0Lane1 = null;
		FrameBank.stage0Lane2 = null;
		System.gc();
		//stage1
		FrameBank.stage1Lane0 = null;
		FrameBank.stage1Lane1 = null;
		FrameBank.stage1Lane2 = null;
		System.gc();
		//stage2
		FrameBank.stage2Lane0 = null;
		FrameBank.stage2Lane1 = null;
		FrameBank.stage2Lane2 = null;
		System.gc();
	}

	/**
	 * The paused branch dereferences grid, player and hud, so it relies on onRelease having run
	 * with paused set.
	 */
	protected final void onInit() {
		if(!paused) {
			this.background = ImageUtil.load("/bg.png");
			this.grid = new ActorGrid();
			this.player = new Runner2(this);
			this.hud = new HudPanel(this);
			this.obstacle = new Hazard(this);
			this.player.reset();
			this.hud.reset();
			Hazard.resetSpeed();
		} else {
			this.background = ImageUtil.load("/bg.png");
			this.grid.reloadImages();
			this.player.loadImages();
			this.hud.loadImages();
			this.paused = false;
			Runner.frameDelta();
			System.gc();
		}
	}

	protected final void onDestroy() {
	}

	protected final void onResume() {
	}

	public final void tick() {
		if (!this.paused) {
			if (this.grid != null) {
				this.grid.updateAll();
			}
			if (this.player != null) {
				this.player.update();
			}
			if (this.obstacle != null) {
				this.obstacle.update();
			}
			if (this.hud != null) {
				this.hud.update();
			}
		}
	}

	public final void paint(Graphics g) {
		if(!this.paused) {
			BaseCanvas.fillBackground(g, 0xffffff);
			if (this.background != null) {
				ImageUtil.draw(g, this.background, 0, 0, 20);
			}
			if (this.grid != null) {
				this.grid.drawAll(g);
			}
			if (this.player != null) {
				this.player.paint(g);
			}
			if (this.obstacle != null) {
				this.obstacle.paint(g);
			}
			if (this.hud != null) {
				this.hud.paint(g);
			}
			System.gc();
		} else {
			// The band spans y 68 to 92, so its middle is 68 + 12 = 80. The text is centred
			// horizontally at x 64 and placed half a font height above 80.
			g.setColor(53, 53, 255);
			g.fillRect(0, 68, 128, 24);
			g.setColor(255, 255, 255);
			g.fillRect(8, 71, 128 - 16, 18);
			GameState.font.drawString(g, "PAUSE", 64, 80 - GameState.font.getHeight() / 2, 17);
		}
	}

	public final void keyPressed(int keyCode) {
		if (BaseCanvas.isFireKey(keyCode)) {
			if(!this.paused) {
			this.player.jump();
			}
		} else {
			if (BaseCanvas.isStarKey(keyCode)) {
				// Neither pause key acts while Runner2.state is 7.
				if(Runner2.state != 7) {
					this.paused = true;
					GameScreen.menuItems[0] = "Continue";
					GameScreen.screenState = 0;
					if (GameState.soundOn) {
						Screens.music.play();
					}
					Screens.show(Screens.gameScreen);
				}
			} else if (BaseCanvas.isHashKey(keyCode)) {
				if (Runner2.state != 7) {
					// Hash toggles pause in place without leaving this screen.
					GameScreen2.paused = !GameScreen2.paused;
					Runner.frameDelta();
					this.repaint();
				}
			}
		}
	}

	public final void keyReleased(int keyCode) {
		// Jump release is passed on even while paused.
		if (BaseCanvas.isFireKey(keyCode)) {
			this.player.endJump();
		}
	}

	/**
	 * The screen counts as paused whenever it is hidden, and as unpaused when it is shown.
	 */
	protected final void showNotify() {
		GameScreen2.paused = false;
	}

	protected final void hideNotify() {
		GameScreen2.paused = true;
	}
}
