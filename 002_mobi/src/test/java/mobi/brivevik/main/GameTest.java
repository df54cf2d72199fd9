/*
 * JUnit tests that play one session through the emulator support. They cover the first game with
 * its story, a scorecard upload, the saved top score, a MIDlet pause and the in-game pause menu.
 * Methods run in name order, and each starts from the screen the previous one left, so none runs
 * alone; d reads the score that b made and c submitted. GameScreen.state reads -1 for the story, 0
 * for the curtain, 1 for ready, 2 for flying and 3 for paused, as the waits below use it.
 */
package mobi.brivevik.main;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.ScoreServer;
import testsupport.Emu;
import unnamed.Enemy;
import unnamed.GlobalScores;
import unnamed.Hud;
import unnamed.Player;
import unnamed.TopScores;

/** A game from the menu to the scorecard, then the pause menu, in one session that ends with Exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	/** From the menu's START GAME (or the pause menu's New Game) to flying. */
	static void playFromCurtain() throws Exception {
		// Pressing fire at "ready" starts the flight; used after every curtain.
		Emu.waitUntil("ready", () -> GameScreen.state == 1);
		Emu.key('5');
		Emu.waitUntil("flying", () -> GameScreen.state == 2 && Player.state == 1);
	}

	@Test
	public void a_storyThenCurtainThenPressFire() throws Exception {
		MenuTest.startAtMenu();
		MenuTest.choose(0);
		Emu.waitUntil("the story, on the first game", () -> Emu.current() == GameController.gameCanvas
				&& GameScreen.state == -1);
		Emu.pause(300);
		Emu.key('5');
		Emu.waitUntil("the curtain opens", () -> GameScreen.state == 0);
		Emu.waitUntil("Press fire", () -> GameScreen.state == 1);
	}

	@Test
	public void b_flyCollectLoseAndSeeTheScorecard() throws Exception {
		playFromCurtain();
		assertEquals(3, GameScreen.lives);
		int y = Player.getY();
		Emu.hold('5');
		Emu.waitUntil("the hero rises while fire is held", () -> Player.getY() < y - 10);
		// With fire released, gravity carries the hero past y 300, which ends the game through
		// falling without losing the remaining lives.
		Emu.release('5');
		// a friend on the hero's path
		Enemy friend = ((Enemy[]) Emu.field(GameScreen.class, "enemies"))[0];
		Emu.set(friend, "y", Player.getY() + 4);
		Emu.set(friend, "baseX", Hud.getScrollX() + 8);
		Emu.waitUntil("+50", () -> GameScreen.score == 50);
		Emu.waitUntil("the hero falls and the game ends", () -> Emu.current() == GameController.menuCanvas
				&& MenuCanvas.state == 5);
		assertTrue(GameScreen.gameOver);
		assertTrue("time counted", GameScreen.seconds > 0 || GameScreen.minutes > 0);
	}

	@Test
	public void c_scorecardSubmitsOnlineAndSavesLocally() throws Exception {
		Emu.key('#');
		Emu.waitUntil("the name form", () -> Emu.current() == GameController.globalScoreCanvas);
		((TextField) ((Form) Emu.current()).get(0)).setString("Zero&Co");
		// The typed name holds '&'; the assertion below expects the server to have stored it as
		// '8'.
		Emu.command("OK");
		Emu.waitUntil("uploaded", () -> GlobalScores.uploaded);
		List<ScoreServer.Entry> stored = Emu.server.scores("SuperheroZero");
		assertEquals("Zero8Co", stored.get(0).name);
		assertEquals(50, stored.get(0).score);
		Emu.waitUntil("back on the scorecard", () -> Emu.current() == GameController.menuCanvas);
		assertEquals(5, MenuCanvas.state);
		Emu.key('#');
		// After an upload, '#' on the scorecard shows a tip instead of the name form, and '*' back
		// to the menu clears the uploaded flag.
		Emu.waitUntil("the tip", () -> Emu.current() instanceof Alert);
		assertEquals("Upload score success!", ((Alert) Emu.current()).getString());
		Emu.command("OK");
		Emu.waitUntil("back on the scorecard", () -> Emu.current() == GameController.menuCanvas);
		Emu.key('*');
		Emu.waitUntil("the menu", () -> MenuCanvas.state == 0);
		assertFalse(GlobalScores.uploaded);
	}

	@Test
	public void d_topScoreShowsTheRecordStore() throws Exception {
		MenuTest.choose(3);
		Emu.waitUntil("top score", () -> MenuCanvas.state == 2);
		assertEquals("50", TopScores.scores()[0]);
		// Only one game was finished, so the second entry keeps its default 0.
		assertEquals("one run, one entry", "0", TopScores.scores()[1]);
		RecordStore store = RecordStore.openRecordStore("SuperheroZero", false);
		// The record is read with readUTF and must hold the same "score|" text that TopScores
		// builds.
		String saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
		store.closeRecordStore();
		assertTrue(saved, saved.startsWith("50|"));
		Emu.key('*');
		Emu.waitUntil("the menu", () -> MenuCanvas.state == 0);
	}

	@Test
	public void e_midletPauseStopsTheGameAndResumeGoesOn() throws Exception {
		MenuTest.choose(0);
		// START GAME now opens straight on the curtain.
		Emu.waitUntil("no story the second time", () -> Emu.current() == GameController.gameCanvas
				&& GameScreen.state == 0);
		playFromCurtain();
		int[] at = new int[1];
		Emu.pauseAndResume(() -> {
			at[0] = Hud.getScrollX();
			Emu.pause(400);
			// The scroll must not move while the MIDlet is paused, and must advance again after
			// resume.
			assertEquals("nothing moves while paused", at[0], Hud.getScrollX());
		});
		Emu.waitUntil("the game goes on", () -> Hud.getScrollX() > at[0]);
		assertSame(GameController.gameCanvas, Emu.current());
	}

	@Test
	public void f_pauseMenu() throws Exception {
		// e left a game in flight, so it is reset before starting afresh.
		GameController.gameCanvas.resetGame();
		playFromCurtain();
		Emu.key('#');
		Emu.waitUntil("paused", () -> GameScreen.state == 3);
		Emu.key('#');
		Emu.waitUntil("the menu key resumes", () -> GameScreen.state == 2);
		Emu.key('#');
		Emu.waitUntil("paused", () -> GameScreen.state == 3);
		Emu.key('5');
		Emu.waitUntil("Continue", () -> GameScreen.state == 2);
		Emu.key('#');
		Emu.waitUntil("paused", () -> GameScreen.state == 3);
		// The pause menu items run Continue, New Game, Main Menu, Sound, Exit, with the cursor on
		// Continue at each pause: three downs reach Sound, and two ups from there reach New Game.
		for (int i = 0; i < 3; i++) {
			Emu.key(-2);
		}
		Emu.key('5');
		Emu.waitUntil("Sound", () -> Prefs.soundOn);
		Emu.key(-1);
		Emu.key(-1);
		Emu.key('5');
		Emu.waitUntil("New Game", () -> GameScreen.state == 0);
		playFromCurtain();
		Emu.key('#');
		Emu.waitUntil("paused", () -> GameScreen.state == 3);
		// Two downs from Continue reach Main Menu.
		Emu.key(-2);
		Emu.key(-2);
		Emu.key('5');
		Emu.waitUntil("Main Menu", () -> Emu.current() == GameController.menuCanvas && MenuCanvas.state == 0);
		MenuTest.choose(0);
		playFromCurtain();
		Emu.key('#');
		Emu.waitUntil("paused", () -> GameScreen.state == 3);
		// Four downs reach Exit.
		for (int i = 0; i < 4; i++) {
			Emu.key(-2);
		}
		Emu.key('5');
		Emu.waitUntil("Exit ends the MIDlet", Emu::ended);
	}
}
