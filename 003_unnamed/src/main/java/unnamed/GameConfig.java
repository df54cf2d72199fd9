package unnamed;

/**
 * Rows follow the backgroundPaths order and columns follow the layerNames order. Player2 reads
 * layerSteps[0] for distance.
 */
public interface GameConfig {
    // 背景图资源路径
    String[] backgroundPaths = {
        "/sport/Desert",
        "/city/city",
        "/mountain/Mountain"
    };

    // 背景层名称
    String[] layerNames = {
        "Back",
        "Mid",
        "Front"
    };

    // images per layer [scenery][layer]
    int[][] layerImageCounts = {
        {7, 7, 7},  // scenery 1: images of [Back, Mid, Front]
        {7, 7, 7},  // 场景2
        {7, 7, 7}   // 场景3
    };

    // 各层垂直偏移配置
    int[] layerOffsets = {-160, -140, -125};

    // 各层移动步长
    int[] layerSteps = {3, 6, 9};
}
