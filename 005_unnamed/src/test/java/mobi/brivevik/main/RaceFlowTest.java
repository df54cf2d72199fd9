/*
 * Plays one emulator session through ordered tests, each starting where the previous one left the
 * screens and the static game state, so renaming or reordering them breaks the chain. Menu moves
 * are key presses, '2' for up, '8' for down and '5' to select, with '*' and '#' acting per screen.
 * The assertions cover the current screen, menu state numbers and static game fields, and at the
 * end the record store and the stub score server.
 */
package mobi.brivevik.main;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import stubs.ScoreServer;
import testsupport.Emu;
import unnamed.RaceHud;
import unnamed.RunnerSprite;

/** One session played as a player: intro, menu pages, a run to game over, the score card. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceFlowTest {

	/**
	 * Texts of emulator messages, filled by the listener added in the score-card test.
	 */
	static final Vector<String> messages = new Vector<String>();

	/**
	 * Presses each key in the given order.
	 */
	static void keys(int... codes) {
		for (int c : codes) Emu.key(c);
	}

	@Test
	public void a_introSoundPromptAndAnimationLeadToMenu() throws Exception {
		Emu.start(176, 208);
		Emu.waitUntil("intro", () -> Emu.current() == GameLoop.introCanvas);
		Emu.waitUntil("sound prompt after the loading bar", () -> (Integer) Emu.field(IntroScreen.class, "state") == 1);
		// '*' accepts sound at the prompt, so the music starts and the intro moves to state 2.
		Emu.key('*');
		assertTrue(GameContext.soundOn);
		assertEquals("Sound On", MainCanvas.menuItems[2]);
		assertEquals(Player.STARTED, IntroMusic.introTrack.player.getState());
		assertEquals(2, Emu.field(IntroScreen.class, "state"));
		Emu.waitUntil("menu after the intro animation", () -> Emu.current() == GameLoop.mainCanvas);
		assertEquals(0, MainCanvas.state);
	}

	@Test
	public void b_soundToggleAndVolume() throws Exception {
		// Two downs from the first item reach the sound item at index 2, and '6' is expected to
		// raise the volume to 4.
		keys('8', '8', '6');
		assertEquals(4, GameContext.volume);
		keys('6', '6');
		assertEquals("volume stops at 5", 5, GameContext.volume);
		// The volume is clamped, so extra presses at 5 and at 1 change nothing.
		keys('4', '4', '4', '4', '4');
		assertEquals("volume stops at 1", 1, GameContext.volume);
		Emu.key('5');
		assertFalse(GameContext.soundOn);
		assertEquals("Sound Off", MainCanvas.menuItems[2]);
		assertNotEquals(Player.STARTED, IntroMusic.introTrack.player.getState());
		// While sound is off '6' leaves the volume alone; after sound is turned back on, two
		// presses from 1 give 3.
		keys('6');
		assertEquals("no volume while sound is off", 1, GameContext.volume);
		Emu.key('5');
		assertTrue(GameContext.soundOn);
		assertEquals(Player.STARTED, IntroMusic.introTrack.player.getState());
		keys('6', '6');
		assertEquals(3, GameContext.volume);
	}

	@Test
	public void c_startGameJumpAndRun() throws Exception {
		// Two ups return to Start Game; state 127 is the loading screen, and the menu music must
		// stop.
		keys('2', '2', '5');
		assertEquals("Loading...", 127, MainCanvas.state);
		assertNotEquals("music stops for the game", Player.STARTED, IntroMusic.introTrack.player.getState());
		Emu.waitUntil("game screen", () -> Emu.current() == GameLoop.gameScreen);
		Emu.waitUntil("running after the start", () -> unnamed.Player.state == 1);
		// Holding '5' starts a jump, and releasing it during the rise is expected to switch to the
		// falling state 3 at once.
		Emu.hold('5');
		assertEquals("jump", 2, unnamed.Player.state);
		Emu.release('5');
		assertEquals("released early: short jump falls", 3, unnamed.Player.state);
		Emu.waitUntil("lands and runs", () -> unnamed.Player.state == 1 || unnamed.Player.state == 6);
		// A rising speed level and a score above 0 show that the run goes on after the landing.
		Emu.waitUntil("speed rises", () -> unnamed.Player.speedLevel >= 3);
		Emu.waitUntil("score counts", () -> RaceHud.score > 0);
		assertTrue("clock runs", RunnerSprite.runTime > 0);
	}

	@Test
	public void d_pauseInPlaceToMenuAndMidletPause() throws Exception {
		// '#' pauses inside the game, and the distance must not change over 400 ms.
		Emu.key('#');
		assertTrue(GameScreen.paused);
		int score = RunnerSprite.distance;
		long time = RunnerSprite.runTime;
		Emu.pause(400);
		assertEquals("frozen while paused", score, RunnerSprite.distance);
		Emu.key('#');
		assertFalse(GameScreen.paused);
		Emu.pause(200);
		// After unpausing and 200 ms, less than 400 ms of run time may have been added, so the
		// paused span was not counted.
		assertTrue("paused time not counted", RunnerSprite.runTime - time < 400);
		assertTrue("runs again", RunnerSprite.runTime > time);

		// A pause at MIDlet level must also stop the loop, and after the resume the distance must
		// grow again.
		Emu.pauseAndResume(() -> {
			assertTrue(GameLoop.paused);
			int s = RunnerSprite.distance;
			Emu.pause(300);
			assertEquals("MIDlet pause stops the loop", s, RunnerSprite.distance);
		});
		assertFalse(GameLoop.paused);
		int s2 = RunnerSprite.distance;
		Emu.waitUntil("loop runs after resume", () -> RunnerSprite.distance > s2);

		// '*' leaves for the menu, whose first item becomes Continue; selecting it resumes the
		// same run instead of restarting at state 0.
		Emu.key('*');
		assertSame(GameLoop.mainCanvas, Emu.current());
		assertEquals(0, MainCanvas.state);
		assertEquals("Continue", MainCanvas.menuItems[0]);
		int kept = RunnerSprite.distance;
		Emu.key('5');
		Emu.waitUntil("back in the game", () -> Emu.current() == GameLoop.gameScreen);
		Emu.waitUntil("same run goes on", () -> RunnerSprite.distance > kept);
		assertNotEquals("not restarted", 0, unnamed.Player.state);
	}

	@Test
	public void e_timeOutGameOverSavesTopScore() throws Exception {
		// Lets the clock run out, waiting up to 60 s, then expects the score card (menu state 7)
		// with the run's score as the best entry.
		Emu.waitUntil("time out", 60000, () -> unnamed.Player.state == 7);
		Emu.waitUntil("score card", () -> Emu.current() == GameLoop.mainCanvas && MainCanvas.state == 7);
		int score = MainCanvas.score;
		assertTrue(score > 0);
		assertEquals("Start Game", MainCanvas.menuItems[0]);
		assertEquals(String.valueOf(score), GameLoop.scores.getEntry(0));
		RecordStore rs = RecordStore.openRecordStore("RaceAgainstTime", false);
		String text = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readUTF();
		rs.closeRecordStore();
		// The saved record is the score followed by four zeros, each wrapped in bars.
		assertEquals("|" + score + "||0||0||0||0|", text);
	}

	@Test
	public void f_scoreCardSaveFacebookMenu() throws Exception {
		// Collects message texts so the page opened from the score card can be checked.
		Message.addListener((level, title, text, t) -> messages.add(text));
		Emu.key('5');
		// Selecting on the score card is expected to open a web page whose address ends with the
		// run's score.
		Emu.waitUntil("FACEBOOK opens the page", () -> messages.toString().contains(
				"http://koiworks.example/RaceAgainstTime/facebook.aspx?score=" + MainCanvas.score));

		// '*' opens the name form, and Cancel returns to the main menu at state 0.
		Emu.key('*');
		assertSame(GameLoop.highScoreForm, Emu.current());
		Emu.command("Cancel");
		assertSame(GameLoop.mainCanvas, Emu.current());
		assertEquals("Cancel goes to the menu", 0, MainCanvas.state);
		MainCanvas.state = 7; // back on the score card (only a new game leads there)

		Emu.key('*');
		((TextField) GameLoop.highScoreForm.get(0)).setString("A&B");
		Emu.command("OK");
		Emu.waitUntil("submitted", () -> MainCanvas.scoreSaved);
		List<ScoreServer.Entry> stored = Emu.server.scores("RaceAgainstTime");
		assertEquals(1, stored.size());
		assertEquals("A8B", stored.get(0).name);
		assertEquals(MainCanvas.score, stored.get(0).score);
		assertSame(GameLoop.mainCanvas, Emu.current());
		assertEquals(7, MainCanvas.state);
		// A second '*' keeps the menu, because a score is submitted only once; '#' then leaves for
		// the main menu.
		Emu.key('*');
		assertSame("saved once only", GameLoop.mainCanvas, Emu.current());
		Emu.key('#');
		assertEquals(0, MainCanvas.state);
	}

	@Test
	public void g_topScore() throws Exception {
		// The high-score screen is state 4, and '*' goes back.
		keys('8', '8', '8', '5');
		assertEquals(4, MainCanvas.state);
		Emu.key('*');
		assertEquals(0, MainCanvas.state);
	}

	@Test
	public void h_globalScorecardFetchedAndScrolls() throws Exception {
		// The global scorecard, state 5, is filled from the server with the name submitted
		// earlier.
		keys('8', '5');
		assertEquals(5, MainCanvas.state);
		Emu.waitUntil("fetched", () -> unnamed.ScoreSubmitForm.getNames()[0].equals("A8B"));
		assertEquals(String.valueOf(MainCanvas.score), unnamed.ScoreSubmitForm.getScores()[0]);
		Object panel = Emu.field(GameLoop.mainCanvas, "highScoreScroll");
		// Holding '8' moves the offset below zero until it stops at -160, and holding '2' brings
		// it back to 0.
		Emu.hold('8');
		Emu.waitUntil("scrolls down", () -> (Integer) Emu.field(panel, "scrollOffset") < 0);
		Emu.pause(1500);
		Emu.release('8');
		assertEquals("stops at the end", -160, Emu.field(panel, "scrollOffset"));
		Emu.hold('2');
		Emu.waitUntil("scrolls back", () -> (Integer) Emu.field(panel, "scrollOffset") == 0);
		Emu.release('2');
		Emu.key('*');
		assertEquals(0, MainCanvas.state);
	}

	@Test
	public void i_instructionsEightPages() throws Exception {
		keys('2', '2', '2', '5');
		assertEquals(1, MainCanvas.state);
		// Each '#' turns the page, and the eighth press wraps the index back to 0.
		for (int page = 1; page <= 8; page++) {
			Emu.key('#');
			assertEquals(page % 8, Emu.field(GameLoop.mainCanvas, "instructionPage"));
		}
		Emu.key('*');
		assertEquals(0, MainCanvas.state);
	}

	@Test
	public void j_aboutScrolls() throws Exception {
		// The about screen is state 6 and scrolls like the score list.
		keys('8', '8', '8', '8', '5');
		assertEquals(6, MainCanvas.state);
		Object panel = Emu.field(GameLoop.mainCanvas, "aboutScroll");
		Emu.hold('8');
		Emu.waitUntil("scrolls down", () -> (Integer) Emu.field(panel, "scrollOffset") < 0);
		Emu.release('8');
		Emu.key('*');
		assertEquals(0, MainCanvas.state);
	}

	@Test
	public void k_exit() throws Exception {
		// '8' then '5' is expected to choose Exit and end the MIDlet.
		keys('8', '5');
		Emu.waitUntil("MIDlet ends", () -> Emu.ended());
	}

	@Test
	public void l_fontMeasuresTypographicApostropheAsItDrawsIt() throws Exception {
		// The curly apostrophe must measure the same as the straight one it is drawn as.
		assertEquals("drawn as '", GameContext.font.getStringWidth("It's"), GameContext.font.getStringWidth("It\u2019s"));
	}

}
