/*
 * Constant tables for three layers, each indexed in the same order: image path, name, a row of
 * cycle lengths, drawing Y offset and movement speed.
 */
package unnamed;

public interface LayerConfig
{

	static final String            layerPaths[]   = { "/sport/Desert", "/city/city", "/mountain/Mountain" };

	static final String            layerNames[]   = { "Back", "Mid", "Front" };

	static final int[][]  cycleLengths = { { 7, 7, 7 }, { 7, 7, 7 }, { 7, 7, 7 }};

	// 每一层图片绘制的Y坐标偏移量
	static final int[] layerOffsets = { -120, -100, -85 };

	// 每一层移动的速度，定义三层速度，最后一层速度最快
	static final int[] 			   layerSpeeds    = { 3, 6, 9 };
}
