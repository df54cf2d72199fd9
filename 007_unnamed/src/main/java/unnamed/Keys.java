package unnamed;

// the game screen's key tests; soft keys are called left and right here
public final class Keys {

	public static boolean isFire(int keyCode) {
		return Screen.select(keyCode);
	}

	public static boolean isUp(int keyCode) {
		return Screen.up(keyCode);
	}

	public static boolean isDown(int keyCode) {
		return Screen.down(keyCode);
	}

	public static boolean isLeft(int keyCode) {
		return Screen.back(keyCode);
	}

	public static boolean isRight(int keyCode) {
		return Screen.action(keyCode);
	}

	// a second fly key
	public static boolean isAction(int keyCode) {
		return keyCode == '0';
	}

	private Keys() {
	}
}
