package unnamed;

/**
 * The game keys of the play screen.
 */
public final class Input {

	public static boolean isFire(int keyCode) {
		return Screen.isSelect(keyCode);
	}

	public static boolean isUp(int keyCode) {
		return Screen.isUp(keyCode);
	}

	public static boolean isDown(int keyCode) {
		return Screen.isDown(keyCode);
	}

	public static boolean isLeft(int keyCode) {
		return Screen.isLeft(keyCode);
	}

	// the menu key: the right soft key, marked by the arrow at the bottom right
	public static boolean isMenu(int keyCode) {
		return Screen.isNext(keyCode);
	}

	// fire and up already jump; this build gives jumping no other key
	public static boolean isJump(int keyCode) {
		return false;
	}

	private Input() {
	}
}
