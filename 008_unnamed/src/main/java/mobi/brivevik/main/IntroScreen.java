/*
 * Runs the startup sequence in three states held in the static introState: a loading bar that
 * grows on each tick, a prompt asking whether to turn sound on, and a logo with a background
 * scrolling left behind a running figure, which then opens the main menu. tick advances the bar
 * and the scroll, paint draws the current state, and keyPressed answers the prompt and lets any
 * key skip the last state. The sound choice is written to GameState and to the main menu's sound
 * label. onRelease clears the shared font, which GameScreen.onInit then reloads.
 */
package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import unnamed.BaseCanvas;
import unnamed.BitmapFont;
import unnamed.Debug;
import unnamed.ImageUtil;

public final class IntroScreen extends BaseCanvas {
    /**
     * Grows by 4 on each tick in state 0 and is used directly as the bar width in pixels.
     */
    private int introTimer = 0;
    /**
     * Static, and reset to 0 in both onInit and onRelease, so every run starts at the loading bar.
     */
    private static int introState = 0;
    //variables used in intro screen, Fugu
    private int loadProgress;
    private int logoTicks = 0;
    /**
     * The runner's fixed vertical position.
     */
    private int manY = 102;
    /**
     * The background's x position. It starts at 0 and drops by 2 on each tick in state 2.
     */
    private int logoScrollX = 0;
    private int logoY = 48;
    /**
     * Index into runFrames, wrapping from 10 back to 0.
     */
    private int frameIndex = 0;
    private Image loadingImage;
    private Image soundImage;
    private Image introLogo;
    private Image introBackground;
    private Image[] runFrames;

    protected final void onResume() {
        loadingImage = ImageUtil.load("/loading.png");
        introLogo = ImageUtil.load("/logo/intro.png");
        introBackground = ImageUtil.load("/logo/intro_bg.png");

        // Image for the SOUND On/Off prompt
        soundImage = ImageUtil.load("/sound.png");

        // Eleven frames: files 1 to 11 are stored at indexes 0 to 10.
        runFrames = new Image[11];
        for (int i = 0; i < runFrames.length; ++i) {
            runFrames[i] = ImageUtil.load("/Man/run/r" + (i + 1) + ".png");
        }
    }

    protected final void onDestroy() {
        loadingImage = null;
        introLogo = null;
        introBackground = null;
        runFrames = null;
        soundImage = null;
    }

    protected final void onInit() {
        // Initialize the intro and the intro states
        introTimer = 0;
        introState = 0;

        try {
            if (GameState.font == null) {
                // Loads the font only if no screen has one loaded. If loading fails, a line is
                // logged and the font stays null.
                GameState.font = BitmapFont.load("/font/20_Fugu.fnt", 15);
            }
        } catch (IOException e) {
            Debug.addLine("Create Fugu Font Yellow 17 failed!");
        }
    }

    protected final void onRelease() {
        // Initialize intro variables
        introTimer = 0;
        introState = 0;

        // Release fonts
        GameState.font = null;
    }

    /**
     * Update logic
     */
    public final void tick() {
        switch (introState) {
            case 0: // "Loading" bar
                // The timer grows by 4 per tick until it reaches the image width minus 15. For an
                // 80-pixel image the limit is 65, the timer reaches 68 after 17 ticks, and the
                // 18th tick switches to the sound prompt. State 1 has no tick work and waits for a
                // key.
                if (introTimer >= loadingImage.getWidth() - 15) {
                    // This signifies that loading is complete
                    // Move to the next state
                    introState = 1;
                    introTimer = 0;
                } else {
                    introTimer += 3;
                }
                // Runs in both branches, so the timer is left at 1 after the switch. States 1 and
                // 2 do not read it.
                ++introTimer;
                break;
            case 2: // logo...and next screen
                logoTicks += 2;
                logoScrollX -= 2;
                // Java integer division truncates toward zero, so the background drops 1 pixel for
                // every 6 pixels scrolled. For example, logoScrollX −12 gives logoY 50.
                logoY = 48 - (logoScrollX / 6);
                // advance the run frame every other tick
                if (logoTicks % 4 == 0) {
                    ++frameIndex;
                    if (frameIndex > runFrames.length - 1) {
                        frameIndex = 0;
                    }
                }
                // Once the background has scrolled past the screen, go to main menu
                if (introBackground.getWidth() + logoScrollX - 128 <= 0) {
                    Screens.show(Screens.gameScreen);
                }
                break;
        }
    }

    public final void paint(final Graphics graphics) {
        switch (introState) {
            case 0: // Bar
                //Draw a white background
                BaseCanvas.fillBackground(graphics, 0xFFFFFF);
                ImageUtil.draw(graphics, loadingImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                // draw loading bar
                graphics.setColor(255, 0, 0);
                // The red fill uses introTimer as its width, inside a 100-pixel outline.
                graphics.fillRect(14, 134, introTimer, 8);

                graphics.setColor(0x0);
                graphics.drawRect(14, 134, 100, 8);
                if (loadProgress > 100) {
                    loadProgress = 100;
                }
                break;
            case 1: // Display "Sound Yes / No"
                //Draw a white background for all screens
                BaseCanvas.fillBackground(graphics, 0xFFFFFF);
                // Draw background
                ImageUtil.draw(graphics, soundImage, 64, 80, Graphics.HCENTER | Graphics.VCENTER);
                // Draw labels
                GameState.font.drawString(graphics, "Yes(*)", 10, 140, Graphics.LEFT | Graphics.TOP);
                GameState.font.drawString(graphics, "No(#)", 118, 140, Graphics.RIGHT | Graphics.TOP);
                break;
            case 2: // logo...and next screen
                //Draw a white background for all screens
                BaseCanvas.fillBackground(graphics, 0xFFFFFF);
                ImageUtil.draw(graphics, introLogo, 0, 0, Graphics.LEFT | Graphics.TOP);
                ImageUtil.draw(graphics, introBackground, logoScrollX, logoY, Graphics.LEFT | Graphics.TOP);
                ImageUtil.draw(graphics, runFrames[frameIndex], 64, manY, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

    public final void keyPressed(final int keyCode) {
        switch (introState) {
            case 0: // Bar
                break;
            case 1: // Sound On / Off
                // Star turns the sound on and starts the music. Hash turns it off. Both set the
                // main menu label and move to the logo state.
                if (isStarKey(keyCode)) {
                    GameState.soundOn = true;
                    Screens.music.play();
                    GameScreen.menuItems[2] = "Sound On";
                    // Display the fugu info screen
                    introState = 2;
                } else if (isHashKey(keyCode)) {
                    GameState.soundOn = false;
                    GameScreen.menuItems[2] = "Sound Off";
                    // Display the fugu info screen
                    introState = 2;
                }
                break;
            case 2: // logo...and next screen
                //go to main menu
                Screens.show(Screens.gameScreen);
                break;
        }
    }

    public final void keyReleased(final int keyCode) {
    }

    private int pausedFlag;

    /**
     * Resumes only in the logo state, and only if hideNotify had stopped the music there.
     */
    protected final void showNotify() {
            if (introState == 2 && GameState.soundOn &&
                pausedFlag == 1)
            {
                Screens.music.play();
                pausedFlag = 0;
            }
    }

    /**
     * Pauses the music only in the logo state and only while it is actually playing, flagging it
     * for showNotify.
     */
    protected final void hideNotify() {
        if (introState == 2 && GameState.soundOn &&
            PlayerHolder.instance.player.getState() == Player.STARTED)
        {
            Screens.music.stop();
            pausedFlag = 1;
        }
    }

}
