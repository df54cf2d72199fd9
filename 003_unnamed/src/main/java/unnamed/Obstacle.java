/*
 * A single obstacle scrolls left along the ground, either hurting or carrying the runner, and
 * respawns off the right edge. Each update moves it by the shared speed scaled by Player2.speed,
 * then tests pixel collision against a sprite built from the player's current image. Type 0
 * hazards and badly timed contact with type 1 call die() once per spawn, while reaching a type 1
 * top at jump height sets onObstacle. After leaving the left edge it reloads a random image for
 * the current scenery.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import mobi.brivevik.main.MainCanvas;

public final class Obstacle {

    private static MainCanvas game;

    /**
     * Shared by all instances; it rises by 2 on each scenery change here and by 1 at each
     * checkpoint in Player2, and resetSpeed sets it back to 10.
     */
    public static int speed = 10;

    private static String[] imagePaths = {"/sport/dt", "/city/ct", "/mountain/mt"};
    private static int[] frameCounts = {11, 10, 5}; // 各场景障碍物图片数量
    private int lastScenery = 1;
    Sprite sprite;
    /**
     * 0 means any touch kills; 1 means the top can be landed on from jump height.
     */
    private byte hazardType;
    private boolean hit;
    private int x;
    private int y;
    // 跳跃各帧的高度偏移
    private static int[] lowHeights = {0, 0, 1, 14, 26, 24, 17, 6, 0, 0, 0, 0, 0};
    // 翻转各帧的高度偏移
    private static int[] highHeights = {0, 0, 6, 34, 61, 66, 66, 59, 41, 13, 0};
    private int variant;

    public static void resetSpeed() {
        speed = 10;
    }

    public final void update() {
        if (Sprite2.currentScenery != lastScenery) {
            speed += 2;
            lastScenery = Sprite2.currentScenery;
        }

        // With speed 10 and Player2.speed 9 this moves 10 * 9 / 10 = 9 pixels, and Player2.speed 0
        // stops it.
        this.x -= speed * Player2.speed / 10;
        if (Player2.state != 7) {
            
            // Building a new sprite each frame picks up the player's current animation frame; the
            // true flag asks for pixel-level collision.
            Sprite playerSprite = new Sprite(Player2.currentImage);
            playerSprite.setPosition(game.player.posX, game.player.posY);
            if (this.sprite.collidesWith(playerSprite, true)) {
                if (!hit) {
                    if (hazardType == 0 || (hazardType == 1 && !game.player.onObstacle && !isAtJumpHeight())) {
                        if (!hit) {
                            game.player.die();
                            hit = true;
                        }
                    } else if (hazardType == 1 && isAtJumpHeight()) {
                        if (!game.player.onObstacle && Player2.state != 1) {
                            Player2.startRunning((byte) 1);
                        }
                        game.player.onObstacle = true;
                    }
                }
            } else {
                game.player.onObstacle = false;
            }
        } else {
            game.player.onObstacle = false;
        }
        if (x < -sprite.getWidth()) {
            respawn();
        }
    }

    public final void paint(Graphics g) {
        this.sprite.setPosition(this.x, this.y - 2);
        this.sprite.paint(g);
    }

    /**
     * Estimates the player's foot line as savedY plus image height minus the frame's lift. For
     * example, JUMP_RISE frame 4 with savedY 150 and height 72 gives 150 + 72 - 26 = 196, which is
     * within 20 of an obstacle top at 200, so the result is true.
     */
    private boolean isAtJumpHeight() {
        int i;
        switch (Player2.state) {
            case 1:
                i = -1000;
                break;
            case 2:
            case 3:
                i = -lowHeights[game.player.frameIndex];
                break;
            case 4:
            case 5:
                i = -highHeights[game.player.frameIndex];
                break;
            default:
                i = 0;
        }
        int i2 = i + (game.player.savedY + Player2.currentImage.getHeight());
        if (Math.abs(i2 - this.y) <= 20) {
            return true;
        } else {
            return false;
        }
    }

    private void respawn() {
        this.hit = false;

        int variant = GameUtil.randomInt(0, frameCounts[Sprite2.currentScenery] - 1);
        this.sprite = new Sprite(GameUtil.loadImage(new StringBuffer(String.valueOf(imagePaths[Sprite2.currentScenery])).append(variant + 1).append(".png").toString()));
        this.variant = variant;
        
        // Scenery 1 variants 0 to 3 and scenery 0 variants 0 to 2 can be landed on; every other
        // image is a plain hazard.
        this.hazardType = 0;
        if (Sprite2.currentScenery == 1) {
            if (this.variant == 0 || this.variant == 1 || this.variant == 2 || this.variant == 3) {
                this.hazardType = 1;
            }
        } else if (Sprite2.currentScenery == 0 && (this.variant == 0 || this.variant == 1 || this.variant == 2)) {
            this.hazardType = 1;
        }

        this.x = 400;
        this.y = 265 - sprite.getHeight();
        // 720 is twice the 360-pixel screen width, so a new obstacle starts well off the right
        // edge.
        this.x = 720;
    }

    public Obstacle(MainCanvas game) {
        this.game = game;

        respawn();
    }
}
