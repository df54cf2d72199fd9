/*
 * Loads every background layer image for three background groups into public static arrays, then
 * shows the main canvas. run fills group 0 first, then groups 1 and 2. Only after all nine arrays
 * are filled does it switch the current canvas and clear MenuCanvas.scoreSubmitted. Each array's
 * length comes from GameConfig.layerImageCounts[group][part]. Each file path joins
 * backgroundPaths[group], layerNames[part], a 1-based index and ".png".
 */
package unnamed;

import javax.microedition.lcdui.Image;

import mobi.brivevik.main.CanvasManager;
import mobi.brivevik.main.MenuCanvas;

public final class ImageLoader implements GameConfig, Runnable {

	public static ImageLoader instance;
	
    /**
     * Each name reads groupGPartP. G selects the backgroundPaths entry and the layerImageCounts
     * row, and P selects the layerNames entry. Entry i holds file number i + 1.
     */
    public static Image group0Part0[];
    public static Image group0Part1[];
    public static Image group0Part2[];
    public static Image group1Part0[];
    public static Image group1Part1[];
    public static Image group1Part2[];
    public static Image group2Part0[];
    public static Image group2Part1[];
    public static Image group2Part2[];	
	
	public ImageLoader()
	{
		
	}
	
	/**
	 * Uses the same loading steps as run, for group 1. A count of zero in layerImageCounts gives
	 * an empty array and loads nothing.
	 */
	private static void loadGroup1()
	{
		group1Part0 = new Image[GameConfig.layerImageCounts[1][0]];
		group1Part1 = new Image[GameConfig.layerImageCounts[1][1]];
		group1Part2 = new Image[GameConfig.layerImageCounts[1][2]];
		for(int i = 0; i < group1Part0.length; i++)
		{
			// Index i = 0 loads file 1, so a count of 3 loads files ending in 1.png, 2.png and
			// 3.png.
			group1Part0[i] = GameUtil.loadImage((new StringBuffer(String.valueOf(GameConfig.backgroundPaths[1]))).append(GameConfig.layerNames[0]).append(i + 1).append(".png").toString());
		}

		for(int i = 0; i < group1Part1.length; i++)
			group1Part1[i] = GameUtil.loadImage((new StringBuffer(String.valueOf(GameConfig.backgroundPaths[1]))).append(GameConfig.layerNames[1]).append(i + 1).append(".png").toString());

		for(int i = 0; i < group1Part2.length; i++)
			group1Part2[i] = GameUtil.loadImage((new StringBuffer(String.valueOf(GameConfig.backgroundPaths[1]))).append(GameConfig.layerNames[2]).append(i + 1).append(".png").toString());

	}

	private static void loadGroup2()
	{
		group2Part0 = new Image[GameConfig.layerImageCounts[2][0]];
		group2Part1 = new Image[GameConfig.layerImageCounts[2][1]];
		group2Part2 = new Image[GameConfig.layerImageCounts[2][2]];
		for(int i = 0; i < group2Part0.length; i++)
		{
			group2Part0[i] = GameUtil.loadImage((new StringBuffer(String.valueOf(GameConfig.backgroundPaths[2]))).append(GameConfig.layerNames[0]).append(i + 1).append(".png").toString());
		}

		for(int i = 0; i < group2Part1.length; i++)
		{
			group2Part1[i] = GameUtil.loadImage((new StringBuffer(String.valueOf(GameConfig.backgroundPaths[2]))).append(GameConfig.layerNames[1]).append(i + 1).append(".png").toString());
		}

		for(int i = 0; i < group2Part2.length; i++)
		{
			group2Part2[i] = GameUtil.loadImage((new StringBuffer(String.valueOf(GameConfig.backgroundPaths[2]))).append(GameConfig.layerNames[2]).append(i + 1).append(".png").toString());
		}

	}

	public final void run()
	{
		group0Part0 = new Image[GameConfig.layerImageCounts[0][0]];
		group0Part1 = new Image[GameConfig.layerImageCounts[0][1]];
		group0Part2 = new Image[GameConfig.layerImageCounts[0][2]];
		for(int i = 0; i < group0Part0.length; i++)
		{
			group0Part0[i] = GameUtil.loadImage((new StringBuffer(String.valueOf(GameConfig.backgroundPaths[0]))).append(GameConfig.layerNames[0]).append(i + 1).append(".png").toString());
		}

		for(int i = 0; i < group0Part1.length; i++)		
		{
			group0Part1[i] = GameUtil.loadImage((new StringBuffer(String.valueOf(GameConfig.backgroundPaths[0]))).append(GameConfig.layerNames[1]).append(i + 1).append(".png").toString());
		}

		for(int i = 0; i < group0Part2.length; i++)
			group0Part2[i] = GameUtil.loadImage((new StringBuffer(String.valueOf(GameConfig.backgroundPaths[0]))).append(GameConfig.layerNames[2]).append(i + 1).append(".png").toString());		

		loadGroup1();
		loadGroup2();
        // Switching last means the main canvas appears only once all three groups are loaded.
        CanvasManager.setCurrentCanvas(CanvasManager.mainCanvas);
		MenuCanvas.scoreSubmitted = false;
	}

	
}
