package mobi.brivevik.main;

import unnamed.GameCanvas;
import unnamed.Screen;
import unnamed.ScoreSubmitForm;
import unnamed.ScoreUploader;

/**
 * this class manages the main game controller process
 * the core loop
 */
public final class GameController implements Runnable {

    /**
     * current canvas
     * one and only one canvas is active at given time
     */
    private static GameCanvas currentCanvas;

    /**
     * main thread
     */
    private Thread loopThread = new Thread(this);

    private static boolean paused;

    private boolean stopped;

    static IntroMusic audio;

    static SplashScreen introScreen;

    static MenuScreen menuScreen;

    static GameScreen gameScreen;

    static ScoreUploader scoreUploader;

    static ScoreSubmitForm scoreboard;

    /**
     * resumes the main loop
     */
    public static void resume() {
        paused = false;
    }

    /**
     * suspends the main loop
     */
    public static void pause() {
        paused = true;
    }
    /**
     * destroy game resources when application ends normally
     */

    public final void destroy() {
        /**
         * terminate the thread, the looping thread will quit running
         */
        stopped = true;
        if (audio != null) {
            audio.stop();
        }
        try {
            // The pause flag is cleared so the loop keeps running frames. join then waits until
            // the loop thread has seen stopped and returned, which takes at most about one frame.
            resume();
            loopThread.join();
        } catch (InterruptedException ex) {
            // ignored
        }
        
        System.gc();
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            // ignored
        }
        // The MIDlet is notified only after the loop thread has ended and a short grace sleep, so
        // no refresh runs after destruction is reported.
        GameMIDlet.instance.notifyDestroyed();
    }

    /**
     *
     * @return GameCanvas
     */
    public static GameCanvas getCurrentCanvas() {
        return currentCanvas;
    }

    /**
     * A null canvas is ignored. The old canvas is hidden before the next is shown, and errors from
     * hide or show are swallowed so the display switch and currentCanvas update still happen.
     * Showing the current canvas again hides and re-shows it.
     */
    public static synchronized void showCanvas(GameCanvas next) {
        if (next == null)
            return;

        try {
            if (currentCanvas != null) {
                ((Screen)currentCanvas).hide();
                currentCanvas = null;
            }
        } catch (Exception ex2) {
            //ignore
        }
        try {
            if (currentCanvas != next) {
                ((Screen)next).show();
            }
        } catch (Exception ex1) {
            //ignore
        }
        GameMIDlet.display.setCurrent(next);
        currentCanvas = next;
    }

    private synchronized void runLoop() {
        // Only this first pass calls update; inside the loop only refresh is called.
        if (currentCanvas != null) {
            ((Screen)currentCanvas).update();
            ((Screen)currentCanvas).refresh();
        }
        for (;;) {
            if (paused == false) {
                /**
                 * frame interval is 1/25 = 40ms
                 */
                long startTime = System.currentTimeMillis();
                {
                    /**
                     * refresh the active canvas, or idle when there is none
                     */
                    if (currentCanvas != null) {
                        try {
                            ((Screen)currentCanvas).refresh();
                        } catch (Exception ex) {
                            //ignore
                        }
                    } else {
                        try {
                            Thread.sleep(40);
                        } catch (InterruptedException ex3) {
                            ex3.printStackTrace();
                        }
                    }
                }
                /**
                 * sleep for the rest of the frame, at least 10ms
                 */
                int duration = 0x28 -
                               (int)(System.currentTimeMillis() - startTime);
                if (duration < 10)
                    duration = 10;
                if (duration > 0) {
                    try {
                        Thread.sleep(duration);
                    } catch (InterruptedException ex2) {
                    }
                }
            } else {
                //if paused, sleep ...
                try {
                    Thread.sleep(0x28);
                } catch (InterruptedException ex1) {}
            }
            // stopped is checked only after each sleep, paused or not, so the loop exits within
            // one frame of destroy setting it.
            if (stopped)
                break;
        }

    }

    public final void run() {
        runLoop();
    }

    public GameController() {
        // The loop starts as soon as the controller is built. Until a canvas is shown, it only
        // idles in 40 ms sleeps.
        loopThread.start();
    }
}
