/*
 * Runs one background thread that keeps the current screen drawn, and holds the screens and
 * services that other classes share through static fields. The constructor starts the thread at
 * once. While the static paused flag is set, or while no canvas is set, the thread only sleeps in
 * 60 ms steps; otherwise it calls refresh on currentCanvas about every 60 ms. setNextCanvas swaps
 * screens: it destroys the old canvas, creates the new one, records it and passes it to the
 * platform Display. shutdown ends the loop, waits for the thread to finish and then reports the
 * MIDlet as destroyed.
 */
package mobi.brivevik.main;

import unnamed.GameCanvas;
import unnamed.MessageLog;
import unnamed.ScoreSubmitForm;
import unnamed.ScoreTable;

/**
 * Main game / ui loop
 */
public final class GameLoop implements Runnable {
    /**
     * The canvas the loop refreshes. Only setNextCanvas assigns it, and getCurrentCanvas exposes
     * it to other classes.
     */
    private static GameCanvas currentCanvas;

    /** 更新和绘图线程 */
    private Thread th = new Thread(this);

    /** 游戏是否先暂停 */
    public static boolean paused;

    /** 游戏是否终止 */
    private boolean stopped;

    public static IntroMusic soundManager;

    /** 主欢迎界面 */
    public static IntroScreen introCanvas;

    /** 菜单界面 */
    public static MainCanvas mainCanvas;

    public static GameScreen gameScreen;

    public static ScoreTable scores;

    public static ScoreSubmitForm highScoreForm;

    /**
     * The order of steps matters. The stop flag is set first so the loop ends at its next check.
     * paused is cleared, and join then blocks until gameLoop has returned. Only after a further
     * 500 ms sleep is the platform told that the MIDlet is destroyed. An interrupted join or sleep
     * is logged and shutdown carries on.
     */
    public final void shutdown() {
        stopped = true;

        if (soundManager != null) {
            soundManager.stop();
        }
        try {
            paused = false;
            th.join();
        } catch (InterruptedException ex) {
            MessageLog.addText("th.join() error!" + ex);
        }

        System.gc();

        MessageLog.debug("内存释放完毕!");

        try {
            Thread.sleep(500);
        } catch (InterruptedException ex1) {
            MessageLog.addText(ex1+"");
        }
        GameMIDlet.instance.notifyDestroyed();
    }

    public static GameCanvas getCurrentCanvas() {
        return currentCanvas;
    }

    /**
     * Set canvas to display
     */
    public static synchronized void setNextCanvas(GameCanvas next) {
        // A null argument is only logged, and the current canvas stays on screen.
        if (next == null) {
            MessageLog.addText("setNextCanvas IllegalArgumentException");
            return;
        }

        // The old canvas is destroyed and cleared before the new one is created, so create always
        // runs, even when next is the canvas already shown. A failure in either step is logged,
        // and the switch still completes.
        try {
            if (currentCanvas != null) {
                currentCanvas.destroy();
                currentCanvas = null;
            }
        } catch (Exception e) {
            MessageLog.addText("release cur canvas error!");
        }

        try {
            if (currentCanvas != next) {
                next.create();
            }            
        } catch (Exception ex) {
            MessageLog.addText("init next canvas error! " + ex);
        }

        currentCanvas = next;

        GameMIDlet.display.setCurrent(next);
    }

    /**
     * Runs on th for the whole life of the object. Before the loop it calls update and refresh
     * once; inside the loop only refresh is called.
     */
    private synchronized void gameLoop() {
        int usedTime;
        int sleepTime;
        long start;

        if (currentCanvas != null) {
            currentCanvas.update();
            currentCanvas.refresh();
        }

        do {
            // While paused, the thread polls every 60 ms without drawing. In a do-while, continue
            // still evaluates the stopped condition, so shutdown ends the loop even while paused.
            if(paused) {
                try {
                    Thread.sleep(60);
                } catch (InterruptedException ex) {
                    MessageLog.addText("Thread.sleep interrupted error! 2");
                }
                continue;
            }
            
            start = System.currentTimeMillis();
            if (currentCanvas != null) {
                try {
                    currentCanvas.refresh();
                } catch (Exception e) {
                    MessageLog.addText("refresh canvas error! " + e);
                }
            } else {
                try {
                    Thread.sleep(60);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            // Aims for 60 ms per pass. A refresh taking 15 ms leads to a 45 ms sleep. One taking
            // 55 ms would leave 5 ms, which is raised to the 10 ms floor.
            usedTime = (int) (System.currentTimeMillis() - start);
            sleepTime = 60 - usedTime;
            if (sleepTime < 10)
                sleepTime = 10;

            if(sleepTime <= 0) continue;

            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException ex) {
                MessageLog.addText("Thread.sleep interrupted error! 1");
            }
        } while (!this.stopped);

        MessageLog.debug("重绘线程退出!");
    }

    public final void run() {
        gameLoop();
    }

    /** 构造方法 */
    public GameLoop() {
        // The thread starts as soon as the object is built, so currentCanvas can still be null at
        // first; the loop then just sleeps 60 ms per pass.
        th.start();
    }

}
