/*
 * Moves three background clouds leftward and respawns each one on the right once it passes its own
 * random left limit. It tracks only positions, speeds and frame choices, and loads the cloud
 * images into static fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Particles {

    public static Image[] frames;
    public static Image darkCloudImage;
    int[] x;
    int[] y;
    private int[] speeds;
    private int[] limits;
    int[] frame;

    public final void reset() {
        for (int i = 0; i < 3; i++) {
            resetCloud(i);
        }
    }

    /**
     * A new cloud starts at x 254 or more, which is right of the 240-pixel view, and gets a limit
     * of at least -360.
     */
    private void resetCloud(int i) {
        x[i] = Math.abs(Draw.nextBelow(503)) + 254;
        y[i] = Math.abs(Draw.nextBelow(177));
        limits[i] = Math.abs(Draw.nextBelow(251)) - 360;
        // During a lightning strike frame is set to -1. Neither speed branch then runs, so the
        // cloud keeps its previous speed.
        if (Lightning.mode == 1) {
            frame[i] = -1;
        } else {
            frame[i] = Math.abs(Draw.nextBelow(2));
        }
        new StringBuffer("index=").append(frame[i]).toString();
        if (frame[i] == 0) {
            speeds[i] = -1;
        } else if (frame[i] == 1) {
            speeds[i] = -2;
        }
    }

    public final void update() {
        for (int i = 0; i < 3; i++) {
            x[i] += speeds[i];
            if (limits[i] > x[i]) {
                resetCloud(i);
            }
        }
    }

    public Particles() {
        frames = new Image[2];
        for (int i = 0; i < 2; i++) {
            frames[i] = Draw.loadImage(new StringBuffer("/bg/cloud/c_").append(i).append(".png").toString());
        }
        if (darkCloudImage == null) {
            darkCloudImage = Draw.loadImage("/enemy/lightning/dark clouds.png");
        }
        x = new int[3];
        y = new int[3];
        speeds = new int[3];
        limits = new int[3];
        frame = new int[3];
        reset();
    }
}
