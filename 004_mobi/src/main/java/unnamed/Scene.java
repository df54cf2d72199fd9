/*
 * Base for screens with sound. Its constructor calls loadSounds, and playSound keeps one current
 * sound, stopping it before rewinding and starting the new one at GameData.volume. Nothing happens
 * when sound is off or the argument is null.
 */
package unnamed;

import mobi.brivevik.main.GameData;

public abstract class Scene {

    public abstract void loadSounds();

    public final void playSound(Sound sound, boolean flag) {
        if (sound == null || !GameData.soundOn) {
            return;
        }
        if (currentSound != null) {
            currentSound.stop();
        }
        currentSound = sound;
        currentSound.rewind();
        currentSound.play(GameData.volume);
    }

    public final void applyVolume() {
        if (currentSound == null) {
            return;
        } else {
            currentSound.setVolume(GameData.volume);
            return;
        }
    }

    public final void stop() {
        if (currentSound != null) {
            currentSound.stop();
        }
    }

    private Sound currentSound;

    public Scene() {
        // loadSounds runs before a subclass's own field initialisers, and those initialisers
        // overwrite any field it sets that has one.
        loadSounds();
    }
}
