/*
 * Serves as the MIDlet entry point. The first startApp shows a start-up ad. Once the ad manager's
 * startMainApp flag is set, startApp builds the ScreenManager and screens, or resumes them. The
 * screens go into static ScreenManager fields that other classes read directly.
 */
package mobi.brivevik.main;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.HighScoreTable;
import unnamed.MessageLog;
import unnamed.OnlineScoreboard;
import unnamed.ParallaxLayer;

public class GameMIDlet extends MIDlet {
	
	public static GameMIDlet instance;
	public static Display display;
	
	private static ScreenManager screenManager;	
	
	public void constructorMainApp() {
		instance = this;
		display = Display.getDisplay(this);
	}
	
	protected void startMainApp() {
        // The null check lets startMainApp build the screens only once. Every later call only
        // clears the shared paused flag.
        if (screenManager == null) { 
        	
            screenManager = new ScreenManager();

            screenManager.splashScreen = new SplashScreen();
            screenManager.menuScreen = new MenuCanvas();
            screenManager.gameScreen =  new PlayScreen();
            screenManager.highScores = HighScoreTable.create((byte)5);
            screenManager.scoreboard = new OnlineScoreboard();

            screenManager.musicPlayer = new IntroMusic();
            // The switch to the splash screen goes through ScreenManager, so the screen is started
            // before it is shown. The loop thread is already running from the ScreenManager
            // constructor.
            ScreenManager.setCurrentScreen(screenManager.splashScreen);

        } else {
        	ScreenManager.paused = false;
        	ParallaxLayer.elapsedMillis();
        }		
		
	}
	protected void pauseMainApp() {
		ScreenManager.paused = true;
	}
	
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// Only an unconditional destroy with a built ScreenManager stops the loop and shows the
		// exit ad.
		if (unconditional && screenManager != null) {
			//释放资源
			screenManager.releaseResources();
		}

	}
	
    public final void closeApp() {
        try {
            MessageLog.printDebug("App closed!");
            this.destroyApp(true);
        } catch (MIDletStateChangeException e) {
            MessageLog.addMessage("" + e);
        }
    }

	
    static Hashtable configHashTable;
	protected void pauseApp() {
		// Until the ad manager reports startMainApp, pause requests are ignored so the start-up ad
		// is not interrupted.
		if (VservManager.startMainApp == false) { // 广告界面结束前不暂停游戏
			return;
		}
		pauseMainApp();
	}
	
	static boolean isStartInstanceRunning = false;
	
	protected void startApp() {
		if (VservManager.startMainApp == true) {
			// 从广告界面启动完毕了
			startMainApp();
			return;
		}
		// Keeps a second startApp call from creating another ad manager while the start ad is
		// still showing.
		if (isStartInstanceRunning == true) {
			// 开始广告已经在显示
			return;
		}
		
		isStartInstanceRunning = true;
        // 启动时的广告设置
        configHashTable = new Hashtable();
        
        configHashTable.put("zoneId","YOUR_ZONE_ID");
        configHashTable.put("viewMandatory","true");
        configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdTemplate", "staticAd_start.txt");
        configHashTable.put("staticAdOnlyOnFailure","false");
        configHashTable.put("showAds","true");
        
        VservManager vservManager = new VservManager(this,configHashTable);
        vservManager.showAtStart();
	}

}
