/*
 * Entry point that builds the game controller with its screens, score uploader, score form and
 * audio on first start and shows the splash screen, then hands later lifecycle calls to that
 * controller. The constructor stores the instance and its Display in static fields.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.ScoreSubmitForm;
import unnamed.ScoreUploader;

public class GameMIDlet extends MIDlet {

    public static GameMIDlet instance;

    private GameController controller;

    public static Display display;

    protected void startApp() {
        // A null controller marks the first start; a later startApp, such as one after a pause,
        // resumes the existing controller instead of rebuilding it.
        if (controller == null) {
            controller = new GameController();
            controller.introScreen = new SplashScreen();
            controller.menuScreen = new MenuScreen();
            controller.gameScreen = new GameScreen();
            controller.scoreUploader = new ScoreUploader();
            controller.scoreboard = new ScoreSubmitForm();
            controller.audio = new IntroMusic();
            controller.showCanvas(controller.introScreen);
        } else {
            controller.resume();
        }
    }

    protected void pauseApp() {
        controller.pause();
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // Only an unconditional destroy reaches the controller; a conditional request returns
        // doing nothing.
        if (unconditional)
            controller.destroy();
    }

    public final void quit() {
        try {
            // Passing true makes sure controller.destroy runs, and the checked exception is
            // swallowed so callers need no handler.
            destroyApp(true);
        } catch (MIDletStateChangeException ex) {
            // ignored
        }
    }

    public GameMIDlet() {
        instance = this;
        display = Display.getDisplay(this);
    }
}
