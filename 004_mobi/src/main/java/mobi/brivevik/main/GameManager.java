/*
 * Runs the game's frame loop on its own thread and switches which screen is shown. Creating an
 * instance starts the thread, which calls tick and update once, then calls update on the current
 * screen about every 40 ms until stopGame sets the stop flag. The static paused flag, set by pause
 * and resume, makes the loop idle instead. Screens live in static fields filled by GameMIDlet, and
 * setScreen runs onExit and onEnter around each change. stopGame also stops sound, waits for the
 * thread, then starts VservManager's end sequence once.
 */
package mobi.brivevik.main;

import unnamed.BaseCanvas;
import unnamed.BaseScreen;
import unnamed.GlobalScores;
import unnamed.ScoreStore;

public final class GameManager implements Runnable
{
private static BaseScreen currentScreen;
private Thread loopThread;
private static volatile boolean paused;
private volatile boolean stopRequested;
static SoundPlayer soundPlayer;
static SplashScreen splashScreen;
static MenuCanvas menuCanvas;
static GameScreen gameCanvas;
static ScoreStore scoreStore;
static GlobalScores globalScores;
static java.util.Hashtable configHashTable;
static javax.microedition.midlet.MIDlet vservMidlet;
static boolean isEndInstanceRunning = false;

{
	this.loopThread = new Thread( this );
}

public static void resume()
{
	paused = false;
}

public static void pause()
{
	paused = true;
}

public final void stopGame()
{
	this.stopRequested = true;
	if( soundPlayer != null )
		soundPlayer.stop();

	try{
		paused = false;
		// The loop checks stopRequested at the end of every pass, paused or not, so join returns
		// within about one frame.
		this.loopThread.join();
	}catch(InterruptedException ex){
		String str = new StringBuffer("th.join() error!").append(ex).toString();
	}

	System.gc();

	try{
		Thread.sleep(500L);
	}catch(InterruptedException ex){
		String str = new StringBuffer().append(ex).toString();
	}
	
	vservMidlet = GameMIDlet.instance;
	// The flag makes the end sequence run once even if stopGame is called again.
	if(isEndInstanceRunning == true)
	{
		return;
	}else
	{
		isEndInstanceRunning = true;
	}
	configHashTable = new java.util.Hashtable();
	configHashTable.put("staticAdOnlyOnFailure", "false");
	configHashTable.put("zoneId", "YOUR_ZONE_ID");
	configHashTable.put("viewMandatory", "true");
	configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
	configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
	configHashTable.put("staticAdPosition", "0");
	configHashTable.put("staticAdTemplate", "staticAd_end.txt");
	configHashTable.put("showAds", "true");
	VservManager vservManager = new VservManager( vservMidlet, configHashTable );
	vservManager.showAtEnd();

}

public static BaseScreen getCurrentScreen()
{
	return currentScreen;
}

public static synchronized void setScreen(BaseScreen screen)
{
	// A null screen is ignored and the current one stays shown.
	if( screen == null )
		return;

	// Exceptions from onExit are swallowed so the switch still happens; currentScreen is cleared
	// only if onExit returned normally.
	try{
		if( currentScreen != null ){
			((BaseCanvas)currentScreen).onExit();

			currentScreen = null;
		}
	}catch(Exception ex){
	}

	try{
		// Because currentScreen was just cleared, onEnter runs on every switch, even back to the
		// same screen, unless onExit threw on that same screen.
		if( currentScreen != screen ){
			((BaseCanvas)screen).onEnter();
		}
	}catch(Exception ex){
		String str = new StringBuffer("init next canvas error! ").append(ex).toString();
	}

	GameMIDlet.display.setCurrent( screen );

	currentScreen = screen;
}

private synchronized void gameLoop(){
	// One tick and update happen before the loop; inside the loop only update is called.
	if( currentScreen != null ){
		((BaseCanvas)currentScreen).tick();
		((BaseCanvas)currentScreen).update();
	}

	while(true){
		if( !paused )
		{
			long startTime = System.currentTimeMillis();

			if( currentScreen != null ){
				((BaseCanvas)currentScreen).update();
			}else{
				try {
					Thread.sleep(40L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// aim for a 40 ms frame, but always sleep at least 10 ms
			int timeToSleep = 40 - (int)(System.currentTimeMillis() - startTime);
			// Example: an update taking 12 ms gives a 28 ms sleep; one taking 35 ms gives 5, which
			// is raised to 10, so that frame lasts about 45 ms.
			if(timeToSleep < 10)
				timeToSleep = 10;
			if(timeToSleep > 0)
				try{
					Thread.sleep(timeToSleep);
				}catch(InterruptedException ex){
				}
		}else{
			// While paused, the loop polls every 40 ms, so resume or stopGame takes effect within
			// one sleep.
			try{
				Thread.sleep(40L);
			}catch(InterruptedException ex){
			}
		}

		if(this.stopRequested)
			break;
	}
}

public final void run()
{
	gameLoop();
}

public GameManager()
{
	this.loopThread.start();
}

}
