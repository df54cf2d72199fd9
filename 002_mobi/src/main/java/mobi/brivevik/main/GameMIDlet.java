/*
 * Runs the game's MIDlet lifecycle: startApp passes this MIDlet to VSERV_BCI_CLASS_000's
 * showAtStart, while VSERV_BCI_orgApp_Start_000 and _001 hold the setup and start logic. Pausing,
 * resuming and shutdown are delegated to GameController.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GlobalScores;
import unnamed.TopScores;

public class GameMIDlet extends MIDlet {
	public static GameMIDlet instance;

	public static Display display;

	private GameController gameController;

	/**
	 * The first call builds the controller and every screen into GameController's static fields,
	 * then shows the intro. Later calls only resume, so the existing screens keep their state.
	 */
	protected void VSERV_BCI_orgApp_Start_001() {
		if (gameController == null) {
			gameController = new GameController();
			GameController.introCanvas = new SplashScreen();
			GameController.menuCanvas = new MenuCanvas();
			GameController.gameCanvas = new GameScreen();
			GameController.topScoreCanvas = new TopScores();
			GameController.globalScoreCanvas = new GlobalScores();
			GameController.optionsCanvas = new OptionsCanvas();
			GameController.setCanvas(GameController.introCanvas);
		} else {
			GameController.resume();
		}
	}

	protected void pauseApp() {
		GameController.pause();
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// Shutdown runs only on unconditional destruction.
		if (unconditional) {
			gameController.shutdown();
		}
	}

	/**
	 * Passing true makes GameController shutdown run on every exit.
	 */
	public final void exitApp() {
		try {
			destroyApp(true);
		} catch (MIDletStateChangeException e) {
			new StringBuffer().append(e).toString();
		}
		return;
	}

	/**
	 * Publishes this MIDlet and its Display through static fields.
	 */
	public void VSERV_BCI_orgApp_Start_000() {
		instance = this;
		display = Display.getDisplay(this);
	}

	protected void startApp() {
		new VSERV_BCI_CLASS_000(this).showAtStart();
	}
}
