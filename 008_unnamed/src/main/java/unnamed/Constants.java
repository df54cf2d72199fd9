/*
 * Scene resource paths and lane tables; laneRounds rows are states and columns lanes, while
 * laneOffsets and laneSpeeds are indexed by lane.
 */
package unnamed;

public interface Constants {

	String[] scenePaths = { "/sport/Desert", "/city/city", "/mountain/Mountain" };
	String[] layerNames = { "Back", "Mid", "Front" };
	int[][] laneRounds = { { 7, 7, 7 }, { 7, 7, 7 }, { 7, 7, 7 } };
	int[] laneOffsets = { -55, -38, -25 };
	int[] laneSpeeds = { 3, 6, 9 };
}
