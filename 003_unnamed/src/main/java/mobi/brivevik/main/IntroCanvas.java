/*
 * Runs the opening sequence in three stages, held in the static stage field. First comes a loading
 * screen whose red bar grows on each update. Next is a sound prompt that waits for star (music on)
 * or pound (music off). Last is a logo animation in which a background scrolls left and sinks
 * while an 11-frame runner cycles in place. The animation hands over to the shared menu canvas
 * when the background has scrolled far enough, or at once on any key. beginSession loads the
 * shared bitmap font used by the prompt labels, and endSession sets it to null. The hide and show
 * callbacks stop and restart the music only during the animation stage.
 */
package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import unnamed.BitmapFont;
import unnamed.GameCanvas;
import unnamed.GameUtil;
import unnamed.Log;

public final class IntroCanvas extends GameCanvas {

    /**
     * Width in pixels of the red loading bar drawn in stage 0.
     */
    private int progress = 0;
    /**
     * 0 is the loading bar, 1 the sound prompt and 2 the logo animation. It is static, so it is
     * shared by every instance, and both beginSession and endSession reset it to 0.
     */
    private static int stage = 0;
    private int loadPercent;
    private int animTick = 0;
    /**
     * Top y of the runner frame, which is centred horizontally at x = 180.
     */
    private int runnerY = 238;
    /**
     * Background draw position. bgY is recomputed from bgX on every animation update.
     */
    private int bgX = 0, bgY = 146;
    private int frameIndex = 0;
    private Image loadingImage, soundImage, logoImage, logoBgImage;
    private Image[] runFrames;

    /**
     * The eleven run frames r1.png to r11.png land at indices 0 to 10, which frameIndex cycles
     * through.
     */
    protected final void loadImages() {
        loadingImage = GameUtil.loadImage("/loading.png");
        logoImage = GameUtil.loadImage("/logo/intro.png");
        logoBgImage = GameUtil.loadImage("/logo/intro_bg.png");
        soundImage = GameUtil.loadImage("/sound.png");

        runFrames = new Image[11];
        for (int i = 0; i < runFrames.length; i++) {
            runFrames[i] = GameUtil.loadImage("/Man/run/r" + (i + 1) + ".png");
        }
    }

    protected final void releaseImages() {
        loadingImage = null;
        logoImage = null;
        logoBgImage = null;
        runFrames = null;
        soundImage = null;
    }

    /**
     * The font is created only when no other screen has left one loaded; a load failure is only
     * logged.
     */
    protected final void beginSession() {
        progress = 0;
        stage = 0;
        try {
            if (TextRenderer.font == null) {
                TextRenderer.font = BitmapFont.create("/font/25_Fugu.fnt", 25);
            }
        } catch (IOException ex) {
            Log.addWrappedText("Create Fugu Font Yellow 17 failed!");
        }
    }

    protected final void endSession() {
        progress = 0;
        stage = 0;
        TextRenderer.font = null;
    }

    public final void update() {
        switch (stage) {
            case 0:
                // Each update adds 3 and then 1 more to progress until it reaches the image width
                // minus 15. With a 115-pixel-wide image, progress reads 100 on the 26th update,
                // which switches to the sound prompt.
                if (progress >= (loadingImage.getWidth() - 5 * 3)) {
                    stage = 1;
                    progress = 0;
                } else {
                    progress += 3;
                }
                progress++;
                break;
            case 1:
                break;
            case 2:
                // animTick grows by 2, so the frame advances on every second update and wraps from
                // 10 back to 0.
                animTick += 2;
                bgX -= 2;
                // bgY rises as bgX falls. After 80 updates bgX is -160 and bgY is 146 + 20 = 166.
                bgY = 146 - bgX / 8;
                if (animTick % 4 == 0) {
                    frameIndex++;
                    if (frameIndex > runFrames.length - 1) {
                        frameIndex = 0;
                    }
                }
                // This fires once the background's right edge reaches x = 360. For a
                // 520-pixel-wide image that happens at bgX = -160.
                if (bgX + logoBgImage.getWidth() - 360 <= 0) {
                    CanvasManager.setCurrentCanvas(CanvasManager.menuCanvas);
                }
                break;
        }
    }

    /**
     * Each stage repaints the whole screen white before drawing its own images.
     */
    public final void paint(Graphics g) {
        switch (stage) {
            case 0:
                GameCanvas.fillScreen(g, 0xffffff);
                GameUtil.drawImage(g, loadingImage, 180, 180, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0xff0000);
                g.fillRect(130, 270, progress, 12);

                g.setColor(0);
                g.drawRect(130, 270, 100, 12);

                if (loadPercent > 100) {
                    loadPercent = 100;
                }
                break;
            case 1:
                GameCanvas.fillScreen(g, 0xffffff);
                GameUtil.drawImage(g, soundImage, 180, 180, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0xffffff);
                // A white strip at y 340 to 360 is painted under the Yes and No labels drawn at
                // the screen corners.
                g.fillRect(0, 340, 360, 20);
                TextRenderer.font.drawString(g, "Yes(*)", 10, 340, Graphics.TOP | Graphics.LEFT);
                TextRenderer.font.drawString(g, "No(#)", 350, 340, Graphics.TOP | Graphics.RIGHT);
                break;
            case 2:
                GameCanvas.fillScreen(g, 0xffffff);
                GameUtil.drawImage(g, logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                GameUtil.drawImage(g, logoBgImage, bgX, bgY, Graphics.TOP | Graphics.LEFT);
                GameUtil.drawImage(g, runFrames[frameIndex], 180, runnerY, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

    /**
     * Keys are ignored in stage 0. In stage 1, star turns music on and starts the track, and pound
     * turns it off. Either key writes the menu's sound label and begins the animation, and all
     * other keys are ignored. In stage 2, any key skips straight to the menu.
     */
    public final void keyPressed(int keyCode) {
        switch (stage) {
            case 0:
                break;
            case 1:
                if (GameCanvas.isStarKey(keyCode)) {
                    TextRenderer.musicOn = true;
                    CanvasManager.sound.playTrack();
                    MenuCanvas.menuItems[2] = "Sound On";
                    stage = 2;
                } else if (GameCanvas.isPoundKey(keyCode)) {
                    TextRenderer.musicOn = false;
                    MenuCanvas.menuItems[2] = "Sound Off";
                    stage = 2;
                }
                break;
            case 2:
                CanvasManager.setCurrentCanvas(CanvasManager.menuCanvas);
                break;
        }
    }

    public final void keyReleased(int keyCode) {
    }
    /**
     * Set to 1 when hideNotify stopped the track, so that showNotify restarts it only in that
     * case.
     */
    private int pausedByHide;

    /**
     * Acts only in stage 2 with music on, and clears the flag after restarting the track.
     */
    protected final void showNotify() {
        if (stage == 2 && TextRenderer.musicOn) {
            if (TextRenderer.musicOn && pausedByHide == 1) {
                CanvasManager.sound.playTrack();
                pausedByHide = 0;
            }
        }
    }

    /**
     * Stops the track only if its player reports STARTED, and records that in pausedByHide.
     */
    protected final void hideNotify() {
        if (stage == 2 && TextRenderer.musicOn) {
            if (TextRenderer.musicOn && IntroMusic.introTrack.player != null && IntroMusic.introTrack.player.getState() == Player.STARTED) {
                CanvasManager.sound.stop();
                pausedByHide = 1;
            }
        }
    }
}
