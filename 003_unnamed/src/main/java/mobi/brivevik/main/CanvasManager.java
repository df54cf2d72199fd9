/*
 * Drives the game's screens from one background thread: the CanvasManager starts a thread as soon
 * as it is built, and that thread keeps calling refresh on whichever GameCanvas is current, aiming
 * for about one pass every 60 ms. setCurrentCanvas switches screens by releasing the old canvas,
 * starting the new one and showing it on the MIDlet's Display. The static paused flag, driven by
 * the MIDlet lifecycle, idles the loop without ending it. shutdown stops the music, waits for the
 * thread to finish and then asks the MIDlet to be destroyed. The static fields hold the shared
 * screens, music, score store and rankings form that GameMIDlet creates at startup.
 */
package mobi.brivevik.main;

import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.Log;
import unnamed.ScoreForm;
import unnamed.ScoreStore;

/**
 * CanvasManager is the manager of canvas, it's read state and switch the canvas.
 * And run the thread of CanvasManager
 */
public final class CanvasManager implements Runnable {

    /**
     * The canvas that the render thread refreshes. It is static so that any screen can switch
     * screens through setCurrentCanvas without holding a manager reference.
     */
    private static GameCanvas current;
    private Thread th;
    /**
     * While this is true, each loop pass only sleeps 60 ms. It is volatile so the render thread
     * sees a change made on the lifecycle thread.
     */
    public static volatile boolean paused;

    /**
     * stopped is set first so the loop exits at the end of its current pass, and paused is cleared
     * before join. join blocks the caller until runLoop returns. After a gc request and a 500 ms
     * sleep, the MIDlet is told it is destroyed.
     */
    public final void shutdown() {
        stopped = true;
        if (sound != null) {
            sound.stop();
        }
        try {
            this.paused = false;
            this.th.join();
        } catch (InterruptedException e) {
            Log.addWrappedText("th.join() error!" + e);
        }

        System.gc();
        Log.debugLog("内存释放完毕!");

        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            Log.addWrappedText(e + "");
        }

        ((MIDlet) GameMIDlet.instance).notifyDestroyed();
    }

    public static GameCanvas getCurrentCanvas() {
        return current;
    }

    /**
     * A null argument is logged and ignored, so the current screen stays in place. Release and
     * start failures are only logged, so current is still replaced and shown. Because current is
     * set to null before the comparison, c.start() runs even when c was already current.
     */
    public static synchronized void setCurrentCanvas(final GameCanvas c) {
        if (c == null) {
            Log.addWrappedText("setNextCanvas IllegalArgumentException");
            return;
        }

        try {
            if (current != null) {
                current.release();
                current = null;
            }
        } catch (Exception e) {
            Log.addWrappedText("release cur canvas error!");
        }

        try {
            if (current != c) {
                c.start();
            }
        } catch (Exception e) {
            Log.addWrappedText("init next canvas error! " + e);
        }

        current = c;

        GameMIDlet.display.setCurrent(c);
    }
    /**
     * Set only by shutdown. It is volatile so the render loop's exit condition sees it.
     */
    private volatile boolean stopped;

    /**
     * Runs one update and one refresh before the loop, then refreshes once per pass until stopped.
     * The do-while runs at least one pass. When there is no canvas, a pass sleeps 60 ms and then
     * also takes the interval sleep below.
     */
    private synchronized void runLoop() {
        if (current != null) {
            current.update();
            current.refresh();
        }

        do {
            if (!this.paused) {
                long s = System.currentTimeMillis();
                if (current != null) {
                    try {
                        current.refresh();
                    } catch (Exception e) {
                        Log.addWrappedText("refresh canvas error! " + e);
                    }
                } else {
                    try {
                        Thread.sleep(60L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                long e = System.currentTimeMillis();
                // The target is 60 ms per pass, with a 10 ms minimum sleep. A refresh of 45 ms
                // leaves a 15 ms sleep, and one of 55 ms or longer still sleeps 10 ms.
                int interval = 60 - (int) (e - s);
                if (interval < 10) {
                    interval = 10;
                }
                if (interval > 0) {
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e2) {
                        Log.addWrappedText("Thread.sleep interrupted error! 1");
                    }
                }
            } else {
                try {
                    Thread.sleep(60L);
                } catch (InterruptedException e) {
                    Log.addWrappedText("Thread.sleep interrupted error! 2");
                }
            }
        } while (!stopped);

        Log.debugLog("重绘线程退出!");
    }

    public final void run() {
        runLoop();
    }

    /**
     * The thread starts here, before GameMIDlet has created any canvas, so the first passes find
     * current null and only sleep.
     */
    public CanvasManager() {
        super();
        th = new Thread(this);
        th.start();
    }
    /**
     * Shared objects created once in GameMIDlet.startApp. Canvases reach the music, each other and
     * the score objects through these fields.
     */
    public static IntroMusic sound;
    public static IntroCanvas introCanvas;
    public static MenuCanvas menuCanvas;
    public static MainCanvas mainCanvas;
    public static ScoreStore scoreTable;
    public static ScoreForm rankings;
}
