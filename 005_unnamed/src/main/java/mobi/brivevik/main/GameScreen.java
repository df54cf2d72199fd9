/*
 * Runs the race screen. loadResources either builds the scenery grid, player, HUD and obstacle for
 * a new race, or attaches fresh images to the kept objects on resume. update advances them each
 * tick, and paint draws them back to front with the HUD last. The static paused flag picks the
 * branch in both loading and releasing. While paused, the objects survive and only their images
 * are dropped. Each resume calls RunnerSprite.elapsedMillis, which restarts the shared time base
 * so the next interval is measured from the resume.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GraphicsUtil;
import unnamed.ImageLoader;
import unnamed.Obstacle;
import unnamed.Player;
import unnamed.RaceHud;
import unnamed.RunnerSprite;
import unnamed.SpriteGrid;

public final class GameScreen extends GameCanvas {

    private SpriteGrid sprites;
    public Player player;
    private RaceHud hud;
    public Obstacle obstacle;
    private Image background;
    /**
     * Static and read by other code; when true, update moves nothing, paint shows the overlay, and
     * release/load keep the game objects.
     */
    public static boolean paused;

    /**
     * Not paused: the objects are discarded so the next load starts a new race. Paused: they are
     * kept and only their images are released, so loadResources can restore them.
     */
    protected final void releaseResources() {
        if (!paused) {
            this.sprites = null;
            this.player = null;
            this.hud = null;
            this.obstacle = null;
            System.gc();
        } else {
            this.sprites.clearImages();
            this.player.releaseImages();
            this.hud.releaseImages();
            System.gc();
        }

        // The background and all nine scenery frame tables are dropped in both branches, with a
        // collection after each group of three.
        this.background = null;
        ImageLoader.sceneFramesA = null;
        ImageLoader.sceneFramesB = null;
        ImageLoader.sceneFramesC = null;
        System.gc();
        ImageLoader.cityFramesA = null;
        ImageLoader.cityFramesB = null;
        ImageLoader.cityFramesC = null;
        System.gc();
        ImageLoader.mountainFramesA = null;
        ImageLoader.mountainFramesB = null;
        ImageLoader.mountainFramesC = null;
        System.gc();
    }

    /**
     * A fresh start creates and resets everything. A resume reloads images into the kept objects
     * and clears paused so play continues.
     */
    protected final void loadResources() {
        if (!paused) {
            this.background = GraphicsUtil.loadImage("/bg.png");
            this.sprites = new SpriteGrid();
            this.player = new Player(this);
            this.hud = new RaceHud(this);
            this.obstacle = new Obstacle(this);
            // Reset runs only on a fresh start; a resume keeps the player's, HUD's and obstacle
            // speed state.
            this.player.reset();
            this.hud.reset();
            Obstacle.resetSpeed();
        } else {
            this.background = GraphicsUtil.loadImage("/bg.png");
            this.sprites.reloadImages();
            this.player.loadImages();
            this.hud.loadImages();
            paused = false;
            // elapsedMillis stores the current time, so the paused gap is not part of the next
            // interval it returns; the result here is ignored.
            RunnerSprite.elapsedMillis();
            System.gc();
        }
    }

    protected final void loadExtras() {
    }

    protected final void releaseExtras() {
    }

    /**
     * Each object is null-checked because releaseResources nulls them after a non-paused release.
     */
    public final void update() {
        if (!paused) {
            if (this.sprites != null) {
                this.sprites.update();
            }

            if (this.player != null) {
                this.player.advance();
            }

            if (this.obstacle != null) {
                this.obstacle.update();
            }

            if (this.hud != null) {
                this.hud.updateTimer();
            }
        }

    }

    public final void paint(Graphics graphics) {
        if (!paused) {
            clearScreen(graphics, 16777215);
            if (this.background != null) {
                GraphicsUtil.drawImage(graphics, this.background, 0, 0, 20);
            }

            if (this.sprites != null) {
                this.sprites.render(graphics);
            }

            if (this.player != null) {
                this.player.paint(graphics);
            }

            if (this.obstacle != null) {
                this.obstacle.paint(graphics);
            }

            if (this.hud != null) {
                this.hud.draw(graphics);
            }

            System.gc();
            graphics.setClip(0, 0, 176, 208);
            graphics.setColor(0);
            graphics.fillRect(176, 0, 176, 208);
            graphics.setClip(0, 0, 176, 208);
        } else {
            // Pause overlay: a blue band from y 92 to 116 with a white box inside, and PAUSE
            // centred at y 104, the band's middle (92 + 24 / 2).
            graphics.setColor(53, 53, 255);
            graphics.fillRect(0, 92, 176, 24);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(8, 95, 160, 18);
            GameContext.font.draw(graphics, "PAUSE", 88, 104 - GameContext.font.getLineHeight() / 2, 17);
        }

    }

    /**
     * Fire jumps only while not paused. While Player.state equals 7, both soft keys are ignored.
     */
    public final void keyPressed(int keyCode) {
        if (isFire(keyCode)) {
            if (!paused) {
                this.player.jump();
            }
        } else if (isSoftLeft(keyCode)) {
            if (Player.state == 7) {
                return;
            }

            // Setting paused before switching makes the coming release keep the race objects. The
            // first menu item becomes Continue, and the menu state is set to 0.
            paused = true;
            MainCanvas.menuItems[0] = "Continue";
            MainCanvas.state = 0;
            if (GameContext.soundOn) {
                GameLoop.soundManager.playTrack();
            }

            GameLoop.setNextCanvas(GameLoop.mainCanvas);
        } else if (isSoftRight(keyCode) && Player.state != 7) {
            // Toggles the pause in place without leaving the screen; repaint draws or removes the
            // overlay at once.
            paused = !paused;
            RunnerSprite.elapsedMillis();
            this.repaint();
        }

    }

    /**
     * Fire release calls land even while paused.
     */
    public final void keyReleased(int keyCode) {
        if (isFire(keyCode)) {
            this.player.land();
        }

    }

    /**
     * Becoming visible resumes play and restarts the time base; hiding sets paused, so update
     * stops moving anything.
     */
    protected final void showNotify() {
        paused = false;
        RunnerSprite.elapsedMillis();
    }

    protected final void hideNotify() {
        paused = true;
    }
}
