package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Game key tests. Start and back accept only the soft-key codes -6 and -7, unlike BaseCanvas's
 * soft-key tests, which also take star and pound.
 */
public final class Input {

	public static boolean isSelect(int key) {
		return key == -5 || key == Canvas.KEY_NUM5;
	}

	public static boolean isStart(int key) {
		return key == -6;
	}

	public static boolean isBack(int key) {
		return key == -7;
	}

	public static boolean isUp(int key) {
		return key == -1 || key == Canvas.KEY_NUM2;
	}

	public static boolean isDown(int key) {
		return key == -2 || key == Canvas.KEY_NUM8;
	}

	// select and up already fly; no other key does
	public static boolean isJump(int key) {
		return false;
	}

	private Input() {
	}
}
