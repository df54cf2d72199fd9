/*
 * Drives a running game through the Emu harness and checks what each hazard does to Player.state,
 * GameScreen.score, GameScreen.lives and Hud.scrollSpeed. The class setup walks from the menu past
 * the story once. Every test then calls fly(), which restarts a game and levels the hero with
 * hover(), so no test relies on another having run first. onHero() moves a hazard's fields so its
 * image centre sits on the hero's centre, and the test then only waits for the game loop to react.
 */
package mobi.brivevik.main;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Emu;
import unnamed.Clouds;
import unnamed.Effects;
import unnamed.Hud;
import unnamed.Items;
import unnamed.Obstacle;
import unnamed.Particles;
import unnamed.Player;

/** What meets the flying hero: each case puts one thing in his way and lets the game's loop play it. */
public class RulesTest {

	@BeforeClass
	public static void toTheGame() throws Exception {
		MenuTest.startAtMenu();
		MenuTest.choose(0);
		// The key is sent only once the story state (-1) has been reached.
		Emu.waitUntil("the story", () -> GameScreen.state == -1);
		Emu.key('5');
	}

	/** A new game, the hero flying level at mid-height. */
	static void fly() throws Exception {
		// When the game canvas is already showing, a reset is enough; otherwise '*' goes back to
		// the menu and item 0 starts a new game.
		if (Emu.current() == GameController.gameCanvas) {
			GameController.gameCanvas.resetGame();
		} else {
			Emu.key('*');
			Emu.waitUntil("the menu", () -> MenuCanvas.state == 0);
			MenuTest.choose(0);
		}
		GameTest.playFromCurtain();
		hover();
	}

	static void hover() throws Exception {
		// Fixes the hero's height and velocity so each placement starts from the same spot,
		// whatever the previous step left.
		Emu.set(Player.class, "heroY", 140);
		Emu.set(Emu.field(GameScreen.class, "player"), "velocity", -1);
	}

	/** Puts a thing of the scenery (world x, y, image) with its centre on the hero's centre. */
	static void onHero(Object thing, String xName, String yName, int w, int h) throws Exception {
		Emu.set(thing, yName, Player.getCenterY() - h / 2);
		// Hazards use world coordinates, so the hero's screen x is shifted by the scroll: with
		// scroll 1000, hero centre x 60 and a 20-wide image, x becomes 1000 + 60 - 10 = 1050.
		Emu.set(thing, xName, Hud.getScrollX() + Player.getCenterX() - w / 2);
	}

	@Test
	public void starGivesAShieldThatRunsOut() throws Exception {
		fly();
		onHero(Emu.field(GameScreen.class, "items"), "x", "y", Items.star.getWidth(), Items.star.getHeight());
		Emu.waitUntil("the shield", () -> Player.state == 7);
		hover();
		Emu.set(Emu.field(GameScreen.class, "player"), "shieldTimer", 235);
		Emu.waitUntil("the shield runs out", () -> Player.state == 1);
	}

	@Test
	public void webCostsFiftyAndALifeUntilFireIsPressedFiveTimes() throws Exception {
		fly();
		// Starting from 100 makes the web's cost visible as a drop to exactly 50.
		GameScreen.score = 100;
		onHero(Emu.field(GameScreen.class, "particles"), "baseX", "baseY", Particles.images[0].getWidth(),
				Particles.images[0].getHeight());
		Emu.waitUntil("stuck", () -> Player.state == 6);
		assertEquals(50, GameScreen.score);
		assertEquals(2, GameScreen.lives);
		assertEquals("the scenery stops", 0, Hud.scrollSpeed);
		// Five presses leave the hero stuck in state 6; only the sixth frees him, after which the
		// scenery must move again.
		for (int i = 0; i < 5; i++) {
			Emu.key('5');
		}
		assertEquals("five presses are not enough", 6, Player.state);
		Emu.key('5');
		Emu.waitUntil("free", () -> Player.state == 1 && Particles.state == 2);
		assertTrue(Hud.scrollSpeed > 0);
	}

	@Test
	public void obstaclesCostALifeEachAndTheThirdEndsTheFlight() throws Exception {
		fly();
		Obstacle[] obstacles = (Obstacle[]) Emu.field(GameScreen.class, "obstacles");
		for (int hit = 1; hit <= 3; hit++) {
			hover();
			// The obstacle's own x is saved before it is moved, so it can be put back after the
			// hit.
			int home = (Integer) Emu.field(obstacles[hit], "baseX");
			onHero(obstacles[hit], "baseX", "y", Obstacle.images[0].getWidth(), Obstacle.images[0].getHeight());
			// Each hit takes one of the three lives: hits 1, 2 and 3 expect 2, 1 and 0 lives. Only
			// after the third does the test wait for a fall instead of a return to state 1.
			int lives = 3 - hit;
			Emu.waitUntil("hit " + hit, () -> GameScreen.lives == lives);
			Emu.set(obstacles[hit], "baseX", home); // back to its place on the next laps
			if (hit < 3) {
				Emu.waitUntil("blinks, then flies on", () -> Player.state == 1);
			}
		}
		Emu.waitUntil("falls", () -> Player.state == 2 || Player.state == 3);
	}

	@Test
	public void birdOverTheHeroCostsALifeAndTheLastOneCutsTheRopes() throws Exception {
		fly();
		Effects bird = GameScreen.effects;
		// Two passes: the first expects 2 lives, and the test then sets lives to 1, so the second
		// pass (lives -= 2 gives 0) checks the last life.
		for (int lives = 2; lives >= 0; lives -= 2) {
			hover();
			// The bird goes 60 above and 10 to the right of the hero's corner, with its wait
			// cleared.
			Emu.set(bird, "y", Player.getY() - 60);
			Emu.set(bird, "x", Player.getX() + 10);
			Emu.set(bird, "wait", 0);
			int left = lives;
			Emu.waitUntil("a life lost", () -> GameScreen.lives == left);
			if (lives > 0) {
				// The half-second pause shows that one pass takes only one life and leaves the
				// ropes uncut.
				Thread.sleep(500);
				assertEquals("one life per pass", 2, GameScreen.lives);
				assertEquals("flies on", 1, Player.state);
				assertFalse(Player.ropesCut);
				GameScreen.lives = 1;
			}
		}
		Emu.waitUntil("falls", () -> Player.state == 2 || Player.state == 3);
		assertTrue("the cut ropes are drawn", Player.ropesCut);
	}

	@Test
	public void lightningShocksAndCostsALife() throws Exception {
		fly();
		Object storm = Emu.field(GameScreen.class, "clouds");
		Emu.set(storm, "ticks", 24); // the middle bolt strikes for 6 frames
		Emu.set(storm, "baseY", Player.getCenterY() - 60);
		// Solving for baseX: baseX - scroll + offsetX[1] + 8 equals the hero's centre x + 10. So
		// the middle cloud's point at offsetX[1] + 8 lands 10 px to the right of the hero on
		// screen.
		Emu.set(storm, "baseX", Hud.getScrollX() + Player.getCenterX() - Clouds.offsetX[1] - 8 + 10);
		Emu.waitUntil("the strike", () -> Player.state == 8 && Clouds.mode == 1);
		Emu.waitUntil("a life lost", () -> GameScreen.lives == 2);
		// Once the life is lost, the storm's mode is back at 0.
		assertEquals(0, Clouds.mode);
	}

	@Test
	public void flyingOffTheTopEndsTheGame() throws Exception {
		fly();
		// Fire is held until the hero falls, and the game-over screen is given 20 seconds to
		// appear.
		Emu.hold('5');
		Emu.waitUntil("falls", () -> Player.state == 2 || Player.state == 3);
		Emu.release('5');
		Emu.waitUntil("game over", 20000, () -> MenuCanvas.state == 5);
	}
}
