/*
 * Plays one session of the 009 build through its GameMIDlet in the emulator. The tests run in name
 * order on one shared MIDlet, each starting in the state the one before left. Menus are driven
 * through choose, startGame and playUntilGameOver with arrow key codes, not digits. Results are
 * read from the static fields of MenuCanvas, GameState, HudPanel, ParallaxLayer and Globals, from
 * private fields by reflection, from the record store, and from the score server stub.
 */
package mobi.brivevik.main;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.ScoreServer;
import testsupport.Emu;
import unnamed.GameState;
import unnamed.HudPanel;
import unnamed.OnlineScoreboard;
import unnamed.ParallaxLayer;
import unnamed.ScrollView;

/** One session of build 009_main (+ 006_unnamed) played through its GameMIDlet, job by job. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

	/**
	 * STAR, HASH and FIRE are character codes; the four negative codes are the arrow keys as the
	 * tests send them.
	 */
	static final int STAR = '*', HASH = '#', FIRE = '5', UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static void choose(int item) throws Exception {
		// Seven UP presses are meant to reach the first item, item DOWN presses step to the one
		// wanted, and FIRE selects it.
		for (int i = 0; i < 7; i++) Emu.key(UP);
		for (int i = 0; i < item; i++) Emu.key(DOWN);
		Emu.key(FIRE);
	}

	static void startGame() throws Exception {
		choose(0);
		Emu.waitUntil("the game", () -> Emu.current() == ScreenManager.gameScreen);
		// State 1 is plain running, so the run has begun.
		Emu.waitUntil("the run", () -> GameState.state == 1);
	}

	static void playUntilGameOver() throws Exception {
		HudPanel.timeLimit = (int) ParallaxLayer.playedMillis + 1000; // the clock runs out in a second
		// Then waits for the menu screen in its score-card state.
		Emu.waitUntil("the score card", () -> Emu.current() == ScreenManager.menuScreen
				&& MenuCanvas.state == MenuCanvas.ST_SCORE);
	}

	@Test
	public void t01_startsThroughAdStandInToSplashSoundQuestionLogoAndMenu() throws Exception {
		Emu.start(240, 320);
		Emu.waitUntil("the splash", () -> Emu.current() == ScreenManager.splashScreen);
		// VservManager.startMainApp must already be true when the splash shows.
		assertTrue(VservManager.startMainApp);
		assertNotNull(GameMIDlet.instance);
		// Phase 1 is the sound question, and STAR answers it with yes, moving to phase 2 before
		// the menu.
		Emu.waitUntil("the sound question", () -> Emu.field(SplashScreen.class, "phase").equals(1));
		Emu.key(STAR);
		assertTrue(Globals.soundOn);
		assertEquals("Sound On", MenuCanvas.menuItems[2]);
		assertEquals(Player.STARTED, IntroMusic.music.player.getState());
		assertEquals(2, Emu.field(SplashScreen.class, "phase"));
		Emu.waitUntil("the menu after the logo scroll", () -> Emu.current() == ScreenManager.menuScreen);
		assertEquals(MenuCanvas.ST_MENU, MenuCanvas.state);
	}

	@Test
	public void t02_soundVolumeAndSoundOff() throws Exception {
		// Two DOWN presses reach Sound. RIGHT then raises the volume to 4, and six LEFT presses
		// stop it at 1.
		for (int i = 0; i < 2; i++) Emu.key(DOWN);
		Emu.key(RIGHT);
		assertEquals(4, Globals.volume);
		for (int i = 0; i < 6; i++) Emu.key(LEFT);
		assertEquals(1, Globals.volume);
		Emu.key(FIRE);
		assertFalse(Globals.soundOn);
		assertEquals("Sound Off", MenuCanvas.menuItems[2]);
		assertNotEquals(Player.STARTED, IntroMusic.music.player.getState());
		// With sound off, RIGHT leaves the volume at 1.
		Emu.key(RIGHT);
		assertEquals("no volume change with sound off", 1, Globals.volume);
	}

	@Test
	public void t03_instructionsTurnFourPagesThenMenu() throws Exception {
		choose(1);
		assertEquals(MenuCanvas.ST_INSTRUCTION, MenuCanvas.state);
		// Each HASH turns a page, and page % 4 brings the fourth press back to 0, so there are
		// four pages.
		for (int page = 1; page <= 4; page++) {
			Emu.key(HASH);
			assertEquals(page % 4, Emu.field(ScreenManager.menuScreen, "instructionPage"));
		}
		Emu.key(STAR);
		assertEquals(MenuCanvas.ST_MENU, MenuCanvas.state);
	}

	@Test
	public void t04_aboutThenMenu() throws Exception {
		// Item 5 is About.
		choose(5);
		assertEquals(MenuCanvas.ST_ABOUT, MenuCanvas.state);
		Emu.key(STAR);
		assertEquals(MenuCanvas.ST_MENU, MenuCanvas.state);
	}

	@Test
	public void t05_startGameRunsJumpsStumblesAndTheClockRuns() throws Exception {
		startGame();
		// The seconds left, built from the two digits, are compared at the end to show the clock
		// ran.
		int timeLeft = HudPanel.tensOfSeconds * 10 + HudPanel.unitsOfSeconds;
		Emu.waitUntil("the runner stumbles on an obstacle", () -> GameState.state == 6);
		Emu.waitUntil("running again", () -> GameState.state == 1);
		Emu.hold(FIRE);
		assertEquals("jump rises", 2, GameState.state);
		Emu.release(FIRE);
		assertEquals("jump falls", 3, GameState.state);
		// A jump can end on the ground, state 1, or in a stumble, state 6.
		Emu.waitUntil("landed", () -> GameState.state == 1 || GameState.state == 6);
		assertTrue("speed grows", GameState.speedFactor > 0);
		assertTrue("score grows", HudPanel.score > 0);
		assertTrue("the clock counts down", HudPanel.tensOfSeconds * 10 + HudPanel.unitsOfSeconds < timeLeft);
	}

	@Test
	public void t06_pauseInPlaceThenToMenuAndContinue() throws Exception {
		Emu.key(HASH);
		assertTrue(PlayScreen.paused);
		// Distance serves as the measure of movement here.
		int score = ParallaxLayer.distance;
		Emu.pause(300);
		assertEquals("nothing moves while paused", score, ParallaxLayer.distance);
		Emu.key(HASH);
		assertFalse(PlayScreen.paused);
		Emu.waitUntil("moving again", () -> ParallaxLayer.distance > score);

		// The stage object is kept to show that Continue resumes the same run rather than building
		// a new one.
		Object runner = ScreenManager.gameScreen.stage;
		Emu.key(STAR);
		Emu.waitUntil("the menu", () -> Emu.current() == ScreenManager.menuScreen);
		assertEquals("Continue", MenuCanvas.menuItems[0]);
		int kept = ParallaxLayer.distance;
		// Item 0 now reads Continue, so startGame resumes.
		startGame();
		assertSame("the same run goes on", runner, ScreenManager.gameScreen.stage);
		assertTrue(ParallaxLayer.distance >= kept);
	}

	@Test
	public void t07_midletPauseStopsTheLoopAndResumeRestartsIt() throws Exception {
		// During the MIDlet pause ScreenManager.paused is true and the distance must not move.
		Emu.pauseAndResume(() -> {
			assertTrue(ScreenManager.paused);
			int score = ParallaxLayer.distance;
			Emu.pause(300);
			assertEquals(score, ParallaxLayer.distance);
		});
		assertFalse(ScreenManager.paused);
		int score = ParallaxLayer.distance;
		Emu.waitUntil("moving again", () -> ParallaxLayer.distance > score);
	}

	@Test
	public void t08_gameOverShowsScoreCardAndKeepsTopScoreInRecordStore() throws Exception {
		playUntilGameOver();
		assertEquals(HudPanel.score, MenuCanvas.score);
		assertEquals("Start Game", MenuCanvas.menuItems[0]);
		assertEquals(String.valueOf(MenuCanvas.score), ScreenManager.highScores.getEntry(0));
		// Record 1 holds a UTF string whose first field, between bars, must be the top score.
		RecordStore rs = RecordStore.openRecordStore("RaceAgainstTime", false);
		String saved = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readUTF();
		rs.closeRecordStore();
		assertTrue(saved, saved.startsWith("|" + MenuCanvas.score + "|"));
	}

	@Test
	public void t09_scoreCardSaveCancelFacebookAndMenu() throws Exception {
		Emu.key(FIRE); // FACEBOOK: a platform request, the card stays
		assertEquals(MenuCanvas.ST_SCORE, MenuCanvas.state);
		// STAR opens the name form, and Cancel returns to the menu with nothing sent to the
		// server.
		Emu.key(STAR);
		Emu.waitUntil("the name form", () -> Emu.current() == ScreenManager.scoreboard);
		Emu.command("Cancel");
		Emu.waitUntil("the menu", () -> Emu.current() == ScreenManager.menuScreen);
		assertEquals(MenuCanvas.ST_MENU, MenuCanvas.state);
		assertTrue(Emu.server.scores("RaceAgainstTime").isEmpty());

		startGame();
		playUntilGameOver();
		// On a second score card, HASH goes straight to the menu.
		Emu.key(HASH);
		assertEquals(MenuCanvas.ST_MENU, MenuCanvas.state);
	}

	@Test
	public void t10_saveSendsTheNameAndScoreToTheServer() throws Exception {
		startGame();
		playUntilGameOver();
		int score = MenuCanvas.score;
		Emu.key(STAR);
		Emu.waitUntil("the name form", () -> Emu.current() == ScreenManager.scoreboard);
		((TextField) ScreenManager.scoreboard.get(0)).setString("Ann & Bo");
		// The & typed in the name reaches the server as 8.
		Emu.command("OK");
		Emu.waitUntil("the server has the score", () -> !Emu.server.scores("RaceAgainstTime").isEmpty());
		ScoreServer.Entry e = Emu.server.scores("RaceAgainstTime").get(0);
		assertEquals("Ann 8 Bo", e.name);
		assertEquals(score, e.score);
		Emu.waitUntil("the menu", () -> Emu.current() == ScreenManager.menuScreen);
		assertTrue(MenuCanvas.scoreSubmitted);
		// A second STAR after sending leaves the menu screen in place.
		Emu.key(STAR);
		assertSame("SAVE is spent once the score is sent", ScreenManager.menuScreen, Emu.current());
	}

	@Test
	public void t11_topScoreListsTheLocalTable() throws Exception {
		// HASH leaves the score card for the menu.
		Emu.key(HASH);
		choose(3);
		assertEquals(MenuCanvas.ST_TOPSCORE, MenuCanvas.state);
		int first = Integer.parseInt(ScreenManager.highScores.getEntry(0));
		// No later entry of the table may exceed the first.
		for (int i = 1; i < ScreenManager.highScores.count; i++)
			assertTrue(first >= Integer.parseInt(ScreenManager.highScores.getEntry(i)));
		Emu.key(STAR);
		assertEquals(MenuCanvas.ST_MENU, MenuCanvas.state);
	}

	@Test
	public void t12_globalScorecardIsFetchedAndScrolls() throws Exception {
		choose(4);
		assertEquals(MenuCanvas.ST_GLOBALSCORE, MenuCanvas.state);
		// The fetched first row must be the name sent in t10.
		Emu.waitUntil("the fetched table", () -> OnlineScoreboard.getNames()[0].equals("Ann 8 Bo"));
		assertEquals(String.valueOf(Emu.server.scores("RaceAgainstTime").get(0).score), OnlineScoreboard.getScores()[0]);
		Emu.hold(DOWN);
		Emu.pause(300);
		Emu.release(DOWN);
		Object panel = Emu.field(ScreenManager.menuScreen, "scorePanel");
		// scrollY is private to ScrollView, so it is read by reflection.
		java.lang.reflect.Field y = ScrollView.class.getDeclaredField("scrollY");
		y.setAccessible(true);
		int scrolled = y.getInt(panel);
		assertTrue("scrolled down", scrolled < 0);
		// After release the offset must not change, so scrolling stops with the key.
		Emu.pause(200);
		assertEquals("stops on release", scrolled, y.getInt(panel));
		Emu.key(STAR);
		assertEquals(MenuCanvas.ST_MENU, MenuCanvas.state);
	}

	@Test
	public void t13_globalScorecardWithoutServerShowsAlert() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// With the stub stopped the fetch fails, the alert text is checked, and the alert gives
		// way to the menu within 8 seconds; the finally restores the proxy port as read.
		Emu.server.stop();
		try {
			choose(4);
			Emu.waitUntil("the alert", () -> Emu.current() instanceof Alert);
			assertEquals("Can Not Connect The Server!", ((Alert) Emu.current()).getString());
			Emu.waitUntil("back to the menu", 8000, () -> Emu.current() == ScreenManager.menuScreen);
			Emu.key(STAR);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void t14_exitEndsTheMidletThroughTheAdStandIn() throws Exception {
		// Item 6 is Exit.
		choose(6);
		Emu.waitUntil("the MIDlet ends", Emu::ended);
	}
}
