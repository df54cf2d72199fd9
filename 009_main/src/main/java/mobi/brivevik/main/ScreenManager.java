/*
 * Owns the frame-loop thread and the static screen references. The constructor starts a thread
 * that refreshes the current GameCanvas about every 60 ms until releaseResources sets stopped and
 * joins it. setCurrentScreen shuts down the old screen, starts the new one and makes it current on
 * the Display. The shared paused flag makes the loop idle instead of refreshing.
 */
package mobi.brivevik.main;

import java.util.Hashtable;

import unnamed.GameCanvas;
import unnamed.HighScoreTable;
import unnamed.MessageLog;
import unnamed.OnlineScoreboard;

public final class ScreenManager implements Runnable {

    /**
     * Started by the constructor, so the loop runs as soon as a ScreenManager is built, even
     * before any screen is set.
     */
    private Thread gameThread = new Thread(this);
    
    public static volatile boolean paused = false;
    private volatile boolean stopped = false;
    
    public static IntroMusic musicPlayer;
    public static SplashScreen splashScreen;
    public static MenuCanvas menuScreen;
    public static PlayScreen gameScreen;

    public static HighScoreTable highScores;
    public static OnlineScoreboard scoreboard; // used in MenuCanvas
    
    private static GameCanvas currentScreen;
    
    public ScreenManager() {
    	gameThread.start();
    }
    
    public final void releaseResources() {
        
        // Order matters here. stopped must be set before the join, because the loop exits only on
        // that flag. The exit ad is shown only after the loop thread has ended.
        stopped = true;

        if (musicPlayer != null) {
            musicPlayer.stop();
        }

        try {
        	paused = false;
        	gameThread.join();
        } catch (InterruptedException e) {
            MessageLog.addMessage("th.join() error!" + e);
        }
        System.gc();
        MessageLog.printDebug("内存释放完毕!");

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			MessageLog.addMessage("" + e);
		}
		
        // 退出时的广告设置
        configHashTable = new Hashtable();
        
        configHashTable.put("zoneId","YOUR_ZONE_ID");
        configHashTable.put("viewMandatory","true");
        configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
        configHashTable.put("staticAdOnlyOnFailure","false");
        configHashTable.put("showAds","true");
        
        VservManager vservManager = new VservManager(GameMIDlet.instance,configHashTable);
        vservManager.showAtEnd();
    }
    public static GameCanvas getCurrentScreen() {
    	return currentScreen;
    }
    public static synchronized void setCurrentScreen(GameCanvas nextScreen) {
        // A null screen is logged and ignored, leaving the current screen in place.
        if (nextScreen == null) {
        	MessageLog.addMessage("setNextCanvas IllegalArgumentException");
            return;
        }

        // Failures in shutdown or start are logged, and the switch still completes by updating
        // currentScreen and the display.
        try {
            if (currentScreen != null) {
            	currentScreen.shutdown();
            	currentScreen = null;
            }
        } catch (Exception e) {
        	MessageLog.addMessage("release cur canvas error!");
        }

        try {
            if (currentScreen != nextScreen) {
            	nextScreen.startGame();
            }
        } catch (Exception e) {
        	MessageLog.addMessage("init next canvas error! " + e);
        }

        currentScreen = nextScreen;
        GameMIDlet.display.setCurrent(nextScreen);
        
    }

    private synchronized void gameLoop() {
        // One tick and refresh happen before the loop. Inside the loop only refresh is called.
        if (currentScreen != null) {
        	currentScreen.tick();
        	currentScreen.refresh();
        }

        while (true) {
            if (!paused) {
                long startTime = System.currentTimeMillis();

                if (currentScreen != null) {
                	try {
                		currentScreen.refresh();
                	} catch (Exception e) {
                		MessageLog.addMessage("refresh canvas error! " + e);
                	}
                } else {
                    try {
                    	Thread.sleep(60); // 没有当前画面时避免空转
                    } catch (InterruptedException e) {
                    	e.printStackTrace();
                    }
                }

                // Sleeps so each frame takes about 60 ms. A 20 ms refresh sleeps 40 ms, while
                // anything over 50 ms is raised to a 10 ms sleep, so a slow frame runs longer than
                // 60 ms.
                int deltaTime = 60 - (int) (System.currentTimeMillis() - startTime);

                if (deltaTime < 10) {
                    deltaTime = 10;
                }

                if (deltaTime > 0) { // 每帧约 0.06 秒
                    try {
                    	Thread.sleep(deltaTime);
                    } catch (InterruptedException e) {
                    	MessageLog.addMessage("Thread.sleep interrupted error! 1");
                    }
                }
            } else {
                try {
                	// paused时约 0.06 秒
                	Thread.sleep(60);
                } catch (InterruptedException e) {
                	MessageLog.addMessage("Thread.sleep interrupted error! 2");
                }
            }

            // stopped is checked after each sleep, so releaseResources waits up to about one frame
            // for the loop to exit.
            if (stopped) {
            	MessageLog.printDebug("重绘线程退出!");
                break;
            }
            
        }
    }

	public final void run() {
		this.gameLoop();
	}
	
    
    
    static Hashtable configHashTable;
}
