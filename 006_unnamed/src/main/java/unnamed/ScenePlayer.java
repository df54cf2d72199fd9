/*
 * Holds one current Scene at a time: playing a new one first stops the previous one, then prepares
 * the new one and plays it at the global volume.
 */
package unnamed;

import mobi.brivevik.main.Globals;

public abstract class ScenePlayer
{
    private Scene scene;

    /**
     * Subclass init runs here, before any subclass field initializers have run.
     */
    public ScenePlayer()
    {
        init();
    }

    /**
     * 初始化 ScenePlayer
     */
    public abstract void init();

    public final void play(Scene scene, boolean flag)
    {
        if(this.scene != null)
            this.scene.stop();
        this.scene = scene;
        this.scene.prepare();
        scene.play(Globals.volume);
        MessageLog.printDebug("\u64ad\u653e\u97f3\u4e50!");
    }

    public final void stop()
    {
        if(scene != null)
            scene.stop();
    }
}
