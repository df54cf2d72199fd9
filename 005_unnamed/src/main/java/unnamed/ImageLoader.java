package unnamed;

import javax.microedition.lcdui.Image;

import mobi.brivevik.main.GameLoop;
import mobi.brivevik.main.MainCanvas;

public final class ImageLoader implements LayerConfig, Runnable {

	public static Image []sceneFramesA;
	public static Image []sceneFramesB;	
	public static Image []sceneFramesC;
	
	public static Image []carFramesA;
	public static Image []carFramesB;
	public static Image []carFramesC;
	
	public static Image []roadFramesA;
	public static Image []roadFramesB;
	public static Image []roadFramesC;
	
	public static ImageLoader instance;
	

	private static void loadCarFrames(){
		carFramesA = new Image[layerSizes[1][0]];
		carFramesB = new Image[layerSizes[1][1]];
		carFramesC = new Image[layerSizes[1][2]];
		for(int i = 0; i < carFramesA.length; i++){
			carFramesA[i] = GraphicsUtil.loadImage(layerImagePaths[1] + layerNames[0] + (i + 1) + ".png");
		}
		
		for(int i = 0; i < carFramesB.length; i++){
			carFramesB[i] = GraphicsUtil.loadImage(layerImagePaths[1] + layerNames[1] + (i + 1) + ".png");
		}
		
		for(int i = 0; i < carFramesC.length; i++){
			carFramesC[i] = GraphicsUtil.loadImage(layerImagePaths[1] + layerNames[2] + (i + 1) + ".png");
		}
	}
	
	private static void loadRoadFrames(){
		roadFramesA = new Image[layerSizes[2][0]];
		roadFramesB = new Image[layerSizes[2][1]];
		roadFramesC = new Image[layerSizes[2][2]];
		for(int i = 0; i < roadFramesA.length; i++){
			roadFramesA[i] = GraphicsUtil.loadImage(layerImagePaths[2] + layerNames[0] + (i + 1) + ".png");
		}
		
		for(int i = 0; i < roadFramesB.length; i++){
			roadFramesB[i] = GraphicsUtil.loadImage(layerImagePaths[2] + layerNames[1] + (i + 1) + ".png");
		}
		
		for(int i = 0; i < roadFramesC.length; i++){
			roadFramesC[i] = GraphicsUtil.loadImage(layerImagePaths[2] + layerNames[2] + (i + 1) + ".png");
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

		 loadCarFrames();
		 loadRoadFrames();
		
		 GameLoop.setNextCanvas(GameLoop.gameScreen);
		 MainCanvas.scoreSaved = false;
	 }
}
