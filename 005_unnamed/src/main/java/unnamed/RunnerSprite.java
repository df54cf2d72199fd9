/*
 * One scenery tile. lane selects one of three layers and phase one of three frame sets, and
 * updateImage takes the image for (phase, lane, frame) from the matching ImageLoader table. Frames
 * advance in steps of 3 and wrap by the layer size in LayerConfig. Lane 0 cycles its own phase 0,
 * 1, 2, and lanes 1 and 2 copy the static turnPhase when they switch. The static lastTimeMillis
 * gives elapsedMillis a time base shared across the game.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class RunnerSprite implements LayerConfig {
    public static int checkpointDistance;
    public static int distance;
    public static long runTime;
    public static long lastTimeMillis;
    public static byte turnPhase;
    final byte lane;
    byte phase;
    int x;
    int y;
    int frame;
    int overshoot;
    Image image;

    /**
     * Returns milliseconds since the previous call and restarts the count. The first call returns
     * the full current time, since lastTimeMillis starts at 0.
     */
    public static long elapsedMillis() {
        long elapsed = System.currentTimeMillis() - lastTimeMillis;
        lastTimeMillis = System.currentTimeMillis();
        return elapsed;
    }

    /**
     * Example: with a layer size of 9, frame 6 becomes 9 and wraps to 0.
     */
    public final void advanceFrame() {
        this.frame += 3;
        if (this.frame >= layerSizes[this.phase][this.lane]) {
            this.frame -= layerSizes[this.phase][this.lane];
        }

    }

    /**
     * Carries the frame overshoot into the new phase as frame - (size - 3); frame 8 in a size-9
     * layer becomes 2, the same as advanceFrame's wrap.
     */
    public final void nextPhase() {
        if (this.lane == 0) {
            this.frame -= layerSizes[this.phase][0] - 3;
            ++this.phase;
            if (this.phase > 2) {
                this.phase = 0;
            }
        } else if (this.lane == 1) {
            this.frame -= layerSizes[this.phase][1] - 3;
            // Lanes 1 and 2 jump to the phase lane 0 published, not to phase + 1.
            this.phase = turnPhase;
        } else if (this.lane == 2) {
            this.frame -= layerSizes[this.phase][2] - 3;
            this.phase = turnPhase;
        }

    }

    public final void init(int frame, int x, int y) {
        this.frame = frame;
        this.x = x;
        this.y = y;
        this.updateImage();
    }

    /**
     * Both image methods synchronise on the sprite, so clearing and refreshing the image do not
     * interleave across threads.
     */
    public final synchronized void clearImage() {
        this.image = null;
    }

    /**
     * A phase or lane outside 0 to 2 leaves the current image unchanged.
     */
    public final synchronized void updateImage() {
        switch (this.phase) {
            case 0:
                if (this.lane == 0) {
                    this.image = ImageLoader.sceneFramesA[this.frame];
                } else if (this.lane == 1) {
                    this.image = ImageLoader.sceneFramesB[this.frame];
                } else if (this.lane == 2) {
                    this.image = ImageLoader.sceneFramesC[this.frame];
                }
                break;
            case 1:
                if (this.lane == 0) {
                    this.image = ImageLoader.cityFramesA[this.frame];
                } else if (this.lane == 1) {
                    this.image = ImageLoader.cityFramesB[this.frame];
                } else if (this.lane == 2) {
                    this.image = ImageLoader.cityFramesC[this.frame];
                }
                break;
            case 2:
                if (this.lane == 0) {
                    this.image = ImageLoader.mountainFramesA[this.frame];
                } else if (this.lane == 1) {
                    this.image = ImageLoader.mountainFramesB[this.frame];
                } else if (this.lane == 2) {
                    this.image = ImageLoader.mountainFramesC[this.frame];
                }
        }

    }

    /**
     * startFrame must be 0, 1 or 2. Resetting the static turnPhase means each new tile, and so
     * each new grid, starts every lane in phase 0.
     */
    public RunnerSprite(byte kind, byte lane, byte startFrame, int x, int y) {
        if (startFrame != 0 && startFrame != 1 && startFrame != 2) {
            throw new IllegalArgumentException();
        } else {
            this.lane = lane;
            this.phase = 0;
            turnPhase = 0;
            this.init(startFrame, x, 208);
        }
    }
    
}
