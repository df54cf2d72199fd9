/*
 * Checks the touch rules on single objects placed on the hero, outside a running game. newFlight
 * builds a fresh hero with 3 lives, resets the scroll, makes a new bird and sets the score to 100.
 * Each test then drops an object at a chosen screen point and calls draw, since draw is where
 * these classes test for contact. The class also checks how far a web bobs and that the local top
 * five survives a reload.
 */
package mobi.brivevik.main;

import static org.junit.Assert.*;


import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Emu;
import unnamed.Hud;
import unnamed.Obstacle;
import unnamed.Player;
import unnamed.PowerUp;
import unnamed.RopeCutter;
import unnamed.ScoreStore;
import unnamed.Star;
import unnamed.Web;

/** The rules the play rests on: what touching each thing does to the flying hero, and the local top 5. */
public class RulesTest {

	static Graphics g;
	static Player player;

	@BeforeClass
	public static void start() throws Exception {
		Emu.start(240, 300);
		Emu.waitUntil("the splash", () -> GameManager.splashScreen != null && Emu.current() == GameManager.splashScreen);
		g = Image.createImage(240, 300).getGraphics();
	}

	static void newFlight() {
		player = new Player(); // 3 lives, the hero at (0,79): his centre is (24,99)
		Hud.reset();
		GameScreen.ropeCutter = new RopeCutter(); // the bird: where a falling hero's ropes end
		GameScreen.score = 100;
		Player.animState = 1;
	}

	/** Puts a thing at the hero: its top-left corner at (x, y) on the screen. */
	static <T> T at(T thing, String xName, int x, String yName, int y) throws Exception {
		Emu.set(thing, xName, x);
		Emu.set(thing, yName, y);
		return thing;
	}

	@Test
	public void powerUpScoresAndStarShieldsFromObstacles() throws Exception {
		newFlight();
		// The power-up gives 100 + 50 = 150. The star then sets state 7, and with it an obstacle
		// at the same place leaves all 3 lives.
		at(new PowerUp(), "baseX", 10, "y", 85).draw(g);
		assertEquals(150, GameScreen.score);
		at(new Star(), "x", 10, "y", 85).draw(g);
		assertEquals(7, Player.animState);
		at(new Obstacle(), "baseX", 7, "y", 82).draw(g);
		assertEquals("shielded", 3, GameScreen.lives);
	}

	@Test
	public void webCostsFiftyAndALifeAndHoldsTillSixPresses() throws Exception {
		newFlight();
		at(new Web(), "baseX", -4, "baseY", 71).draw(g);
		assertEquals(6, Player.animState);
		// The score is 100 - 50 = 50. Five key presses keep the hero caught, and the sixth frees
		// him and restores scroll speed 5.
		assertEquals(50, GameScreen.score);
		assertEquals(2, GameScreen.lives);
		assertEquals(0, Hud.scrollSpeed);
		for (int i = 0; i < 5; i++)
			player.onKeyDown();
		assertEquals("still caught", 6, Player.animState);
		player.onKeyDown();
		assertEquals(1, Player.animState);
		assertEquals(5, Hud.scrollSpeed);
	}

	@Test
	public void webStartingUpwardsBobsUpAndDown() throws Exception {
		Web web = new Web();
		// direction is static and chosen at random by reset, so resetting up to 200 times finds a
		// web that starts upwards.
		for (int i = 0; i < 200 && ((Byte) Emu.field(Web.class, "direction")).byteValue() != 0; i++)
			web.reset();
		assertEquals(0, ((Byte) Emu.field(Web.class, "direction")).byteValue());
		int start = ((Integer) Emu.field(web, "baseY")).intValue();
		int min = start, max = start;
		for (int i = 0; i < 100; i++) {
			web.update();
			int y = ((Integer) Emu.field(web, "baseY")).intValue();
			min = Math.min(min, y);
			max = Math.max(max, y);
		}
		// The web steps up by 3 to start-57, turns and is read at start-54, then goes down to
		// start+57 and is read at start+54. That takes about 56 updates, well inside the 100.
		assertTrue("rises", min <= start - 54);
		assertTrue("falls back past its start", max >= start + 54);
	}

	@Test
	public void obstacleHitsBlinkAndTheThirdOneDrops() throws Exception {
		newFlight();
		Obstacle first = at(new Obstacle(), "baseX", 7, "y", 82);
		first.draw(g);
		assertEquals(2, GameScreen.lives);
		assertEquals("blinks", 4, Player.animState);
		// A hit blinks for 12 draws. The second obstacle takes its hit and full blink in 13 draws,
		// leaving 1 life for the third hit.
		for (int i = 0; i < 12; i++)
			first.draw(g);
		assertEquals(1, Player.animState);
		Obstacle second = at(new Obstacle(), "baseX", 7, "y", 82);
		for (int i = 0; i < 13; i++)
			second.draw(g);
		at(new Obstacle(), "baseX", 7, "y", 82).draw(g);
		assertEquals(0, GameScreen.lives);
		assertEquals("falls", 2, Player.animState);
	}

	@Test
	public void birdOverTheHeroCostsALifeAndTheLastOneCutsTheRopes() throws Exception {
		newFlight();
		RopeCutter bird = at(GameScreen.ropeCutter, "wait", 0, "y", 20);
		// y 20 is above the hero's y of 79, and x 10 overlaps him. The hit resets the bird to x
		// 240 with a new wait, so the second draw costs nothing.
		at(bird, "x", 10, "y", 20).draw(g);
		bird.draw(g);
		assertEquals("one life per pass", 2, GameScreen.lives);
		assertEquals("flies on", 1, Player.animState);
		assertFalse(Player.ropesCut);
		GameScreen.lives = 1;
		at(bird, "wait", 0, "y", 20);
		// With the last life gone the hero switches to state 2, which draw copies into ropesCut.
		at(bird, "x", 10, "y", 20).draw(g);
		assertEquals(0, GameScreen.lives);
		assertEquals("falls", 2, Player.animState);
		assertTrue("the cut ropes are drawn", Player.ropesCut);
	}

	@Test
	public void localTopFiveIsSortedAndKeptAcrossRuns() throws Exception {
		int[] scores = { 300, 100, 500, 200, 400, 50 };
		for (int i = 0; i < scores.length; i++)
			ScoreStore.addScore(scores[i]);
		new ScoreStore().save();
		// 900 is added after the save, and the new ScoreStore reads the store again, so 900 is not
		// in the list. 50 is the sixth score and falls out.
		ScoreStore.addScore(900); // not saved
		new ScoreStore(); // the next run reads the record store
		assertArrayEquals(new String[] { "500", "400", "300", "200", "100" }, ScoreStore.getTopScores());
	}
}
