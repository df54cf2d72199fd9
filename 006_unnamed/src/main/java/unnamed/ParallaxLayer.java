/*
 * Models one background tile: its depth layer, a scenery state from 0 to 2, an animation frame, x
 * position, and an image chosen from the SpriteSheets arrays. Frames move in steps of 3, so each
 * of a row's three tiles keeps a distinct frame modulo 3. nextState carries that position into the
 * next state's cycle. Static fields share the scenery state and the timing and distance counters
 * across all tiles.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ParallaxLayer implements LayerConfig {
    /**
     * 视差背景层的实现类
     * 使用无限循环的方式滚动背景
     */
	
    public static int              checkpointDistance;
    public static int              distance;
    public static long             lastTimeMillis, playedMillis;        // 上一次计时的时间

    final byte                     layer;                   // 当前视差背景层的类别
    byte                           state;                   // 当前视差背景的动画循环 0-2
    int                            x;                       // 当前视差背景层X坐标
    int                            speed;                   // 当前的移动速度
    int                            frame;                   // 当前视差背景层循环动画的序列帧
    int								lift;			// 越过左边界的距离
    Image                          image;                   // 当前视差背景层的显示图片
    
	/** 当前视差背景状态，哪个组背景序列帧被选中*/
    public static byte              sharedState;  
/**初始化的时候调用*/
	public ParallaxLayer(byte initState, byte layer, byte frame, int x, int speed)
    {
        // frame is the tile's column and must be 0, 1 or 2. Every new tile also resets the shared
        // state to 0.
        if(frame != 0 && frame != 1 && frame != 2)
            throw new IllegalArgumentException();
        this.layer = layer;
        state = 0;
        sharedState = 0;
        configure(frame, x, 320);
    }
	/**
	 * Each call returns the milliseconds since the previous call and restarts the interval, so two
	 * callers would split the time between them.
	 */
	public static long elapsedMillis()
    {
        // 计算上一次调用到现在的时长，返回经过的毫秒数
        long l = System.currentTimeMillis() - lastTimeMillis;
        lastTimeMillis = System.currentTimeMillis();
        return l;
    }

	public final void advanceFrame()
    {
        // 进入下一帧背景
		frame += 3;
		//当前帧大于帧总数从头开始
        if(frame >= cycleLengths[state][layer])
			frame -= cycleLengths[state][layer];
    }
	public final void nextState()
    {
        // 切换视差背景的动画循环
        if(layer == 0)
        {
			// Runs only within the last three frames, so subtracting length-3 maps them to 0–2.
			// For example, length 12 and frame 10 give 1, keeping the tile's column in the new
			// cycle.
			frame -= cycleLengths[state][0] - 3;
            state++;
            if(state > 2)
                state = 0;
        } else if(layer == 1)
        {
            frame -= cycleLengths[state][1] - 3;
            // Layers 1 and 2 jump straight to sharedState instead of stepping their own state.
            state = sharedState;
        } else if(layer == 2)
        {
            frame -= cycleLengths[state][2] - 3;
            state = sharedState;
        }
     }
	public final void configure(int frame, int x, int speed)
    {
        // 同时设定序列帧、位置和速度，并更新图片
        this.frame = frame;
        this.x = x;
        this.speed = speed;
        updateImage();
    }

	/**
	 * Both image methods lock the tile, so a release cannot interleave with an image selection.
	 */
	public final synchronized void clearImage()
    {
        image = null;
    }

	public final synchronized void updateImage()
    {
        // 为视差背景当前状态和当前序列帧鉴定图片
        switch(state)
        {
        case 0:
            if(layer == 0)
            {
            	image = SpriteSheets.back0[frame];
            } else
            if(layer == 1)
            {
            	image = SpriteSheets.mid0[frame];
            } else
            if(layer == 2)
            	image = SpriteSheets.front0[frame];
            break;

        case 1:
            if(layer == 0)
            	image = SpriteSheets.back1[frame];
            else
            if(layer == 1)
            	image = SpriteSheets.mid1[frame];
            else
            if(layer == 2)
            	image = SpriteSheets.front1[frame];
            break;

        case 2:
            if(layer == 0)
            	image = SpriteSheets.back2[frame];
            else
            if(layer == 1)
            	image = SpriteSheets.mid2[frame];
            else
            if(layer == 2)
            	image = SpriteSheets.front2[frame];
            break;
        }
    }
}
