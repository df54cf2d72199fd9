/*
 * Scrolls a fixed 4280-pixel scenery loop and paints it. Each scenery layer is given as three
 * parallel arrays of x, y and kind. The constructor loads every layer's images and then turns
 * those arrays into Decoration objects, and paint draws them shifted by the shared scroll
 * position. The static update advances that position by scrollSpeed on each call and wraps it;
 * other code reads it through getDistance and changes scrollSpeed directly, so all instances share
 * one scroll state. Kind values index the matching image array, so each must stay below that
 * array's length.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hud {
	/**
	 * Pixels added to the scroll position per update. Player sets it to 0 on landing, which halts
	 * the scenery, and restores it from currentSpeed when the hero breaks out of a web.
	 */
	public static int scrollSpeed = 5;
	/**
	 * The speed as of the last wrap, kept so a halted scroll can be given back its lap speed.
	 */
	public static int currentSpeed;
	/**
	 * Laps completed since reset; its parity decides whether a wrap raises the speed.
	 */
	public static int cycleCount = 0;
	/**
	 * Entry i of farX, farY and farKind together describe one object in loop coordinates, and its
	 * kind picks farImages[kind]. Every layer below follows the same pattern. The x array's length
	 * sets how many objects are built, so the y and kind arrays must be at least as long.
	 */
	private int[] farX = { 891, 1126, 1669 };
	private int[] farY = { 23, 23, 17 };

	private byte[] farKind = { 0, 0, 1 };

	private int[] rainbowX = { 2828 };
	private int[] rainbowY = { 30 };
	private byte[] rainbowKind = { 0 };

	private int[] terrainX = { 0, 240, 480, 720, 960, 1200, 1440, 1680, 1920,
			2300, 2160, 2540, 2780, 3020, 2996, 3340, 3560, 3800, 4040 };
	private int[] terrainY = { 130, 130, 130, 130, 130, 130, 130, 130, 130,
			140, 129, 140, 140, 140, 130, 130, 130, 130, 130 };
	private byte[] terrainKind = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 1, 3, 3, 3, 2,
			0, 0, 0, 0 };

	private int[] hillX = { 298, 258, 347, 300, 396, 446, 597, 2188, 2427,
			2534, 2928, 2934, 3088, 2945, 2999, 3208, 3436, 3325, 3282, 3968,
			3629, 3701 };
	private int[] hillY = { 56, 124, 126, 128, 96, 126, 115, 43, 115, 115, 47,
			151, 46, 115, 85, 85, 73, 47, 115, 36, 115, 73 };
	private byte[] hillKind = { 2, 1, 1, 1, 0, 1, 1, 2, 1, 1, 2, 1, 2, 1, 0, 0,
			0, 2, 1, 2, 1, 0 };

	private int[] buildingX = { 608, 664, 707, 853, 1089, 1268, 1211, 950,
			1548, 906, 1307, 1240, 1098, 994, 1163, 1374, 1350, 1458, 1509,
			1656, 1645, 1728, 1785, 1815, 1837, 1872, 1890, 1935, 3396, 3479,
			3438, 3582, 3542, 3625, 3723, 3672, 3924, 3877, 3823, 3786 };
	private int[] buildingY = { 112, 112, 125, 76, 76, 76, 76, 51, -25, 21, 21,
			49, 21, -25, 51, 49, 76, 21, 51, 21, 76, 76, 76, 49, 76, 76, 21,
			76, 111, 113, 120, 108, 110, 110, 108, 108, 81, 94, 95, 99 };
	/**
	 * Kinds run up to 14, matching the 15 building images loaded in the constructor.
	 */
	private byte[] buildingKind = { 1, 3, 3, 14, 14, 14, 14, 13, 9, 10, 10, 11,
			10, 9, 13, 11, 14, 10, 13, 10, 14, 14, 14, 11, 14, 14, 10, 14, 6,
			6, 6, 1, 3, 3, 0, 2, 4, 5, 3, 1 };

	private int[] bridgeX = { 2150 };
	private int[] bridgeY = { 25 };
	private byte[] bridgeKind = { 0 };

	private int[] shipX = { 2645, 2711, 2880 };
	private int[] shipY = { 116, 95, 115 };
	private byte[] shipKind = { 1, 0, 1 };

	private int[] treeX = { 774, 828, 889, 1954, 2002, 2052, 2102, 2153, 2026,
			2075, 2124, 2173, 2221, 3155, 3204, 3254, 3302 };
	private int[] treeY = { 113, 113, 113, 93, 93, 93, 93, 93, 130, 130, 130,
			130, 130, 122, 122, 122, 122 };
	private byte[] treeKind = { 0, 0, 0, 0, 0, 0, 0, 0, 0,0,0,0,0,0,0,0,0 };

	private int[] lightX = { 2490, 2988 };
	private int[] lightY = { 102, 102 };
	private byte[] lightKind = { 0, 0 };

	private Decoration[] buildingObjects;
	private Decoration[] terrainObjects;
	private Decoration[] farObjects;
	private Decoration[] hillObjects;
	private Decoration[] lightObjects;
	private Decoration[] treeObjects;
	private Decoration[] shipObjects;
	private Decoration[] bridgeObjects;
	private Decoration[] rainbowObjects;
	private Image[] farImages = new Image[2];
	private Image[] buildingImages = new Image[15];
	private Image[] hillImages = new Image[3];
	private Image[] terrainImages = new Image[4];
	private Image[] lightImages = new Image[1];
	private Image[] treeImages = new Image[1];
	private Image[] shipImages = new Image[2];
	private Image[] bridgeImages = new Image[1];
	private Image[] rainbowImages = new Image[1];
	/**
	 * Current scroll position in loop pixels, from 0 up to just past 4280 before update wraps it.
	 */
	private static int scrollX = 0;

	/**
	 * Puts the scroll back to the start at speed 5; it does not touch any instance's objects or
	 * images.
	 */
	public static void reset() {
		scrollSpeed = 5;
		currentSpeed = 5;
		cycleCount = 0;
		scrollX = 0;
	}

	// The scenery is 4280 pixels wide and wraps around; every second
	// lap makes the scrolling one step faster.
	public static void update() {
		// With speed 5 from 0, the check first sees 4280 after 856 updates. On the first wrap
		// cycleCount is 0, so the speed stays 5; on the second it is 1, so the speed becomes 6.
		// Because the check comes before the add, the position can overshoot 4280 by up to
		// scrollSpeed - 1 for one frame.
		if (scrollX >= 4280) {
			scrollX = 0;
			if (cycleCount % 2 == 1) {
				scrollSpeed += 1;
			}

			// currentSpeed is refreshed on every wrap, including wraps where the speed did not
			// change.
			currentSpeed = scrollSpeed;
			cycleCount += 1;
		}
		scrollX += scrollSpeed;
	}

	public static int getDistance() {
		return scrollX;
	}

	/**
	 * Draws one copy of the loop with its origin at offset - scrollX, so objects keep their loop x
	 * and move left as the scroll grows. Layers are painted in order and later loops cover earlier
	 * ones, putting terrain at the back and lights in front. The closing translate undoes the
	 * opening one, so the Graphics origin is returned as it came in.
	 */
	private void drawLayers(Graphics g, int offset) {

		g.translate(-scrollX + offset, 0);
		for (int i = 0; i < this.terrainObjects.length; i++) {
			this.terrainObjects[i].draw(g,
					this.terrainImages[this.terrainObjects[i].getKind()]);
		}

		for (int i = 0; i < this.farObjects.length; i++) {
			this.farObjects[i].draw(g,
					this.farImages[this.farObjects[i].getKind()]);
		}
		// The rainbow is hidden while Lightning.mode is 1, which Lightning sets during a strike.
		if (Lightning.mode != 1) {
			for (int i = 0; i < this.rainbowObjects.length; i++) {
				this.rainbowObjects[i].draw(g,
						this.rainbowImages[this.rainbowObjects[i].getKind()]);
			}
		}
		for (int i = 0; i < this.hillObjects.length; i++) {
			this.hillObjects[i].draw(g,
					this.hillImages[this.hillObjects[i].getKind()]);
		}

		for (int i = 0; i < this.buildingObjects.length; i++) {
			this.buildingObjects[i].draw(g,
					this.buildingImages[this.buildingObjects[i].getKind()]);
		}
		for (int i = 0; i < this.bridgeObjects.length; i++) {
			this.bridgeObjects[i].draw(g,
					this.bridgeImages[this.bridgeObjects[i].getKind()]);
		}

		for (int i = 0; i < this.shipObjects.length; i++) {
			this.shipObjects[i].draw(g,
					this.shipImages[this.shipObjects[i].getKind()]);
		}
		for (int i = 0; i < this.treeObjects.length; i++) {
			this.treeObjects[i].draw(g,
					this.treeImages[this.treeObjects[i].getKind()]);
		}

		for (int i = 0; i < this.lightObjects.length; i++) {
			this.lightObjects[i].draw(g,
					this.lightImages[this.lightObjects[i].getKind()]);
		}

		g.translate(scrollX - offset, 0);
	}

	/**
	 * The second copy is shifted right by 4280 to fill the view past the loop's end. At scroll
	 * 4200 the first copy puts loop x 0 at -4200, while the second puts it at 80, so the start of
	 * the scenery follows the end without a gap.
	 */
	public final void paint(Graphics g) {
		drawLayers(g, 0);
		drawLayers(g, 4280);
	}

	public final void paintOverlay(Graphics g) {
	}

	/**
	 * Builds each layer's Decoration array from its parallel arrays. drawLayers needs every one of
	 * these arrays built, and the constructor does that.
	 */
	private void buildObjects() {
		this.terrainObjects = new Decoration[this.terrainX.length];
		for (int i = 0; i < this.terrainObjects.length; i++) {
			this.terrainObjects[i] = new Decoration(this.terrainX[i],
					this.terrainY[i], this.terrainKind[i]);
		}

		this.hillObjects = new Decoration[this.hillX.length];
		for (int i = 0; i < this.hillObjects.length; i++) {
			this.hillObjects[i] = new Decoration(this.hillX[i],
					this.hillY[i], this.hillKind[i]);
		}

		this.farObjects = new Decoration[this.farX.length];
		for (int i = 0; i < this.farObjects.length; i++) {
			this.farObjects[i] = new Decoration(this.farX[i],
					this.farY[i], this.farKind[i]);
		}

		this.buildingObjects = new Decoration[this.buildingX.length];
		for (int i = 0; i < this.buildingObjects.length; i++) {
			this.buildingObjects[i] = new Decoration(this.buildingX[i],
					this.buildingY[i], this.buildingKind[i]);
		}
		this.bridgeObjects = new Decoration[this.bridgeX.length];
		for (int i = 0; i < this.bridgeObjects.length; i++) {
			this.bridgeObjects[i] = new Decoration(this.bridgeX[i],
					this.bridgeY[i], this.bridgeKind[i]);
		}

		this.shipObjects = new Decoration[this.shipX.length];
		for (int i = 0; i < this.shipObjects.length; i++) {
			this.shipObjects[i] = new Decoration(this.shipX[i],
					this.shipY[i], this.shipKind[i]);
		}

		this.rainbowObjects = new Decoration[this.rainbowX.length];
		for (int i = 0; i < this.rainbowObjects.length; i++) {
			this.rainbowObjects[i] = new Decoration(this.rainbowX[i],
					this.rainbowY[i], this.rainbowKind[i]);
		}
		this.treeObjects = new Decoration[this.treeX.length];
		for (int i = 0; i < this.treeObjects.length; i++) {
			this.treeObjects[i] = new Decoration(this.treeX[i],
					this.treeY[i], this.treeKind[i]);
		}

		this.lightObjects = new Decoration[this.lightX.length];
		for (int i = 0; i < this.lightObjects.length; i++) {
			this.lightObjects[i] = new Decoration(this.lightX[i],
					this.lightY[i], this.lightKind[i]);
		}

	}

	/**
	 * Images are named by index, for example /bg/building/b_0.png to b_14.png, so the number of
	 * files must match each image array's size. The objects that use these images are built last.
	 */
	public Hud() {
		for (int i = 0; i < this.farImages.length; i++) {
			this.farImages[i] = Draw.loadImage(new StringBuffer()
					.append("/bg/bg/b_").append(i).append(".png").toString());
		}

		for (int i = 0; i < this.buildingImages.length; i++) {
			this.buildingImages[i] = Draw
					.loadImage(new StringBuffer().append("/bg/building/b_")
							.append(i).append(".png").toString());
		}

		for (int i = 0; i < this.hillImages.length; i++) {
			this.hillImages[i] = Draw.loadImage(new StringBuffer().append(
					"/bg/hill/h_").append(i).append(".png").toString());
		}

		for (int i = 0; i < this.terrainImages.length; i++) {
			this.terrainImages[i] = Draw.loadImage(new StringBuffer()
					.append("/bg/terrain/t_").append(i).append(".png")
					.toString());
		}

		for (int i = 0; i < this.lightImages.length; i++) {
			this.lightImages[i] = Draw.loadImage("/bg/light.png");
		}
		for (int i = 0; i < this.treeImages.length; i++) {
			this.treeImages[i] = Draw.loadImage("/bg/tree.png");
		}
		for (int i = 0; i < this.shipImages.length; i++) {
			this.shipImages[i] = Draw.loadImage(new StringBuffer().append(
					"/bg/ship/ship_").append(i).append(".png").toString());
		}
		for (int i = 0; i < this.bridgeImages.length; i++) {
			this.bridgeImages[i] = Draw.loadImage("/bg/bridge.png");
		}
		for (int i = 0; i < this.rainbowImages.length; i++) {
			this.rainbowImages[i] = Draw.loadImage("/bg/rainbow.png");
		}

		buildObjects();
	}
}
