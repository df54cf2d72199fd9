/*
 * Wraps the intro MIDI resource in a shared static SoundPlayer and plays it through the inherited
 * player.
 */
package mobi.brivevik.main;

import unnamed.Log;
import unnamed.MusicPlayer;
import unnamed.SoundPlayer;

public final class IntroMusic extends MusicPlayer {

	public static SoundPlayer introTrack;

	public final void load() {
		introTrack = SoundPlayer.create("/sound/intro.mid", "audio/midi");
	}

	/**
	 * Call load first, or introTrack is still null.
	 */
	public final void playTrack() {
		play(introTrack,true);
			Log.debugLog("play sound!");
	}

}
