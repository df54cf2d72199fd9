/*
 * Keeps the screens in static fields and switches the displayed one. A thread started in the
 * constructor asks the current screen for a redraw about every 60 ms while not paused. showScreen
 * and the loop body both lock Screens.class, so a switch never falls inside a redraw request.
 * shutdown stops the music, ends the loop, joins the thread and then notifies the MIDlet
 * destroyed.
 */
package mobi.brivevik.main;

import unnamed.GameScreen;
import unnamed.Log;
import unnamed.ScoreStore;
import unnamed.ScoreSubmitForm;

/**
 * Screens switches the screens and runs the thread that updates and repaints the current one.
 */
public final class Screens implements Runnable {

	private static GameScreen current;
	private Thread thread;
	private boolean stopped;
	public static boolean paused;
	public static MusicPlayer soundPlayer;
	public static SplashCanvas splashScreen;
	public static MainMenuCanvas menuScreen;
	public static GameplayCanvas gameScreen;
	public static ScoreStore scoreStore;
	public static ScoreSubmitForm scoreForm;

	public final void shutdown() {
		stopped = true;
		if (soundPlayer != null) {
			soundPlayer.stop();
		}
		try {
			paused = false;
			thread.join();
		} catch (InterruptedException e) {
			Log.append2("th.join() error!" + e);
		}

		GameMIDlet.midlet.notifyDestroyed();
	}

	public static GameScreen getCurrentScreen() {
		return current;
	}

	public static synchronized void showScreen(final GameScreen next) {
		if (next == null) {
			Log.append2("showScreen IllegalArgumentException");
			return;
		}

		// The old screen is released before the next one's init. An error in either is only
		// logged, and the switch still goes ahead.
		try {
			if (current != null) {
				current.release();
				current = null;
			}
		} catch (Exception e) {
			Log.append2("release cur screen error!");
		}

		try {
			next.init();
		} catch (Exception e) {
			Log.append2("init next screen error! " + e);
		}

		current = next;

		GameMIDlet.display.setCurrent(next);
	}

	public final void run() {
		do {
			long start = System.currentTimeMillis();
			synchronized (Screens.class) { // no switch while the current screen updates
				if (!paused && current != null) {
					current.requestRedraw();
				}
			}
			// Sleeping fills the rest of a 60 ms frame: 15 ms of work leaves 45 ms, and 55 ms of
			// work hits the 10 ms floor.
			int interval = 60 - (int) (System.currentTimeMillis() - start);
			try {
				Thread.sleep(interval < 10 ? 10 : interval);
			} catch (InterruptedException e) {
				Log.append2("Thread.sleep interrupted error!");
			}
		} while (!stopped);

		Log.debug("Screens thread ended!");
	}

	public Screens() {
		super();
		thread = new Thread(this);
		thread.start();
	}
}
