/*
 * Runs one obstacle that scrolls in from the right and checks pixel collision with the player each
 * update. Once fully past the left edge, it respawns with a random image from the current scenery
 * set. Kind 0 calls stage.hitObstacle once per pass. Kind 1 is a platform the player can land on
 * when their feet are within 20 px of its top. The static speed is shared, grows by 2 whenever the
 * scenery state changes, and resetSpeed returns it to 10.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import mobi.brivevik.main.PlayScreen;

/**障碍物精灵，实现与角色的碰撞检测*/
public final class Obstacle
{
    /**
     * Static and overwritten by every constructor, so all obstacles use the most recently passed
     * PlayScreen.
     */
    private static PlayScreen       game;
    private byte                  kind;
    private boolean                hit;
    private int                   x, y;
    Sprite                        sprite;
    //速度会随场景切换而逐步提升
    public static int speed = 10;
    
    //各种地形的背景,障碍物的数量
    private static String imagePaths[] = { "/sport/dt", "/city/ct", "/mountain/mt" };
    private static int imageCounts[] = new int[] { 11, 10, 5 };
    private int lastLevel = 0;
    /**跳跃各帧对应的高度*/
    private static int jumpHeights[] = new int[]{ 0, 0, 1, 14, 26, 24, 17, 6, 0, 0, 0, 0, 0 };
	private static int flipHeights[]={ 0, 0, 6, 34, 61, 66, 66, 59, 41, 13, 0 };//另一种跳跃各帧对应的高度
    //当前障碍物的图片序号
    private int variant;											

    /**
     * 将障碍物的速度复原
     */
    public static void resetSpeed()
    {
    	Obstacle.speed = 10;
    }
    
    public final void update()
    {
    	//如果地图的等级在变化，那么障碍物的速度同时升级
    	if( ParallaxLayer.sharedState != lastLevel){
    		// For example, speed goes from 10 to 12 after the first scenery change and to 14 after
    		// the second.
    		speed += 2;
    		lastLevel = ParallaxLayer.sharedState;
    	}
    	 // At speed 12 and speedFactor 10, the obstacle moves 12 px per update.
    	 x -= speed * GameState.speedFactor / 10;//按当前速度移动障碍物
    		 //检查是否有和人物碰撞
	    	if(GameState.state != GameState.GAME_OVER){
	     // A new Sprite wraps the player's current image at the stage position each update;
	     // passing true to collidesWith makes the test pixel-level.
	     Sprite playerSprite = new Sprite(GameState.image);
	     playerSprite.setPosition(game.stage.x, game.stage.y);
	     if(sprite.collidesWith(playerSprite, true))
	     {
	         // hit stays true until respawn, so one pass calls hitObstacle at most once.
	         if(hit)
	        	 //保证这个回合只暂停一次游戏
	         {
	         }else if(kind == 0 || (kind == 1 && !game.stage.onPlatform && !isAtHitHeight()))
	         {game.stage.hitObstacle();hit = true;}
	         else if(kind == 1 && isAtHitHeight())
	         {
	             // Landing from a jump or flip switches the state back to RUN.
	             if(!game.stage.onPlatform && GameState.state != GameState.RUN)
	                 GameState.setState((byte)GameState.RUN);
	             game.stage.onPlatform = true;
	         }
	     }else
	         game.stage.onPlatform = false;
	    } else
	        game.stage.onPlatform = false;
         // Respawns only once x is below minus the sprite width, meaning the obstacle is entirely
         // off the left edge.
         if(!(x >= -this.sprite.getWidth()))
        	 //如果这个障碍物完全移出屏幕左边,就生成下一个障碍物
	    	respawn();
    }

    public final void render(Graphics g)
    {
        sprite.setPosition(x, y - 2);
        sprite.paint(g);
    }
    
    /**
     * Works out the player's bottom as baseY plus image height, raised by the current jump or flip
     * height. While running it is shifted 1000 px up, so a running player never counts as at
     * platform height. Example: at jump frame 4 the bottom is 26 px above ground, and it matches
     * if within 20 px of y.
     */
    private boolean isAtHitHeight()
    {
    	int relativetoground=0;
        switch(GameState.state){
        case GameState.RUN:
        	relativetoground=-1000;
        	break;
        case GameState.JUMP_RISE:
        case GameState.JUMP_FALL:
        	relativetoground=-jumpHeights[game.stage.jumpFrame];
        	break;
        case GameState.FLIP:
        case GameState.FLIP_FALL:
        	relativetoground=-flipHeights[game.stage.jumpFrame];
        	break;
        default:
            break;
        }
     	int playerBottom=game.stage.baseY+GameState.image.getHeight();
     	playerBottom+=relativetoground;
     	if( Math.abs(playerBottom - y)<= 20 )
    		 return true;
       return false;
    }
    private void respawn()
    {
    	//根据当前的关卡生成障碍
        hit = false;
        // Image files are numbered from 1, so variant v loads path + (v+1) + ".png" from the set
        // of the current scenery state.
        int v = ImageUtil.random(0, imageCounts[ParallaxLayer.sharedState] - 1);
        sprite = new Sprite(ImageUtil.loadImage(new StringBuffer(imagePaths[ParallaxLayer.sharedState]).append(v+ 1).append(".png").toString()));
        variant = v;
        kind = 0;
        // Platforms are variants 0–3 in state 1 and 0–2 in state 0; state 2 has none.
        if(ParallaxLayer.sharedState == 1)
        {
        	if(variant ==0||variant ==1||variant ==2||variant ==3 )
        		kind =1;
        } else
        if(ParallaxLayer.sharedState == 0 && (variant == 0 ||  variant ==1||variant ==2))
    		kind =1;
        this.x = 320 - 40;
        // Puts the sprite's bottom on the ground line at y = 265.
        this.y = 265 - sprite.getHeight();
        // Starting at 480 keeps a new obstacle off-screen until it scrolls in.
        x=480;
    }

    public Obstacle(PlayScreen playscreen)
    {
        this.game = playscreen;
        respawn();
    }
}
