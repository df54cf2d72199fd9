/*
 * Drives one whole session through the Emu helper, one test per step, and relies on JUnit running
 * the methods in name order. Each test starts from the screen, sound state, server entries and
 * scores the previous one left. The session covers startup to the menu, the menu's pages, sound
 * and volume, and the global score table with and without a server. It then plays a full game to
 * the scorecard, submits the score and checks the local top score, and finishes with the pause
 * menu, MIDlet pause and resume, and exit.
 */
package mobi.brivevik.main;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.Emu;
import unnamed.GlobalScores;
import unnamed.Player;
import unnamed.ScoreStore;

/** One session of build 004_mobi, played job by job as a player does. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LSOFT = -6, RSOFT = -7;

	/**
	 * Waits for the main menu, presses UP six times, then DOWN index times, then FIRE. In these
	 * tests index 0 is play, 1 instructions, 2 sound, 3 top score, 4 global scores, 5 about and 6
	 * exit.
	 */
	static void menuItem(int index) throws Exception {
		Emu.waitUntil("the main menu", () -> Emu.current() == GameManager.menuCanvas && MenuCanvas.state == 0);
		for (int i = 0; i < 6; i++)
			Emu.key(UP);
		for (int i = 0; i < index; i++)
			Emu.key(DOWN);
		Emu.key(FIRE);
	}

	@Test
	public void a_startsThroughTheAdStandInToSplashAndMenu() throws Exception {
		Emu.start(240, 300);
		assertTrue(VservManager.startMainApp);
		Emu.waitUntil("the intro picture", () -> Emu.current() == GameManager.splashScreen
				&& ((Integer) Emu.field(SplashScreen.class, "state")).intValue() == 1);
		Emu.key('5');
		Emu.waitUntil("the main menu", () -> Emu.current() == GameManager.menuCanvas && MenuCanvas.state == 0);
		assertNotNull(GameData.blackFont);
	}

	@Test
	public void b_instructionsShowSevenPages() throws Exception {
		menuItem(1);
		Emu.waitUntil("instructions", () -> MenuCanvas.state == 1);
		Graphics g = Image.createImage(240, 300).getGraphics();
		// Seven RSOFT presses bring the page index back round to 0, which the assertion after the
		// loop checks.
		for (int page = 0; page < 7; page++) {
			assertEquals(page, ((Byte) Emu.field(MenuCanvas.class, "instructionPage")).intValue());
			Emu.serially(() -> GameManager.menuCanvas.paint(g)); // a page that lacks its pictures throws here
			Emu.key(RSOFT);
		}
		assertEquals(0, ((Byte) Emu.field(MenuCanvas.class, "instructionPage")).intValue());
		Emu.key(LSOFT);
		assertEquals(0, MenuCanvas.state);
	}

	@Test
	public void c_soundToggleAndVolumeStayInRange() throws Exception {
		menuItem(2);
		assertTrue(GameData.soundOn);
		Emu.key(RIGHT);
		Emu.key(RIGHT);
		Emu.key(RIGHT);
		// Three RIGHT presses reach 5. Six LEFT presses from 5 would go one below zero, so
		// expecting 0 checks that the volume stops there.
		assertEquals(5, GameData.volume);
		for (int i = 0; i < 6; i++)
			Emu.key(LEFT);
		assertEquals(0, GameData.volume);
		Emu.key(FIRE);
		assertFalse(GameData.soundOn);
	}

	@Test
	public void d_globalScorecardIsFetched() throws Exception {
		// A known entry is put on the local score server first, so the fetched table's first row
		// can be checked. Test h counts this entry as one of two.
		InputStream in = new URL("http://127.0.0.1:" + Emu.server.port()
				+ "/score/scoresubmission.asp?game=SuperheroZero&name=ANN&score=1200").openStream();
		in.close();
		menuItem(4);
		Emu.waitUntil("the global table", () -> "ANN".equals(GlobalScores.getNames()[0]));
		assertEquals("1200", GlobalScores.getScores()[0]);
		assertEquals(3, MenuCanvas.state);
		Emu.key(DOWN);
		// DOWN turns to the second page of the global table.
		assertEquals(1, ((Integer) Emu.field(GameManager.menuCanvas, "scorePage")).intValue());
		Emu.key(LSOFT);
	}

	@Test
	public void e_globalScorecardWithoutServerAlerts() throws Exception {
		// The proxy port is changed only for the failing fetch and restored in finally, so later
		// tests reach the server again.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			menuItem(4);
			Emu.waitUntil("the alert", () -> Emu.current() instanceof Alert);
			assertEquals("Can Not Connect The Server!", ((Alert) Emu.current()).getString());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// After the alert the menu canvas comes back without a key press within eight seconds, and
		// LSOFT then leaves the table.
		Emu.waitUntil("the table again", 8000, () -> Emu.current() == GameManager.menuCanvas);
		Emu.key(LSOFT);
	}

	@Test
	public void f_aboutAndTopScoreOpenAndClose() throws Exception {
		menuItem(5);
		assertEquals(4, MenuCanvas.state);
		Emu.key(LSOFT);
		menuItem(3);
		assertEquals(2, MenuCanvas.state);
		Emu.key(LSOFT);
		assertEquals(0, MenuCanvas.state);
	}

	@Test
	public void g_playStoryCurtainFlyPauseAndGameOver() throws Exception {
		menuItem(0);
		Emu.waitUntil("the story", () -> Emu.current() == GameManager.gameCanvas && GameScreen.screenState == -1);
		Emu.key(FIRE); // skip
		// Screen states used here: -1 story, 0 curtain, 1 waiting for fire, 2 flying, 3 pause
		// menu.
		Emu.waitUntil("press fire", () -> GameScreen.screenState == 1);
		assertEquals(3, GameScreen.lives);
		Emu.key(FIRE);
		assertEquals(2, GameScreen.screenState);
		// fly: holding fire lifts the hero, letting go drops him
		int start = Player.getY();
		Emu.hold(FIRE);
		Emu.waitUntil("the hero climbs", 3000, () -> Player.getY() < start);
		Emu.release(FIRE);
		Emu.key(RSOFT); // pause menu
		assertEquals(3, GameScreen.screenState);
		int y = Player.getY();
		Emu.pause(300);
		assertEquals("paused", y, Player.getY());
		// Sound is the fourth pause-menu item. Test c left sound off, so the first FIRE must turn
		// it on and the second turn it off again.
		Emu.key(DOWN);
		Emu.key(DOWN);
		Emu.key(DOWN);
		Emu.key(FIRE); // Sound
		assertTrue(GameData.soundOn);
		Emu.key(FIRE);
		assertFalse(GameData.soundOn);
		Emu.key(RSOFT); // back to play
		assertEquals(2, GameScreen.screenState);
		// without fire the hero falls, lands and the game ends on the scorecard
		Emu.waitUntil("the scorecard", 20000, () -> Emu.current() == GameManager.menuCanvas && MenuCanvas.state == 5);
		assertTrue(GameScreen.isGameOver);
		assertTrue(GameScreen.seconds + GameScreen.minutes > 0);
		assertScorecardBackground();
	}

	/**
	 * Samples the pixel at the centre of a 240 by 300 background, masks off the alpha and compares
	 * the RGB with the scorecard's colour.
	 */
	static void assertScorecardBackground() throws Exception {
		Emu.waitUntil("a background", () -> MenuCanvas.background != null);
		int[] pixel = new int[1];
		MenuCanvas.background.getRGB(pixel, 0, 1, 120, 150, 1, 1);
		assertEquals("the scorecard's own background", 0xB89868, pixel[0] & 0xFFFFFF);
	}

	@Test
	public void h_scorecardSubmitsOnlineThenSavesLocally() throws Exception {
		// The score is set before the submit so that the server entry can be checked for 650.
		GameScreen.score = 650;
		Emu.key(RSOFT);
		Emu.waitUntil("the name form", () -> Emu.current() == GameManager.globalScores);
		((TextField) ((Form) Emu.current()).get(0)).setString("ZERO");
		Emu.command("OK");
		// Two entries are expected: ANN from test d and this one.
		Emu.waitUntil("the submitted score", () -> Emu.server.scores("SuperheroZero").size() == 2);
		assertEquals(650, Emu.server.scores("SuperheroZero").get(1).score);
		assertEquals("ZERO", Emu.server.scores("SuperheroZero").get(1).name);
		Emu.waitUntil("the scorecard", () -> Emu.current() == GameManager.menuCanvas && GlobalScores.submitted);
		assertScorecardBackground();
		Emu.key(RSOFT); // already sent: a note only
		assertEquals("Upload score success!", ((Alert) Emu.current()).getString());
		Emu.command("OK");
		Emu.waitUntil("the scorecard", () -> Emu.current() == GameManager.menuCanvas);
		Emu.key(LSOFT);
		assertEquals(0, MenuCanvas.state);
		assertEquals("650", ScoreStore.getTopScores()[0]);
		assertEquals("0", ScoreStore.getTopScores()[1]);
	}

	@Test
	public void i_pauseMenuMainMenuAndNewGame() throws Exception {
		menuItem(0);
		Emu.waitUntil("the curtain", () -> Emu.current() == GameManager.gameCanvas && GameScreen.screenState == 0);
		Emu.waitUntil("press fire", () -> GameScreen.screenState == 1);
		Emu.key(FIRE);
		Emu.key(RSOFT);
		// New Game is one DOWN from the top of the pause menu, Main Menu two and Sound three.
		Emu.key(DOWN);
		Emu.key(FIRE); // New Game
		assertEquals(0, GameScreen.screenState);
		Emu.waitUntil("press fire", () -> GameScreen.screenState == 1);
		Emu.key(FIRE);
		Emu.key(RSOFT);
		Emu.key(DOWN);
		Emu.key(DOWN);
		Emu.key(FIRE); // Main Menu
		Emu.waitUntil("the main menu", () -> Emu.current() == GameManager.menuCanvas && MenuCanvas.state == 0);
	}

	@Test
	public void j_midletPauseStopsTheLoopAndResumeRestartsIt() throws Exception {
		int[] frame = new int[1];
		// While the MIDlet is paused the menu's frame counter must not change for 400 ms. After
		// resume it must grow by more than 3.
		Emu.pauseAndResume(() -> {
			try {
				frame[0] = ((Integer) Emu.field(GameManager.menuCanvas, "frame")).intValue();
				Emu.pause(400);
				assertEquals(frame[0], ((Integer) Emu.field(GameManager.menuCanvas, "frame")).intValue());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		Emu.waitUntil("the loop runs again", () -> ((Integer) Emu.field(GameManager.menuCanvas, "frame")).intValue() > frame[0] + 3);
	}

	@Test
	public void k_exitEndsThroughTheAdStandIn() throws Exception {
		menuItem(6);
		Emu.waitUntil("the MIDlet ends", Emu::ended);
	}
}
