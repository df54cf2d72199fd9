/*
 * Static image-array slots, three lanes per stage for three stages, null until assigned.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FrameBank {

	public static Image[] stage0Lane0, stage0Lane1, stage0Lane2;
	public static Image[] stage1Lane0, stage1Lane1, stage1Lane2;
	public static Image[] stage2Lane0, stage2Lane1, stage2Lane2;
}
