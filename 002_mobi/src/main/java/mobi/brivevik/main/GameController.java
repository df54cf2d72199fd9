/*
 * Runs a background thread that keeps the current screen drawn: it ticks the screen once, then
 * refreshes it about every 40 ms until stopped, and only sleeps while paused. setCanvas switches
 * screens by hiding the old one, showing the new one and handing it to the display. shutdown stops
 * the loop and waits for the thread before its final steps.
 */
package mobi.brivevik.main;

import unnamed.BaseCanvas;
import unnamed.GlobalScores;
import unnamed.Screen;
import unnamed.TopScores;

public final class GameController implements Runnable {
	private static BaseCanvas currentCanvas;

	private Thread thread = new Thread(this);

	private static volatile boolean paused;

	private volatile boolean stopped;

	static OptionsCanvas optionsCanvas;

	static SplashScreen introCanvas;

	static MenuCanvas menuCanvas;

	static GameScreen gameCanvas;

	static TopScores topScoreCanvas;

	static GlobalScores globalScoreCanvas;

	public static void resume() {
		paused = false;
	}

	public static void pause() {
		paused = true;
	}

	public final void shutdown() {
		this.stopped = true;
		if (optionsCanvas != null) {
			optionsCanvas.soundOff();
		}

		try {
			paused = false;
			// The loop checks stopped at the end of each pass, so join waits for at most the
			// refresh in progress and one sleep.
			this.thread.join();
		} catch (InterruptedException e) {
			new StringBuffer("th.join() error!").append(e).toString();
		}

		System.gc();
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			new StringBuffer().append(e).toString();
		}

		new VSERV_BCI_CLASS_000(GameMIDlet.instance).showAtEnd();
	}

	public static BaseCanvas getCurrentCanvas() {
		return currentCanvas;
	}

	/**
	 * Null is ignored. currentCanvas is cleared after onHide, so onShow runs even when the same
	 * canvas is set again, unless onHide threw first. Errors in either hook are swallowed, so the
	 * display still switches.
	 */
	public static synchronized void setCanvas(BaseCanvas canvas) {
		if (canvas == null) {
			return;
		}
		try {
			if (currentCanvas != null) {
				((Screen) currentCanvas).onHide();
				currentCanvas = null;
			}
		} catch (Exception e) {
		}
		try {
			if (currentCanvas != canvas) {
				((Screen) canvas).onShow();
			}
		} catch (Exception e) {
			new StringBuffer("init next canvas error! ").append(e).toString();
		}

		GameMIDlet.display.setCurrent(canvas);
		currentCanvas = canvas;
	}

	private synchronized void runLoop() {
		if (currentCanvas != null) {
			((Screen) currentCanvas).tick();
			((Screen) currentCanvas).refresh();
		}
		do {
			if (!paused) {
				long startTime = System.currentTimeMillis();

				if (currentCanvas != null) {
					((Screen) currentCanvas).refresh();
				} else {
					try {
						Thread.sleep(40L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

				// aim for a 40 ms frame, but always sleep at least 10 ms
				int sleepTime;
				// For example, a 25 ms refresh leaves a 15 ms sleep, while a 35 ms refresh gives
				// 5, which is raised to 10.
				if ((sleepTime = 40 - (int) (System.currentTimeMillis() - startTime)) < 10) {
					sleepTime = 10;
				}
				if (sleepTime > 0) {
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException ex) {
					}
				}
				continue;
			}
			try {
				Thread.sleep(40L);
			} catch (InterruptedException e) {
			}
		} while (!this.stopped);
	}

	public final void run() {
		runLoop();
	}

	public GameController() {
		this.thread.start();
	}
}
