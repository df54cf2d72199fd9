package mobi.brivevik.main;

import javax.microedition.lcdui.Image;

final class AnimationTimer {

    Image frame;

    byte frameCounter = 0;
    
    private void clearFrame() {
        if (frame != null) {
            frame = null;
        }
    }

    public final void advance() {
        if (frameCounter >= 0x18)
            if (GameScreen.screenState == 0) {
                clearFrame();
                GameScreen.screenState = 1;
            } else if (GameScreen.screenState == 4) {
                clearFrame();
                GameScreen.showScorecard();
            }
        frameCounter++;
    }

    public AnimationTimer(GameScreen screen) {

    }
}
