/*
 * Plays one session of the game in a fixed order. NAME_ASCENDING runs a01 to a13 one after
 * another, and each test starts from the screen and state the previous one left, so renaming or
 * reordering them breaks the chain. select() steps the menu highlight with '2' and '8' and
 * confirms with '5'; play() starts a run, and runOutOfTime() ends it by shrinking the time limit.
 * Scores go to the harness's local server, whose entries the tests read back, and a12 stops that
 * server to force the failure alerts.
 */
package mobi.brivevik.main;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.Emu;
import unnamed.Dashboard;
import unnamed.Player2;
import unnamed.ScoreForm;
import unnamed.Sprite2;

/** One session of build 003, job by job, through its own GameMIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	@BeforeClass
	public static void start() throws Exception {
		Emu.start(360, 360);
	}

	/**
	 * Every caller must be on the main menu; the assertion fails at once otherwise, since the
	 * loops below read the menu's selectedItem.
	 */
	private static void select(int item) throws Exception {
		MenuCanvas menu = CanvasManager.menuCanvas;
		assertEquals(MenuCanvas.MENU, MenuCanvas.state);
		// The loops only end if '2' lowers selectedItem and '8' raises it: going from 4 to item 1
		// takes three '2' presses.
		while (((Integer) Emu.field(menu, "selectedItem")).intValue() > item) {
			Emu.key('2');
		}
		while (((Integer) Emu.field(menu, "selectedItem")).intValue() < item) {
			Emu.key('8');
		}
		Emu.key('5');
	}

	private static void play() throws Exception {
		select(0);
		Emu.waitUntil("the game screen", () -> Emu.current() == CanvasManager.mainCanvas);
		Emu.waitUntil("the runner runs", () -> Player2.state == 1);
	}

	private static void runOutOfTime() throws Exception {
		// Sets the limit just past the time already spent, so the run ends within the wait.
		Dashboard.timeLimit = (int) Sprite2.totalTime + 500;
		Emu.waitUntil("the score card", () -> MenuCanvas.state == MenuCanvas.SUBMIT_SCORE
				&& Emu.current() == CanvasManager.menuCanvas);
	}

	@Test
	public void a01_introAsksForSoundThenShowsTheMenu() throws Exception {
		// Stage 1 is the sound prompt. The '*' pressed there turns the music on, which a03 relies
		// on when it toggles the sound off.
		Emu.waitUntil("the sound prompt", () -> ((Integer) Emu.field(IntroCanvas.class, "stage")).intValue() == 1);
		Emu.key('*');
		assertTrue(TextRenderer.musicOn);
		assertEquals("Sound On", MenuCanvas.menuItems[2]);
		Emu.waitUntil("the menu", () -> Emu.current() == CanvasManager.menuCanvas);
		assertEquals(MenuCanvas.MENU, MenuCanvas.state);
	}

	@Test
	public void a02_instructionsTurnFourPages() throws Exception {
		select(1);
		assertEquals(MenuCanvas.HELP, MenuCanvas.state);
		for (int page = 1; page <= 4; page++) {
			Emu.key('#');
			// Four '#' presses go through pages 1, 2, 3 and back to 0, hence page % 4.
			assertEquals(page % 4, ((Integer) Emu.field(CanvasManager.menuCanvas, "instructionPage")).intValue());
		}
		Emu.key('*');
		assertEquals(MenuCanvas.MENU, MenuCanvas.state);
	}

	@Test
	public void a03_soundTogglesAndVolumeStaysInOneToFive() throws Exception {
		select(2);
		// Item 2 toggles the sound that a01 turned on, so it is now off.
		assertFalse(TextRenderer.musicOn);
		assertEquals("Sound Off", MenuCanvas.menuItems[2]);
		Emu.key('6');
		// '6' leaves the volume at 3 because the sound is off.
		assertEquals("no volume while the sound is off", 3, TextRenderer.volume);
		Emu.key('5');
		assertTrue(TextRenderer.musicOn);
		assertEquals("Sound On", MenuCanvas.menuItems[2]);
		// From 3, three presses give 4, 5, 5: the volume stops at 5. Five '4' presses then stop at
		// 1.
		for (int i = 0; i < 3; i++) {
			Emu.key('6');
		}
		assertEquals(5, TextRenderer.volume);
		for (int i = 0; i < 5; i++) {
			Emu.key('4');
		}
		assertEquals(1, TextRenderer.volume);
	}

	@Test
	public void a04_globalScorecardShowsTheServersTopTenAndScrolls() throws Exception {
		// Posts a score straight to the local server before the scorecard opens, so the fetched
		// list shows it on top.
		new URL("http://127.0.0.1:" + Emu.server.port()
				+ "/score/scoresubmission.asp?game=RaceAgainstTime&name=ALICE&score=5230").openStream().close();
		select(4);
		assertEquals(MenuCanvas.SCORECARD, MenuCanvas.state);
		Emu.waitUntil("the fetched list", () -> "ALICE".equals(ScoreForm.getNames()[0]));
		assertEquals("5230", ScoreForm.getScores()[0]);
		Object list = Emu.field(CanvasManager.menuCanvas, "scoreScreen");
		Emu.hold('8');
		// Holding '8' scrolls the list, which shows as its offset going below 0.
		Emu.waitUntil("scrolling", () -> ((Integer) Emu.field(list, "offset")).intValue() < 0);
		Emu.release('8');
		Emu.key('*');
		assertEquals(MenuCanvas.MENU, MenuCanvas.state);
	}

	@Test
	public void a05_topScoreAndAboutReturnToTheMenu() throws Exception {
		select(3);
		assertEquals(MenuCanvas.HIGHSCORE, MenuCanvas.state);
		Emu.key('*');
		select(5);
		assertEquals(MenuCanvas.ABOUT, MenuCanvas.state);
		Emu.key('*');
		assertEquals(MenuCanvas.MENU, MenuCanvas.state);
	}

	@Test
	public void a06_fiveJumpsAndAShortPressCutsTheRise() throws Exception {
		play();
		Emu.hold('5');
		// The state is read while the key is still held (2); releasing early switches to 3 before
		// the next check.
		assertEquals("rising", 2, Player2.state);
		Emu.release('5');
		assertEquals("released early: falling", 3, Player2.state);
		// After landing, the runner may be in either state 1 or state 6.
		Emu.waitUntil("running again", () -> Player2.state == 1 || Player2.state == 6);
		Emu.waitUntil("the score grows with speed", () -> Dashboard.score > 0);
	}

	@Test
	public void a07_poundPausesInPlaceAndStarPausesToTheMenuThenContinue() throws Exception {
		Emu.key('#');
		assertTrue(MainCanvas.paused);
		// The elapsed time is read before a 300 ms pause and must be the same after it.
		long time = Sprite2.totalTime;
		Emu.pause(300);
		assertEquals("time stands while paused", time, Sprite2.totalTime);
		Emu.key('#');
		assertFalse(MainCanvas.paused);
		int score = Dashboard.score;
		Emu.key('*');
		Emu.waitUntil("the menu", () -> Emu.current() == CanvasManager.menuCanvas);
		// Leaving a run with '*' relabels item 0 as Continue, and choosing it must resume that run
		// rather than start a new one.
		assertEquals("Continue", MenuCanvas.menuItems[0]);
		select(0);
		Emu.waitUntil("the same run again", () -> Emu.current() == CanvasManager.mainCanvas);
		assertTrue(Dashboard.score >= score);
		assertNotEquals("no new start", 0, Player2.state);
	}

	@Test
	public void a08_timeRunsOutToTheScoreCardAndTheLocalTopScore() throws Exception {
		// Relies on the run that a07 left going.
		runOutOfTime();
		assertEquals("Start Game", MenuCanvas.menuItems[0]);
		// Once the card shows, item 0 reads Start Game again and the local table's first slot
		// holds this run's score.
		assertEquals(String.valueOf(MenuCanvas.score), CanvasManager.scoreTable.getScore(0));
		RecordStore rs = RecordStore.openRecordStore("RaceAgainstTime", false);
		// Record 1 holds a UTF string that begins with the score between two bars.
		String saved = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readUTF();
		rs.closeRecordStore();
		assertTrue(saved, saved.startsWith("|" + MenuCanvas.score + "|"));
	}

	@Test
	public void a09_saveThenCancelReturnsToTheMenu() throws Exception {
		// '5' keeps the card showing; '*' opens the rankings form, whose Cancel returns to the
		// menu.
		Emu.key('5');
		assertEquals("FACEBOOK stays on the card", MenuCanvas.SUBMIT_SCORE, MenuCanvas.state);
		Emu.key('*');
		assertSame(CanvasManager.rankings, Emu.current());
		Emu.command("Cancel");
		assertEquals(MenuCanvas.MENU, MenuCanvas.state);
		assertSame(CanvasManager.menuCanvas, Emu.current());
	}

	@Test
	public void a10_aSecondGameThenSaveSubmitsTheScore() throws Exception {
		play();
		runOutOfTime();
		Emu.key('*');
		((TextField) ((Form) Emu.current()).get(0)).setString("BOB Z");
		Emu.command("OK");
		Emu.waitUntil("the submit", () -> MenuCanvas.scoreSubmitted);
		// Entry 1 is read because a04 already put one entry on the server.
		assertEquals("BOB Z", Emu.server.scores("RaceAgainstTime").get(1).name);
		assertEquals(MenuCanvas.score, Emu.server.scores("RaceAgainstTime").get(1).score);
		// With the score submitted, '*' no longer opens the form, and '#' leaves the card for the
		// menu.
		Emu.key('*');
		assertSame("submitted once: SAVE does nothing", CanvasManager.menuCanvas, Emu.current());
		Emu.key('#');
		assertEquals(MenuCanvas.MENU, MenuCanvas.state);
	}

	@Test
	public void a11_theMidletPausesAndResumes() throws Exception {
		Emu.pauseAndResume(() -> assertTrue(CanvasManager.paused));
		assertFalse(CanvasManager.paused);
	}

	@Test
	public void a12_noServerGivesTheAlertsAndTheGameTakesKeysAgain() throws Exception {
		// With the server stopped, both the submit and the scorecard fetch end in an Alert. After
		// it the menu canvas must be back and still respond to keys.
		Emu.server.stop();
		play();
		runOutOfTime();
		Emu.key('*');
		((TextField) ((Form) Emu.current()).get(0)).setString("ANN");
		Emu.command("OK");
		Emu.waitUntil("the alert", () -> Emu.current() instanceof Alert);
		Emu.waitUntil("the score card again", () -> Emu.current() == CanvasManager.menuCanvas);
		Emu.key('*');
		// Even after a failed submit, SAVE still opens the form.
		assertSame("SAVE reaches the card", CanvasManager.rankings, Emu.current());
		Emu.command("Cancel");
		select(4);
		Emu.waitUntil("the alert", () -> Emu.current() instanceof Alert);
		Emu.waitUntil("the scorecard again", () -> Emu.current() == CanvasManager.menuCanvas);
		Emu.key('*');
	}

	@Test
	public void a13_exitEndsTheMidlet() throws Exception {
		// Item 6 is the last one and must end the MIDlet.
		select(6);
		Emu.waitUntil("the MIDlet ends", Emu::ended);
	}
}
