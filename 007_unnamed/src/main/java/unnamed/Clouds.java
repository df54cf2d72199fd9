/*
 * Keeps the positions of three clouds that drift left and come back at random on the right.
 * resetCloud picks x in 178..529, y in 0..123, a left limit in -252..-77 and a type; advanceClouds
 * moves each cloud by its speed and resets it once x drops below that limit. Type 0 moves 1 pixel
 * per call and type 1 moves 2; type -1, picked while Lightning.mode is 1, keeps the previous
 * speed.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Clouds {

    public static Image[] cloudImages;
    public static Image darkCloudImage;
    int[] xs;
    int[] ys;
    private int[] speeds;
    private int[] limits;
    int[] types;

    public final void resetAll() {
        for (int i = 0; i < 3; i++) {
            resetCloud(i);
        }
    }

    private void resetCloud(int i) {
        xs[i] = Math.abs(GameUtil.nextBelow(352)) + 178;
        ys[i] = Math.abs(GameUtil.nextBelow(124));
        limits[i] = Math.abs(GameUtil.nextBelow(176)) - 252;
        if (Lightning.mode == 1) {
            types[i] = -1;
        } else {
            types[i] = Math.abs(GameUtil.nextBelow(2));
        }
        new StringBuffer("index=").append(types[i]).toString();
        if (types[i] == 0) {
            speeds[i] = -1;
        } else if (types[i] == 1) {
            speeds[i] = -2;
        }
    }

    public final void advanceClouds() {
        for (int i = 0; i < 3; i++) {
            xs[i] += speeds[i];
            if (limits[i] > xs[i]) {
                resetCloud(i);
            }
        }
    }

    public Clouds() {
        cloudImages = new Image[2];
        for (int i = 0; i < 2; i++) {
            cloudImages[i] = GameUtil.loadImage(new StringBuffer("/bg/cloud/c_").append(i).append(".png").toString());
        }
        if (darkCloudImage == null) {
            darkCloudImage = GameUtil.loadImage("/enemy/lightning/dark clouds.png");
        }
        xs = new int[3];
        ys = new int[3];
        speeds = new int[3];
        limits = new int[3];
        types = new int[3];
        resetAll();
    }
}
