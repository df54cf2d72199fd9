/*
 * Runs the in-game screen. beginSession builds or reloads the scrolling lanes, player, obstacle
 * and dashboard. Each tick, update advances them and paint draws them back to front. While the
 * static paused flag is set, update does nothing and paint shows a PAUSE banner instead. The same
 * flag decides what beginSession and endSession do: when false they build or drop the whole run,
 * and when true they only reload or release images so the run can continue. The star key, the
 * pound key, hideNotify and showNotify are the paths that change the flag.
 */
package mobi.brivevik.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Dashboard;
import unnamed.GameCanvas;
import unnamed.GameUtil;
import unnamed.ImageLoader;
import unnamed.Obstacle;
import unnamed.Player2;
import unnamed.Sprite2;
import unnamed.SpriteGrid;

public final class MainCanvas extends GameCanvas {
	private SpriteGrid lanes;       // 三层背景，共3×3=9个Sprite2
	   public Player2 player;              // 玩家层，也就是玩家角色
	   private Dashboard dashboard;    // 积分显示层
	   public Obstacle obstacle;   // 障碍层，即游戏中出现的障碍
	   private Image background;        // 背景1，一条大路，不动的
	   /**
	    * Static, so its value carries across endSession and beginSession. True there means release
	    * or reload images only; false means drop or build every game object.
	    */
	   public static boolean paused = false;    // 是否暂停

	/**
	 * When running, the game objects are dropped outright. When paused, they are kept and only
	 * their images are released, so beginSession can resume the same run. The background and all
	 * nine ImageLoader arrays are cleared in both cases, with a collection after each group of
	 * three.
	 */
	protected final void endSession() {
		if (!paused) {
			this.lanes = null;
			this.player = null;
			this.dashboard = null;
			this.obstacle = null;
			System.gc();
		} else {
			// This branch needs lanes, player and dashboard to exist, so a beginSession with
			// paused false must have run first; obstacle keeps its images here.
			this.lanes.clearImages();
			this.player.releaseImages();
			this.dashboard.releaseImages();
			System.gc();
		}
		this.background = null;
		ImageLoader.group0Part0 = null;
		ImageLoader.group0Part1 = null;
		ImageLoader.group0Part2 = null;
		System.gc();
		ImageLoader.group1Part0 = null;
		ImageLoader.group1Part1 = null;
		ImageLoader.group1Part2 = null;
		System.gc();
		ImageLoader.group2Part0 = null;
		ImageLoader.group2Part1 = null;
		ImageLoader.group2Part2 = null;
		System.gc();
	}

	/**
	 * With paused false, a fresh run is built and reset. With paused true, the existing objects
	 * only reload their images. Both paths index the ImageLoader arrays that endSession nulls, so
	 * those arrays must be filled again before this is called.
	 */
	protected final void beginSession() {
		if (!paused) {
			// 初始化资源，并加载。
			// //////////////初始化资源
			// 第一层，第二层，第三层背景
			this.background = GameUtil.loadImage("/bg.png");
			// Each Sprite2 built here reads its image from the ImageLoader arrays at construction.
			this.lanes = new SpriteGrid();

			// 玩家层
			this.player = new Player2(this);
			// 积分显示层
			this.dashboard = new Dashboard(this);
			// 障碍层
			this.obstacle = new Obstacle(this);
			// //////////////加载资源
			// 对玩家层进行状态重置
			this.player.reset();
			// 重置积分显示层
			this.dashboard.resetState();
			// 重置游戏速度
			Obstacle.resetSpeed();
		} else {
			// 加载背景1
			background = GameUtil.loadImage("/bg.png");
			// 加载三层背景图片
			lanes.reloadImages();
			// 加载玩家层资源
			player.loadImages();
			// 加载积分显示层资源
			dashboard.loadImages();
			// Clearing the flag here means a later endSession takes the full-teardown branch
			// unless the game is paused again.
			paused = false;
			// 重置计时
			Sprite2.elapsedMillis();

			System.gc();
		}
	}

	protected final void releaseImages() {
	}

	protected final void loadImages() {
	}

	// //更新事件
	public final void update() {
		// Lanes scroll first, then player, obstacle and dashboard; each is null-checked because
		// endSession may have dropped it.
		if (!paused) {// //如果没有暂停
			// 更新总体位置，方法在SpriteGrid中
			if (this.lanes != null) {
				// 三层背景下
				this.lanes.update();
			}
			// 更新玩家层
			if (this.player != null) {
				this.player.update();
			}
			// 更新障碍层
			if (this.obstacle != null) {
				this.obstacle.update();
			}
			// 更新积分显示层
			if (this.dashboard != null) {
				this.dashboard.update();
			}
		}
	}

	// 绘制
	public final void paint(final Graphics g) {
		// Layers are painted back to front: fill, fixed background at the origin, lanes, player,
		// obstacle, and the dashboard on top.
		if (!paused) {// 没有暂停
			// 用16777215这颜色填充整个大屏幕
			GameCanvas.fillScreen(g, 16777215);
			// 将背景添加进去
			if (this.background != null) {
				GameUtil.drawImage(g, this.background, 0, 0, Graphics.TOP
						| Graphics.LEFT);
			}
			// 画三层背景
			if (this.lanes != null) {
				this.lanes.draw(g);
			}
			if (this.player != null) {
				this.player.paint(g);
			}
			if (this.obstacle != null) {
				this.obstacle.paint(g);
			}
			if (this.dashboard != null) {
				this.dashboard.draw(g);
			}
			System.gc();
		} else {// 如果暂停了
			// A 360-wide strip from y 168 to 192 with a white box inset 8 px sideways and 3 px
			// vertically. The text is centred on x 180 and raised half a line height so its middle
			// sits on y 180.
			g.setColor(53, 53, 255);
			g.fillRect(0, 168, 360, 24);
			g.setColor(255,255,255);
			g.fillRect(8, 171, 344, 18);
			TextRenderer.font.drawString(g, "PAUSE", 180,
					180 - TextRenderer.font.getLineHeight() / 2, Graphics.TOP
							| Graphics.HCENTER);
		}
	}

	// //键盘事件
	public final void keyPressed(int key) {
		if (GameCanvas.isFireKey(key)) {
			// //是跳跃键
			if (!paused) {// //如果没有暂停
				this.player.jump();
			}

		} else if (GameCanvas.isStarKey(key)) {
			// //是*号键
			if (Player2.state == 7) {// 状态为7时不作处理
			} else {
				// Ignored while Player2.state is 7. Leaving paused true makes endSession and
				// beginSession take their image-only branches while the menu is shown.
				paused = true;
				MenuCanvas.menuItems[0] = "Continue";
				MenuCanvas.state = MenuCanvas.MENU;
				if (TextRenderer.musicOn) {
					CanvasManager.sound.playTrack();
				}
				CanvasManager.setCurrentCanvas(CanvasManager.menuCanvas);
			}
		} else if (GameCanvas.isPoundKey(key)) {
			// //是#号键
			if (Player2.state == 7) {

			} else {
				// Pound toggles pause in place. elapsedMillis restarts the timer on both toggles,
				// and repaint is needed because paint switches to or from the banner only on this
				// flag.
				paused = !paused;
				Sprite2.elapsedMillis();
				this.repaint();
			}
		}
	}

	public final void keyReleased(int key) {
		if (GameCanvas.isFireKey(key)) {
			// Unlike keyPressed, this is not gated by paused.
			this.player.advanceState();
		}
	}

	protected final void showNotify() {
		// Becoming visible resumes at once and restarts the timer. hideNotify pauses, so
		// endSession after an interruption keeps the objects.
		paused = false;
		Sprite2.elapsedMillis();
	}

	protected final void hideNotify() {

		paused = true;
	}

}
