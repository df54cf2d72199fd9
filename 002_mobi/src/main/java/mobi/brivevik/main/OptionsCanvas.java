package mobi.brivevik.main;

import unnamed.Sound;

/**
 * The music player: the intro tune, played while the sound is on.
 */
public final class OptionsCanvas {
	private static Sound introSong;

	public final void soundOn() {
		if (introSong == null || !Prefs.soundOn) {
			return;
		}
		introSong.stop();
		introSong.rewind();
		introSong.play(Prefs.volume);
	}

	public final void soundOff() {
		if (introSong != null) {
			introSong.stop();
		}
	}

	public final void applyVolume() {
		if (introSong != null) {
			introSong.setVolume(Prefs.volume);
		}
	}

	public OptionsCanvas() {
		introSong = Sound.create("/sound/intro.mid", "audio/midi");
	}
}
