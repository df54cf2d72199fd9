/*
 * Acts as the MIDlet entry point. The constructor stores the instance and its Display in static
 * fields. The first startApp then builds the CanvasManager (which starts its render thread), every
 * screen, the score store, the rankings form and the music, and shows the intro canvas. Later
 * startApp calls only resume the render loop, and pauseApp pauses it. An unconditional destroyApp,
 * which is also reached through exitApp, shuts the manager down.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Log;
import unnamed.ScoreForm;
import unnamed.ScoreStore;
import unnamed.Sprite2;

/**
 * Game midlet
 */
public class GameMIDlet extends MIDlet {

    public static GameMIDlet instance;
    public static Display display;
    private static CanvasManager manager;

    /**
     * manager doubles as the first-start flag: null means startApp has not run before. A later
     * call only clears CanvasManager.paused and calls Sprite2.elapsedMillis().
     */
    protected void startApp() {
        if (manager == null) {
            manager = new CanvasManager();
            CanvasManager.introCanvas = new IntroCanvas();
            CanvasManager.menuCanvas = new MenuCanvas();
            CanvasManager.mainCanvas = new MainCanvas();
            CanvasManager.scoreTable = ScoreStore.getInstance((byte) 5);
            CanvasManager.rankings = new ScoreForm();
            CanvasManager.sound = new IntroMusic();

            CanvasManager.setCurrentCanvas(CanvasManager.introCanvas);
        } else {
            CanvasManager.paused = false;
            Sprite2.elapsedMillis();
        }
    }

    protected void pauseApp() {
        CanvasManager.paused = true;
    }

    /**
     * A conditional destroy request does nothing, so the app keeps running.
     */
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        if (unconditional) {
            manager.shutdown();
        }
    }

    public final void exitApp() {
        try {
            Log.debugLog("App closed!");
            destroyApp(true);
        } catch (MIDletStateChangeException e) {
            Log.addWrappedText(e + "");
        }
    }

    /**
     * instance and display must be set here, before startApp, because setCurrentCanvas uses
     * display and shutdown uses instance.
     */
    public GameMIDlet() {
        super();
        instance = this;
        display = Display.getDisplay(this);
    }
}
