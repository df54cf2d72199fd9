/*
 * Draws subclass content in a clipped band shifted vertically by scrollY, plus a thumb on a black
 * track. The start and stop methods set flags, and each updateScroll call moves scrollY by 8, kept
 * between minScrollY and 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScrollView
{

	private int top; // 翻页区的顶端
	private int bottom; // 翻页区的底端
	private int trackX; // 滑块轨道的x坐标
	private int minScrollY; // 最小的翻页Y
	private int scrollY; // 当前的翻页Y
	private boolean scrollingUp;
	private boolean scrollingDown;
	private Image thumbImage; // 滑块图片

	public ScrollView(Image image, int y_start, int y_end, int x_track,
			int min)
	{
		// A null thumb is rejected at once because painting measures and draws it.
		if (image == null)
			throw new IllegalArgumentException();
		thumbImage = image;
		top = 114; // 翻页区的顶端，而不是最末的底端
		bottom = 290;
		trackX = 236; // 右边划过的部分应该在屏幕x=236，y坐标可变
		minScrollY = -200;
		scrollY = 0;
		scrollingUp = false;
		scrollingDown = false;
	}

	protected abstract void paintContent(Graphics graphics);

	public final void updateScroll()
	{
		// 如果选中了向上移动,位置就应该尝试向上移动，选中向下移动就应该向下移动
		// 让绘制的坐标向下，就可以出现view看得范围内东西向上移动的效果，反之相反
		if (scrollingDown)
		{
			// Content is drawn at scrollY, so a lower value shows content further down; down wins
			// when both flags are set.
			scrollY -= 8;
			if (scrollY <= minScrollY)
				scrollY = minScrollY;
		} else if (scrollingUp)
		{
			scrollY += 8;
			if (scrollY >= 0)
				scrollY = 0;
		}
		MessageLog.printDebug((new StringBuffer()).append("show_y=")
				.append(scrollY).toString());
	}

	public final void paintScrollView(Graphics graphics)
	{
		// Clip and translate apply only while the content is painted; both are undone so the track
		// and thumb use the full 240x320 screen.
		graphics.setClip(0, top, 240, bottom - top);
		graphics.translate(0, scrollY);
		paintContent(graphics);
		graphics.translate(0, -scrollY);
		graphics.setClip(0, 0, 240, 320);
		// 用黑色填充滑块轨道
		graphics.setColor(0);
		graphics.fillRect(trackX - 1, top, ImageUtil.getWidth(thumbImage) + 2, (bottom
				- top + ImageUtil.getHeight(thumbImage)));
		// 以0-100的比例设置这个进度条
		int percent = ((-scrollY * 100) / (0 - minScrollY));
		ImageUtil.drawImage(graphics, thumbImage, trackX,
				top + ((bottom - top - ImageUtil.getHeight(thumbImage)) * percent)
						/ 100, 20);
	}

	public final void startScrollUp()
	{// 　滑动到上面
		scrollingUp = true;
	}

	public final void startScrollDown()
	{// 滑动到下面
		scrollingDown = true;
	}

	public final void stopScrollUp()
	{
		scrollingUp = false;
	}

	public final void stopScrollDown()
	{
		scrollingDown = false;
	}

}
