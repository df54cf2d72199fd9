/*
 * Checks the runner's flip jump, the HUD clock and the order of sceneries directly on game
 * objects. One run is started, then Screens.paused stops its loop so the tests can set static
 * fields and call jump, paint, update and updateAll by hand without the loop changing them. The
 * player and the HUD are taken from the game screen once and shared by all tests.
 */
package unnamed;

import static org.junit.Assert.*;


import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import mobi.brivevik.main.Screens;
import testsupport.Emu;

/** The runner's, the HUD's and the scenery's rules, on a game whose loop is held still (MIDlet paused). */
public class RunnerRulesTest {

	static Runner2 player;
	static HudPanel hud;

	@BeforeClass
	public static void startAGame() throws Exception {
		Emu.start(128, 160);
		// Hash is sent on each poll until the menu screen is current.
		Emu.waitUntil("the menu", () -> {
			Emu.key('#');
			return Emu.current() == Screens.gameScreen;
		});
		Emu.pause(300);
		Emu.key('5');
		Emu.waitUntil("running", () -> Emu.current() == Screens.gameScreen2 && Runner2.state == 1);
		// Pausing holds the loop still, and the 200 ms wait comes before the objects are read.
		Screens.paused = true;
		Emu.pause(200);
		player = Screens.gameScreen2.player;
		hud = (HudPanel) Emu.field(Screens.gameScreen2, "hud");
	}

	@Test
	public void fullPowerOnAPlatformFlipsWithFlipFrames() {
		// Nine charges on a platform is the condition under which jump gives the flip, state 4.
		player.jumpCount = 9;
		player.onPlatform = true;
		player.lastFrame = 12; // a jump frame, past the flip height table
		player.jump();
		assertEquals(4, Runner2.state);
		player.paint(Image.createImage(128, 160).getGraphics());
		assertEquals(0, player.lastFrame);
		// At tick 16 the flip animation has reached frame 10.
		Runner2.tick = 16;
		player.paint(Image.createImage(128, 160).getGraphics());
		assertEquals(10, player.lastFrame);
		player.endJump();
		assertEquals(5, Runner2.state);
	}

	@Test
	public void timerShowsTheTimeLeftThenEndsTheGame() throws Exception {
		// 30000 - 12345 played leaves 12345 ms, shown as 1 2 3 4: tens and units of seconds, then
		// tenths and hundredths, with the last 5 ms dropped.
		HudPanel.timeLimit = 30000;
		Runner.elapsedTime = 30000 - 12345;
		hud.update();
		assertEquals("1 2 3 4", HudPanel.secondsTens + " " + HudPanel.secondsOnes + " " + Emu.field(HudPanel.class, "centiTens") + " " + Emu.field(HudPanel.class, "centiOnes"));
		// Reaching the limit ends the game, state 7.
		Runner.elapsedTime = 30000;
		hud.update();
		assertEquals(7, Runner2.state);
	}

	@Test
	public void theBackLayerTakesEachSceneryInTurn() throws Exception {
		ActorGrid grid = new ActorGrid(); // a scenery of the test's own, the game's loop held still
		Runner[][] actors = (Runner[][]) Emu.field(grid, "actors");
		Runner2.speed = 9;
		Runner.nextState = 0;
		StringBuffer scenes = new StringBuffer("0");
		// Steps the grid until three scene changes are recorded or 100000 steps pass; at each
		// change the back row, actors[0], must hold an actor in the new scene.
		for (int i = 0; i < 100000 && scenes.length() < 4; i++) {
			grid.updateAll();
			if (Runner.nextState != scenes.charAt(scenes.length() - 1) - '0') {
				scenes.append(Runner.nextState);
				boolean backShowsIt = false;
				for (int j = 0; j < actors[0].length; j++) {
					backShowsIt |= actors[0][j].state == Runner.nextState;
				}
				assertTrue("back layer at scenery " + Runner.nextState, backShowsIt);
			}
		}
		assertEquals("desert, city, mountain, desert", "0120", scenes.toString());
	}

}
