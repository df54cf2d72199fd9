/*
 * Runs the in-game screen. onStart either builds a fresh engine, game state, HUD and obstacle, or,
 * when returning paused, reloads their images. tick and paint drive these objects each frame
 * unless paused. The static paused flag links this screen to the menu: the star key sets it and
 * shows the menu, and onStop then frees only images, keeping the objects so onStart can resume
 * them.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameState;
import unnamed.HudPanel;
import unnamed.ImageUtil;
import unnamed.LayerGrid;
import unnamed.Obstacle;
import unnamed.ParallaxLayer;
import unnamed.SpriteSheets;

public final class PlayScreen extends GameCanvas {
	
	private LayerGrid engine;
	public GameState stage;
	private HudPanel overlay;
	public Obstacle obstacle;
	private Image backgroundImage;
	/**
	 * Static, so it survives screen switches; onStart and onStop read it to choose between full
	 * setup or teardown and image reload or release.
	 */
	public static boolean paused;
	
	protected final void onStart() { 
		if (!paused) {
			if(backgroundImage == null)
				backgroundImage = ImageUtil.loadImage("/bg.png");
			
			engine = new LayerGrid();
			stage = new GameState(this);
			overlay = new HudPanel(this);
			obstacle = new Obstacle(this);
			
			stage.start();
			overlay.reset();
			Obstacle.resetSpeed();
		}
		else {
			if(backgroundImage == null)
				backgroundImage = ImageUtil.loadImage("/bg.png");
			// Resuming relies on the objects kept by a paused onStop.
			engine.reloadImages();
			stage.restart();
			overlay.loadImages();
			
			paused = false;
			
			ParallaxLayer.elapsedMillis();
			System.gc();
		}
	}
	
	protected final void onStop() {
		if(!paused) {
			engine = null;
			stage = null;
			overlay = null;
			obstacle = null;
			System.gc();
		} else {
			engine.releaseImages();
			stage.release();
			overlay.clearImages();
			 
			System.gc();
		}
		// Sprite sheets are cleared on every stop, paused or not, with a collection after each
		// group.
		SpriteSheets.back0 = null; 
		SpriteSheets.mid0 = null; 
		SpriteSheets.front0 = null; 
		
		System.gc();
		SpriteSheets.back1 = null; 
		SpriteSheets.mid1 = null; 
		SpriteSheets.front1 = null;
		
		System.gc();
		SpriteSheets.back2 = null; 
		SpriteSheets.mid2 = null; 
		SpriteSheets.front2 = null;
		
		System.gc();
	}

	protected final void onResume() {
	}
	
	protected final void onDestroy() {
	}
	
	public final void tick() {
		// While paused nothing advances, so gameplay freezes in place.
		if (!paused) {
			if(engine != null)
				engine.update();
			
			if(stage != null)
				stage.tick();
			
			if(obstacle != null)
				obstacle.update();
			
			if(overlay != null)
				overlay.update();
		}
	}

	public final void paint(Graphics g) {
		if (!paused) {
			GameCanvas.clearScreen(g, 0xffffff);
			if (backgroundImage != null)
				ImageUtil.drawImage(g, backgroundImage, 0, 0,
						Graphics.LEFT | Graphics.TOP);
			if (engine != null)
				engine.render(g);

			if (stage != null)
				stage.render(g);

			if (obstacle != null)
				obstacle.render(g);

			if (overlay != null)
				overlay.paint(g);

			System.gc();
		} else {
			g.setColor(53,53,255);
			// The banner is a 24-pixel band from y 148 to 172, centred on y 160.
			g.fillRect(0, 148, 240, 24 );
			g.setColor(255, 255, 255);//white
			g.fillRect(8, 151, 224, 18);
			// The text top sits half a font height above 160 so the text is centred vertically; a
			// height of 14 gives a top of 153.
			Globals.font.drawString(g, "PAUSE", 120, 160 - (Globals.font.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);	

		}
	}

	public final void keyPressed(int keyCode) {
		if (GameCanvas.isFireKey(keyCode)) {
			if (!paused)
				stage.fire();
		} else if (GameCanvas.isStarKey(keyCode)) {
			// Pausing is refused once the game is over.
			if (GameState.state == GameState.GAME_OVER)
				return;
			else {
				// paused stays true while the menu shows, so the next onStart takes the resume
				// branch.
				paused = true;
				MenuCanvas.menuItems[0] = "Continue";
				MenuCanvas.state = MenuCanvas.ST_MENU;
				if (Globals.soundOn)
					ScreenManager.musicPlayer.playMusic();
				ScreenManager.setCurrentScreen(ScreenManager.menuScreen);
			}
		} else if (GameCanvas.isHashKey(keyCode)) {
			if (GameState.state == GameState.GAME_OVER)
				return;
			else {
				// Toggles without leaving the screen; repaint shows or clears the banner.
				paused = !paused;
				ParallaxLayer.elapsedMillis();
				repaint();
			} 
	 	}
	}
	
	public final void keyReleased(int keyCode) {
		if (GameCanvas.isFireKey(keyCode)) {
			stage.releaseFire();
		}
	}
}
