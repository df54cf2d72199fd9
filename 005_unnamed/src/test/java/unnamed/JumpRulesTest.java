/*
 * Starts its own session, declines sound, skips the intro and starts a run, then sets
 * GameLoop.paused so the loop stops and each rule is driven by hand. State and power fields are
 * set directly, one advance is stepped, and the effect of a key hold or release is checked at
 * once. The second test reuses the same game screen and calls its scenery update many times at
 * high speed.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import mobi.brivevik.main.GameLoop;
import mobi.brivevik.main.GameScreen;
import testsupport.Emu;

/** The jump, super-jump, checkpoint and stumble rules and the scenery's scene changes, with the game loop held still between steps. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JumpRulesTest {

	@Test
	public void jumpsCheckpointsAndStumbles() throws Exception {
		Emu.start(176, 208);
		Emu.waitUntil("sound prompt", () -> (Integer) Emu.field(mobi.brivevik.main.IntroScreen.class, "state") == 1);
		Emu.key('#');
		Emu.key('5');
		Emu.key('5');
		Emu.waitUntil("running", () -> Emu.current() == GameLoop.gameScreen && Player.state == 1);
		// With the loop held and a short wait, no frame runs between the field changes and the
		// assertions.
		GameLoop.paused = true;
		Emu.pause(200);
		GameScreen game = GameLoop.gameScreen;
		Player p = game.player;

		// Power 8, so that one jump brings it to 9, the level the super jump needs.
		p.powerLevel = 8;
		Emu.hold('5');
		assertEquals("jump", 2, Player.state);
		assertEquals("power +1", 9, p.powerLevel);
		Emu.release('5');
		assertEquals("short jump", 3, Player.state);

		// Back to running with one step before the next press, so that the previous jump does not
		// block a new one.
		Player.state = 1;
		p.advance();
		Emu.hold('5');
		assertEquals("full power but not on an obstacle: plain jump", 2, Player.state);
		assertEquals("power stays at 9", 9, p.powerLevel);
		Emu.release('5');

		Player.state = 1;
		p.advance();
		// With power 9 and an obstacle underfoot, the press is expected to give the super jump,
		// state 4.
		p.onObstacle = true;
		Emu.hold('5');
		assertEquals("super jump from an obstacle", 4, Player.state);
		p.frameIndex = 12;
		// The frame index is expected to follow the tick, not the preset 12: tick 3 gives 2.
		Player.tick = 3;
		p.paint(Image.createImage(176, 208).getGraphics());
		assertEquals("flip frame index follows the flip frames", 2, p.frameIndex);
		Emu.release('5');
		assertEquals(5, Player.state);

		Player.state = 1;
		Player.tick = 0;
		Player.speedLevel = 9;
		// One step at speed level 9 from 499 is expected to cross the checkpoint line.
		RunnerSprite.checkpointDistance = 499;
		int time = RaceHud.timeLimit, checks = RaceHud.checkCount, speed = Obstacle.speed;
		p.advance();
		assertEquals("checkpoint", checks + 1, RaceHud.checkCount);
		assertEquals(0, RunnerSprite.checkpointDistance);
		// The expected bonus is (20 - checks) * 1000 ms, for example 18000 with two checkpoints
		// already passed.
		assertEquals("time bonus", time + (20 - checks) * 1000, RaceHud.timeLimit);
		assertEquals(speed + 1, Obstacle.speed);

		Player.speedLevel = 3;
		// The expected stumble gives state 6, lowers speed level 3 to the floor of 1, and takes
		// power from 9 down to 6.
		p.stumble();
		assertEquals(6, Player.state);
		assertEquals("speed floor", 1, Player.speedLevel);
		assertEquals(6, p.powerLevel);
	}

	@Test
	public void sceneryLayersChangeScenesTogether() throws Exception {
		SpriteGrid grid = (SpriteGrid) Emu.field(GameLoop.gameScreen, "sprites");
		RunnerSprite[][] sprites = (RunnerSprite[][]) Emu.field(grid, "sprites");
		// 3000 updates at speed 10 should carry the back layer into its third scene set, phase 2,
		// at least once.
		Player.speedLevel = 10;
		boolean backShowsMountains = false;
		for (int i = 0; i < 3000; i++) {
			grid.update();
			backShowsMountains |= sprites[0][0].phase == 2;
		}
		assertTrue("the back layer takes the third scene set as the others do", backShowsMountains);
	}
}
