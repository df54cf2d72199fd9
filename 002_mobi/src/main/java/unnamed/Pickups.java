/*
 * Three drifting clouds kept in parallel arrays indexed 0 to 2. The constructor loads the images
 * and allocates the arrays before calling reset, since resetCloud writes into them. Each update
 * moves every cloud by its speed and respawns it once x falls below its random limit.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class Pickups {

    public static Image[] frameImages;
    public static Image defaultImage;
    int[] xs;
    int[] ys;
    private int[] speeds;
    private int[] limits;
    int[] frames;

    public final void reset() {
        for (int i = 0; i < 3; i++) {
            resetCloud(i);
        }
    }

    private void resetCloud(int i) {
        xs[i] = Math.abs(Draw.nextBelow(480)) + 242;
        ys[i] = Math.abs(Draw.nextBelow(190));
        limits[i] = Math.abs(Draw.nextBelow(240)) - 360;
        // In Clouds.mode 1 the frame is -1 and neither speed branch runs, so the cloud keeps its
        // previous speed, zero on first placement.
        if (Clouds.mode == 1) {
            frames[i] = -1;
        } else {
            frames[i] = Math.abs(Draw.nextBelow(2));
        }
        new StringBuffer("index=").append(frames[i]).toString();
        // Frame 0 drifts left one pixel per update, frame 1 two.
        if (frames[i] == 0) {
            speeds[i] = -1;
        } else if (frames[i] == 1) {
            speeds[i] = -2;
        }
    }

    public final void update() {
        for (int i = 0; i < 3; i++) {
            xs[i] += speeds[i];
            if (limits[i] > xs[i]) {
                resetCloud(i);
            }
        }
    }

    public Pickups() {
        frameImages = new Image[2];
        for (int i = 0; i < 2; i++) {
            frameImages[i] = Draw.loadImage(new StringBuffer("/bg/cloud/c_").append(i).append(".png").toString());
        }
        // The dark-cloud image is loaded once for all instances, while frameImages is reloaded by
        // every construction.
        if (defaultImage == null) {
            defaultImage = Draw.loadImage("/enemy/lightning/dark clouds.png");
        }
        xs = new int[3];
        ys = new int[3];
        speeds = new int[3];
        limits = new int[3];
        frames = new int[3];
        reset();
    }
}
