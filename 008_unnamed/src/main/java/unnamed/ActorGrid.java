/*
 * Scrolls a three-by-three grid of background tiles, one row per depth lane, wrapping each tile
 * around as it leaves the left edge and switching all lanes to a new scene together, then draws
 * the tiles in view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActorGrid {

	/**
	 * Indexed [lane][column]; each row's three tiles start at x 0, 175 and 350.
	 */
	private Runner[][] actors;

	public final void updateAll() {
		for (int i = 0; i < this.actors.length; ++i) {
			for (int j = 0; j < this.actors[i].length; ++j) {
				Runner t = this.actors[i][j];
				// Nearer lanes move faster: at Runner2.speed 10, lane 2 moves 9 pixels a tick.
				t.x -= Constants.laneSpeeds[t.lane] * Runner2.speed / 10;
				if (t.x <= -175) {
					// Distance past -175, so x -179 gives 4 and the tile reappears at 346 with no
					// gap.
					t.overshoot = Math.abs(175 + t.x);
				}
				if (t.x <= -175) {
					// Lane 0 leads scene changes: at frame 4 or later of a round of 7 it advances
					// the shared nextState through 0, 1, 2, and lanes 1 and 2 follow at their own
					// round ends.
					if (t.lane == 0 && t.frame >= Constants.laneRounds[t.state][0] - 3) {
						Runner.nextState = (byte)(t.state + 1);
						if (Runner.nextState > 2) {
							Runner.nextState = 0;
						}
						t.changeState();
					} else if (t.lane == 1 && t.frame >= Constants.laneRounds[t.state][1] - 3) {
						if (t.state != Runner.nextState) {
							t.changeState();
						} else {
							t.advanceFrame();
						}
					} else if (t.lane == 2 && t.frame >= Constants.laneRounds[t.state][2] - 3) {
						if (t.state != Runner.nextState) {
							t.changeState();
						} else {
							t.advanceFrame();
						}
					} else {
						t.advanceFrame();
					}
					t.place(t.frame, 350 - t.overshoot, t.depth);
				}
			}
		}
	}

	public final void drawAll(Graphics g) {
		for (int i = 0; i < this.actors.length; ++i) {
			for (int j = 0; j < this.actors[i].length; ++j) {
				Runner t = this.actors[i][j];
				// Only tiles overlapping the view window are drawn.
				if (t.x > -175 && t.x < 175) {
					ImageUtil.draw(g, t.image, t.x, 160 + Constants.laneOffsets[t.lane], 36);
				}
			}
		}
	}

	private void createAll() {
		this.actors = new Runner[3][3];
		for (int i = 0; i < this.actors.length; ++i) {
			for (int j = 0; j < this.actors[i].length; ++j) {
				this.actors[i][j] = new Runner((byte) 0, (byte) i, (byte) j, j * 175, 160);
			}
		}
	}

	public final void clearImages() {
		for (int i = 0; i < this.actors.length; ++i) {
			for (int j = 0; j < this.actors[i].length; ++j) {
				this.actors[i][j].hide();
			}
		}
	}

	public final void reloadImages() {
		for (int i = 0; i < this.actors.length; ++i) {
			for (int j = 0; j < this.actors[i].length; ++j) {
				this.actors[i][j].updateImage();
			}
		}
	}

	public ActorGrid() {
		this.createAll();
	}
}
