/*
 * Checks the rules for hazards and the hero by calling update and render directly on an off-screen
 * image while the MIDlet waits at its start. Tests share static state such as Hero.state,
 * GameScreen.lives and the bird, and run in name order. Each one rebuilds a flying hero first.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import mobi.brivevik.main.GameScreen;
import testsupport.Emu;

/** The hazards' and the hero's rules, run frame by frame off screen while the MIDlet sits at its start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {
	/**
	 * One off-screen Graphics shared by all tests. Bird.render is where the bird's collision with
	 * the hero is checked, so render calls drive hits.
	 */
	static Graphics g;

	@BeforeClass
	public static void start() throws Exception {
		Emu.start(176, 208);
		Emu.waitUntil("started", () -> mobi.brivevik.main.GameController.getCurrentCanvas() != null);
		g = Image.createImage(176, 208).getGraphics();
	}

	/** A new hero (3 lives, at y 55) flying; the game's bird marks where ropes are cut. */
	static Hero flyingHero() {
		Hero hero = new Hero();
		GameScreen.bird = new Bird();
		Hero.state = 1;
		Scenery.resetScroll();
		return hero;
	}

	/** Keeps the obstacle where it is and tries its heights until it meets the hero. */
	static void hit(Obstacle o) {
		// Stops as soon as lives change, within 200 tries, so exactly one hit is taken.
		int lives = GameScreen.lives;
		for (int i = 0; i < 200 && GameScreen.lives == lives; i++) {
			o.reset();
			o.render(g);
		}
	}

	@Test
	public void a_obstaclesCostALifeEachAndTheThirdHitEndsTheFlight() {
		flyingHero();
		Obstacle o = new Obstacle();
		for (int i = 0; i < 3000 && GameScreen.lives == 3; i++) {
			Scenery.advanceScroll();
			o.reset();
			o.render(g);
		}
		assertEquals(2, GameScreen.lives);
		// A hit puts the hero in state 4, and twelve more frames bring it back to state 1.
		assertEquals("blinks", 4, Hero.state);
		for (int i = 0; i < 12; i++) o.render(g);
		assertEquals("flies on", 1, Hero.state);
		// State 7 is the shield, and 50 tries with the obstacle must cost no life.
		Hero.state = 7;
		for (int i = 0; i < 50; i++) {
			o.reset();
			o.render(g);
		}
		assertEquals("the shield protects", 2, GameScreen.lives);
		Hero.state = 1;
		hit(o);
		for (int i = 0; i < 12; i++) o.render(g);
		hit(o);
		assertEquals(0, GameScreen.lives);
		assertEquals("falls", 2, Hero.state);
	}

	@Test
	public void b_theBirdAboveTheHeroCostsALifeAndTheLastOneCutsTheRopes() {
		flyingHero();
		Bird bird = GameScreen.bird;
		// Bird.render hits only when the bird's y is less than the hero's, so a larger y lets it
		// pass beneath harmlessly.
		do bird.reset(); while (bird.getY() <= Hero.getY());
		int below = bird.getY();
		// The loop ends when the bird leaves the screen and reset picks a new height, which marks
		// one full pass.
		for (int i = 0; i < 400 && bird.getY() == below; i++) { // one pass: the next may fly above
			bird.update();
			bird.render(g);
		}
		assertEquals("hero above the bird", 1, Hero.state);
		assertEquals(3, GameScreen.lives);
		do bird.reset(); while (bird.getY() >= Hero.getY());
		for (int i = 0; i < 400 && GameScreen.lives == 3; i++) {
			bird.update();
			bird.render(g);
		}
		// A hit resets the bird with a wait of at least 100 frames, so these 30 frames cannot
		// bring a second pass.
		for (int i = 0; i < 30; i++) {
			bird.update();
			bird.render(g);
		}
		assertEquals("one life per pass", 2, GameScreen.lives);
		assertEquals("flies on", 1, Hero.state);
		assertFalse(Hero.ropesCut);
		// With one life left, the hit puts the hero in state 2, and Bird.render sets ropesCut from
		// that.
		GameScreen.lives = 1;
		do bird.reset(); while (bird.getY() >= Hero.getY());
		for (int i = 0; i < 400 && Hero.state == 1; i++) {
			bird.update();
			bird.render(g);
		}
		assertTrue("ropes cut", Hero.ropesCut);
		assertEquals("falls", 2, Hero.state);
		assertEquals(0, GameScreen.lives);
	}

	@Test
	public void c_lightningShocksTheHeroThenCostsALife() {
		flyingHero();
		Lightning lightning = new Lightning();
		for (int i = 0; i < 6000 && Hero.state == 1; i++) {
			Scenery.advanceScroll();
			lightning.update();
			lightning.render(g);
		}
		// The shock is state 8, and the storm flash shows as Lightning.mode 1. Fifteen updates end
		// both and cost one life.
		assertEquals("shocked", 8, Hero.state);
		assertEquals("storm flash", 1, Lightning.mode);
		for (int i = 0; i < 15; i++) lightning.update();
		assertEquals(0, Lightning.mode);
		assertEquals(1, Hero.state);
		assertEquals(2, GameScreen.lives);
	}

	@Test
	public void d_sixPressesFreeTheHeroFromTheWeb() {
		Hero hero = flyingHero();
		Hero.state = 6;
		// Five presses leave the hero caught, and the sixth frees it and moves StuckEnemy to state
		// 2.
		for (int i = 0; i < 5; i++) hero.pressJump();
		assertEquals("still caught", 6, Hero.state);
		hero.pressJump();
		assertEquals(1, Hero.state);
		assertEquals(2, StuckEnemy.state);
	}

	@Test
	public void e_localTopFiveKeepsTheBestFirst() {
		// Trace: after 100, 300 and 200 the table is 300,200,100,0,0. Then 50 gives
		// 300,200,100,50,0, and 400 shifts everything to 400,300,200,100,50. Finally 10 beats no
		// entry and is dropped.
		int[] played = { 100, 300, 200, 50, 400, 10 };
		for (int i = 0; i < played.length; i++) ScoreUploader.submitScore(played[i]);
		assertArrayEquals(new String[] { "400", "300", "200", "100", "50" }, ScoreUploader.getScores());
	}

	@Test
	public void f_noServerGivesAnAlert() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Binds a free port and then closes it, so the proxy port points at nothing listening and
		// the connection fails. The original value is restored in finally.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			new ScoreSubmitForm().refreshScores();
			Emu.waitUntil("alert", () -> Emu.current() instanceof Alert);
			assertEquals("Can Not Connect The Server!", ((Alert) Emu.current()).getString());
			// A failed fetch leaves the "---" placeholder rows untouched.
			assertEquals("table unchanged", "---", ScoreSubmitForm.getNames()[0]);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void g_typographicQuotesAndDashesMeasureAsTheAsciiTheyAreDrawnAs() throws Exception {
		// The curly apostrophe, curly quotes and en dash must measure the same as the ASCII
		// characters they are drawn as.
		BitmapFont font = BitmapFont.load("/font/black_16_Fugu.fnt", 16);
		assertEquals(font.stringWidth("Zero's \"new\" OS - 2"),
				font.stringWidth("Zero\u2019s \u201cnew\u201d OS \u2013 2"));
	}
}
