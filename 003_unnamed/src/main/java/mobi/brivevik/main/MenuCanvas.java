/*
 * Runs the main menu and its sub-screens as a state machine keyed by the static byte state: MENU,
 * HELP (four instruction pages), HIGHSCORE, SCORECARD, ABOUT, SUBMIT_SCORE and LOADING. keyPressed
 * moves between states and acts on the selected item, and paint draws whichever screen state
 * names. update does per-frame work only for the scorecard, through a ScoreScreen made in
 * beginSession. Starting a game sets LOADING and runs the shared ImageLoader on a new
 * maximum-priority thread. The sound item toggles TextRenderer.musicOn and sets
 * TextRenderer.volume within 1 to 5, restarting the intro track on each change, and the hide and
 * show callbacks pause and resume that track.
 */
package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.GameCanvas;
import unnamed.GameUtil;
import unnamed.ImageLoader;
import unnamed.Log;
import unnamed.ScoreForm;

public final class MenuCanvas extends GameCanvas {

    /**
     * Set by the first Start Game, so MainCanvas.paused is cleared only on that first start.
     */
    public boolean gameStarted = false;
    private Image bgImage;
    private Image buttonImage, volOffImage, volOnImage;
    /**
     * Ten digit images indexed by digit value, used to draw the score on the submit screen.
     */
    private Image[] digitImages;
    private Image scorecardImage;
    /**
     * Created in beginSession and set to null in endSession. The scorecard's update, paint and
     * scroll keys use it, so those run only between the two.
     */
    private ScoreScreen scoreScreen;

    /**
     * The score that the submit screen draws, hands to ScoreForm and appends to the share request.
     */
    public static int score;
    /**
     * While true, the star key on the submit screen no longer opens the rankings form.
     */
    public static boolean scoreSubmitted;

    /**
     * Entry 2 is rewritten to "Sound On" or "Sound Off" by IntroCanvas and by the fire handler, so
     * the label follows musicOn.
     */
    public static String[] menuItems = {
        "Start Game", "Instructions", "Sound Off",
        "Top Score", "Global Scorecard", "About Pufferware",
        "Exit"
    };
    private static String[] aboutLines = {
        "Did you know that Fugu ", "is a fatal delicacy? ", "Now experience the same ",
        "heart pounding but yet ", "deliciously prepared ", "menu of games @",
        "www.pufferware.example.", "What are you waiting ", "for? Get Hooked!"
    };
    /**
     * Index into menuItems. The up and down keys clamp it to 0 through 6 without wrapping.
     */
    private int selectedItem;

    /**
     * Static, so the screen state persists across canvas switches. It starts at 0, which is MENU.
     */
    public static byte state = 0;
    static final byte MENU = 0, HELP = 1,
    HIGHSCORE = 4, SCORECARD = 5,
    ABOUT = 6, SUBMIT_SCORE = 7,
    LOADING = 127;
    /**
     * Instruction page 0 to 3. Pound advances it modulo 4, so page 3 wraps back to 0.
     */
    private int instructionPage;
    /**
     * Incremented on every HELP paint, so the animation frames and the power-bar fill advance at
     * the repaint rate.
     */
    private int animFrame;
    /**
     * Loaded lazily the first time instruction page 3 is drawn, and set to null by releaseImages.
     */
    private Image powerBarImage;
    private Image powerFillImage;

    /**
     * Reuses the shared font when the intro or an earlier session left it loaded; a failed load is
     * only logged.
     */
    protected final void beginSession() {
        try {
            if (TextRenderer.font == null) {
                TextRenderer.font = BitmapFont.create("/font/25_Fugu.fnt", 25);
            }
        } catch (IOException ex) {
            Log.addWrappedText("Create Fugu Font Yellow 17 failed!");
        }

        scoreScreen = new ScoreScreen(this);
    }

    /**
     * Puts the highlight back on Start Game and stops the shared track, so music does not carry
     * into the next screen.
     */
    protected final void endSession() {
        selectedItem = 0;
        scoreScreen = null;
        digitImages = new Image[10];
        CanvasManager.sound.stop();
    }

    /**
     * The button and background images are kept once loaded, while the digit and scorecard images
     * are loaded again on every call.
     */
    protected final void loadImages() {
        if (buttonImage == null) {
            buttonImage = GameUtil.loadImage("/menu/menu_btn.png");
        }
        if (bgImage == null) {
            bgImage = GameUtil.loadImage("/menu/mbg.png");
        }

        GameUtil.loadImage("/menu/shoesLine.png");
        GameUtil.loadImage("/menu/th_rt.png");

        digitImages = new Image[10];
        for (int i = 0; i < digitImages.length; i++) {
            digitImages[i] = GameUtil.loadImage("/nos_sm/" + i + ".png");
        }
        scorecardImage = GameUtil.loadImage("/nos_sm/txt_scorecard.png");
    }

    protected final void releaseImages() {
        buttonImage = null;
        bgImage = null;
        powerBarImage = powerFillImage = null;
        scorecardImage = null;
        digitImages = null;
    }

    /**
     * Only SCORECARD has per-frame logic. Every update ends with a System.gc() request.
     */
    public final void update() {
        switch (state) {
            case HELP:
                break;
            case SUBMIT_SCORE: {
            }
            break;
            case HIGHSCORE:
                break;
            case ABOUT:
                break;
            case SCORECARD:
                scoreScreen.update();
                break;
        }
        System.gc();
    }

    /**
     * Every screen starts from a white fill. All states except LOADING then draw the background
     * image, while LOADING draws only its centred text.
     */
    public final void paint(Graphics g) {
        GameCanvas.fillScreen(g, 0xffffff);
        System.out.println("state=" + state);
        switch (state) {
            case HELP:
                GameUtil.drawImage(g, bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                animFrame++;
                switch (instructionPage) {
                    case 0:
                        // The frame number is animFrame % 11 + 1, cycling r1 to r11; for example,
                        // animFrame 25 picks r4. The image is loaded by path on every paint.
                        GameUtil.drawImage(g, GameUtil.loadImage("/Man/run/r" + (animFrame % 11 + 1) + ".png"),
                                180, 180, Graphics.HCENTER | Graphics.VCENTER);
                        TextRenderer.font.drawString(g, "Race against time pits ",
                                80, 228, Graphics.TOP | Graphics.LEFT);
                        // Line spacing is line height minus 8, and << binds after the subtraction,
                        // so the third line sits twice that distance down. With a 25-pixel line
                        // height, the lines fall at y 228, 245 and 262.
                        TextRenderer.font.drawString(g, "you in a never ending ", 80, 228 + TextRenderer.font.getLineHeight() - 8, 20);
                        TextRenderer.font.drawString(g, "race against the clock.", 80, 228 + (TextRenderer.font.getLineHeight() - 8 << 1), 20);
                        break;
                    case 1:
                        // The jump animation has 13 frames, so this page uses % 13.
                        GameUtil.drawImage(g, GameUtil.loadImage("/Man/jump/j" + (animFrame % 13 + 1) + ".png"),
                                180, 180, Graphics.HCENTER | Graphics.VCENTER);
                        TextRenderer.font.drawString(g, "Jump your way past all ", 80, 228, 20);
                        TextRenderer.font.drawString(g, "types of obstacles as ", 80, 228 + (TextRenderer.font.getLineHeight() - 8), 20);
                        TextRenderer.font.drawString(g, "you race against the ", 80, 228 + (TextRenderer.font.getLineHeight() - 8 << 1), 20);
                        TextRenderer.font.drawString(g, "clock to reach the next ", 80, 228 + (TextRenderer.font.getLineHeight() - 8) * 3, 20);
                        TextRenderer.font.drawString(g, "checkpoint.", 80, 228 + (TextRenderer.font.getLineHeight() - 8 << 2), 20);
                        break;
                    case 2:
                        GameUtil.drawImage(g, GameUtil.loadImage("/Man/flip/f" + (animFrame % 11 + 1) + ".png"),
                                180, 180, Graphics.HCENTER | Graphics.VCENTER);
                        TextRenderer.font.drawString(g, "Press 5 to jump over the ", 80, 228, 20);
                        TextRenderer.font.drawString(g, "obstacles.", 80, 228 + (TextRenderer.font.getLineHeight() - 8), 20);
                        break;
                    case 3:
                        if (powerBarImage == null || powerFillImage == null) {
                            powerBarImage = GameUtil.loadImage("/panel/power0.png");
                            powerFillImage = GameUtil.loadImage("/panel/power1.png");
                        }
                        GameUtil.drawImage(g, powerBarImage, 100, 170,
                                Graphics.TOP | Graphics.LEFT);
                        // The clip width grows over 21 paints: animFrame % 21 runs from 0 to 20,
                        // and width times k / 20 shows the whole bar at k = 20. A 100-pixel bar at
                        // k = 5 shows 25 pixels of fill.
                        g.setClip(102, 0, GameUtil.getWidth(powerBarImage) * (animFrame % 21) / 20, 360);
                        GameUtil.drawImage(g, powerFillImage, 102, 173,
                                Graphics.TOP | Graphics.LEFT);
                        // Restores the full 360 by 360 clip so the text and title bar drawn next
                        // are not cut off.
                        g.setClip(0, 0, 360, 360);

                        TextRenderer.font.drawString(g, "Reach maximum power to ", 80, 228, 20);
                        TextRenderer.font.drawString(g, "perform super jumps by ", 80, 228 + (TextRenderer.font.getLineHeight() - 8), 20);
                        TextRenderer.font.drawString(g, "clicking 5 twice.", 80, 228 + (TextRenderer.font.getLineHeight() - 8 << 1), 20);
                        break;
                }
                TextRenderer.drawCentered(g, "Instructions");
                GameCanvas.drawTitleBar(g, TextRenderer.font, "MENU", "", "NEXT");
                break;
            case MENU:
                GameUtil.drawImage(g, bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                // Items sit 25 pixels apart from y 118, so Exit (index 6) is at 268. The button is
                // drawn before the selected label so the text lies on top, with the button's
                // centre one line height below the label's top.
                for (int i = 0; i < menuItems.length; i++) {
                    if (i == selectedItem) {
                        GameUtil.drawImage(g, buttonImage, 180, 118 + selectedItem * 25 - (buttonImage.getHeight() / 2) + TextRenderer.font.getLineHeight(),
                                Graphics.HCENTER | Graphics.TOP);
                    }
                    TextRenderer.font.drawString(g, menuItems[i],
                            180, 118 + i * 25, Graphics.HCENTER | Graphics.TOP);
                }

                // The volume bar appears beside the Sound item only while that item is selected
                // and music is on.
                if (TextRenderer.musicOn && selectedItem == 2) {
                    if (volOffImage == null) {
                        volOffImage = GameUtil.loadImage("/menu/vol0.png");
                    }
                    if (volOnImage == null) {
                        volOnImage = GameUtil.loadImage("/menu/vol1.png");
                    }
                    GameCanvas.drawProgressBar(g, volOffImage, volOnImage, 230, 118 + selectedItem * 25 + 8, TextRenderer.volume);
                }
                break;
            case HIGHSCORE:
                GameUtil.drawImage(g, bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                TextRenderer.drawCentered(g, "TOP SCORE");

                // One numbered row per score-store entry, each a line height apart, starting at y
                // 153.
                for (int i = 0; i < CanvasManager.scoreTable.size; i++) {
                    TextRenderer.font.drawString(g, "" + (i + 1) + ".",
                            90, 150 + i * TextRenderer.font.getLineHeight() + 3, Graphics.HCENTER | Graphics.TOP);
                    TextRenderer.font.drawString(g, CanvasManager.scoreTable.getScore(i),
                            200, 150 + i * TextRenderer.font.getLineHeight() + 3, Graphics.HCENTER | Graphics.TOP);
                }
                GameCanvas.drawTitleBar(g, TextRenderer.font, "MENU", "", "");
                break;
            case SCORECARD:
                GameUtil.drawImage(g, bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                TextRenderer.drawCentered(g, "Global Scorecard");
                scoreScreen.paint(g);
                GameCanvas.drawTitleBar(g, TextRenderer.font, "MENU", "", "");
                break;
            case ABOUT:
                GameUtil.drawImage(g, bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                TextRenderer.drawCentered(g, "About Pufferware");
                for (int i = 0; i < aboutLines.length; i++) {
                    TextRenderer.font.drawString(g, aboutLines[i],
                            80, 140 + (TextRenderer.font.getLineHeight() - 7) * i, Graphics.TOP | Graphics.LEFT);
                }
                GameCanvas.drawTitleBar(g, TextRenderer.font, "MENU", "", "");
                break;
            case SUBMIT_SCORE: {
                GameUtil.drawImage(g, bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                GameUtil.drawImage(g, scorecardImage, 180, 110, Graphics.HCENTER | Graphics.TOP);
                // score drawn with one digit image per place, centred on x = 180 (up to five digits)
                int value = score;
                // Each size case spaces the digits one digit width plus 4 apart around x = 180.
                // For example, 427 draws 4 at 180 - w - 4, 2 at 180 and 7 at 180 + w + 4. A
                // negative score, or one of 100000 or more, draws no digits.
                if (value >= 0) {
                    if (value < 10) {
                        GameUtil.drawImage(g, digitImages[value], 180, 160, Graphics.HCENTER | Graphics.TOP);
                    } else if (value < 100) {
                        GameUtil.drawImage(g, digitImages[value / 10], 180 - digitImages[0].getWidth() / 2 - 2, 160, Graphics.HCENTER | Graphics.TOP);
                        GameUtil.drawImage(g, digitImages[value % 10], 180 + digitImages[0].getWidth() / 2 + 2, 160, Graphics.HCENTER | Graphics.TOP);
                    } else if (value < 1000) {
                        GameUtil.drawImage(g, digitImages[value / 100], 180 - digitImages[0].getWidth() - 4, 160, Graphics.HCENTER | Graphics.TOP);
                        GameUtil.drawImage(g, digitImages[value / 10 % 10], 180, 160, Graphics.HCENTER | Graphics.TOP);
                        GameUtil.drawImage(g, digitImages[value % 10], 180 + digitImages[0].getWidth() + 4, 160, Graphics.HCENTER | Graphics.TOP);
                    } else if (value < 10000) {
                        GameUtil.drawImage(g, digitImages[value / 1000], 180 - digitImages[0].getWidth() * 3 / 2 - 6, 160, Graphics.HCENTER | Graphics.TOP);
                        GameUtil.drawImage(g, digitImages[value / 100 % 10], 180 - digitImages[0].getWidth() / 2 - 2, 160, Graphics.HCENTER | Graphics.TOP);
                        GameUtil.drawImage(g, digitImages[value / 10 % 10], 180 + digitImages[0].getWidth() / 2 + 2, 160, Graphics.HCENTER | Graphics.TOP);
                        GameUtil.drawImage(g, digitImages[value % 10], 180 + digitImages[0].getWidth() * 3 / 2 + 6, 160, Graphics.HCENTER | Graphics.TOP);
                    } else if (value < 100000) {
                        GameUtil.drawImage(g, digitImages[value / 10000], 180 - (digitImages[0].getWidth() << 1) - 8, 160, Graphics.HCENTER | Graphics.TOP);
                        GameUtil.drawImage(g, digitImages[value / 1000 % 10], 180 - digitImages[0].getWidth() - 4, 160, Graphics.HCENTER | Graphics.TOP);
                        GameUtil.drawImage(g, digitImages[value / 100 % 10], 180, 160, Graphics.HCENTER | Graphics.TOP);
                        GameUtil.drawImage(g, digitImages[value / 10 % 10], 180 + digitImages[0].getWidth() + 4, 160, Graphics.HCENTER | Graphics.TOP);
                        GameUtil.drawImage(g, digitImages[value % 10], 180 + (digitImages[0].getWidth() << 1) + 8, 160, Graphics.HCENTER | Graphics.TOP);
                    }
                }
                GameCanvas.drawTitleBar(g, TextRenderer.font, "SAVE", "FACEBOOK", "MENU");
                break;
            }
            // keyPressed has no LOADING case, so keys are ignored while this text shows.
            case LOADING:
                TextRenderer.font.drawString(g, "Loading...",
                        180, 180 - TextRenderer.font.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

    /**
     * In the menu, left and right change the volume only while Sound is selected and music is on.
     * They clamp it to 1 through 5 and stop and restart the track.
     */
    public final void keyPressed(int keyCode) {
        switch (state) {
            case MenuCanvas.MENU:
                if (isLeftKey(keyCode)) {
                    if (selectedItem == 2 && TextRenderer.musicOn) {
                        TextRenderer.volume--;
                        if (TextRenderer.volume < 1) {
                            TextRenderer.volume = 1;
                        }
                        CanvasManager.sound.stop();
                        CanvasManager.sound.playTrack();
                    }
                } else if (isRightKey(keyCode)) {
                    if (selectedItem == 2 && TextRenderer.musicOn) {
                        TextRenderer.volume++;
                        if (TextRenderer.volume > 5) {
                            TextRenderer.volume = 5;
                        }
                        CanvasManager.sound.stop();
                        CanvasManager.sound.playTrack();
                    }
                } else if (isUpKey(keyCode)) {
                    selectedItem = selectedItem - 1 < 0 ? 0 : selectedItem - 1;
                } else if (isDownKey(keyCode)) {
                    selectedItem = selectedItem + 1 >= menuItems.length ? selectedItem : selectedItem + 1;
                } else if (isFireKey(keyCode)) {
                    switch (selectedItem) {
                        case 0:
                            // The screen first switches to Loading and the music stops. One
                            // ImageLoader instance is created and then reused, and each press runs
                            // it on a new thread at maximum priority.
                            state = LOADING;
                            if (!gameStarted) {
                                MainCanvas.paused = false;
                                gameStarted = true;
                            }
                            CanvasManager.sound.stop();
                            final Thread th;
                            if (ImageLoader.instance == null) {
                                ImageLoader.instance = new ImageLoader();
                            }
                            (th = new Thread(ImageLoader.instance)).setPriority(Thread.MAX_PRIORITY);
                            th.start();
                            break;
                        case 1:
                            state = HELP;
                            break;
                        case 2:
                            // Toggles music and keeps entry 2's label in step with it, starting or
                            // stopping the track to match.
                            TextRenderer.musicOn = !TextRenderer.musicOn;
                            if (TextRenderer.musicOn) {
                                CanvasManager.sound.playTrack();
                                menuItems[2] = "Sound On";
                            } else if (!TextRenderer.musicOn) {
                                CanvasManager.sound.stop();
                                menuItems[2] = "Sound Off";
                            }
                            break;
                        case 3:
                            state = HIGHSCORE;
                            break;
                        case 4:
                            // The rankings form is reset with 0 and its fetch is started before
                            // the scorecard is shown.
                            state = SCORECARD;
                            CanvasManager.rankings.reset((byte) 0);
                            CanvasManager.rankings.startFetch();
                            break;
                        case 5:
                            state = ABOUT;
                            break;
                        case 6: //exit game
                            GameMIDlet.instance.exitApp();
                            break;
                    }
                }
                break;
            // Star returns to the menu, and pound cycles the pages 0, 1, 2, 3 and back to 0.
            case HELP:
                if (isStarKey(keyCode)) {
                    state = MENU;
                } else if (isPoundKey(keyCode)) {
                    instructionPage++;
                    instructionPage %= 4;
                }
                break;
            // Down calls scrollUp and up calls scrollDown. keyReleased stops the matching scroll,
            // so holding a key scrolls until it is released.
            case SCORECARD:
                if (isStarKey(keyCode)) {
                    state = MENU;
                } else if (isDownKey(keyCode)) {
                    scoreScreen.scrollUp();
                } else if (isUpKey(keyCode)) {
                    scoreScreen.scrollDown();
                } else if (isStarKey(keyCode)) {
                    state = MENU;
                }
                break;
            case HIGHSCORE:
                if (isStarKey(keyCode)) {
                    state = MENU;
                }
                break;
            case ABOUT:
                if (isStarKey(keyCode)) {
                    state = MENU;
                }
                break;
            // Pound returns to the menu. Star, unless scoreSubmitted, passes the score to
            // ScoreForm and shows the rankings form directly on the Display, bypassing
            // setCurrentCanvas. Fire opens a web page through platformRequest with the score as a
            // query parameter; a ConnectionNotFoundException is only printed.
            case SUBMIT_SCORE:
                if (isPoundKey(keyCode)) {
                    state = MENU;
                } else if (isStarKey(keyCode)) { //MM Rankings
                    if (!scoreSubmitted) {
                        ScoreForm.setScore(MenuCanvas.score);
                        GameMIDlet.display.setCurrent(CanvasManager.rankings);
                    }
                } else if (isFireKey(keyCode)) { //facebook
                    try {
                        ((MIDlet) GameMIDlet.instance).platformRequest(
                                "http://pufferware.example/RaceAgainstTime/facebook.aspx?score=" + MenuCanvas.score);
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Only the scorecard reacts to releases, ending the scroll that its press began.
     */
    public final void keyReleased(int keyCode) {
        switch (state) {
            case SCORECARD:
                if (isDownKey(keyCode)) {
                    scoreScreen.stopScrollUp();
                } else if (isUpKey(keyCode)) {
                    scoreScreen.stopScrollDown();
                }
                break;
            default:
                //do nothing!!
                break;
        }
    }
    /**
     * Set to 1 after hideNotify stopped a playing track. showNotify restarts the track only then
     * and clears the flag.
     */
    private int soundPausedByHide;

    /**
     * Covers every state except LOADING, which Start Game entered after stopping the track.
     */
    protected final void showNotify() {
        if (state == MENU || state == HELP
                || state == HIGHSCORE || state == SCORECARD
                || state == ABOUT || state == SUBMIT_SCORE) {
            if (TextRenderer.musicOn && soundPausedByHide == 1) {
                CanvasManager.sound.playTrack();
                soundPausedByHide = 0;
            }
        }
    }

    protected final void hideNotify() {
        if (state == MENU || state == HELP
                || state == HIGHSCORE || state == SCORECARD
                || state == ABOUT || state == SUBMIT_SCORE) {
            // Stops only a track whose player reports STARTED, so an already-stopped track leaves
            // the flag unset.
            if (TextRenderer.musicOn && IntroMusic.introTrack.player != null && IntroMusic.introTrack.player.getState() == Player.STARTED) {

                CanvasManager.sound.stop();
                soundPausedByHide = 1;
            }
        }
    }
}
