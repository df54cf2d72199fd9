/*
 * Loads the intro MIDI track into a static scene shared by every instance; init must run before
 * playMusic, which plays that scene.
 */
package mobi.brivevik.main;

import unnamed.MessageLog;
import unnamed.Scene;
import unnamed.ScenePlayer;

public final class IntroMusic extends ScenePlayer {

	static Scene music;
	
	public final void init()
	{
		music = Scene.load("/sound/intro.mid", "audio/midi");
	}
	
	public final void playMusic()
	{
		play(music, true);
		MessageLog.printDebug("play sound!");
	}

}
