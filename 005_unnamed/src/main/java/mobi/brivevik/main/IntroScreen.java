/*
 * Runs the start-up sequence as a three-state machine. State 0 fills a loading bar, state 1 asks
 * whether to turn sound on, and state 2 scrolls an intro background under an animated runner, then
 * switches to the main menu. loadResources creates the shared GameContext font once, and the
 * prompt and pause screens draw with it. The sound answer sets GameContext.soundOn and the third
 * main-menu label. While the animation runs, hideNotify and showNotify stop and restart the music.
 */
package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import unnamed.BitmapFont;
import unnamed.GameCanvas;
import unnamed.GraphicsUtil;
import unnamed.MessageLog;

public final class IntroScreen extends GameCanvas {
   
    private int progress = 0;
    /**
     * Static, so it is shared by every instance; it is accessed through this but reset to 0 by
     * both loadResources and releaseResources.
     */
    private static int state = 0;
    private int loadPercent;
    private int animTick = 0;
    private int runY = 142;
    private int scrollX = 0;
    /**
     * Recomputed as 66 - scrollX / 6. At scrollX -12 it is 68, so the background sinks one pixel
     * per six scrolled left.
     */
    private int bgY = 66;
    private int frameIndex = 0;
    private Image loadingImage;
    private Image soundImage;
    private Image logoImage;
    private Image logoBgImage;
    private Image[] runFrames;
    /**
     * Set to 1 only when hideNotify stopped the music, so showNotify restarts it once and clears
     * the mark.
     */
    private int musicWasPlaying;

    protected final void loadExtras() {
        this.loadingImage = GraphicsUtil.loadImage("/loading.png");
        this.logoImage = GraphicsUtil.loadImage("/logo/intro.png");
        this.logoBgImage = GraphicsUtil.loadImage("/logo/intro_bg.png");
        this.soundImage = GraphicsUtil.loadImage("/sound.png");
        // Eleven frames, /Man/run/r1.png to r11.png, cycled by frameIndex.
        this.runFrames = new Image[11];
        for (int i = 0; i < runFrames.length; i++) {
            this.runFrames[i] = GraphicsUtil.loadImage(new StringBuffer().append("/Man/run/r").append(i + 1).append(".png").toString());
        }
    }

    protected final void releaseExtras() {
        this.loadingImage = null;
        this.logoImage = null;
        this.logoBgImage = null;
        this.runFrames = null;
        this.soundImage = null;
    }

    /**
     * Returns early when the font exists, so it is read once. A failed load only logs and leaves
     * GameContext.font null.
     */
    protected final void loadResources() {
        this.progress = 0;
        this.state = 0;

        try {
            if (GameContext.font != null) {
                return;
            }

            GameContext.font = BitmapFont.load("/font/20_Fugu.fnt", 15);
        } catch (IOException e) {
            MessageLog.addText("Create Fugu Font Yellow 17 failed!");
        }

    }

    /**
     * Clearing the font makes the next loadResources read it again.
     */
    protected final void releaseResources() {
        this.progress = 0;
        this.state = 0;
        GameContext.font = null;
    }

    public final void update() {
        switch (this.state) {
            case 0:
                // The bar grows 4 per tick (3 here plus the increment below) until it reaches the
                // image width minus 15; e.g. a 115-pixel image stops at 100. On switching state,
                // progress becomes 0 and then 1.
                if (this.progress >= this.loadingImage.getWidth() - 15) {
                    this.state = 1;
                    this.progress = 0;
                } else {
                    this.progress += 3;
                }

                ++this.progress;
                break;
            // State 1 only waits for keyPressed; unknown states do nothing.
            case 1:
            default:
                return;
            case 2:
                // Scrolls 2 pixels per tick. animTick also rises by 2, so the run frame changes
                // every second tick and wraps after frame 10.
                this.animTick += 2;
                this.scrollX -= 2;
                this.bgY = 66 - this.scrollX / 6;
                if (this.animTick % 4 == 0) {
                    ++this.frameIndex;
                    if (this.frameIndex > this.runFrames.length - 1) {
                        this.frameIndex = 0;
                    }
                }

                // Ends when the background's right edge reaches x 176, i.e. scrollX <= 176 -
                // width; a 400-pixel image ends at scrollX -224.
                if (this.scrollX + this.logoBgImage.getWidth() - 176 <= 0) {
                    GameLoop.setNextCanvas(GameLoop.mainCanvas);
                }
        }

    }

    public final void paint(Graphics graphics) {
        switch (this.state) {
            case 0:
                clearScreen(graphics, 16777215);
                GraphicsUtil.drawImage(graphics, this.loadingImage, 88, 104, 3);
                graphics.setColor(255, 0, 0);
                // The red fill is progress pixels wide, inside a fixed 100 by 12 outline at (38,
                // 156).
                graphics.fillRect(38, 156, this.progress, 12);
                graphics.setColor(0);
                graphics.drawRect(38, 156, 100, 12);
                if (this.loadPercent > 100) {
                    this.loadPercent = 100;
                }

                return;
            case 1:
                clearScreen(graphics, 16777215);
                GraphicsUtil.drawImage(graphics, this.soundImage, 88, 104, 3);
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 188, 176, 20);
                // Anchor 20 (TOP|LEFT) puts Yes at x 10; anchor 24 (TOP|RIGHT) ends No at x 166,
                // over the white bottom strip.
                GameContext.font.draw(graphics, "Yes(*)", 10, 188, 20);
                GameContext.font.draw(graphics, "No(#)", 166, 188, 24);
                return;
            case 2:
                clearScreen(graphics, 16777215);
                GraphicsUtil.drawImage(graphics, this.logoImage, 0, 0, 20);
                GraphicsUtil.drawImage(graphics, this.logoBgImage, this.scrollX, this.bgY, 20);
                // Anchor 17 (TOP|HCENTER) centres the runner at x 88 with its top at y 142.
                GraphicsUtil.drawImage(graphics, this.runFrames[this.frameIndex], 88, this.runY, 17);
            default:
        }
    }

    /**
     * In state 1, the left soft key turns sound on and starts the track, and the right turns it
     * off. Either one sets the third menu label and starts the animation. In state 2, any key
     * skips to the main menu; state 0 ignores keys.
     */
    public final void keyPressed(int keyCode) {
        switch (this.state) {
            case 0:
            default:
                return;
            case 1:
                if (isSoftLeft(keyCode)) {
                    GameContext.soundOn = true;
                    GameLoop.soundManager.playTrack();
                    MainCanvas.menuItems[2] = "Sound On";
                    this.state = 2;
                } else if (isSoftRight(keyCode)) {
                    GameContext.soundOn = false;
                    MainCanvas.menuItems[2] = "Sound Off";
                    this.state = 2;
                }
                break;
            case 2:
                GameLoop.setNextCanvas(GameLoop.mainCanvas);
        }

    }

    public final void keyReleased(int keyCode) {
    }

    protected final void showNotify() {
        if (this.state == 2 && GameContext.soundOn && this.musicWasPlaying == 1) {
            GameLoop.soundManager.playTrack();
            this.musicWasPlaying = 0;
        }

    }

    /**
     * Stops music only during the animation with sound on, and only if the intro track's player
     * reports STARTED; it records that so showNotify can resume it.
     */
    protected final void hideNotify() {
        if (this.state == 2 && GameContext.soundOn && IntroMusic.introTrack.player != null && IntroMusic.introTrack.player.getState() == Player.STARTED) {
            GameLoop.soundManager.stop();
            this.musicWasPlaying = 1;
        }

    }
    
}
