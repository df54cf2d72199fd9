/*
 * Keeps one current canvas and a thread that refreshes it about every 60 milliseconds. show and
 * the loop both lock Screens.class, so a switch never happens during a refresh. shutdown ends the
 * loop, waits for the thread, then tells the platform the midlet is destroyed.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Displayable;

import unnamed.BaseCanvas;
import unnamed.Debug;
import unnamed.ScoreForm;
import unnamed.ScoreTable;

/**
 * Screens switches the canvases and runs the thread that refreshes the current one.
 */
public final class Screens implements Runnable {

    private static BaseCanvas current;
    private Thread th;
    private boolean stopped;
    public static boolean paused;
    public static PlayerHolder music;
    public static IntroScreen intro;
    public static GameScreen gameScreen;
    public static GameScreen2 gameScreen2;
    public static ScoreTable topScores;
    public static ScoreForm scoreForm;

    public final void shutdown() {
        // The loop checks stopped only after a full pass, so join can wait up to one frame.
        stopped = true;
        if (music != null) {
            music.stop();
        }
        try {
            paused = false;
            th.join();
        } catch (InterruptedException e) {
            Debug.addLine("th.join() error!" + e);
        }
        GameMIDlet.instance.notifyDestroyed();
    }

    public static Displayable current() {
        return current;
    }

    public static synchronized void show(final BaseCanvas next) {
        try {
            // Errors releasing the old canvas or initialising the new one are only logged; the
            // switch still happens.
            if (current != null) {
                current.release();
                current = null;
            }
        } catch (Exception e) {
            Debug.addLine("release cur canvas error!");
        }
        try {
            next.init();
        } catch (Exception e) {
            Debug.addLine("init next canvas error! " + e);
        }
        current = next;
        GameMIDlet.display.setCurrent(next);
    }

    public final void run() {
        do {
            long s = System.currentTimeMillis();
            synchronized (Screens.class) { // not while show() switches screens
                if (!paused && current != null) {
                    current.refresh();
                }
            }
            // Sleeps for the time left in a 60 ms frame but never under 10 ms: a 45 ms refresh
            // sleeps 15, a 55 ms one sleeps 10.
            int interval = 60 - (int) (System.currentTimeMillis() - s);
            try {
                Thread.sleep(interval < 10 ? 10 : interval);
            } catch (InterruptedException e) {
                Debug.addLine("Thread.sleep interrupted error!");
            }
        } while (!stopped);
    }

    public Screens() {
        th = new Thread(this);
        th.start();
    }
}
