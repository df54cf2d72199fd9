/*
 * Runs the game's front-end screens on one canvas: the main menu, a multi-page instructions view,
 * top scores, the global scorecard, the about panel, the end-of-game score display and a loading
 * message. The static screenState byte picks the current screen. keyPressed moves between screens
 * and changes menu and sound settings, tick advances the two scroll panels, and paint draws the
 * current screen over a white fill. Static state in GameState (font, sound flag, volume) and
 * Screens (music, score lists, score form) is shared with the intro screen and with score
 * submission. showNotify and hideNotify pause and resume the music when the canvas is hidden and
 * shown again.
 */
package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import unnamed.BaseCanvas;
import unnamed.BitmapFont;
import unnamed.Debug;
import unnamed.ImageUtil;
import unnamed.LoadTask;
import unnamed.ScoreForm;

public final class GameScreen extends BaseCanvas {

    /**
     * Set true the first time Start Game is chosen, and only that first time does it clear
     * GameScreen2.paused.
     */
    public boolean gameStarted = false;
    private Image backgroundImage;
    private Image menuButtonImage;
    private Image volumeOffImage;
    private Image volumeOnImage;
    private Image[] scoreDigitImages;
    private Image scorecardTitleImage;
    /**
     * Created in onInit with this canvas. In state 5 it is moved by tick and driven by the key
     * press and release handlers.
     */
    private ScorecardScroll scorecardScroll;
    /**
     * Works the same way as scorecardScroll, but for state 6.
     */
    private AboutScroll aboutScroll;
    /**
     * Drawn by the score-display state, passed to the score form on SAVE, and appended to the
     * share request.
     */
    public static int score = 0;
    /**
     * While this is false, SAVE in the score-display state opens the score form. Once it is true,
     * SAVE does nothing.
     */
    public static boolean scoreSubmitted = false;
    /**
     * Seven entries, read by index through menuIndex and by the fire-key switch, so their order
     * must match those cases. Entry 2 is rewritten to "Sound On" or "Sound Off" both here and by
     * the intro screen.
     */
    public static String[] menuItems = new String[]
            {
                "Start Game",
                "Instructions",
                "Sound Off",
                "Top Score",
                "Global Scorecard",
                "About Gamesoft",
                "Exit"
            };
    /**
     * Each entry is one pre-broken line of the about text, ending in a space where the next line
     * follows on.
     */
    public final static String[] aboutTexts = new String[]
            {
                "Did you know ",
                "that Fugu is ",
                "a fatal ",
                "delicacy? Now ",
                "experience the ",
                "same heart ",
                "pounding ",
                "but yet ",
                "deliciously ",
                "prepared menu ",
                "of games @www.",
                "gamesoft.example.",
                "What are you ",
                "waiting for? ",
                "Get Hooked!"
            };
    /**
     * Kept in the range 0 to 6 by the up and down handlers, with no wrap-around. onRelease resets
     * it to 0.
     */
    private int menuIndex;
    /**
     * Shared screen selector: 0 menu, 1 instructions, 4 top score, 5 global scorecard, 6 about, 7
     * score display, 127 loading. tick, paint, both key handlers and both notify handlers switch
     * on it.
     */
    public static byte screenState;
    /**
     * Instruction page from 0 to 10. NEXT advances it and it wraps back to 0.
     */
    private int instructionStep;
    /**
     * Incremented on every paint in state 1. It picks animation frames and the power-bar fill.
     */
    private int animationTick;
    private Image powerImage;
    private Image powerBarImage;
    /**
     * Set to 1 only when hideNotify stopped the music. showNotify restarts the music only when it
     * is 1, then clears it.
     */
    private int soundResumeFlag;

    /**
     * Loads the shared font only if it is null; the intro screen's onRelease sets it to null. If
     * loading fails, it logs a line and the font stays null. It then creates both scroll panels,
     * which states 5 and 6 need before they are entered.
     */
    protected final void onInit() {
        try {
            if (GameState.font == null) {
                GameState.font = BitmapFont.load("/font/20_Fugu.fnt", 18);
            }
        } catch (IOException e) {
            Debug.addLine("Create Fugu Font 20 failed!");
        }

        scorecardScroll = new ScorecardScroll(this);
        aboutScroll = new AboutScroll(this);
    }

    /**
     * Resets the menu selection, drops the scroll panels and stops the music. onInit must run
     * again before the scorecard or about screens are used.
     */
    protected final void onRelease() {
        menuIndex = 0;
        scorecardScroll = null;
        scoreDigitImages = new Image[10];
        aboutScroll = null;
        Screens.music.stop();
    }

    /**
     * The menu button and background are loaded once and kept until onDestroy. The ten digit
     * images are reloaded on every resume, stored at the index equal to the digit they show, which
     * drawNumber relies on.
     */
    protected final void onResume() {
        if (menuButtonImage == null) {
            menuButtonImage = ImageUtil.load("/menu/menu_btn.png");
        }

        if (backgroundImage == null) {
            backgroundImage = ImageUtil.load("/menu/mbg.png");
        }

        ImageUtil.load("/menu/shoesLine.png");

        ImageUtil.load("/menu/th_rt.png");
        scoreDigitImages = new Image[10];
        for (int i = 0; i < scoreDigitImages.length; ++i) {
            scoreDigitImages[i] = ImageUtil.load("/nos_sm/" + i + ".png");
        }
        
        scorecardTitleImage = ImageUtil.load("/nos_sm/txt_scorecard.png");
    }

    protected final void onDestroy() {
        menuButtonImage = null;
        backgroundImage = null;
        powerBarImage = null;
        powerImage = null;
        scorecardTitleImage = null;
        scoreDigitImages = null;
    }

    /**
     * Update logic
     */
    public final void tick() {
        // Only the two scroll states need work on each tick. Every other screen changes only on
        // key input.
        switch (screenState) {
            case 5:
                scorecardScroll.updateScroll();
                break;
            case 6:
                aboutScroll.updateScroll();
                break;
        }
        System.gc();
    }

    public final void paint(final Graphics graphics) {
        //Draw a white background for all screens
        BaseCanvas.fillBackground(graphics, 0xFFFFFF);
        // Each case draws one screen. States 2 and 3 have no case and show only the white fill.
        switch (screenState) {
            case 0: // Main menu
                // Draw background
                ImageUtil.draw(graphics, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                // The menu shows a window of five rows that follows the selection. For example,
                // menuIndex 6 gives start 2, so rows 2 to 6 are drawn and the selected item sits
                // in the fifth slot at y 46 + 18 × 4 = 118.
                final int drawStartIndex = menuIndex > 4 ? menuIndex - 4 : 0;
                for (int i = drawStartIndex; i < drawStartIndex + 5; ++i) {
                    if (i == menuIndex) {
                        // The highlight button is centred half its height above the row's y plus
                        // one font height, so it lines up with the text drawn on the next line.
                        final int top = menuButtonImage.getHeight() / 2;
                        ImageUtil.draw(graphics, menuButtonImage, 64, 46 + 18 * (menuIndex - drawStartIndex) - top + GameState.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    }
                    GameState.font.drawString(graphics, menuItems[i], 64 , 46 + 18 * (i - drawStartIndex), Graphics.HCENTER | Graphics.TOP);
                }
                // If have sound on, draw the volume bar
                if (GameState.soundOn && menuIndex == 2) {
                    //Load volume off and on images
                    if (volumeOffImage == null) {
                        volumeOffImage = ImageUtil.load("/menu/vol0.png");
                    }
                    if (volumeOnImage == null) {
                        volumeOnImage = ImageUtil.load("/menu/vol1.png");
                    }
                    // Drawn to the right of the sound row only while sound is on and that row is
                    // selected. The fill follows GameState.volume, which the left and right keys
                    // keep between 1 and 5.
                    BaseCanvas.drawBar(graphics, volumeOffImage, volumeOnImage, 93, 46 + 18 * (menuIndex - drawStartIndex) + 4, GameState.volume);
                }
                break;
            case 1: // Instruction
                // Draw background
                ImageUtil.draw(graphics, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                // Display the instructions
                animationTick++;
                // animationTick grows once per repaint, so the animation speed follows the repaint
                // rate and not any timer.
                switch (instructionStep) {
                    case 0:
                        GameState.font.drawString(graphics, "Race against ", 15 , 70, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "time pits you ", 15 , 70 + GameState.font.getHeight() - 2, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "in a never ", 15 , 70 + (GameState.font.getHeight() - 2) * 2, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "ending race ", 15 , 70 + (GameState.font.getHeight() - 2) * 3, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        GameState.font.drawString(graphics, "against the ", 15 , 70, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "clock.", 15 , 70 + (GameState.font.getHeight() - 2), Graphics.LEFT | Graphics.TOP);
                        break;
                    case 2:
                        // Eleven run frames numbered 1 to 11. For example, tick 25 gives 25 % 11 =
                        // 3, which loads r4.
                        ImageUtil.draw(graphics, ImageUtil.load("/Man/run/r" + ((animationTick % 11) + 1) + ".png"), 64, 110, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 3:
                        GameState.font.drawString(graphics, "Jump your way ", 15 , 70, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "past all types ", 15 , 70 + (GameState.font.getHeight() - 2), Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "of obstacles ", 15 , 70 + (GameState.font.getHeight() - 2) * 2, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "as you race ", 15 , 70 + (GameState.font.getHeight() - 2) * 3, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 4:
                        GameState.font.drawString(graphics, "against the ", 15 , 70, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "clock to reach ", 15 , 70 + (GameState.font.getHeight() - 2), Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "the next ", 15 , 70 + (GameState.font.getHeight() - 2) * 2, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "checkpoint.", 15 , 70 + (GameState.font.getHeight() - 2) * 3, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 5:
                        // The jump sequence has thirteen frames, so the modulus is 13.
                        ImageUtil.draw(graphics, ImageUtil.load("/Man/jump/j" + ((animationTick % 13) + 1) + ".png"), 64, 110, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 6:
                        GameState.font.drawString(graphics, "Press 5 to ", 15 , 70, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "jump over ", 15 , 70 + (GameState.font.getHeight() - 2), Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "the obstacles.", 15 , 70 + (GameState.font.getHeight() - 2) * 2, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, " ", 15 , 70 + (GameState.font.getHeight() - 2) * 3, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "", 15 , 70 + (GameState.font.getHeight() - 2) * 4 , Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "", 15 , 70 + (GameState.font.getHeight() - 2) * 5 , Graphics.LEFT | Graphics.TOP);
                        break;
                    case 7:
                        // The flip sequence reuses the eleven-frame cycle.
                        ImageUtil.draw(graphics, ImageUtil.load("/Man/flip/f" + ((animationTick % 11) + 1) + ".png"), 64, 110, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 8:
                        GameState.font.drawString(graphics, "Reach maximum ", 15 , 70, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "power to ", 15 , 70 + (GameState.font.getHeight() - 2), Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "perform super ", 15 , 70 + (GameState.font.getHeight() - 2) * 2, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "jumps by ", 15 , 70 + (GameState.font.getHeight() - 2) * 3, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 9:
                        GameState.font.drawString(graphics, "clicking 5 ", 15 , 70, Graphics.LEFT | Graphics.TOP);
                        GameState.font.drawString(graphics, "twice.", 15 , 70 + (GameState.font.getHeight() - 2), Graphics.LEFT | Graphics.TOP);
                        break;
                    case 10:
                        // The power images are loaded the first time page 10 is shown. If either
                        // has been set to null by onDestroy, both are reloaded.
                        if (powerImage == null || powerBarImage == null) {
                            powerImage = ImageUtil.load("/panel/power0.png");
                            powerBarImage = ImageUtil.load("/panel/power1.png");
                        }
                        ImageUtil.draw(graphics, powerImage, 40, 90, Graphics.LEFT | Graphics.TOP);
                        // The clip width grows from 0 to the full image width over 21 repaints,
                        // then starts again. For a 60-pixel image at tick % 21 = 7, the filled bar
                        // shows 60 × 7 / 20 = 21 pixels.
                        graphics.setClip(40, 0, ImageUtil.getWidth(powerImage) * (animationTick % 21) / 20, 160);
                        ImageUtil.draw(graphics, powerBarImage, 40, 90, Graphics.LEFT | Graphics.TOP);
                        // Restores a full 128 by 160 clip so that the title and labels drawn next
                        // are not cut off.
                        graphics.setClip(0, 0, 128, 160);
                        break;
                }
                GameState.drawCenteredText(graphics, "Instructions");
                // The MENU and NEXT labels match the star and hash keys handled for state 1 in
                // keyPressed.
                BaseCanvas.drawLabels(graphics, GameState.font, "MENU", "", "NEXT");
                break;
            case 4: // top score
                    // Draw background
                ImageUtil.draw(graphics, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                GameState.drawCenteredText(graphics, "TOP SCORE");

                // One row per stored score, spaced font height minus 4 apart from y 63. The rank
                // is centred at x 30 and the entry text is centred at x 84.
                for (int i = 0; i < Screens.topScores.count; i++) 
                {
                    GameState.font.drawString(graphics, (i + 1) + ".", 30 , 60 + i * (GameState.font.getHeight() - 4) + 3, Graphics.HCENTER | Graphics.TOP);
                    GameState.font.drawString(graphics, Screens.topScores.getEntry(i), 110 - 26, 60 + i * (GameState.font.getHeight() - 4) + 3, Graphics.HCENTER | Graphics.TOP);
                }
                BaseCanvas.drawLabels(graphics, GameState.font, "MENU", "", "");
                break;
            case 5: // global score card display
                // Draw background
                ImageUtil.draw(graphics, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                GameState.drawCenteredText(graphics, "Global Scorecard");
                scorecardScroll.drawPanel(graphics);
                BaseCanvas.drawLabels(graphics, GameState.font, "MENU", "", "");
                break;
            case 6: // about
                // Draw background
                ImageUtil.draw(graphics, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                GameState.drawCenteredText(graphics, "About Gamesoft");
                aboutScroll.drawPanel(graphics);
                BaseCanvas.drawLabels(graphics, GameState.font, "MENU", "", "");
                break;
            case 7: // score display
                // Draw background
                ImageUtil.draw(graphics, backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                // Draw score
                ImageUtil.draw(graphics, scorecardTitleImage, 64, 45, Graphics.HCENTER | Graphics.TOP);
                // The score is drawn with the digit images, centred at x 64.
                drawNumber(graphics, score, 64, 85);
                // SAVE, the middle action and MENU match the star, fire and hash keys handled for
                // state 7.
                BaseCanvas.drawLabels(graphics, GameState.font, "SAVE", "FACEBOOK", "MENU");
                break;
            case 127: // loading
                // Shown while the load thread started from the menu runs. The text is centred
                // vertically around y 80.
                GameState.font.drawString(graphics, "Loading...", 64, 80 - GameState.font.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

    // Draws a number of up to five digits centred on x using the digit images
    private void drawNumber(final Graphics graphics, final int number, final int x, final int y) {
        // Negative numbers and numbers of 100000 or more draw nothing. Every digit is spaced using
        // the width of digit 0.
        if (number >= 0) {
            // Adjacent digit centres are one digit width plus 4 pixels apart. An odd count puts
            // the middle digit on x, and an even count places the two middle digits half a step
            // either side of x. For example, 42 with 10-pixel digits draws 4 at x − 7 and 2 at x +
            // 7.
            if (number < 10) {
                ImageUtil.draw(graphics, scoreDigitImages[number], x, y, Graphics.HCENTER | Graphics.TOP);
            } else if (number < 100) {
                ImageUtil.draw(graphics, scoreDigitImages[number / 10], x - scoreDigitImages[0].getWidth() / 2 - 2, y, Graphics.HCENTER | Graphics.TOP);
                ImageUtil.draw(graphics, scoreDigitImages[number % 10], x + scoreDigitImages[0].getWidth() / 2 + 2, y, Graphics.HCENTER | Graphics.TOP);
            } else if (number < 1000) {
                // For example, 457 with 10-pixel digits draws 4 at x − 14, 5 at x and 7 at x + 14.
                ImageUtil.draw(graphics, scoreDigitImages[number / 100], x - scoreDigitImages[0].getWidth() - 4, y, Graphics.HCENTER | Graphics.TOP);
                ImageUtil.draw(graphics, scoreDigitImages[number / 10 % 10], x, y, Graphics.HCENTER | Graphics.TOP);
                ImageUtil.draw(graphics, scoreDigitImages[number % 10], x + scoreDigitImages[0].getWidth() + 4, y, Graphics.HCENTER | Graphics.TOP);
            } else if (number < 10000) {
                ImageUtil.draw(graphics, scoreDigitImages[number / 1000], x - scoreDigitImages[0].getWidth() * 3 / 2 - 6, y, Graphics.HCENTER | Graphics.TOP);
                ImageUtil.draw(graphics, scoreDigitImages[number / 100 % 10], x - scoreDigitImages[0].getWidth() / 2 - 2, y, Graphics.HCENTER | Graphics.TOP);
                ImageUtil.draw(graphics, scoreDigitImages[number / 10 % 10], x + scoreDigitImages[0].getWidth() / 2 + 2, y, Graphics.HCENTER | Graphics.TOP);
                ImageUtil.draw(graphics, scoreDigitImages[number % 10], x + scoreDigitImages[0].getWidth() * 3 / 2 + 6, y, Graphics.HCENTER | Graphics.TOP);
            } else if (number < 100000) {
                ImageUtil.draw(graphics, scoreDigitImages[number / 10000], x - scoreDigitImages[0].getWidth() * 2 - 8, y, Graphics.HCENTER | Graphics.TOP);
                ImageUtil.draw(graphics, scoreDigitImages[number / 1000 % 10], x - scoreDigitImages[0].getWidth() - 4, y, Graphics.HCENTER | Graphics.TOP);
                ImageUtil.draw(graphics, scoreDigitImages[number / 100 % 10], x, y, Graphics.HCENTER | Graphics.TOP);
                ImageUtil.draw(graphics, scoreDigitImages[number / 10 % 10], x + scoreDigitImages[0].getWidth() + 4, y, Graphics.HCENTER | Graphics.TOP);
                ImageUtil.draw(graphics, scoreDigitImages[number % 10], x + scoreDigitImages[0].getWidth() * 2 + 8, y, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /**
     * Acts on keys according to the current screenState. Only the menu handles the arrow keys for
     * navigation and volume, and only the scroll states start scrolling here.
     */
    public final void keyPressed(final int keyCode) {
        switch (screenState) {
            case 0: // Main menu
                // Left and right only change the volume, and only while sound is on and the sound
                // row is selected. Otherwise they are ignored.
                if (isLeftKey(keyCode)) {
                    // If the user has selected Sound On
                    if (menuIndex == 2 && GameState.soundOn) {
                        GameState.volume--;
                        // Keeps the volume at or above 1, just as the right key caps it at 5.
                        if (GameState.volume < 1) {
                            GameState.volume = 1;
                        }
                        // Stop the sound
                        Screens.music.stop();
                        // Start playing the sound at the new volume
                        Screens.music.play();
                    }
                } else if (isRightKey(keyCode)) 
                {
                    // if the user has selected Sound On
                    if (menuIndex == 2 && GameState.soundOn) {
                        GameState.volume++;
                        // Do not allow the volume to go beyond 5
                        if (GameState.volume > 5) {
                            GameState.volume = 5;
                        }
                        // Stop the sound
                        Screens.music.stop();
                        // Start playing the sound at the new volume
                        Screens.music.play();
                    }
                } else if (isUpKey(keyCode)) 
                {
                    // Up stops at the first item instead of wrapping.
                    --menuIndex;
                    if (menuIndex < 0) {
                        menuIndex = 0;
                    }
                } else if (isDownKey(keyCode)) 
                {
                    ++menuIndex;
                    if (menuIndex >= menuItems.length) {
                        menuIndex = menuItems.length - 1;
                    }
                } else if (isFireKey(keyCode)) 
                {
                    // The cases follow the order of menuItems.
                    switch (menuIndex) {
                        case 0: // Start Game
                            // The loading state is set before the thread starts, so the next
                            // repaint shows "Loading..." while loading runs.
                            screenState = 127;
                            if (gameStarted == false) {
                                GameScreen2.paused = false;
                                gameStarted = true;
                            }

                            // Stop the running sound
                            Screens.music.stop();
                            // A single LoadTask is created and reused. Each Start Game wraps it in
                            // a new thread at maximum priority.
                            if (LoadTask.instance == null) {
                                LoadTask.instance = new LoadTask();
                            }
                            Thread loadThread = new Thread(LoadTask.instance);
                            loadThread.setPriority(Thread.MAX_PRIORITY);
                            loadThread.start();
                            break;
                        case 1: // Instructions
                            screenState = 1;
                            break;
                        case 2: // Sound On/Off
                            // Flips the flag, starts or stops the music to match, and renames menu
                            // entry 2 so it shows the current setting.
                            GameState.soundOn = !GameState.soundOn;
                            if (GameState.soundOn) {
                                // Start the background music
                                Screens.music.play();
                                menuItems[2] = "Sound On";
                            } else if (!GameState.soundOn) {
                                // Stop the background music
                                Screens.music.stop();
                                menuItems[2] = "Sound Off";
                            }
                            break;
                        case 3: // top score
                            screenState = 4;
                            break;
                        case 4: // Global Score Card
                            screenState = 5;
                            // Resets the score form's mode and starts fetching before the
                            // scorecard panel is drawn.
                            Screens.scoreForm.resetMode((byte) 0);
                            Screens.scoreForm.startFetch();
                            break;
                        case 5: // About
                            screenState = 6;
                            break;
                        case 6: // Exit
                            GameMIDlet.instance.exit();
                            break;
                    }
                }
                break;
            case 1: // instruction
                // If the user selects "MENU"
                if (isStarKey(keyCode)) 
                {
                    // Return to the main menu
                    screenState = 0;
                } //If the user selects "NEXT"
                else if (isHashKey(keyCode)) 
                {
                    // Move to the next step of the instruction
                    ++instructionStep;
                    // The modulus wraps step 10 back to 0, so NEXT on the last page returns to the
                    // first.
                    instructionStep = instructionStep % 11;
                }
                break;
            case 4: // top score
                //If the user selects "MENU"
                if (isStarKey(keyCode)) 
                {
                    //Return to the main menu
                    screenState = 0;
                }
                break;
            case 5: // global score card
                //if user press back
                if (isStarKey(keyCode)) 
                {
                    //go to main menu
                    screenState = 0;
                } //if user scrolls down
                else if (isDownKey(keyCode)) 
                {
                    //start scrolling down
                    scorecardScroll.startScrollDown();
                } //if user scrolls up
                else if (isUpKey(keyCode)) 
                {
                    //start scrolling up
                    scorecardScroll.startScrollUp();
                } //if user press back
                else if (isStarKey(keyCode)) 
                {
                    //go to main menu
                    screenState = 0;
                }                
                break;
            case 6: // about
                //if user press back
                if (isStarKey(keyCode)) 
                {
                    //go to main menu
                    screenState = 0;
                } //if user scrolls down
                else if (isDownKey(keyCode)) 
                {
                    //start scrolling down
                    aboutScroll.startScrollDown();
                } //if user scrolls up
                else if (isUpKey(keyCode)) 
                {
                    //start scrolling up
                    aboutScroll.startScrollUp();
                }
                break;
            // In the score display, hash returns to the menu, star saves and fire sends the share
            // request.
            case 7: // score card
                //if user press back
                if (isHashKey(keyCode)) 
                {
                    //go to main menu
                    screenState = 0;
                } //if user presses SAVE
                else if (isStarKey(keyCode)) 
                {
                    //if score not yet submitted
                    if (scoreSubmitted == false) {
                        // The score is handed to the form before the form is made current, so the
                        // form opens with it.
                        ScoreForm.setScore(score);
                        //show the score form
                        GameMIDlet.display.setCurrent(Screens.scoreForm);
                    }
                } //if presses FaceBook sharing
                else if (isFireKey(keyCode)) 
                {
                    // The score is appended to the request's query. If the request fails, the
                    // stack trace is printed and the screen stays as it is.
                    try {
                        GameMIDlet.instance.platformRequest("http://gamesoft.example/RaceAgainstTime/facebook.aspx?score="+score);
                    } catch (ConnectionNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Stops the scrolling that keyPressed started, so a panel moves only while its key is held.
     * Other states ignore key releases.
     */
    public final void keyReleased(final int keyCode) {
        switch (screenState) {
            case 5: // global score card
                if (isDownKey(keyCode)) 
                {
                    //stop scrolling down
                    scorecardScroll.stopScrollDown();
                } else if (isUpKey(keyCode)) 
                {
                     //stop scrolling up
                    scorecardScroll.stopScrollUp();
                }
                break;
            case 6: // about
                if (isDownKey(keyCode)) 
                {
                    //stop scrolling down
                    aboutScroll.stopScrollDown();
                } else if (isUpKey(keyCode)) 
                {
                     //stop scrolling up
                    aboutScroll.stopScrollUp();
                }
                break;
        }
    }

    /**
     * Restarts the music only if hideNotify stopped it, so music the player had turned off stays
     * off. The loading state 127 is excluded.
     */
    protected final void showNotify() {
        if ((screenState == 0 || screenState == 1 ||
             screenState == 4 || screenState == 5 ||
             screenState == 6 || screenState == 7) &&
            GameState.soundOn && soundResumeFlag == 1)
        {
            Screens.music.play();
            soundResumeFlag = 0;
        }
    }

    /**
     * Checks the actual player state, so only music that is really playing is stopped and flagged
     * for showNotify. The loading state 127 is excluded.
     */
    protected final void hideNotify() {
        if ((screenState == 0 || screenState == 1 ||
             screenState == 4 || screenState == 5 ||
             screenState == 6 || screenState == 7) &&
            GameState.soundOn &&
            PlayerHolder.instance.player.getState() == Player.STARTED)
        {
            Screens.music.stop();
            soundResumeFlag = 1;
        }
    }

}
