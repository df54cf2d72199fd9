/*
 * Loads the animation frames for three background layer sets (scene, city and mountain) into
 * public static image arrays, three arrays per set. Row 0, 1 or 2 of layerSizes gives each set's
 * array lengths, and layerImagePaths gives its folder. Each file name is that folder, then a
 * layerNames entry, then a 1-based frame number and ".png". run() loads scene, then city, then
 * mountain frames. Only after that does it switch the next canvas to the game screen and clear the
 * saved-score flag.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameLoop;
import mobi.brivevik.main.MainCanvas;

public final class ImageLoader implements LayerConfig, Runnable {

	public static Image []sceneFramesA;
	public static Image []sceneFramesB;	
	public static Image []sceneFramesC;
	
	public static Image []cityFramesA;
	public static Image []cityFramesB;
	public static Image []cityFramesC;
	
	public static Image []mountainFramesA;
	public static Image []mountainFramesB;
	public static Image []mountainFramesC;
	
	public static ImageLoader instance;
	

	private static void loadCityFrames(){
		// Column j of layerSizes[1] sizes the array whose files use layerNames[j], so the sizes
		// and name prefixes must stay in step.
		cityFramesA = new Image[layerSizes[1][0]];
		cityFramesB = new Image[layerSizes[1][1]];
		cityFramesC = new Image[layerSizes[1][2]];
		for(int i = 0; i < cityFramesA.length; i++){
			// Frame numbers in file names start at 1, so i = 0 loads layerImagePaths[1] +
			// layerNames[0] + "1.png".
			cityFramesA[i] = GraphicsUtil.loadImage(layerImagePaths[1] + layerNames[0] + (i + 1) + ".png");
		}
		
		for(int i = 0; i < cityFramesB.length; i++){
			cityFramesB[i] = GraphicsUtil.loadImage(layerImagePaths[1] + layerNames[1] + (i + 1) + ".png");
		}
		
		for(int i = 0; i < cityFramesC.length; i++){
			cityFramesC[i] = GraphicsUtil.loadImage(layerImagePaths[1] + layerNames[2] + (i + 1) + ".png");
		}
	}
	
	private static void loadMountainFrames(){
		mountainFramesA = new Image[layerSizes[2][0]];
		mountainFramesB = new Image[layerSizes[2][1]];
		mountainFramesC = new Image[layerSizes[2][2]];
		for(int i = 0; i < mountainFramesA.length; i++){
			mountainFramesA[i] = GraphicsUtil.loadImage(layerImagePaths[2] + layerNames[0] + (i + 1) + ".png");
		}
		
		for(int i = 0; i < mountainFramesB.length; i++){
			mountainFramesB[i] = GraphicsUtil.loadImage(layerImagePaths[2] + layerNames[1] + (i + 1) + ".png");
		}
		
		for(int i = 0; i < mountainFramesC.length; i++){
			mountainFramesC[i] = GraphicsUtil.loadImage(layerImagePaths[2] + layerNames[2] + (i + 1) + ".png");
		}
	}
		
	  public final void run() {	
		  
		 sceneFramesA = new Image[layerSizes[0][0]];
		 sceneFramesB = new Image[layerSizes[0][1]];
		 sceneFramesC = new Image[layerSizes[0][2]];
		 for(int i = 0; i < sceneFramesA.length; i++){
			 sceneFramesA[i] = GraphicsUtil.loadImage(layerImagePaths[0] + layerNames[0] + (i + 1) + ".png");
		 }
		
		 for(int i = 0; i < sceneFramesB.length; i++){
			sceneFramesB[i] = GraphicsUtil.loadImage(layerImagePaths[0] + layerNames[1] + (i + 1) + ".png");
		 }
		
		 for(int i = 0; i < sceneFramesC.length; i++){
			sceneFramesC[i] = GraphicsUtil.loadImage(layerImagePaths[0] + layerNames[2] + (i + 1) + ".png");
		 }

		 loadCityFrames();
		 loadMountainFrames();
		
		 // The game screen is queued only once every frame array has been filled, so it never
		 // starts with missing frames.
		 GameLoop.setNextCanvas(GameLoop.gameScreen);
		 MainCanvas.scoreSaved = false;
	 }
}
