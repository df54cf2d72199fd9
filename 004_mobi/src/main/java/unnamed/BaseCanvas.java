/*
 * Full-screen canvas base with static key tests, each matching one negative device key code or its
 * number-pad twin, plus the enter, exit and tick hooks a screen implements.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class BaseCanvas extends Canvas {

	public static boolean isLeft(int key) {
		return key == -3 || key == KEY_NUM4;
	}

	public static boolean isRight(int key) {
		return key == -4 || key == KEY_NUM6;
	}

	public static boolean isUp(int key) {
		return key == -1 || key == KEY_NUM2;
	}

	public static boolean isDown(int key) {
		return key == -2 || key == KEY_NUM8;
	}

	public static boolean isFire(int key) {
		return key == -5 || key == KEY_NUM5;
	}

	public static boolean isLeftSoftKey(int key) {
		return key == -6 || key == KEY_STAR;
	}

	public static boolean isRightSoftKey(int key) {
		return key == -7 || key == KEY_POUND;
	}

	public abstract void onEnter();

	public abstract void onExit();

	// the game logic of one frame
	public abstract void tick();

	// one frame: repaint, then the logic
	public final void update() {
		// repaint only queues a paint, so the state that tick changes may show in this frame's
		// paint or the next.
		repaint();
		tick();
	}

	public BaseCanvas() {
		setFullScreenMode(true);
	}
}
