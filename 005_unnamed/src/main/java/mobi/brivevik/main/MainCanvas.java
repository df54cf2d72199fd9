/*
 * Draws the menu screens and handles their keys, with the static state byte choosing which screen
 * is active. State 0 is the menu list. 1 is the instructions, 4 the top score list, 5 and 6 two
 * scrolling pages, 7 the score card and 127 a loading message. The four resource hooks load and
 * drop the font, the two scrollers and the images. update advances whichever scroller is active.
 * paint and keyPressed both switch on state, and keyPressed moves between states. keyReleased
 * stops scrolling that keyPressed started. showNotify and hideNotify stop the intro music while
 * the canvas is hidden and resume it when it returns.
 */
package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import unnamed.BitmapFont;
import unnamed.GameCanvas;
import unnamed.GraphicsUtil;
import unnamed.ImageLoader;
import unnamed.MessageLog;
import unnamed.ScoreSubmitForm;

public final class MainCanvas extends GameCanvas {
    /**
     * Set on the first Start Game choice. GameScreen.paused is cleared only on that first start.
     */
    public boolean gameStarted = false;

    // 背景
    private Image bg;
    private Image selectImg;
    private Image volOffImg;
    private Image volImg;
    /**
     * Digit images indexed by digit value: entry 3 holds the image for the digit 3.
     * drawLargeNumber relies on this.
     */
    private Image[] numImg;
    private Image scorecardTxt;

    /**
     * Built in loadResources with this canvas, and dropped in releaseResources. Used only in
     * states 5 and 6.
     */
    private HighScoreScroll highScoreScroll;
    private AboutScroll aboutScroll;

    /**
     * Shown on the score card (state 7), passed to the score form on SAVE and added as a query
     * parameter to the share request.
     */
    public static int score = 0;
    /**
     * While this is true, the SAVE soft key on the score card does nothing.
     */
    public static boolean scoreSaved = false;

    // 菜单列表
    public static String[] menuItems = {"Start Game", "Instructions", "Sound Off", "Top Score", "Global Scorecard", "About Koiworks", "Exit" };
    public static final String[] aboutTexts = {"Did you know that ", "Fugu is a fatal ", "delicacy? Now ", "experience the same ", "heart pounding but ", "yet deliciously ", "prepared menu of ", "games @", "www.koiworks.example.", "What are you ", "waiting for? Get ", "Hooked!" };

    // 当前选定的菜单项
    private int menuIndex = 0;

    /**
     * Public and static, so other classes can set the screen, for example the score card. Values
     * used here are 0, 1, 4, 5, 6, 7 and 127.
     */
    public static byte state; //当前状态

    /**
     * Ranges from 0 to 7 and wraps through NEXT. Odd pages show an animation; even pages show
     * text.
     */
    private int instructionPage;
    /**
     * Grows by one on each paint of the instructions, and chooses frames by modulo.
     */
    private int animFrame;

    private Image power0;
    private Image power1;
    
    /**
     * Set to 1 only when hideNotify stopped the music, so showNotify resumes only music that it
     * stopped itself.
     */
    private int soundPausedByHide;
    
    /**
     * The shared font loads only while GameContext.font is still null, so later calls reuse it. An
     * IOException only writes a log line and leaves the font unset. New scrollers are built on
     * every call.
     */
    protected final void loadResources() {
        try {
            if (GameContext.font == null)
                GameContext.font = BitmapFont.load("/font/20_Fugu.fnt", 18);
        } catch (IOException ex) {
            MessageLog.addText("Create Fugu Font 20 failed!");
        }

        highScoreScroll = new HighScoreScroll(this);
        aboutScroll = new AboutScroll(this);
    }

    /**
     * Resets the menu selection to the first item, drops both scrollers and stops the music.
     */
    protected final void releaseResources() {
        menuIndex = 0;
        highScoreScroll = null;
        numImg = new Image[10];
        aboutScroll = null;

        GameLoop.soundManager.stop();
    }

    /**
     * bg and selectImg load only when null, so they survive repeated calls. The digit array is
     * rebuilt each time from the images numbered 0 to 9.
     */
    protected final void loadExtras() {
        if (selectImg == null) {
            selectImg = GraphicsUtil.loadImage( "/menu/menu_btn.png");
        }
        if (bg==null) {
            bg = GraphicsUtil.loadImage("/menu/mbg.png");
        }
        GraphicsUtil.loadImage("/menu/shoesLine.png");
        GraphicsUtil.loadImage("/menu/th_rt.png");
        numImg = new Image[10];

        for(int i=0; i<numImg.length; i++){
            numImg[i] = GraphicsUtil.loadImage("/nos_sm/" + i + ".png");
        }
        scorecardTxt = GraphicsUtil.loadImage("/nos_sm/txt_scorecard.png");
    }

    /**
     * volOffImg and volImg are not cleared here, so once loaded they stay in memory.
     */
    protected final void releaseExtras() {
        selectImg = null;
        bg = null;
        power0 = power1 = null;
        scorecardTxt = null;
        numImg=null;
    }

    /**
     * Only the two scrolling pages need work on each tick. Every call ends by requesting garbage
     * collection.
     */
    public final void update(){
        switch (state) {
            case 5:
                highScoreScroll.updateScroll();
                break;
            case 6:
                aboutScroll.updateScroll();
                break;
        }
        System.gc();
    }

    public final void paint(Graphics g){

        //清屏
        clearScreen(g, 0xffffff);

        switch (state) {
            case 0:
                GraphicsUtil.drawImage(g, bg, 0, 0 , Graphics.TOP | Graphics.LEFT);
                // The list shows a five-row window that follows the selection. For menuIndex 6,
                // firstItem is 2, rows show items 2 to 6, and the selected item sits in the last
                // row at y = 76 + 20 × 4 = 156.
                int firstItem = 0;
                int offset = 76;
                int gap = 20;

                if (menuIndex > 4) {
                    firstItem = menuIndex - 4;
                }

                for (int p = firstItem; p < firstItem+5; ++p) {
                    if (p == menuIndex) {
                        // The highlight is drawn before the text so the text stays on top. Its top
                        // is half its height above the row, shifted down by one line height.
                        GraphicsUtil.drawImage(g, selectImg, 88, offset + gap*(menuIndex - firstItem) - selectImg.getHeight()/2 + GameContext.font.getLineHeight(), Graphics.TOP | Graphics.HCENTER);
                    }
                    GameContext.font.draw(g, menuItems[p], 88, offset + gap*(p - firstItem), Graphics.TOP | Graphics.HCENTER);
                }

                // The volume bar appears only on the sound row while sound is on. Its two images
                // load on first use.
                if (GameContext.soundOn && menuIndex == 2 ) {
                    if (volOffImg == null) {
                        volOffImg = GraphicsUtil.loadImage("/menu/vol0.png");
                    }
                    if (volImg == null) {
                        volImg = GraphicsUtil.loadImage("/menu/vol1.png");
                    }
                    // GameContext.volume is kept between 1 and 5 by keyPressed.
                    GameCanvas.drawProgressBar(g, volOffImg, volImg, 120, offset + gap*(menuIndex - firstItem) + 4, GameContext.volume);
                }
                break;
            case 127:
                // Shown while the image loader thread started from the menu is running.
                GameContext.font.draw(g, "Loading...", 88, 104 - GameContext.font.getLineHeight()/2, Graphics.TOP | Graphics.HCENTER);
                break;
            case 1:
                GraphicsUtil.drawImage(g, bg, 0, 0 , Graphics.TOP | Graphics.LEFT);
                animFrame++;

                switch (instructionPage) {
                    // Race against time
                    case 0:
                        // Frame numbers run from 1 to 11. For animFrame 23, 23 % 11 = 1, which
                        // gives frame r2.
                        GraphicsUtil.loadImage("/Man/run/r" + (animFrame % 11 + 1) + ".png");
                        GameContext.font.draw(g, "Race against time ", 18, 90, Graphics.TOP | Graphics.LEFT);
                        // Text lines start at y 90 and are spaced two pixels tighter than the
                        // font's line height.
                        GameContext.font.draw(g, "pits you in a never ", 18, 90+GameContext.font.getLineHeight() - 2, Graphics.TOP | Graphics.LEFT);
                        GameContext.font.draw(g, "ending race against ", 18, 90+(GameContext.font.getLineHeight() - 2) * 2, Graphics.TOP | Graphics.LEFT);
                        GameContext.font.draw(g, "the clock.", 18, 90+(GameContext.font.getLineHeight() - 2) * 3, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 1:
                        GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/Man/run/r" + (animFrame % 11 + 1) + ".png"), 88, 134, Graphics.VCENTER | Graphics.HCENTER);
                        break;

                    case 2:
                        GameContext.font.draw(g, "Jump your way past ", 18, 90, Graphics.TOP | Graphics.LEFT);
                        GameContext.font.draw(g, "all types of ", 18, 90+(GameContext.font.getLineHeight() - 2), Graphics.TOP | Graphics.LEFT);
                        GameContext.font.draw(g, "obstacles as you ", 18, 90+(GameContext.font.getLineHeight() - 2) * 2, Graphics.TOP | Graphics.LEFT);
                        GameContext.font.draw(g, "race against the ", 18, 90+(GameContext.font.getLineHeight() - 2) * 3, Graphics.TOP | Graphics.LEFT);
                        GameContext.font.draw(g, "clock to reach the ", 18, 90+(GameContext.font.getLineHeight() - 2) * 4, Graphics.TOP | Graphics.LEFT);
                        GameContext.font.draw(g, "next checkpoint.", 18, 90+(GameContext.font.getLineHeight() - 2) * 5, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 3:
                        // The jump animation has 13 frames, so it cycles on animFrame % 13.
                        GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/Man/jump/j" + (animFrame % 13 + 1) + ".png"), 88, 134, Graphics.VCENTER | Graphics.HCENTER);
                        break;

                    case 4:
                        GraphicsUtil.loadImage("/Man/flip/f" + (animFrame % 11 + 1) + ".png");
                        GameContext.font.draw(g, "Press 5 to jump ", 18, 90, Graphics.TOP | Graphics.LEFT);
                        GameContext.font.draw(g, "over the obstacles.", 18, 90+(GameContext.font.getLineHeight() - 2), Graphics.TOP | Graphics.LEFT);
                        break;

                    case 5:
                        GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/Man/flip/f" + (animFrame % 11 + 1) + ".png"), 88, 134, Graphics.VCENTER | Graphics.HCENTER);
                        break;

                    // Reach maximum power for super jumps
                    case 6:
                        GameContext.font.draw(g, "Reach maximum power ", 18, 90, Graphics.TOP | Graphics.LEFT);
                        GameContext.font.draw(g, "to perform super ", 18, 90+(GameContext.font.getLineHeight() - 2), Graphics.TOP | Graphics.LEFT);
                        GameContext.font.draw(g, "jumps by clicking ", 18, 90+(GameContext.font.getLineHeight() - 2) * 2, Graphics.TOP | Graphics.LEFT);
                        GameContext.font.draw(g, "5 twice.", 18, 90+(GameContext.font.getLineHeight() - 2) * 3, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 7:
                        // The power images load once, the first time this page is painted.
                        if (power0 == null || power1 == null) {
                            power0 = GraphicsUtil.loadImage("/panel/power0.png");
                            power1 = GraphicsUtil.loadImage("/panel/power1.png");
                        }
                        GraphicsUtil.drawImage(g, power0, 40, 120, Graphics.TOP | Graphics.LEFT);
                        // The clip width grows with the frame, so the filled bar sweeps from empty
                        // to full over 21 frames. With a 100 px wide image, frame 10 gives a clip
                        // of 100 × 10 / 20 = 50 px. The clip is then reset to the full 176 × 208
                        // screen.
                        g.setClip(42, 0, (GraphicsUtil.imageWidth(power0) * (animFrame % 21)) / 20, 208);
                        GraphicsUtil.drawImage(g, power1, 42, 124, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, 176, 208);
                        break;
                }

                GameContext.drawCenteredText(g, "Instructions");

                // 底部软键
                GameCanvas.drawSoftKeys(g, GameContext.font, "MENU", "", "NEXT");
                break;
            case 4:
                GraphicsUtil.drawImage(g, bg, 0, 0 , Graphics.TOP | Graphics.LEFT);

                GameContext.drawCenteredText(g, "TOP SCORE");

                // One row per stored entry: the rank is centred at x 30 and the entry text at x
                // 108.
                for (int i = 0; i < GameLoop.scores.count; ++i) {
                    GameContext.font.draw(g, (i + 1) + ".", 30, 90 + i*GameContext.font.getLineHeight() + 3, Graphics.TOP | Graphics.HCENTER);
                    GameContext.font.draw(g, GameLoop.scores.getEntry(i), 108, 90 + i*GameContext.font.getLineHeight() + 3, Graphics.TOP | Graphics.HCENTER);
                }

                // 底部软键
                GameCanvas.drawSoftKeys(g, GameContext.font, "MENU", "", "");
                break;
            case 5:
                GraphicsUtil.drawImage(g, bg, 0, 0, Graphics.TOP | Graphics.LEFT);
                GameContext.drawCenteredText(g, "Global Scorecard");

                highScoreScroll.paint(g);

                GameCanvas.drawSoftKeys(g, GameContext.font, "MENU", "", "");
                break;
            case 6:
                GraphicsUtil.drawImage(g, bg, 0, 0 , Graphics.TOP | Graphics.LEFT);
                GameContext.drawCenteredText(g, "About Koiworks");

                aboutScroll.paint(g);

                // 底部软键
                GameCanvas.drawSoftKeys(g, GameContext.font, "MENU", "", "");
                break;
            case 7:
                GraphicsUtil.drawImage(g, bg, 0,0 , Graphics.TOP | Graphics.LEFT);
                GraphicsUtil.drawImage(g, scorecardTxt,88, 85, Graphics.TOP | Graphics.HCENTER);
                // The score is centred on the screen below the scorecard title image.
                drawLargeNumber(g, score, 88, 160 - 25, Graphics.TOP | Graphics.HCENTER);

                // 底部软键
                GameCanvas.drawSoftKeys(g, GameContext.font, "SAVE", "FACEBOOK", "MENU");
                break;
        }
    }

    // Draws a number of up to five digits with the digit images, centred on x; negative numbers draw nothing
    private void drawLargeNumber(Graphics g, int number, int x, int y, int anchor) {
        // Digits are spaced by the width of digit 0 plus 4 px and stay centred on x. For 2048 with
        // 10 px digits, the four digits land at x − 21, x − 7, x + 7 and x + 21. Values of 100000
        // or more draw nothing.
        if (number >= 0) {
            if (number < 10) {
                GraphicsUtil.drawImage(g, numImg[number], x, y, anchor);
            } else if (number < 100) {
                GraphicsUtil.drawImage(g, numImg[number / 10], x - numImg[0].getWidth() / 2 - 2, y, anchor);
                GraphicsUtil.drawImage(g, numImg[number % 10], x + numImg[0].getWidth() / 2 + 2, y, anchor);
            } else if (number < 1000) {
                GraphicsUtil.drawImage(g, numImg[number / 100], x - numImg[0].getWidth() - 4, y, anchor);
                GraphicsUtil.drawImage(g, numImg[number / 10 % 10], x, y, anchor);
                GraphicsUtil.drawImage(g, numImg[number % 10], x + numImg[0].getWidth() + 4, y, anchor);
            } else if (number < 10000) {
                GraphicsUtil.drawImage(g, numImg[number / 1000], x - numImg[0].getWidth() * 3 / 2 - 6, y, anchor);
                GraphicsUtil.drawImage(g, numImg[number / 100 % 10], x - numImg[0].getWidth() / 2 - 2, y, anchor);
                GraphicsUtil.drawImage(g, numImg[number / 10 % 10], x + numImg[0].getWidth() / 2 + 2, y, anchor);
                GraphicsUtil.drawImage(g, numImg[number % 10], x + numImg[0].getWidth() * 3 / 2 + 6, y, anchor);
            } else if (number < 100000) {
                GraphicsUtil.drawImage(g, numImg[number / 10000], x - numImg[0].getWidth() * 2 - 8, y, anchor);
                GraphicsUtil.drawImage(g, numImg[number / 1000 % 10], x - numImg[0].getWidth() - 4, y, anchor);
                GraphicsUtil.drawImage(g, numImg[number / 100 % 10], x, y, anchor);
                GraphicsUtil.drawImage(g, numImg[number / 10 % 10], x + numImg[0].getWidth() + 4, y, anchor);
                GraphicsUtil.drawImage(g, numImg[number % 10], x + numImg[0].getWidth() * 2 + 8, y, anchor);
            }
        }
    }

    /**
     * Each branch returns after handling one key, so a single press triggers at most one action.
     */
    public final void keyPressed(int keyCode) {
        switch (state) {
            case 0:
                if (GameCanvas.isLeft(keyCode)) {
                    // Left and right change the volume only on the sound row while sound is on.
                    // The value is clamped to 1..5, and the track is restarted after each change.
                    if (menuIndex == 2 && GameContext.soundOn) {
                        -- GameContext.volume;
                        if (GameContext.volume < 1) {
                            GameContext.volume = 1;
                        }
                        GameLoop.soundManager.stop();
                        GameLoop.soundManager.playTrack();
                        return;
                    }
                    return;
                }
                if (GameCanvas.isRight(keyCode)) {
                    if (menuIndex == 2 && GameContext.soundOn) {
                        ++ GameContext.volume;
                        if (GameContext.volume > 5) {
                            GameContext.volume = 5;
                        }
                        GameLoop.soundManager.stop();
                        GameLoop.soundManager.playTrack();
                        return;
                    }
                    return;
                }
                if (GameCanvas.isUp(keyCode)) {
                    // Up stops at the first item and down stops at the last; the selection does
                    // not wrap.
                    menuIndex = menuIndex - 1 < 0 ? 0 : menuIndex - 1;
                    return;
                }
                if (GameCanvas.isDown(keyCode)) {
                    menuIndex = menuIndex + 1 >= MainCanvas.menuItems.length ? menuIndex : menuIndex + 1;
                    return;
                }
                if (GameCanvas.isFire(keyCode)) {
                    switch (menuIndex) {
                        case 0:
                            // Switches to the loading message and stops the menu music. It then
                            // runs the shared ImageLoader on a new thread at priority 10, the
                            // highest Java thread priority. The loader object is reused, but each
                            // start creates a new thread.
                            state = 127;
                            if (!gameStarted) {
                                GameScreen.paused = false;
                                gameStarted = true;
                            }
                            GameLoop.soundManager.stop();

                            if (ImageLoader.instance == null) {
                                ImageLoader.instance = new ImageLoader();
                            }
                            Thread thread = new Thread(ImageLoader.instance);
                            thread.setPriority(10);
                            thread.start();
                            return;
                        case 1:
                            state = 1;
                            return;
                        case 2:
                            // The assignment toggles soundOn and tests its new value. Turning
                            // sound on plays the track and relabels the item "Sound On"; turning
                            // it off stops the track and relabels it "Sound Off".
                            if (GameContext.soundOn = !GameContext.soundOn) {
                                GameLoop.soundManager.playTrack();
                                MainCanvas.menuItems[2] = "Sound On";
                            } else if (!GameContext.soundOn) {
                                GameLoop.soundManager.stop();
                                MainCanvas.menuItems[2] = "Sound Off";
                            }
                            return;
                        case 3:
                            state = 4;
                            return;
                        case 4:
                            state = 5;
                            // The score form is reset with action 0 and told to start loading
                            // before the scroll page is shown.
                            GameLoop.highScoreForm.resetAction((byte)0);
                            GameLoop.highScoreForm.startLoad();
                            return;
                        case 5:
                            state = 6;
                            return;
                        case 6:
                            GameMIDlet.instance.exitGame();
                            return;
                    }
                }
                return;
            case 1:
                if (GameCanvas.isSoftLeft(keyCode)) {
                    state = 0;
                    return;
                }
                if (GameCanvas.isSoftRight(keyCode)) {
                    // NEXT steps through the pages and wraps from page 7 back to page 0.
                    ++ instructionPage; instructionPage %= 8;
                    return;
                }
                return;
            case 4:
                if (GameCanvas.isSoftLeft(keyCode)) {
                    state = 0;
                    return;
                }
                return;
            case 6:
                // Up and down start the scroller moving; keyReleased stops it, so the page moves
                // only while the key is held.
                if (GameCanvas.isSoftLeft(keyCode))
                    state = 0;
                else if (GameCanvas.isDown(keyCode))
                    aboutScroll.startScrollForward();
                else if (GameCanvas.isUp(keyCode))
                    aboutScroll.startScrollBack();
                return;
            case 7:
                // On the score card, the right soft key goes back to the menu. The left soft key
                // (SAVE) passes the score to the form and shows it, unless the score is already
                // saved. Fire, under the middle label, asks the platform to open a web address
                // with the score appended.
                if (GameCanvas.isSoftRight(keyCode)) {
                    state = 0;
                    return;
                }
                if (GameCanvas.isSoftLeft(keyCode)) {
                    if (!scoreSaved) {
                        ScoreSubmitForm.setScore(score);
                        GameMIDlet.display.setCurrent(GameLoop.highScoreForm);
                    }
                } else if (GameCanvas.isFire(keyCode)) {
                    try {
                        GameMIDlet.instance.platformRequest("http://koiworks.example/RaceAgainstTime/facebook.aspx?score=" + score);
                    } catch (ConnectionNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
                return;
            case 5:
                if (GameCanvas.isSoftLeft(keyCode))
                    state = 0;
                else if (GameCanvas.isDown(keyCode))
                    highScoreScroll.startScrollForward();
                else if (GameCanvas.isUp(keyCode))
                    highScoreScroll.startScrollBack();
                return;
        }
    }

    /**
     * Pairs with the scroll starts in keyPressed: releasing down or up stops the matching
     * direction in state 5 or 6.
     */
    public final void keyReleased(int keyCode) {
        switch (state) {
            case 5:
                if (GameCanvas.isDown(keyCode))
                    highScoreScroll.stopScrollForward();
                else if (GameCanvas.isUp(keyCode))
                    highScoreScroll.stopScrollBack();
                return;
            case 6:
                if (GameCanvas.isDown(keyCode))
                    aboutScroll.stopScrollForward();
                else if (GameCanvas.isUp(keyCode))
                    aboutScroll.stopScrollBack();
                return;
        }
    }

    protected final void showNotify() {
        // Resumes music only on a menu screen, never in the loading state, only with sound on, and
        // only if hideNotify had stopped it.
        if ((state == 0 || state == 1 || state == 4 || state == 5 || state == 6 || state == 7) && GameContext.soundOn && soundPausedByHide == 1) {
            GameLoop.soundManager.playTrack();
            soundPausedByHide = 0;
        }
    }

    protected final void hideNotify() {
        // Stops the music only when the intro track player exists and is in the STARTED state, and
        // records that it did so for showNotify.
        if ((state == 0 || state == 1 || state == 4 || state == 5 || state == 6 || state == 7) && GameContext.soundOn && IntroMusic.introTrack.player != null && IntroMusic.introTrack.player.getState() == Player.STARTED) {
            GameLoop.soundManager.stop();
            soundPausedByHide = 1;
        }
    }

}
