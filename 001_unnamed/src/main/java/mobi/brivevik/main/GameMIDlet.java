/*
 * Builds the app once and then only toggles pausing. The first startApp creates the Screens loop,
 * every screen, a score store for 5, the score form and the music player, then shows the splash. A
 * later startApp clears Screens.paused and calls Tile.elapsedMillis, and pauseApp sets the flag.
 * quit ends the app through destroyApp(true).
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Log;
import unnamed.ScoreStore;
import unnamed.ScoreSubmitForm;
import unnamed.Tile;

/**
 * Game midlet
 */
public class GameMIDlet extends MIDlet {

	public static GameMIDlet midlet;
	public static Display display;
	private static Screens screens;

	protected void startApp() {
		// screens is null only before the first start, so a resume after pauseApp takes the else
		// branch and builds nothing again.
		if (screens == null) {
			screens = new Screens();
			Screens.splashScreen = new SplashCanvas();
			Screens.menuScreen = new MainMenuCanvas();
			Screens.gameScreen = new GameplayCanvas();
			Screens.scoreStore = ScoreStore.getInstance((byte) 5);
			Screens.scoreForm = new ScoreSubmitForm();
			Screens.soundPlayer = new MusicPlayer();

			Screens.showScreen(Screens.splashScreen);
		} else {
			Screens.paused = false;
			Tile.elapsedMillis();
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

	public final void quit() {
		try {
			Log.debug("App closed!");
			destroyApp(true);
		} catch (MIDletStateChangeException e) {
			Log.append2(e + "");
		}
	}

	public GameMIDlet() {
		super();
		// Both statics are set here, before startApp, so Screens can rely on them when it shows a
		// screen or ends the app.
		midlet = this;
		display = Display.getDisplay(this);
	}
}
