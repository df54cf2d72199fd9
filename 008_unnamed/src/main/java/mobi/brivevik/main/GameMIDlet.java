/*
 * The constructor records the instance and its Display before startApp, and Screens.show needs
 * that Display. The first startApp builds Screens, whose constructor starts the refresh thread,
 * then creates every screen and shows the intro. Later calls resume by clearing paused and calling
 * Runner.frameDelta. pauseApp only sets paused, and exit goes through destroyApp(true) to
 * Screens.shutdown.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Debug;
import unnamed.Runner;
import unnamed.ScoreForm;
import unnamed.ScoreTable;

/**
 * Game midlet
 */
public class GameMIDlet extends MIDlet {

    public static GameMIDlet instance;
    public static Display display;
    private static Screens screens;

    protected void startApp() {
        // The refresh thread is already running while the screens are built; it idles until show
        // sets a current canvas.
        if (screens == null) {
            screens = new Screens();
            Screens.intro = new IntroScreen();
            Screens.gameScreen = new GameScreen();
            Screens.gameScreen2 = new GameScreen2();
            Screens.topScores = ScoreTable.create((byte) 5);
            Screens.scoreForm = new ScoreForm();
            Screens.music = new PlayerHolder();

            Screens.show(Screens.intro);
        } else {
            Screens.paused = false;
            Runner.frameDelta();
        }
    }

    protected void pauseApp() {
        Screens.paused = true;
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        if (unconditional) {
            screens.shutdown();
        }
    }

    public final void exit() {
        try {
            Debug.print("App closed!");
            destroyApp(true);
        } catch (MIDletStateChangeException e) {
            Debug.addLine(e + "");
        }
    }

    public GameMIDlet() {
        super();
        instance = this;
        display = Display.getDisplay(this);
    }
}
