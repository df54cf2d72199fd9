/*
 * Loads the intro MIDI tune into a static Sound and hands it to Scene's playSound with true.
 */
package mobi.brivevik.main;

import unnamed.Scene;
import unnamed.Sound;

public final class SoundPlayer extends Scene {
	private static Sound introSong;

	public final void loadSounds() {
		introSong = Sound.create("/sound/intro.mid", "audio/midi");
	}

	public final void play() {
		playSound(introSong, true);
	}
}
