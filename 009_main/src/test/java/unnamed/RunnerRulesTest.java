/*
 * Tests the runner's rules by calling fire, releaseFire, tick, hitObstacle and render directly on
 * the GameState of a game paused in place, and also checks the HUD clock, the top-score table and
 * the turn of scenes. The tests run in name order: r0 starts the emulator, reaches a run, pauses
 * it and keeps its runner in a static field that the later tests share. Most rule tests first call
 * running to set the state, platform flag and power charge they need.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import mobi.brivevik.main.PlayScreen;
import mobi.brivevik.main.ScreenManager;
import testsupport.Emu;

/** The runner's rules, on the runner of a game paused in place (the loop leaves it alone then). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunnerRulesTest {

	static GameState runner;

	/** Back to plain running: the next tick clears the jump flags. */
	static void running(boolean onPlatform, int power) {
		GameState.state = 1;
		runner.onPlatform = onPlatform;
		runner.tick();
		// onPlatform is set both before and after the tick, so the value chosen holds whatever the
		// tick does to it.
		runner.onPlatform = onPlatform;
		runner.powerCharge = power;
	}

	@Test
	public void r0_aGameIsPausedInPlace() throws Exception {
		Emu.start(240, 320);
		Emu.waitUntil("the sound question", () -> Emu.field(mobi.brivevik.main.SplashScreen.class, "phase").equals(1));
		// Hash and 5 are sent at the sound question, and 5 on the menu then starts the first item.
		Emu.key('#');
		Emu.key('5');
		Emu.waitUntil("the menu", () -> Emu.current() == ScreenManager.menuScreen);
		Emu.key('5');
		Emu.waitUntil("the run", () -> Emu.current() == ScreenManager.gameScreen && GameState.state == 1);
		// Hash pauses in place, so the loop no longer steps the runner.
		Emu.key('#');
		assertTrue(PlayScreen.paused);
		runner = ScreenManager.gameScreen.stage;
	}

	@Test
	public void r1_jumpRisesUntilReleasedAndChargesPowerUpToNine() {
		// From power 3 a jump gives state 2 and power 4. A second fire in the air changes nothing,
		// and release gives state 3.
		running(false, 3);
		runner.fire();
		assertEquals(2, GameState.state);
		assertEquals(4, runner.powerCharge);
		runner.fire();
		assertEquals("no second jump in the air", 4, runner.powerCharge);
		runner.releaseFire();
		assertEquals(3, GameState.state);

		// Power 9 off a platform still gives a plain jump, and power stays at 9.
		running(false, 9);
		runner.fire();
		assertEquals("full power but no platform: a plain jump", 2, GameState.state);
		assertEquals(9, runner.powerCharge);
	}

	@Test
	public void r2_superJumpNeedsFullPowerOnAPlatform() {
		// On a platform power 8 gives a plain jump; only 9 gives the super jump, state 4, whose
		// release gives 5.
		running(true, 8);
		runner.fire();
		assertEquals(2, GameState.state);

		running(true, 9);
		runner.fire();
		assertEquals(4, GameState.state);
		runner.releaseFire();
		assertEquals(5, GameState.state);
	}

	@Test
	public void r3_superJumpAfterLandingLateInAJumpReadsTheFlipHeightTable() {
		running(true, 9);
		// Frame 12 lies past the flip height table, and over 12 rendered ticks the frame index
		// must stay under 11.
		runner.jumpFrame = 12; // landed on a platform at the last jump frame
		runner.fire();
		assertEquals(4, GameState.state);
		Graphics g = Image.createImage(240, 320).getGraphics();
		for (int i = 0; i < 12; i++) {
			runner.render(g);
			assertTrue("flip frame index " + runner.jumpFrame, runner.jumpFrame < 11);
			// stateTicks is stepped by hand, since the paused loop does not step it.
			GameState.stateTicks++;
		}
	}

	@Test
	public void r4_stumbleSlowsDownAndCostsPower() {
		running(false, 5);
		// From speed 6 and power 5 a stumble gives state 6, speed 2 and power 2; a second stumble
		// leaves speed at 1.
		GameState.speedFactor = 6;
		runner.hitObstacle();
		assertEquals(6, GameState.state);
		assertEquals(2, GameState.speedFactor);
		assertEquals(2, runner.powerCharge);
		runner.hitObstacle();
		assertEquals("never below 1", 1, GameState.speedFactor);
	}

	@Test
	public void r5_speedGrowsEveryTenTicksUpToNine() {
		running(false, 0);
		// With stateTicks at 8 the next tick brings a speed step, 8 to 9; ten more ticks leave it
		// at 9.
		GameState.speedFactor = 8;
		GameState.stateTicks = 8;
		runner.tick();
		assertEquals(9, GameState.speedFactor);
		for (int i = 0; i < 10; i++)
			runner.tick();
		assertEquals(9, GameState.speedFactor);
	}

	@Test
	public void r6_checkpointAddsTimeAndObstacleSpeed() {
		running(false, 0);
		GameState.speedFactor = 9;
		// 499 is one tick short of the checkpoint. Passing it resets the distance to 0, counts one
		// more checkpoint, adds (20 - checks) seconds to the limit (20000 ms when checks is 0) and
		// raises obstacle speed by 1.
		ParallaxLayer.checkpointDistance = 499;
		int checks = HudPanel.checkCount, limit = HudPanel.timeLimit, speed = Obstacle.speed;
		runner.tick();
		assertEquals(0, ParallaxLayer.checkpointDistance);
		assertEquals(checks + 1, HudPanel.checkCount);
		assertEquals(limit + (20 - checks) * 1000, HudPanel.timeLimit);
		assertEquals(speed + 1, Obstacle.speed);
	}

	@Test
	public void r7_timeUpEndsTheRunAndTheGameIgnoresPauseKeys() {
		running(false, 0);
		// A limit 1 ms below the time played makes a fresh HudPanel's update end the run, state 7.
		// Fire then does nothing, and star and hash leave the paused game screen as it is.
		HudPanel.timeLimit = (int) ParallaxLayer.playedMillis - 1;
		new HudPanel(ScreenManager.gameScreen).update();
		assertEquals(7, GameState.state);
		runner.fire();
		assertEquals(7, GameState.state);
		Emu.key('*');
		Emu.key('#');
		assertSame(ScreenManager.gameScreen, Emu.current());
		assertTrue("still paused", PlayScreen.paused);
	}

	@Test
	public void r8_topScoreTableKeepsTheBestFiveInOrder() {
		HighScoreTable t = ScreenManager.highScores;
		// Of six scores added the lowest, 10, drops out, and an entry past the fifth reads 0.
		int[] added = { 50, 70, 10, 60, 40, 30 };
		for (int i = 0; i < added.length; i++)
			t.addScore(added[i]);
		String[] want = { "70", "60", "50", "40", "30" };
		for (int i = 0; i < want.length; i++)
			assertEquals(want[i], t.getEntry(i));
		assertEquals("0", t.getEntry(5));
	}

	@Test
	public void r9_clockShowsSecondsTenthsAndHundredths() throws Exception {
		// 12345 ms left shows as 1, 2, 3 and 4 in the four clock digits.
		HudPanel.timeLimit = (int) ParallaxLayer.playedMillis + 12345;
		((HudPanel) Emu.field(ScreenManager.gameScreen, "overlay")).update();
		assertEquals(1, HudPanel.tensOfSeconds);
		assertEquals(2, HudPanel.unitsOfSeconds);
		assertEquals(3, Emu.field(HudPanel.class, "tenths"));
		assertEquals(4, Emu.field(HudPanel.class, "hundredths"));
	}

	/** The back layer leads the scenes (desert, city, mountain, desert again); the other layers follow it. */
	@Test
	public void s1_sceneryTurnsThroughAllThreeScenesAndTheBackLayerShowsEach() throws Exception {
		// Steps the paused game's own grid at speed 9 for up to 5000 updates or three scene
		// changes. Each change must go to (scene + 1) % 3, and one of the back row's three layers
		// must show the new scene.
		LayerGrid grid = (LayerGrid) Emu.field(ScreenManager.gameScreen, "engine");
		ParallaxLayer[][] layers = (ParallaxLayer[][]) Emu.field(grid, "layers");
		GameState.speedFactor = 9;
		int turns = 0;
		for (int i = 0; i < 5000 && turns < 3; i++) {
			byte scene = ParallaxLayer.sharedState;
			grid.update();
			if (ParallaxLayer.sharedState != scene) {
				turns++;
				assertEquals("next scene", (scene + 1) % 3, ParallaxLayer.sharedState);
				boolean shown = false;
				for (int j = 0; j < 3; j++)
					shown |= layers[0][j].state == ParallaxLayer.sharedState;
				assertTrue("the back layer shows scene " + ParallaxLayer.sharedState, shown);
			}
		}
		assertEquals(3, turns);
	}
}
