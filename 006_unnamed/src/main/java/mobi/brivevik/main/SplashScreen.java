/*
 * Runs a three-phase startup screen kept in the static phase field: a loading bar that tick fills,
 * a sound Yes/No prompt answered by key, then a scrolling logo with a running figure that ends on
 * the menu screen. onResume loads the images and onDestroy drops them. onStart and onStop reset
 * the phase and load or clear the shared font used by the prompt. tick advances state, paint draws
 * whichever phase is current, and keyPressed moves from the prompt to the logo or skips the logo.
 */
package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.ImageUtil;
import unnamed.MessageLog;
import unnamed.BitmapFont;

public final class SplashScreen extends GameCanvas {
	
	private int progress = 0;
	private int loadPercent;
	private int logoX = 0, logoY = 106;
	private int logoScroll = 0, manFrame = 0, manY = 228;
	private Image loadingImage;
	private Image logoImage;
	private Image logoBgImage;
	private Image[] runFrames;
	private Image soundImage;
	/**
	 * Static, so the current phase is shared by all instances; onStart and onStop reset it to 0.
	 */
	private static int phase = 0;	
	
	protected final void onResume() {
		loadingImage = ImageUtil.loadImage("/loading.png");
		logoImage = ImageUtil.loadImage("/logo/intro.png");
		logoBgImage = ImageUtil.loadImage("/logo/intro_bg.png");
		soundImage = ImageUtil.loadImage("/sound.png");
		runFrames = new Image[11];
		for (int i = 0; i < runFrames.length; i++) {
			runFrames[i] = ImageUtil
					.loadImage("/Man/run/r" + (i + 1) + ".png");
		}
	}
	
	protected final void onDestroy() {
		loadingImage = null;
		logoImage = null;
		logoBgImage = null;
		runFrames = null;
		soundImage = null;
	}
	
	/**
	 * The font is loaded only when absent, and onStop clears it, so each start after a stop loads
	 * it again; a load failure is only logged.
	 */
	protected final void onStart() { 
		progress = phase = 0;
		try {
			if (Globals.font == null)
				Globals.font = BitmapFont.load("/font/25_Fugu.fnt", 25);
		} catch (IOException e) {
			MessageLog.addMessage("Create Fugu Font Yellow 17 failed!");
		}
	}
	
	protected final void onStop() { 		 
		progress = phase = 0;
		Globals.font = null;
	}

	public final void tick() {
		switch (phase) {
		case 0:
			// Each tick adds 3 here and 1 below, so the bar grows 4 pixels per tick until it
			// reaches 15 pixels short of the loading image's width.
			if(progress >= loadingImage.getWidth() - 15 ) {
				phase = 1;
				progress = 0;
			} else {
				progress += 3;
			}
			// This also runs right after the reset, so phase 1 begins with progress at 1; tick
			// does nothing in phase 1 and waits for a key.
			progress++;
			break;
		case 2:
			logoScroll += 2;
			logoX -= 2;
			// As logoX falls, logoY rises one pixel per 6 of scroll: logoX -12 gives logoY 108, so
			// the background drifts down while moving left.
			logoY = 106 - (logoX / 6);

			// advance the running animation every fourth step
			if (logoScroll % 4 == 0) {
				manFrame++;
				if (manFrame > runFrames.length -1)
					manFrame = 0;
			}
			// Leaves once the background's right edge reaches x 240; with a 480-pixel-wide image
			// that is logoX -240, after 120 ticks.
			if (logoX + logoBgImage.getWidth() - 240 <= 0) {
				ScreenManager.setCurrentScreen(ScreenManager.menuScreen);
			}

			break;
		} 
	}

	public final void paint(Graphics g) {
		switch (phase) {
		case 0:
			GameCanvas.clearScreen(g, 0xffffff);
			ImageUtil.drawImage(g, loadingImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(255, 0, 0);
			// The fill width is progress itself, drawn inside a fixed 100-pixel outline.
			g.fillRect(70, 240, progress , 12);
			g.setColor(0x000000);
			g.drawRect(70, 240, 100, 12);
			
			if (loadPercent > 100) {
				loadPercent = 100;
			}
			break;
		case 1:
			GameCanvas.clearScreen(g, 0xffffff);
			ImageUtil.drawImage(g, soundImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
			Globals.font.drawString(g, "Yes(*)", 10, 240 + 60, Graphics.LEFT | Graphics.TOP);
			Globals.font.drawString(g, "No(#)", 230, 240 + 60, Graphics.RIGHT | Graphics.TOP);
			break;
		case 2:
			GameCanvas.clearScreen(g, 0xffffff);
			ImageUtil.drawImage(g, logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			ImageUtil.drawImage(g, logoBgImage, logoX, logoY, Graphics.LEFT | Graphics.TOP);
			// The second copy sits one image width to the right, with its y from the same formula,
			// so the slope continues unbroken.
			ImageUtil.drawImage(g, logoBgImage, logoX + logoBgImage.getWidth(),
					106 - ((logoX + logoBgImage.getWidth()) / 6), Graphics.LEFT
							| Graphics.TOP);
			ImageUtil.drawImage(g, runFrames[manFrame], 73, manY,
					Graphics.LEFT | Graphics.TOP);
			break;
		}
 
	}

	public final void keyPressed(int keyCode) {
		switch(phase)
		{
		case 0:
			return;
		case 1:
			// Only the star or hash key answers; any other key leaves the prompt showing.
			if(GameCanvas.isStarKey(keyCode)) {
				Globals.soundOn = true;
				ScreenManager.musicPlayer.playMusic();
				MenuCanvas.menuItems[2] = "Sound On";
				phase = 2;
			} else if(GameCanvas.isHashKey(keyCode)) {
				Globals.soundOn = false;
				MenuCanvas.menuItems[2] = "Sound Off";
				phase = 2;
			}
			break;
		// Any key in the logo phase skips straight to the menu.
		case 2:
			ScreenManager.setCurrentScreen(ScreenManager.menuScreen);
			break;
		}
	}
	
	public final void keyReleased(int keyCode) {
	}
}
