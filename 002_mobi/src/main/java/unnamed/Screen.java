package unnamed;

/**
 * A screen the GameController shows: loads on show, frees on hide, and is
 * updated and repainted every frame.
 */
public abstract class Screen extends BaseCanvas {

	protected abstract void init();

	protected abstract void loadImages();

	protected abstract void restart();

	protected abstract void releaseImages();

	public abstract void update();

	public final void onShow() {
		init();
		loadImages();
	}

	public final void onHide() {
		restart();
		releaseImages();
		System.gc();
	}

	public final void tick() {
		update();
	}

	public final void refresh() {
		repaint();
		update();
	}

	public static boolean isUp(int keyCode) {
		return keyCode == -1 || keyCode == KEY_NUM2;
	}

	public static boolean isDown(int keyCode) {
		return keyCode == -2 || keyCode == KEY_NUM8;
	}

	public static boolean isLeft(int keyCode) {
		return keyCode == -3 || keyCode == KEY_NUM4;
	}

	public static boolean isRight(int keyCode) {
		return keyCode == -4 || keyCode == KEY_NUM6;
	}

	public static boolean isSelect(int keyCode) {
		return keyCode == -5 || keyCode == KEY_NUM5;
	}

	// left soft key ("Menu")
	public static boolean isBack(int keyCode) {
		return keyCode == -6 || keyCode == KEY_STAR;
	}

	// right soft key ("Next", "Submit")
	public static boolean isNext(int keyCode) {
		return keyCode == -7 || keyCode == KEY_POUND;
	}
}
