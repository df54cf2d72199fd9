/*
 * Connects the platform lifecycle to the game. The constructor stores the instance and its Display
 * for other classes. The first startApp builds the loop and every shared screen, then shows the
 * intro screen. Later startApp calls only resume. pauseApp sets the shared paused flag, and
 * destroyApp shuts down only when the request is unconditional.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MessageLog;
import unnamed.RunnerSprite;
import unnamed.ScoreSubmitForm;
import unnamed.ScoreTable;

public class GameMIDlet extends MIDlet {
    public static GameMIDlet instance;
    public static Display display;

    private static GameLoop gameLoop;
    
    protected void startApp() {
        if (gameLoop == null) {
            // 初始化控制类
            gameLoop = new GameLoop();
            GameLoop.introCanvas = new IntroScreen();
            GameLoop.mainCanvas = new MainCanvas();
            GameLoop.gameScreen = new GameScreen();
            GameLoop.scores = ScoreTable.create((byte)5);
            GameLoop.highScoreForm = new ScoreSubmitForm();
            GameLoop.soundManager = new IntroMusic();

            // The intro screen is shown first; setNextCanvas runs its create step.
            GameLoop.setNextCanvas(GameLoop.introCanvas);
        } else {
            // A later start resumes the existing loop instead of rebuilding it, and also calls
            // RunnerSprite.elapsedMillis.
            GameLoop.paused = false;
            RunnerSprite.elapsedMillis();
        }
    }

    protected void pauseApp() {
        GameLoop.paused = true;
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // A conditional destroy request returns without doing anything.
        if (unconditional)
            gameLoop.shutdown();
    }
    
    /**
     * Shuts the game down through destroyApp(true), which joins the loop thread and then notifies
     * the platform.
     */
    public final void exitGame() {
        try {
            MessageLog.debug("App closed!");
            destroyApp(true);
        } catch (MIDletStateChangeException ex) {
            MessageLog.addText(ex + "");
        }
    }

    public GameMIDlet() {
        GameMIDlet.instance = this;
        display = Display.getDisplay(this);
    }

}
