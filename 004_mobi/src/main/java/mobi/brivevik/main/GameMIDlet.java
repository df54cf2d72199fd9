/*
 * Acts as the MIDlet entry point. On start it either runs the VservManager start sequence,
 * configured through a Hashtable of string settings, or, once VservManager.startMainApp is true,
 * builds the GameManager with its shared screens, sound player and score stores and shows the
 * splash screen. Later starts only resume the existing GameManager. Pauses reach GameManager.pause
 * only after the main app has started, and an unconditional destroy stops the game loop.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GlobalScores;
import unnamed.ScoreStore;

public class GameMIDlet extends MIDlet{

	public static GameMIDlet instance;

	public static Display display;

	private GameManager gameManager;

	static java.util.Hashtable configHashTable;
	static javax.microedition.midlet.MIDlet vservMidlet;
	static boolean isStartInstanceRunning = false;

	/**
	 * The first call creates everything and stores the screens and stores in GameManager's static
	 * fields before setScreen shows the splash screen; later calls, e.g. after a pause, only clear
	 * the paused flag.
	 */
	protected void startMainApp(){
		if( gameManager == null ){
			gameManager = new GameManager();
			GameManager.splashScreen = new SplashScreen();
			GameManager.menuCanvas = new MenuCanvas();
			GameManager.gameCanvas = new GameScreen();
			GameManager.scoreStore = new ScoreStore();
			GameManager.globalScores = new GlobalScores(); 
			
			GameManager.soundPlayer = new SoundPlayer();
			GameManager.setScreen( GameManager.splashScreen );
		}else{
			GameManager.resume();
		}	
	}

	protected void pauseMainApp(){
		GameManager.pause();
	}

	/**
	 * Only an unconditional destroy with a built GameManager stops the loop; otherwise nothing
	 * happens.
	 */
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		if( unconditional == true && gameManager != null )
		{
			gameManager.stopGame();
		}
	}

	public final void destroyMidlet()
	{
		try{
			this.destroyApp(true);
		}catch(javax.microedition.midlet.MIDletStateChangeException e){
			String str = new StringBuffer().append(e).toString();

		}
	}

	protected void pauseApp(){
		if( VservManager.startMainApp == true )
			pauseMainApp();
		else
			return;
	}
	/**
	 * Must run before startMainApp, because GameManager.setScreen and the menu code reach the
	 * screen through the static display field and the MIDlet through instance.
	 */
	public void constructorMainApp()
	{
		instance = this;
		display = Display.getDisplay(this);
	}

	protected void startApp(){
		if( VservManager.startMainApp == true )
		{
			startMainApp();
		}else
		{
			// The flag stops a second startApp call, made while the start sequence is still
			// pending, from building another VservManager.
			if(isStartInstanceRunning == true)
			{
				return;
			}else
			{
				isStartInstanceRunning = true;
			}
			configHashTable = new java.util.Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("staticAdTemplate", "staticAd_start.txt");
			configHashTable.put("zoneId", "YOUR_ZONE_ID");
			configHashTable.put("viewMandatory", "true");
			configHashTable.put("staticAdPosition", "0");
			configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
			configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("showAds", "true");
			VservManager vservManager = new VservManager( this, configHashTable );
			vservManager.showAtStart();

		}
	}

}
