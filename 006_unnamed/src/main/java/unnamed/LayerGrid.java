/*
 * Scrolls a 3x3 grid of ParallaxLayer tiles leftward. Each row is one depth layer and holds three
 * 240 px tiles. A tile that passes x <= -240 is moved back to the right, either to its next
 * animation frame or, near the end of its cycle, into the next scenery state. The back layer
 * advances ParallaxLayer.sharedState, and the other two layers switch only once it differs from
 * their own state. render draws only tiles that overlap the screen, and the two image methods drop
 * and restore every tile's image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LayerGrid
{
    private ParallaxLayer[][] layers;

    /**
     * 视差背景每一帧刷新方法
     */
    public final void update()
    {
        for(int i = 0; i < layers.length; i++)
        {
            for(int j = 0; j < (layers[i]).length; j++)
            {
                ParallaxLayer element = (layers[i])[j];

                // 更新视差图总体移动的坐标
                element.x -= LayerConfig.layerSpeeds[element.layer] * GameState.speedFactor / 10;
				
// 如果该单元移出屏幕左边,则需要将它移动到右边形成循环
                boolean wrapped = false;
                if(element.x <= -240)
                {
                	// For example, x = -247 gives lift 7.
                	element.lift=Math.abs(element.x + 240);// 越过左边界的距离
                    wrapped = true;
                }

                if(wrapped)
                    if(element.layer == 0 && element.frame >= LayerConfig.cycleLengths[element.state][0] - 3)
                    {
                        ParallaxLayer.sharedState = (byte) (element.state + 1);
                        if(ParallaxLayer.sharedState > 2)
                            ParallaxLayer.sharedState = 0;
                        element.nextState();
                    } else
                    if(element.layer == 1 && element.frame >= LayerConfig.cycleLengths[element.state][1] - 3)
                    {
                        // Layers 1 and 2 keep looping their current scenery until the back layer
                        // has changed sharedState, so they never switch ahead of it.
                        if(element.state != ParallaxLayer.sharedState)
                            element.nextState();
                        else
                            element.advanceFrame();
                    } else
                    if(element.layer == 2 && element.frame >= LayerConfig.cycleLengths[element.state][2] - 3)
                    {
                        if(element.state != ParallaxLayer.sharedState)
                            element.nextState();
                        else
                            element.advanceFrame();
                    } else
                    {
                        element.advanceFrame(); // 更新单元序列帧
                    }
                // 按多个层的状态更新后，直接配置好绘制状态
                if(wrapped)
                    element.configure(element.frame, 320 * 3 / 2 - element.lift, element.speed);
            }
        }
    }

    public final void render(Graphics g)
    {
        for(int i = 0; i < layers.length; i++)
        {
            for(int j = 0; j < (layers[i]).length; j++)
            {
                ParallaxLayer element = (layers[i])[j];
                // Only tiles overlapping the 240 px width are drawn. They are anchored bottom-left
                // at 320 plus the layer's vertical offset.
                if(element.x > -240 && element.x < 240)
                    ImageUtil.drawImage(g, element.image, element.x, 320 + LayerConfig.layerOffsets[element.layer], 36);
            }
        }
    }

    /**
     * 初始化所有视差背景
     */
    private void createGrid()
    {
        // Row i becomes layer i; column j starts with frame j at x = j*240, so the three tiles
        // cover 0 to 720.
        layers = new ParallaxLayer[3][3];
        for(int i = 0; i < layers.length; i++)
        {
        	for(int j = 0; j < (layers[i]).length; j++)
                (layers[i])[j] = new ParallaxLayer((byte) 0, (byte) i, (byte) j, j * 240, 320);
        }
    }

    /**
     * Until reloadImages runs, every tile holds a null image.
     */
    public final void releaseImages()
    {
        for(int i = 0; i < layers.length; i++)
        {
            for(int j = 0; j < (layers[i]).length; j++)
                layers[i][j].clearImage();
        }
    }

    public final void reloadImages()
    {
        for(int i = 0; i < layers.length; i++)
        {
            for(int j = 0; j < (layers[i]).length; j++)
                layers[i][j].updateImage();
        }

    }

    public LayerGrid()
    {
        createGrid();
    }
}
