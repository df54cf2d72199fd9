/*
 * Constant tables for three parallax layers, indexed together: image path, name, size row,
 * vertical offset and scroll speed.
 */
package unnamed;

public interface LayerConfig {

    public static final String[] layerImagePaths = {
        "/sport/Desert",
        "/city/city",
        "/mountain/Mountain"
    };

    public static final String[] layerNames = {
        "Back",
        "Mid",
        "Front"
    };

    public static final int[][] layerSizes = {
        {7, 7, 7},
        {7, 7, 7},
        {7, 7, 7}
    };

    public static final int[] layerOffsets = {-80, -60, -45};
    /**
     * Speeds rise from back to front.
     */
    public static final int[] layerSpeeds = {3, 6, 9};
}
