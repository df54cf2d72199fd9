/*
 * Moves one obstacle leftward each update, scaled by the static speed and the player's speedLevel,
 * and tests pixel overlap against the player's current frame. A kind 0 obstacle makes the player
 * stumble once per pass; a kind 1 obstacle also lets the player run on top when the jump height
 * puts the player near its top. Once the obstacle is fully off the left edge, respawn picks a
 * random image for the current RunnerSprite.turnPhase and moves it back to the right. The screen
 * reference and speed are static and shared by every instance, so the constructor must set game
 * before respawn or update run.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import mobi.brivevik.main.GameScreen;

public final class Obstacle {
    /**
     * Set by each constructor, so every obstacle uses the screen passed to the most recent one.
     */
    private static GameScreen game;
    private int x;
    private int y;
    private int variant;
    /**
     * 0 means any contact stumbles; 1 means the player may land on top. Chosen in respawn.
     */
    private byte kind;
    /**
     * Limits the stumble to one per pass; only respawn clears it.
     */
    private boolean hit;
    /**
     * Starts at 1, so speed gains 2 the first time turnPhase differs from 1.
     */
    private int lastLevel;
    public static int speed;
    private static String[] imagePrefixes = {"/sport/dt", "/city/ct", "/mountain/mt"};
    /**
     * Image count per prefix, indexed by turnPhase like imagePrefixes; respawn picks 0..count-1
     * and loads file number variant+1.
     */
    private static int[] variantCounts = {11, 10, 5};
    /**
     * Indexed by the player's frameIndex: 13 entries for the jump frames here and 11 for the flip
     * frames below, giving how far above the feet to test.
     */
    private static int[] lowGaps = {0, 0, 1, 14, 26, 24, 17, 6, 0, 0, 0, 0, 0};
    private static int[] highGaps = {0, 0, 6, 34, 61, 66, 66, 59, 41, 13, 0};
    Sprite sprite;

    static {
        speed = 10;
    }

    public static void resetSpeed() {
        speed = 10;
    }

    public final void update() {
        if (RunnerSprite.turnPhase != lastLevel) {
            speed += 2;
            lastLevel = RunnerSprite.turnPhase;
        }

        // Example: speed 10 and speedLevel 4 move 40/10 = 4 px; at speedLevel 0 the obstacle
        // stands still.
        x -= (speed * Player.speedLevel) / 10;

        if (Player.state != 7) {
            // A fresh sprite from the shared current frame at the player's position gives
            // collidesWith something to test pixel by pixel.
            Sprite playerSprite = new Sprite(Player.currentFrame);
            playerSprite.setPosition(game.player.x, game.player.y);

            if (sprite.collidesWith(playerSprite, true)) {
                if (!hit) {
                    if (kind == 0 || (kind == 1 && !game.player.onObstacle && !isInJumpRange())) {
                        if (!hit) {
                            game.player.stumble();
                            hit = true;
                        }
                    } else if (kind == 1 && isInJumpRange()) {
                        // Switches to running only on first contact, and only if not already
                        // running; onObstacle then keeps the player on top.
                        if (!game.player.onObstacle && Player.state != 1) {
                            Player.startRunning((byte) 1);
                        }
                        game.player.onObstacle = true;
                    }
                }
            } else {
                // Without overlap the player is no longer on top.
                game.player.onObstacle = false;
            }
        } else {
            game.player.onObstacle = false;
        }

        // Respawns only after x drops below minus the sprite width, so it has fully scrolled off.
        if ((x >= -sprite.getWidth()) == true) {
            return;
        }
        respawn();
    }

    public final void paint(Graphics g) {
        sprite.setPosition(x, y - 2);
        sprite.paint(g);
    }

    // Determines if the player is close enough vertically to land on this obstacle
    private boolean isInJumpRange() {
        int heightDiff = 0;

        switch (Player.state) {
            case 1: // normal
                heightDiff = -1000;
                break;
            case 2: // jump up
            case 3: // jump fall
                heightDiff = -lowGaps[game.player.frameIndex];
                break;
            case 4: // flip up
            case 5: // flip fall
                heightDiff = -highGaps[game.player.frameIndex];
                break;
        }

        int playerBottom = game.player.lastY + Player.currentFrame.getHeight();
        int obstacleTop = heightDiff + playerBottom;

        // Example: jump state, frameIndex 4 gives 26; lastY 100 and frame height 50 put the
        // estimate at 124, and an obstacle top of 120 is within 20, so true. In running state the
        // -1000 offset keeps this false.
        if (Math.abs(obstacleTop - y) <= 20) {
            return true;
        }
        return false;
    }

    private void respawn() {
        hit = false;
        int newVariant = GraphicsUtil.randomInt(0, variantCounts[RunnerSprite.turnPhase] - 1);
        sprite = new Sprite(GraphicsUtil.loadImage(new StringBuffer(String.valueOf(imagePrefixes[RunnerSprite.turnPhase])).append(newVariant + 1).append(".png").toString()));
        variant = newVariant;
        kind = 0;

        // Phase 1 variants 0 to 3 and phase 0 variants 0 to 2 are walkable; phase 2 obstacles are
        // all kind 0.
        if (RunnerSprite.turnPhase == 1) {
            if (variant == 0 || variant == 1 || variant == 2 || variant == 3) {
                kind = 1;
            }
        } else if (RunnerSprite.turnPhase == 0) {
            if (variant == 0 || variant == 1 || variant == 2) {
                kind = 1;
            }
        }

        x = 216;
        // Places the bottom edge at y 185 whatever the image height; x ends at 352.
        y = 185 - sprite.getHeight();
        x = 352;
    }

    /**
     * Must assign the static game before respawn and the first update read it.
     */
    public Obstacle(GameScreen game) {
        lastLevel = 1;
        Obstacle.game = game;
        respawn();
    }
}
