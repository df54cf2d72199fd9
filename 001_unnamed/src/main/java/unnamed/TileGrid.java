/*
 * Scrolls a 3x3 grid of scenery tiles, one row per lane, at lane speed scaled by Runner.speed. A
 * tile that passes x -240 wraps to the right with its next frame. When the back lane wraps past
 * its final frame group, the shared Tile.phase advances, and mid and front tiles switch to that
 * phase on their next wrap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Manages all the scrolling scenery images on the stage, which is everything 
 * within all the lanes you see when you start the game.
 * 
 */
public final class TileGrid {

	/** all the tiles on the stage. */
	private Tile[][] tiles;
	
	public TileGrid() {
		createTiles();
	}
		
	/**
	 * Scrolls the tiles and wraps any that have left the screen.
	 */
	public final void update() {
		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				Tile t = tiles[i][j];
				t.posX -= Constants.layerSpeeds[t.lane] * Runner.speed / 10;
				boolean reSpawn = (t.posX <= -240);
				if (reSpawn) {
					// The overshoot keeps tiles seamless: at -246 it is 6, so the tile is placed
					// at 474.
					t.overshoot = Math.abs(t.posX + 240);
				}

				if (reSpawn) {
					// For a length of 7, the final group means frameIndex >= 4. The phase becomes
					// state+1, wrapping from 2 to 0.
					if (t.lane == 0 && t.frameIndex >= Constants.frameLengths[t.state][0] - 3) {
						Tile.phase = (byte) (t.state + 1);
						
					
						if (Tile.phase > 2) {
							Tile.phase = 0; 
						}
						t.turn();
					} else if (t.lane == 1 && t.frameIndex >= Constants.frameLengths[t.state][1] - 3) {
						if (t.state != Tile.phase) { 
							t.turn(); 
						} else {
							t.advance();
						}
					
					} else if (t.lane == 2 && t.frameIndex >= Constants.frameLengths[t.state][2] - 3) {
						if (t.state != Tile.phase) { 
							t.turn(); 
						} else {
							t.advance();
						}
					
					} else {
						t.advance();
					}
					t.place(t.frameIndex, 480 - t.overshoot, t.speed);
				}
			}
		}
	}
	
	public final void render(Graphics g) {
		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				Tile t = tiles[i][j];
				boolean isVisible = t.posX > -320 && t.posX < 320;
				if (isVisible) {
					// Anchor 36 is bottom-left, so the back lane's bottom edge sits at y 150.
					Draw.drawImage(g, t.image, t.posX, 240 + Constants.layerYOffsets[t.lane], 36);
				}
			}
		}
	}
	
	private void createTiles() {
		tiles = new Tile[3][3];
		for (byte i = 0; i < tiles.length; i++) {
			for (byte j = 0; j < tiles[i].length; j++) {
				// Lane i starts with tiles at x 0, 240 and 480, using frames 0 to 2.
				tiles[i][j] = new Tile((byte) 0, i, j, j * 240, 240);
			}
		}
	}
	
	public final void releaseImages() {
		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				tiles[i][j].clearImage();
			}
		}
	}
	
	public final void reloadImages() {
		for (int i = 0; i < tiles.length; i++) {
			for (int j = 0; j < tiles[i].length; j++) {
				tiles[i][j].refreshImage();
			}
		}
	}

}
