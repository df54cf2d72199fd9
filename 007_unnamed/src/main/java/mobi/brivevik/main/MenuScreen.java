/*
 * Drives the menu screen as a small state machine held in the static byte state: 0 is the item
 * list, 1 the paged instructions, 2 the top scores, 3 the two-page global scorecard, 4 the about
 * text and 5 a scorecard with the last game's score and time. keyPressed changes state and
 * selection, update advances the tick counter that picks animation frames, and paint draws
 * whichever state is current. Images are loaded lazily when null, and each state change drops the
 * shared background so the next paint reloads the picture that state needs.
 */
package mobi.brivevik.main;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.Bird;
import unnamed.BonusStar;
import unnamed.Friend;
import unnamed.GameUtil;
import unnamed.Hero;
import unnamed.Lightning;
import unnamed.Obstacle;
import unnamed.Screen;
import unnamed.ScoreSubmitForm;
import unnamed.ScoreUploader;
import unnamed.StuckEnemy;

public final class MenuScreen extends Screen {

    /**
     * X positions in pixels (36 and 136) of the two ropes that drawRopes hangs above a marked row.
     */
    private int[] ropeOffsets = new int[]{0x24, 0x88};

    /**
     * Public and static: keyPressed only ever moves between 0 and 1 to 4, so state 5 is entered
     * only when something outside this class writes it.
     */
    public static byte state;
    /**
     * Page shown in state 1, 0 to 6; the action key advances it modulo 7, and it is not reset when
     * leaving, so reopening the instructions resumes at the last page.
     */
    private static byte instructionPage;

    /**
     * Shared by all states: state 0 loads /mbg.png into it and the others /TopScore_bg.png, each
     * only when it is null, which is why every state change nulls it first.
     */
    public static Image background;

    private static Image menuButton;

    private static Image rope;

    /**
     * Empty volume bar image; the full one below is clipped to volume times 5 pixels wide and
     * drawn over it. releaseImages leaves both of these loaded.
     */
    private Image volumeIconLow;

    private Image volumeIconHigh;

    /**
     * animation tick counter
     */
    private int tick;

    /**
     * Highlighted row in menuItems, clamped to 0..6 by the up and down keys with no wrap-around;
     * the select key dispatches on this index.
     */
    private int selectedIndex;

    /**
     * Global scorecard page, 0 for ranks 1 to 5 and 1 for ranks 6 to 10; toggled by the action key
     * and kept when leaving state 3.
     */
    private int scorePage;

    /**
     * Counts updates only while in state 1 and is zeroed when the instructions are opened from the
     * list; unlike tick it stands still in every other state.
     */
    private int ticks;

    /**
     * Row order matters: select in keyPressed maps each index to an action (0 starts the game, 1
     * instructions, 2 sound toggle, 3 top score, 4 global scorecard, 5 about, 6 quit). Entry 2 is
     * rewritten on every state 0 paint to match SharedData.soundOn.
     */
    private String[] menuItems = {"START GAME", "INSTRUCTIONS", "SOUND OFF",
                                  "TOP SCORE", "GLOBAL SCORECARD",
                                  "ABOUT NOVAPLAY", "EXIT"};

    /**
     * Loads both bitmap fonts into SharedData once, skipping any already present. An IOException
     * is swallowed and skips the rest of the block, so a failed bigFont load also leaves a missing
     * smallFont unloaded; every paint branch draws with smallFont.
     */
    protected final void initObjects() {
        try {
            if (SharedData.bigFont == null)
                SharedData.bigFont = BitmapFont.load("/font/red_16_Fugu.fnt",
                                                     16);
            if (SharedData.smallFont == null)
                SharedData.smallFont = BitmapFont.load("/font/black_16_Fugu.fnt",
                                                       16);
        } catch (IOException ex) {
            // font init failed, ignored
        }
    }

    protected final void restart() {
    }

    /**
     * Fills only the images still null, so calling it again after releaseImages or
     * terminateResources reloads just what was dropped; the background loaded here is the menu
     * picture used by state 0.
     */
    protected final void loadImages() {
        if (background == null)
            background = GameUtil.loadImage("/mbg.png");
        if (menuButton == null)
            menuButton = GameUtil.loadImage("/menu_btn.png");
        if (rope == null)
            rope = GameUtil.loadImage("/menu_rope.png");
        if (volumeIconLow == null)
            volumeIconLow = GameUtil.loadImage("/vol0.png");
        if (volumeIconHigh == null)
            volumeIconHigh = GameUtil.loadImage("/vol1.png");
    }

    /**
     * Drops the background, button and rope but keeps both volume icons; with rope null drawRopes
     * draws nothing until loadImages runs again.
     */
    protected final void releaseImages() {
        background = null;
        menuButton = null;
        rope = null;
    }

    /**
     * Each call advances tick, from which paint picks animation frames, e.g. tick / 4 % 4 steps
     * through four walk frames, moving on once every 4 calls.
     */
    public final void update() {
        tick++;
        switch (state) {
            case 1:
                ticks++;
                break;
        }
    }

    /**
     * Marks the row centred at y: both ropes end with their bottom edge at y, at x 36 and 136, and
     * the button is centred vertically on y at x 15. Returns early when rope is null, leaving the
     * row unmarked.
     */
    private void drawRopes(Graphics g, int y) {
        if (rope == null)
            return;

        GameUtil.drawImage(g, rope, ropeOffsets[0], y - rope.getHeight(),
                           Graphics.TOP | Graphics.LEFT);
        GameUtil.drawImage(g, rope, ropeOffsets[1], y - rope.getHeight(),
                           Graphics.TOP | Graphics.LEFT);
        GameUtil.drawImage(g, menuButton, 15, y - menuButton.getHeight() / 2,
                           Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Clears first, then draws only the current state; every branch except 0 draws the score
     * background, a rope-marked title at y 40 and soft key labels, while state 0 draws no soft
     * keys.
     */
    public final void paint(Graphics g) {
        clear(g);
        switch (state) {
            case 0:
                // Reloaded here because leaving any state nulls background; this is the menu
                // picture, not the one the other states load.
                if (background == null)
                    background = GameUtil.loadImage("/mbg.png");
                if (background != null)
                    GameUtil.drawImage(g, background, 0, 0,
                                       Graphics.TOP | Graphics.LEFT);
                {
                    // Refreshes the sound row label on every paint so it follows
                    // SharedData.soundOn however that flag was changed.
                    if (SharedData.soundOn)
                        menuItems[2] = "SOUND ON";
                    else
                        menuItems[2] = "SOUND OFF";
                }
                // Rows start at y 40 and step 22 pixels, e.g. row 2 (sound) at 40 + 2 × 22 = 84;
                // text is centred on x 88, half the 176-pixel width, and the selected row gets its
                // rope marker centred at row top plus half the font height.
                for (int i = 0; i < menuItems.length; i++) {
                    if (selectedIndex == i)
                        drawRopes(g, 0x28 + i * 0x16 + SharedData.smallFont.getHeight() / 2);
                    SharedData.smallFont.drawString(g, menuItems[i], 88, 0x28 + i * 0x16,
                                  Graphics.TOP | Graphics.HCENTER);
                }
                // The volume bar appears only while sound is on, at the height of the sound row.
                if (SharedData.soundOn) {
                    // volume bar
                    if (volumeIconLow != null) {
                        g.drawImage(volumeIconLow, 0x82, 0x50,
                                         Graphics.TOP | Graphics.LEFT);
                    }

                    // Clips to the filled part of the bar: volume 0..5 gives a width of 0 to 25
                    // pixels, e.g. volume 3 reveals 15 pixels of the full icon drawn at x 139, y
                    // 81.
                    g.setClip(139, 0x51, SharedData.volume * 5, 0x14);

                    if (volumeIconHigh != null)
                        g.drawImage(volumeIconHigh, 139, 0x51,
                                         Graphics.TOP | Graphics.LEFT);

                    // Restores the full 176 × 208 clip so later drawing is not cut down to the
                    // bar.
                    g.setClip(0, 0, 176, 208);

                }
                break;

            case 1:
                // background is null after leaving state 0, so this loads the score-screen picture
                // rather than the menu one.
                if (background == null)
                    background = GameUtil.loadImage("/TopScore_bg.png");
                GameUtil.drawImage(g, background, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Title marker and title at y 40, the same geometry as a selected menu row 0.
                drawRopes(g, 0x28 + SharedData.smallFont.getHeight() / 2);
                SharedData.smallFont.drawString(g, "INSTRUCTIONS", 88, 0x28, Graphics.TOP | Graphics.HCENTER);
                // Each page places sprites inline with its text by measuring the preceding words
                // with stringWidth; text rows sit at y 94 and whole font heights below it, with
                // sprites centred on the y 94 row.
                switch (instructionPage) {
                    case 0:
                        // Clips from just below the title so the four copies of stringImage,
                        // offset from the hero by Hero.offsetsX and Hero.offsetsY, cannot cover
                        // it; the X table row changes every 4 ticks and the Y table row every 8
                        // ticks.
                        g.setClip(0, 0x28 + SharedData.smallFont.getHeight(), 176, 208);
                        for (int i = 0; i < 4; i++) {
                            GameUtil.drawImage(g, SharedData.stringImage,
                                               (Hero.offsetsX)[tick / 4 % 4][i]
                                               + 10 +
                                               SharedData.smallFont.stringWidth("Control "),
                                               (Hero.offsetsY)[tick / 8 % 4][i]
                                               + 94 - Hero.walkFrames[0].getHeight() / 2,
                                               Graphics.TOP | Graphics.LEFT);
                        }
                        // Full clip restored before the text and the hero itself are drawn.
                        g.setClip(0, 0, 176, 208);
                        SharedData.smallFont.drawString(g, "Control", 10, 94, Graphics.TOP | Graphics.LEFT);
                        // Hero cycles through four walk frames, one every 4 ticks, placed after
                        // the width of "Control " and vertically centred on the y 94 row.
                        GameUtil.drawImage(g, Hero.walkFrames[tick / 4 % 4],
                                           10 + SharedData.smallFont.stringWidth("Control "),
                                           94 - Hero.walkFrames[0].getHeight() / 2,
                                           Graphics.TOP | Graphics.LEFT);
                        // Continues the sentence after the hero by adding the width of walk frame
                        // 0, which is also used for every other frame.
                        SharedData.smallFont.drawString(g, " by pressing",
                                      10 + SharedData.smallFont.stringWidth("Control ") +
                                      Hero.walkFrames[0].getWidth(), 94,
                                              Graphics.TOP |
                                              Graphics.LEFT);

                        SharedData.smallFont.drawString(g,
                                "and releasing the joystick /5 ", 10,
                                94 + SharedData.smallFont.getHeight(),
                                Graphics.TOP | Graphics.LEFT);

                        SharedData.smallFont.drawString(g,
                                "on your mobile phone.", 10,
                                94 + (SharedData.smallFont.getHeight() << 1),
                                Graphics.TOP | Graphics.LEFT);
                        break;

                    case 1:
                        // Friend sprite cycles three frames every 8 ticks, sits after "ups " on
                        // the second text row and is shifted 14 pixels below that row's centre.
                        GameUtil.drawImage(g, Friend.sprites[tick / 8 % 3],
                                      10 + SharedData.smallFont.stringWidth("ups "),
                                      94 + SharedData.smallFont.getHeight() -
                                      Friend.sprites[tick / 8 % 3].getHeight() / 2 +
                                      14, Graphics.TOP | Graphics.LEFT);

                        SharedData.smallFont.drawString(g,
                                "Collect as many power ", 15, 94,
                                Graphics.TOP | Graphics.LEFT);
                        SharedData.smallFont.drawString(g, "ups ", 15,
                                94 + SharedData.smallFont.getHeight(),
                                Graphics.TOP | Graphics.LEFT);
                        // The x starts from 10 although the words start at 15, then adds the width
                        // of sprite 0 and a 5-pixel gap.
                        SharedData.smallFont.drawString(g,
                                "to gain points.",
                                10 + SharedData.smallFont.stringWidth("ups ") +
                                Friend.sprites[0].getWidth() + 5,
                                94 + SharedData.smallFont.getHeight(),
                                Graphics.TOP | Graphics.LEFT);
                        break;

                    case 2:
                        SharedData.smallFont.drawString(g, "Collect ", 20, 94,
                                              Graphics.TOP |
                                              Graphics.LEFT);
                        // Loaded on demand when still null so this page can draw the star whether
                        // or not it was loaded elsewhere.
                        if (BonusStar.starImage == null)
                            BonusStar.starImage = GameUtil.loadImage(
                                    "/friend/star.png");
                        GameUtil.drawImage(g, BonusStar.starImage,
                                           10 + SharedData.smallFont.stringWidth("Collect "),
                                           94 - BonusStar.starImage.getHeight() / 2,
                                           Graphics.TOP | Graphics.LEFT);

                        SharedData.smallFont.drawString(g, " for a",
                                10 + SharedData.smallFont.stringWidth("Collect ") +
                                BonusStar.starImage.getWidth(), 94,
                                Graphics.TOP | Graphics.LEFT);

                        SharedData.smallFont.drawString(g,
                                "protective shield.", 20,
                                94 + SharedData.smallFont.getHeight(),
                                Graphics.TOP | Graphics.LEFT);
                        break;

                    case 3:
                        SharedData.smallFont.drawString(g, "Avoid ", 16, 94,
                                              Graphics.TOP |
                                              Graphics.LEFT);
                        // Obstacle image alternates between frames 0 and 1 every 16 ticks; the
                        // following text is placed using frame 1's width for both.
                        GameUtil.drawImage(g, Obstacle.images[tick / 16 % 2],
                                      16 + SharedData.smallFont.stringWidth("Avoid "),
                                      94 - Obstacle.images[tick / 16 % 2].getHeight() /
                                      2, Graphics.TOP | Graphics.LEFT);

                        SharedData.smallFont.drawString(g, ". Hit them",
                                16 + SharedData.smallFont.stringWidth("Avoid ") +
                                Obstacle.images[1].getWidth(
                                        ), 94,
                                Graphics.TOP | Graphics.LEFT);

                        SharedData.smallFont.drawString(g,
                                "3 times and you are out.", 16,
                                94 + SharedData.smallFont.getHeight(),
                                Graphics.TOP | Graphics.LEFT);
                        break;

                    case 4:
                        SharedData.smallFont.drawString(g, "Avoid ", 20, 94,
                                              Graphics.TOP |
                                              Graphics.LEFT);
                        // Creates and fills the four-frame array only when absent; file names are
                        // numbered from 1 (s_1 to s_4), unlike the bird frames below, which start
                        // at 0.
                        if (StuckEnemy.frames == null) {
                            StuckEnemy.frames = new Image[4];
                            for (int i = 0; i < StuckEnemy.frames.length; i++) {
                                StuckEnemy.frames[i] = GameUtil.loadImage(
                                        "/enemy/stuck/s_" + (i + 1) +
                                        ".png");
                            }
                        }
                        // Frame changes every 6 ticks through four images; placement uses frame
                        // 3's size for every frame and sits 8 pixels above the row centre.
                        GameUtil.drawImage(g, StuckEnemy.frames[tick / 6 % 4],
                                  20 + SharedData.smallFont.stringWidth("Avoid "),
                                  94 - StuckEnemy.frames[3].getHeight() / 2 -
                                  8, Graphics.TOP | Graphics.LEFT);

                        SharedData.smallFont.drawString(g, ". ",
                                 20 + SharedData.smallFont.stringWidth("Avoid ") +
                                 StuckEnemy.frames[3].getWidth(),
                                 94, Graphics.TOP | Graphics.LEFT);

                        // Same clipped group of string images as page 0 but 10 pixels further
                        // right, and the hero below is 15 pixels further right and 3 pixels higher
                        // than on page 0.
                        g.setClip(0, 0x28 + SharedData.smallFont.getHeight(), 176, 208);
                        for (int i = 0; i < 4; i++) {
                            GameUtil.drawImage(g, SharedData.stringImage,
                                               (Hero.offsetsX)[tick / 4 % 4][i]
                                               + 20 +
                                               SharedData.smallFont.stringWidth("Control "),
                                               (Hero.offsetsY)[tick / 8 % 4][i]
                                               + 94 - Hero.walkFrames[0].getHeight() / 2,
                                               Graphics.TOP | Graphics.LEFT);
                        }
                        g.setClip(0, 0, 176, 208);

                        GameUtil.drawImage(g, Hero.walkFrames[tick / 4 % 4],
                                           25 + SharedData.smallFont.stringWidth("Control "),
                                           91 - Hero.walkFrames[0].getHeight() / 2,
                                           Graphics.TOP | Graphics.LEFT);
                        // Three explanation rows at one, two and three font heights below y 94.
                        SharedData.smallFont.drawString(g,
                                "Continuously press the ", 20,
                                94 + SharedData.smallFont.getHeight(),
                                Graphics.TOP | Graphics.LEFT);

                        SharedData.smallFont.drawString(g,
                                "joystick /5 if you  ", 20,
                                94 + (SharedData.smallFont.getHeight() << 1),
                                Graphics.TOP | Graphics.LEFT);

                        SharedData.smallFont.drawString(g,
                                "get caught in the web.", 20,
                                94 + SharedData.smallFont.getHeight() * 3,
                                Graphics.TOP | Graphics.LEFT);

                        break;

                    case 5:
                        SharedData.smallFont.drawString(g, "Be care of  ", 15, 94,
                                              Graphics.TOP |
                                              Graphics.LEFT);

                        // Two bird frames loaded from s_0 and s_1 when the array is absent; they
                        // alternate every 6 ticks.
                        if (Bird.images == null) {
                            Bird.images = new Image[2];
                            for (int i = 0; i < Bird.images.length; i++) {
                                Bird.images[i] = GameUtil.loadImage("/enemy/s_" +
                                        i +
                                        ".png");
                            }
                        }
                        GameUtil.drawImage(g, Bird.images[tick / 6 % 2],
                                      15 + SharedData.smallFont.stringWidth("Be care of  "),
                                      94 - Bird.images[tick / 6 % 2].getHeight() / 2,
                                      Graphics.TOP | Graphics.LEFT);

                        SharedData.smallFont.drawString(g, " fly ",
                                15 + SharedData.smallFont.stringWidth("Be care of  ") +
                                Bird.images[0].getWidth(), 94,
                                Graphics.TOP | Graphics.LEFT);

                        SharedData.smallFont.drawString(g,
                                "under it and it will cut ", 15,
                                94 + SharedData.smallFont.getHeight(),
                                Graphics.TOP | Graphics.LEFT);

                        SharedData.smallFont.drawString(g,
                                "your ropes.", 15,
                                94 + (SharedData.smallFont.getHeight() << 1),
                                Graphics.TOP | Graphics.LEFT);
                        break;

                    case 6:
                        SharedData.smallFont.drawString(g, "Stay away from  ", 10, 94,
                                              Graphics.TOP |
                                              Graphics.LEFT);

                        // Cloud and three bolt frames are loaded lazily. The cloud's x uses the
                        // width of "Stay away from" without the trailing spaces of the drawn text,
                        // and the bolt frame, changing every 6 ticks, is offset from the cloud by
                        // the Lightning.offsetX and offsetY entries of the same frame index.
                        if (Lightning.darkClouds == null)
                            Lightning.darkClouds = GameUtil.loadImage(
                                    "/enemy/lightning/dark clouds.png");

                        if (Lightning.frames == null) {
                            Lightning.frames = new Image[3];
                            for (int i = 0; i < Lightning.frames.length; i++) {
                                Lightning.frames[i] = GameUtil.loadImage(
                                        "/enemy/lightning/l_" + i +
                                        ".png");
                            }
                        }
                        GameUtil.drawImage(g, Lightning.darkClouds,
                                  10 +
                                  SharedData.smallFont.stringWidth("Stay away from"),
                                  94 - Lightning.darkClouds.getHeight() / 2,
                                  Graphics.TOP | Graphics.LEFT);

                        GameUtil.drawImage(g, Lightning.frames[tick / 6 % 3],
                                          10 + SharedData.smallFont.stringWidth("Stay away from") +
                                          Lightning.offsetX[tick / 6 % 3],
                                          Lightning.offsetY[tick / 6 % 3] + 94 - Lightning.darkClouds.getHeight() / 2,
                                          Graphics.TOP | Graphics.LEFT);

                        SharedData.smallFont.drawString(g,
                                "it will burn you to a crisp.", 10, 94 + SharedData.smallFont.getHeight(), Graphics.TOP | Graphics.LEFT);
                        break;
                }
                // Right soft key reads Next because the action key advances instructionPage in
                // keyPressed.
                drawSoftKeys(g, "Menu", "", "Next");
                break;

            case 2:
                if (background == null)
                    background = GameUtil.loadImage("/TopScore_bg.png");
                GameUtil.drawImage(g, background, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawRopes(g, 0x28 + SharedData.smallFont.getHeight() / 2);
                SharedData.smallFont.drawString(g, "TOP SCORE", 88, 0x28, Graphics.TOP | Graphics.HCENTER);
                // Five separators at y 70, 95, 120, 145 and 170, each two pixels thick: a dark
                // line, then a light one directly below.
                g.setColor(0x492800);
                for (int i = 0; i < 5; i++) {
                    g.drawLine(10, 70 + i * 25, 166, 70 + i * 25);
                }
                g.setColor(0xa7997e);
                for (int i = 0; i < 5; i++) {
                    g.drawLine(10, 70 + i * 25 + 1, 166, 70 + i * 25 + 1);
                }
                // Alternates fonts by row, smallFont on even rows and bigFont on odd ones. Each
                // score is centred at 82 + 25i, about halfway between separators (row 0 at 82,
                // between 70 and 95), and the first five entries of ScoreUploader.getScores() are
                // read.
                BitmapFont font;
                for (int i = 0; i < 5; i++) {
                    if (i % 2 == 0) {
                        font = SharedData.smallFont;
                    } else {
                        font = SharedData.bigFont;
                    }
                    font.drawString(g, ScoreUploader.getScores()[i], 88, 82 + i * 25 - font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                }
                drawSoftKeys(g, "Menu", "", "");
                break;
            case 3:
                if (background == null)
                    background = GameUtil.loadImage("/TopScore_bg.png");
                GameUtil.drawImage(g, background, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawRopes(g, 0x28 + SharedData.smallFont.getHeight() / 2);
                SharedData.smallFont.drawString(g, "GLOBAL SCORECARD", 88, 0x28, Graphics.TOP | Graphics.HCENTER);
                // Six separators from y 75 to 200, plus two double-width column dividers at x 45
                // and 115 running from 75 to 225, split the rank, name and score columns.
                g.setColor(0x492800);
                for (int i = 0; i < 6; i++) {
                    g.drawLine(10, 75 + i * 25, 166, 75 + i * 25);
                }
                g.setColor(0xa7997e);
                for (int i = 0; i < 6; i++) {
                    g.drawLine(10, 75 + i * 25 + 1, 166, 75 + i * 25 + 1);
                }
                g.setColor(0x68716e);
                g.drawLine(45, 75, 45, 225);
                g.drawLine(46, 75, 46, 225);
                g.setColor(0x000000);
                g.drawLine(115, 75, 115, 225);
                g.drawLine(116, 75, 116, 225);
                // Column headings sit one font height above the first separator.
                SharedData.smallFont.drawString(g, "Rank", 10, 75 - SharedData.smallFont.getHeight(), Graphics.TOP | Graphics.LEFT);
                SharedData.smallFont.drawString(g, "Name", 67, 75 - SharedData.smallFont.getHeight(), Graphics.TOP | Graphics.LEFT);
                SharedData.smallFont.drawString(g, "Score", 130, 75 - SharedData.smallFont.getHeight(), Graphics.TOP | Graphics.LEFT);
                // Page 0 shows entries 0 to 4 as ranks 1 to 5; page 1 adds 5 to show entries 5 to
                // 9 as ranks 6 to 10, so getNames() and getScores() must hold at least ten
                // entries.
                int count = 5;
                int add = 0;
                if (scorePage != 0) {
                    add = count;
                }
                for (int i = 0; i < count; i++) {
                    // The rank uses smallFont but is centred with bigFont's height like the other
                    // columns, so row i is placed at 75 + 25i + 12 minus half that height.
                    SharedData.smallFont.drawString(g, String.valueOf(i + add + 1), 20, 75 + i * 25 + 12 - SharedData.bigFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                    SharedData.bigFont.drawString(g, ScoreSubmitForm.getNames()[i + add], 73, 75 + i * 25 + 12 - SharedData.bigFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                    SharedData.bigFont.drawString(g, ScoreSubmitForm.getScores()[i + add], 140, 75 + i * 25 + 12 - SharedData.bigFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                }
                // The right label names what the action key does next, since the key toggles
                // between the two pages.
                if (scorePage == 0) {
                    drawSoftKeys(g, "Menu", "", "Next");
                } else {
                    drawSoftKeys(g, "Menu", "", "Previous");
                }
                break;
            case 4:
                if (background == null)
                    background = GameUtil.loadImage("/TopScore_bg.png");
                GameUtil.drawImage(g, background, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawRopes(g, 0x28 + SharedData.smallFont.getHeight() / 2);
                SharedData.smallFont.drawString(g, "ABOUT US", 88, 0x28, Graphics.TOP | Graphics.HCENTER);

                // The text block starts one and a half font heights below the title and rows step
                // by the font height minus 2, e.g. a 16-pixel font gives ty = 40 + 24 = 64 and
                // rows at 64, 78, 92 and so on.
                int ty = 0x28 + SharedData.smallFont.getHeight() * 3 / 2;
                String[] textAbout = new String[]{"Did you know that Fugu",
                                                  "is a fatal delicacy?",
                                                  "Now experience the ",
                                                  "same heart pounding but ",
                                                  "yet deliciously prepared",
                                                  "menu of games @",
                                                  "www.novaplay.example",
                                                  "What r u waiting for?",
                                                  "Get Hooked!"};
                for (int i = 0; i < textAbout.length; i++) {
                    SharedData.smallFont.drawString(g, textAbout[i], 15,
                                                      ty +
                                                      i *
                                                      (SharedData.smallFont.getHeight() -
                            2), Graphics.TOP |
                                                      Graphics.LEFT);
                }
                drawSoftKeys(g, "Menu", "", "");
                break;
            case 5:
                if (background == null)
                    background = GameUtil.loadImage("/TopScore_bg.png");
                GameUtil.drawImage(g, background, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawRopes(g, 0x28 + SharedData.smallFont.getHeight() / 2);
                SharedData.smallFont.drawString(g, "SCORECARD", 88, 0x28, Graphics.TOP | Graphics.HCENTER);
                // Rows step by one and a half small-font heights from 40 plus two and a half
                // heights, e.g. with a 16-pixel font: 80, 104, 128 and 152 for label, score, label
                // and time.
                int desc =  0x28 + SharedData.smallFont.getHeight() * 5 / 2;
                SharedData.smallFont.drawString(g, "BONUS POINTS", 88, desc, Graphics.TOP | Graphics.HCENTER);

                desc += SharedData.smallFont.getHeight() * 3 / 2;
                SharedData.bigFont.drawString(g, String.valueOf(GameScreen.score), 88, desc, Graphics.TOP | Graphics.HCENTER);

                desc += SharedData.smallFont.getHeight() * 3 / 2;
                SharedData.smallFont.drawString(g, "TIME PLAYED", 88, desc, Graphics.TOP | Graphics.HCENTER);

                desc += SharedData.smallFont.getHeight() * 3 / 2;
                // Minutes and seconds are joined without zero padding, so 2 minutes 5 seconds
                // shows as 2 : 5.
                SharedData.bigFont.drawString(g, String.valueOf(GameScreen.minutes) + " : " + String.valueOf(GameScreen.seconds), 88, desc, Graphics.TOP | Graphics.HCENTER);

                // Black strip across the bottom, as tall as the small system font and starting at
                // 208 minus that height plus 2, drawn before the soft keys so their labels appear
                // on top.
                g.setColor(0);
                g.fillRect(0, 208 - Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + 2, 176, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight());
                drawSoftKeys(g, "Menu", "", "Submit");
                break;
        }
    }

    /**
     * Handles one key per call according to state; every state other than 0 returns to 0 on the
     * back key, and each state change nulls background.
     */
    public final void keyPressed(int keyCode) {
        switch (state) {
            case 0:

                // Left and right change volume only while the sound row (index 2) is selected; the
                // value is clamped to 0..5 and pushed to the player through applyVolume.
                if (Screen.left(keyCode)) {
                    if (selectedIndex == 2) {
                        if (--SharedData.volume < 0)
                            SharedData.volume = 0;
                        GameController.audio.applyVolume();
                    }
                } else if (Screen.right(keyCode)) {
                    if (selectedIndex == 2) {
                        if (++SharedData.volume > 5)
                            SharedData.volume = 5;
                        GameController.audio.applyVolume();
                    }
                } else if (Screen.up(keyCode)) {
                    // Up and down stop at the first and last rows instead of wrapping.
                    --selectedIndex;
                    if (selectedIndex < 0)
                        selectedIndex = 0;

                } else if (Screen.down(keyCode)) {

                    ++selectedIndex;
                    if (selectedIndex > menuItems.length - 1)
                        selectedIndex = menuItems.length - 1;

                } else if (Screen.select(keyCode)) {
                    switch (selectedIndex) {
                        // Shows the game canvas before resetting the game, then drops the menu
                        // background now that the menu is no longer shown.
                        case 0: {
                            GameController.showCanvas(GameController.gameScreen);
                            GameController.gameScreen.resetGame();
                            terminateResources();
                        }
                            break;

                        case 4: {
                            state = 3;
                            // Scores are refreshed on entry so the state 3 paint reads current
                            // name and score lists.
                            GameController.scoreboard.refreshScores();
                            terminateResources();
                        }
                            break;
                        case 1:
                            state = 1;
                            // Restarts the instructions-only counter; instructionPage keeps its
                            // last value.
                            ticks = 0;
                            terminateResources();
                            break;
                        case 3:
                            state = 2;
                            terminateResources();
                            break;
                        case 5:
                            state = 4;
                            terminateResources();
                            break;
                        case 2:
                            // The assignment flips soundOn and the condition tests the new value:
                            // turning sound on starts the music, turning it off stops it, and the
                            // label follows on the next paint.
                            if (SharedData.soundOn = !SharedData.soundOn) {
                                GameController.audio.play();
                            } else {
                                GameController.audio.stop();
                            }
                            break;
                        case 6:
                            GameMIDlet.instance.quit();
                            break;
                    }
                }
                break;
            case 1:
                if (Screen.back(keyCode)) {
                    state = 0;
                    terminateResources();
                } else if (Screen.action(keyCode)) {
                    // Advances with wrap-around, so page 6 becomes 7 % 7 = 0; the cast is needed
                    // because the modulo yields an int.
                    instructionPage = (byte)(++instructionPage % 7);
                }
                break;
            case 2:
                if (Screen.back(keyCode)) {
                    state = 0;
                    terminateResources();
                }
                break;
            case 3:
                if (Screen.back(keyCode)) {
                    state = 0;
                    terminateResources();
                } else if (Screen.action(keyCode)) {
                    // Switches between the two five-entry pages.
                    scorePage = (scorePage == 0) ? 1 : 0;
                }
                break;
            case 4:
                if (Screen.back(keyCode)) {
                    state = 0;
                    terminateResources();
                }
                break;

            case 5:
                // Leaving with Menu clears the submitted flag, passes the score to
                // ScoreUploader.submitScore and saves through the shared uploader before returning
                // to the list.
                if (Screen.back(keyCode)) {
                    state = 0;
                    ScoreSubmitForm.submitted = false;
                    ScoreUploader.submitScore(GameScreen.score);
                    GameController.scoreUploader.save();
                    terminateResources();
                } else if (Screen.action(keyCode)) {
                    // If the score was already uploaded only an alert is shown, after which the
                    // display returns to the current canvas; otherwise the form receives the score
                    // and takes the display. Both paths drop the background, so the next paint of
                    // this state reloads it.
                    if (ScoreSubmitForm.submitted) {
                        Alert success = new Alert("Tips",
                                                  "Upload score success!",
                                                  null, AlertType.WARNING);
                        GameMIDlet.display.setCurrent(success,
                                           GameController.
                                           getCurrentCanvas());
                    } else {
                        ScoreSubmitForm.setScore(GameScreen.score);
                        GameMIDlet.display.setCurrent(GameController.scoreboard);
                    }
                    terminateResources();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Releases only the shared background, so the next paint of any state loads the picture that
     * state uses; fonts, ropes, button and sprites stay loaded.
     */
    private void terminateResources() {
        background = null;
    }
}
