/*
 * Counts calls to advance to time the curtain transition: once the byte counter reaches 24, each
 * call drops the held frame and moves GameScreen from curtain opening to the main game, or from
 * closing to the scorecard.
 */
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
            if (GameScreen.screenState == GameScreen.CURTAIN_OPENING) {
                clearFrame();
                GameScreen.screenState = GameScreen.MAIN_GAME;
            } else if (GameScreen.screenState == GameScreen.CURTAIN_CLOSING) {
                clearFrame();
                GameScreen.showScorecard();
            }
        frameCounter++;
    }

    public AnimationTimer(GameScreen screen) {

    }
}
