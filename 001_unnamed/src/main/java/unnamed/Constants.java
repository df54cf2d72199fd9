package unnamed;

/**
 * Constants used for everything in the game
 * 
 */
public interface Constants {
	
	/** Background image paths. */
	String[] backgroundPaths = {
		"/sport/Desert", "/city/city", "/mountain/Mountain"
	};
	
	/** Layer names. */
	String[] layerNames = {
		
		"Back", "Mid", "Front"
	};
	
	/** The number of frames in a layer. */
	int[][] frameLengths = {
		
		{ 7,7,7},
		{ 7,7,7},
		{ 7,7,7}
	};
	
	/** Vertical draw offset of each layer. */
   int[] layerYOffsets = {-90, -70, -55};
	
    /** The amount of units each layer will move when it moves. */
    int[]  layerSpeeds = {3, 6, 9};

	
}
