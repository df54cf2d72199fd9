/*
 * Abstract base that holds one current Sound, swapping it and applying the shared volume;
 * subclasses supply initScene, which the constructor calls.
 */
package unnamed;

import mobi.brivevik.main.SharedData;

public abstract class Scene {

    public abstract void initScene();

    public final void setScene(Sound scene, boolean flag) {
        // A null sound or sound switched off leaves any current sound untouched.
        if (scene == null || !SharedData.soundOn) {
            return;
        }
        if (currentScene != null) {
            currentScene.stop();
        }
        currentScene = scene;
        currentScene.rewind();
        currentScene.play(SharedData.volume);
    }

    public final void applyVolume() {
        if (currentScene == null) {
            return;
        } else {
            currentScene.setVolume(SharedData.volume);
            return;
        }
    }

    public final void stop() {
        if (currentScene != null) {
            currentScene.stop();
        }
    }

    private Sound currentScene;

    public Scene() {
        // Runs before subclass field initializers, so initScene sees those fields unset.
        initScene();
    }
}
