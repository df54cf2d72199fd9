/*
 * Runs a scrolling runner scene on a MIDP canvas. update scrolls two stacked strips downward at a
 * speed chosen by the stage, moves a runner and a rival leftward with a pause near the screen
 * centre, then sets the next stage from their heights and updates the pickups and HUD. reset
 * places everything from image sizes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RunnerCanvas extends BaseCanvas
{
	private GameState state = new GameState();
	private Pickups pickups = new Pickups();
	private Hud hud = new Hud();

	public final void update()
	{
		state.frame++;
		// Stages 0 and 1 scroll every 9th frame and stage 2 every 3rd; any other stage keeps the
		// previous period.
		switch (GameState.stage)
		{
			case 0:
				state.period = 9;
				break;
			case 1:
				state.period = 9;
				break;
			case 2:
				state.period = 3;
				break;
			default:
				break;
		}
		if (state.frame % state.period == 0)
		{
			state.backgroundY++;
			state.groundY++;
		}
		// A strip that passes y 320 is restacked directly above the other, so the two loop;
		// wrapping the ground also restarts the runner and rival.
		if (state.backgroundY > 320)
			state.backgroundY = state.groundY - state.backgroundImage.getHeight();
		else if (state.groundY > 320)
		{
			state.groundY = state.backgroundY - state.groundImage.getHeight();
			state.runnerX = 100;
			state.runnerY = 25;
			state.runnerWait = 0;
			GameState.rivalX = 2000;
			GameState.rivalY = 1000;
			state.rivalWait = 0;
		}

		// move toward the screen centre, pause there for a while, then move on
		if (state.frame % 3 == 0)
		{
			// The centre is x plus half the width; matching 119 or 120 lets either parity of the
			// centre stop there while x steps by 2.
			if (state.runnerX + state.runnerImage.getWidth() / 2 > 120)
			{
				state.runnerX -= 2;
				state.runnerY--;
			}
			else if (state.runnerX + state.runnerImage.getWidth() / 2 == 120 || state.runnerX + state.runnerImage.getWidth() / 2 == 119)
			{
				state.runnerWait++;
				if (state.runnerWait > 30)
				{
					state.runnerX -= 2;
					state.runnerY++;
				}
			}
			else
			{
				state.runnerX -= 2;
				state.runnerY++;
			}
			if (GameState.rivalX + state.rivalImage.getWidth() / 2 > 120)
			{
				GameState.rivalX -= 2;
				GameState.rivalY--;
			}
			else if (GameState.rivalX + state.rivalImage.getWidth() / 2 == 120 || GameState.rivalX + state.rivalImage.getWidth() / 2 == 119)
			{
				state.rivalWait++;
				if (state.rivalWait > 60)
				{
					GameState.rivalX -= 2;
					GameState.rivalY++;
				}
			}
			else
			{
				GameState.rivalX -= 2;
				GameState.rivalY++;
			}
		}

		// The stage stays 0 while the runner is above y 400, then 1 while the rival is, otherwise
		// 2.
		if (state.runnerY < 400)
			GameState.stage = 0;
		else if (GameState.rivalY < 400)
			GameState.stage = 1;
		else
			GameState.stage = 2;

		pickups.update();

		Hud.update();
	}

	public final void paint(Graphics g)
	{
		int i;
		if (state.backgroundImage != null)
			for (i = 0; i < 240 / state.backgroundImage.getWidth(); i++)
				Draw.drawImage(g, state.backgroundImage, i * state.backgroundImage.getWidth(), state.backgroundY, 20);
		if (state.groundImage != null)
			for (i = 0; i < 240 / state.groundImage.getWidth(); i++)
				Draw.drawImage(g, state.groundImage, i * state.groundImage.getWidth(), state.groundY, 20);
		// Both sprites sit at x 150; their x values only time the movement.
		Draw.drawImage(g, state.runnerImage, 150, state.runnerY, 20);
		Draw.drawImage(g, state.rivalImage, 150, GameState.rivalY, 20);


		for (i = 0; i < 3; i++)
		{
			// A frame of -1 selects the default image.
			if (pickups.frames[i] == -1)
				Draw.drawImage(g, Pickups.defaultImage, pickups.xs[i], pickups.ys[i], 3);
			else
				Draw.drawImage(g, Pickups.frameImages[pickups.frames[i]], pickups.xs[i], pickups.ys[i], 3);
		}


		hud.paint(g);
	}

	public final void paintOverlay(Graphics g)
	{
		hud.paintOverlay(g);
	}


	public final void reset()
	{
		// The background's bottom edge sits at y 320, with the ground stacked above it.
		state.backgroundY = 320 - state.backgroundImage.getHeight();
		state.groundY = state.backgroundY - state.groundImage.getHeight();
		state.runnerX = 250;
		state.runnerY = 100;
		GameState.rivalX = 2000;
		GameState.rivalY = 1000;
		GameState.stage = 0;
		pickups.reset();
		Hud.reset();
	}
}
