package unnamed;

import mobi.brivevik.main.GameData;

public abstract class Scene {

    public abstract void initScene();

    public final void setScene(Sound scene, boolean flag) {
        if (scene == null || !GameData.soundOn) {
            return;
        }
        if (currentScene != null) {
            currentScene.stop();
        }
        currentScene = scene;
        currentScene.rewind();
        currentScene.play(GameData.volume);
    }

    public final void applyVolume() {
        if (currentScene == null) {
            return;
        } else {
            currentScene.setVolume(GameData.volume);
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
        initScene();
    }
}
