/*
 * Drives one whole session through the emulator. The tests run in name order on one shared MIDlet,
 * so each starts where the one before ended: a_ starts the emulator and m_ exits it. Keys go in
 * through Emu.key, hold and release, and waits poll a condition with Emu.waitUntil. Results are
 * read from the game's static fields, from private fields by reflection, and from the score server
 * stub Emu.server. The helpers painted, menuItem and playToGameOver chain into full runs.
 */
package mobi.brivevik.main;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import testsupport.Emu;
import unnamed.BaseCanvas;
import unnamed.FrameBank;
import unnamed.HudPanel;
import unnamed.Runner;
import unnamed.Runner2;
import unnamed.ScoreForm;
import unnamed.ScoreTable;

/** One session of 008 played through its own GameMIDlet, job by job. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameFlowTest {

	/** Paints the current screen off screen (a paint that throws fails the test); returns the picture. */
	static Image painted() {
		// The 128 by 160 image matches the screen size passed to Emu.start.
		Image img = Image.createImage(128, 160);
		((BaseCanvas) Emu.current()).paint(img.getGraphics());
		return img;
	}

	/**
	 * Counts fully black pixels, with alpha masked off, in a full-width band of h rows from y; a
	 * count there shows that text was drawn in that band.
	 */
	static int darkPixels(Image img, int y, int h) {
		int[] rgb = new int[128 * h];
		img.getRGB(rgb, 0, 128, 0, y, 128, h);
		int n = 0;
		for (int p : rgb) {
			n += (p & 0xFFFFFF) == 0 ? 1 : 0;
		}
		return n;
	}

	static void menuItem(int index) throws Exception {
		// Seven presses of 2 are meant to bring the cursor to the first item, index presses of 8
		// then step down, and 5 selects.
		for (int i = 0; i < 7; i++) {
			Emu.key('2');
		}
		for (int i = 0; i < index; i++) {
			Emu.key('8');
		}
		Emu.key('5');
	}

	static void playToGameOver() throws Exception {
		menuItem(0);
		// A positive distance shows the run has really begun, not just the screen.
		Emu.waitUntil("the game", () -> Emu.current() == Screens.gameScreen2 && HudPanel.distance > 0);
		// A limit 300 ms past the time already played makes the clock run out almost at once.
		HudPanel.timeLimit = (int) Runner.elapsedTime + 300;
		// State 7 on the menu screen is the score card.
		Emu.waitUntil("the score card", () -> Emu.current() == Screens.gameScreen && GameScreen.screenState == 7);
	}

	@Test
	public void a_introAsksForSoundThenShowsTheMenu() throws Exception {
		Emu.start(128, 160);
		Emu.waitUntil("intro", () -> Emu.current() == Screens.intro);
		// The star key is sent again on each poll until sound is on, so the wait holds however
		// late the prompt appears.
		Emu.waitUntil("sound prompt", () -> {
			Emu.key('*');
			return GameState.soundOn;
		});
		assertEquals("Sound On", GameScreen.menuItems[2]);
		assertEquals(Player.STARTED, PlayerHolder.instance.player.getState());
		Emu.waitUntil("menu after the logo scroll", () -> Emu.current() == Screens.gameScreen);
		// Screen state 0 is the main menu.
		assertEquals(0, GameScreen.screenState);
		// No assertion follows; the paint only has to finish without throwing.
		painted();
	}

	@Test
	public void b_instructionsHaveElevenPages() throws Exception {
		menuItem(1);
		assertEquals(1, GameScreen.screenState);
		// Eleven presses of # turn the pages, and after the eleventh the step is back at 0.
		for (int page = 0; page < 11; page++) {
			assertEquals(page, Emu.field(Screens.gameScreen, "instructionStep"));
			Image img = painted();
			if (page == 4) {
				assertTrue("4th line: checkpoint.", darkPixels(img, 70 + 16 * 3, 14) > 20);
			}
			Emu.key('#');
		}
		assertEquals(0, Emu.field(Screens.gameScreen, "instructionStep"));
		Emu.key('*');
		assertEquals(0, GameScreen.screenState);
	}

	@Test
	public void c_soundVolumeAndOff() throws Exception {
		menuItem(1);
		// Star leaves the instructions with the cursor on item 1, so one 8 reaches Sound.
		Emu.key('*');
		Emu.key('8'); // on the Sound item (index 2)
		// One press of 6 leaves the volume at 4.
		Emu.key('6');
		assertEquals(4, GameState.volume);
		// Five presses of 4 from 4 end at 1, so the volume stops at 1.
		for (int i = 0; i < 5; i++) {
			Emu.key('4');
		}
		assertEquals(1, GameState.volume);
		painted();
		// Fire on Sound turns it off, and the music player must no longer be started.
		Emu.key('5');
		assertFalse(GameState.soundOn);
		assertEquals("Sound Off", GameScreen.menuItems[2]);
		assertTrue(PlayerHolder.instance.player.getState() != Player.STARTED);
		// With sound off, 6 leaves the volume where it was.
		Emu.key('6');
		assertEquals(1, GameState.volume);
	}

	@Test
	public void d_aboutScrolls() throws Exception {
		// Item 5 opens About, screen state 6.
		menuItem(5);
		assertEquals(6, GameScreen.screenState);
		// A 400 ms hold of 8 scrolls the text, and a negative offset means the content moved up.
		Emu.hold('8');
		Emu.pause(400);
		Emu.release('8');
		int offset = (Integer) Emu.field(Emu.field(Screens.gameScreen, "aboutScroll"), "scrollOffset");
		assertTrue(offset < 0);
		// A further 200 ms after release must leave the offset unchanged, so scrolling stops when
		// the key is released.
		Emu.pause(200);
		assertEquals(offset, Emu.field(Emu.field(Screens.gameScreen, "aboutScroll"), "scrollOffset"));
		painted();
		Emu.key('*');
		assertEquals(0, GameScreen.screenState);
	}

	@Test
	public void e_playJumpStumbleCheckpoint() throws Exception {
		menuItem(0);
		// Start Game first puts the menu screen into state 127 before the game screen is shown.
		assertEquals(127, GameScreen.screenState);
		Emu.waitUntil("the game", () -> Emu.current() == Screens.gameScreen2);
		// A loaded frame at index 6 of the last lane shows the scenery loading ran to its end.
		assertNotNull(FrameBank.stage2Lane2[6]);
		Emu.waitUntil("running", () -> Runner2.state == 1);
		// Holding fire starts a rising jump, state 2, with one jump counted; release turns it to
		// falling, state 3.
		Emu.hold('5');
		assertEquals(2, Runner2.state);
		assertEquals(1, Emu.field(Screens.gameScreen2.player, "jumpCount"));
		Emu.release('5');
		assertEquals(3, Runner2.state);
		// State 6 is a stumble on an obstacle.
		Emu.waitUntil("a stumble on an obstacle", () -> Runner2.state == 6);
		painted();
		int limit = HudPanel.timeLimit;
		// Setting the progress to 500 forces the next checkpoint, which must add 20000 ms to the
		// limit.
		Runner.checkpointProgress = 500;
		Emu.waitUntil("a checkpoint", () -> HudPanel.checkpoints == 1);
		assertEquals(limit + 20000, HudPanel.timeLimit);
	}

	@Test
	public void f_pauseInPlaceAndToTheMenu() throws Exception {
		// Hash pauses in place, and the tick must not move during 300 ms.
		Emu.key('#');
		assertTrue(GameScreen2.paused);
		long tick = Runner2.tick;
		Emu.pause(300);
		assertEquals(tick, Runner2.tick);
		painted();
		Emu.key('#');
		Emu.waitUntil("resumed", () -> Runner2.tick > tick);
		// Star leaves for the menu, whose first item then reads Continue.
		Emu.key('*');
		assertSame(Screens.gameScreen, Emu.current());
		assertEquals("Continue", GameScreen.menuItems[0]);
		int distance = HudPanel.distance;
		// Continuing must keep the distance and the one checkpoint already passed.
		Emu.key('5');
		Emu.waitUntil("continued", () -> Emu.current() == Screens.gameScreen2 && Runner2.tick > 0 && !GameScreen2.paused);
		assertTrue(HudPanel.distance >= distance && HudPanel.checkpoints == 1);
		painted();
	}

	@Test
	public void g_midletPauseAndResumeTakesNothingOffTheClock() throws Exception {
		long time = Runner.elapsedTime;
		// The MIDlet is held paused for one second, and the loop's tick must not move in that
		// time.
		Emu.pauseAndResume(() -> {
			long tick = Runner2.tick;
			Emu.pause(1000);
			assertEquals(tick, Runner2.tick);
		});
		long tick = Runner2.tick;
		Emu.waitUntil("running again", () -> Runner2.tick > tick);
		// The play clock must grow by under 600 ms over the whole test, so the paused second is
		// not counted.
		assertTrue("the paused second is not counted", Runner.elapsedTime - time < 600);
	}

	@Test
	public void h_gameOverScoreCardAndTopScore() throws Exception {
		// Runs the clock out as playToGameOver does, within 300 ms.
		HudPanel.timeLimit = (int) Runner.elapsedTime + 300;
		Emu.waitUntil("the score card", () -> Emu.current() == Screens.gameScreen && GameScreen.screenState == 7);
		// The score shown equals the distance run.
		assertEquals(HudPanel.distance, GameScreen.score);
		assertEquals("Start Game", GameScreen.menuItems[0]);
		assertEquals(String.valueOf(GameScreen.score), Screens.topScores.getEntry(0));
		painted();
		// Star opens the name form, and Cancel returns to the menu in state 0.
		Emu.key('*'); // SAVE
		assertSame(Screens.scoreForm, Emu.current());
		Emu.command("Cancel");
		assertSame(Screens.gameScreen, Emu.current());
		assertEquals(0, GameScreen.screenState);
		// Item 3 shows the local top scores, state 4.
		menuItem(3);
		assertEquals(4, GameScreen.screenState);
		painted();
		Emu.key('*');
	}

	@Test
	public void i_secondGameAndSaveOnline() throws Exception {
		// The score left from h_, compared with the second run.
		int first = GameScreen.score;
		playToGameOver();
		int score = GameScreen.score;
		int high = Math.max(first, score), low = Math.min(first, score);
		// Entries 0 and 1 must hold the higher then the lower of the two runs' scores.
		assertEquals(high + " " + low, Screens.topScores.getEntry(0) + " " + Screens.topScores.getEntry(1));
		Emu.key('*'); // SAVE
		((TextField) Screens.scoreForm.get(0)).setString("ACE Z");
		Emu.command("OK");
		// The flag turns true once the score has gone to the server.
		Emu.waitUntil("the score sent", () -> GameScreen.scoreSubmitted);
		assertEquals("ACE Z", Emu.server.scores("RaceAgainstTime").get(0).name);
		assertEquals(score, Emu.server.scores("RaceAgainstTime").get(0).score);
		assertSame(Screens.gameScreen, Emu.current());
		assertEquals(7, GameScreen.screenState);
		// A second star leaves the card in place, as the score is already sent.
		Emu.key('*'); // saved once only
		assertSame(Screens.gameScreen, Emu.current());
		final String[] request = new String[1];
		// The listener keeps the message text, and the platform request made by 5 must end with
		// the score as its query value.
		Message.addListener((level, title, text, e) -> request[0] = text);
		Emu.key('5'); // FACEBOOK
		Emu.waitUntil("the platform request", () -> request[0] != null);
		assertTrue(request[0], request[0].endsWith("facebook.aspx?score=" + score));
		// Hash leaves the card for the menu.
		Emu.key('#'); // MENU
		assertEquals(0, GameScreen.screenState);
	}

	@Test
	public void j_globalScorecardFetchedAndScrolled() throws Exception {
		// Item 4 opens the global scorecard, state 5.
		menuItem(4);
		assertEquals(5, GameScreen.screenState);
		// The first fetched row must be the name saved in i_.
		Emu.waitUntil("the fetched rows", () -> "ACE Z".equals(ScoreForm.getNames()[0]));
		assertEquals(String.valueOf(Emu.server.scores("RaceAgainstTime").get(0).score), ScoreForm.getScores()[0]);
		Emu.hold('8');
		Emu.pause(300);
		Emu.release('8');
		assertTrue((Integer) Emu.field(Emu.field(Screens.gameScreen, "scorecardScroll"), "scrollOffset") < 0);
		painted();
		Emu.key('*');
	}

	@Test
	public void j_globalScorecardReadWholeWhenItArrivesInParts() throws Exception {
		// The stub sends this reply in two parts, and the wait needs the second row, so the
		// scorecard must read the whole reply before parsing it.
		Emu.replyInTwoParts("1.SLOW,-777~~2.LATE,-5~~{", 4, () -> {
			menuItem(4);
			Emu.waitUntil("the rows sent in two parts", () -> "LATE".equals(ScoreForm.getNames()[1]));
		});
		assertEquals("SLOW 777", ScoreForm.getNames()[0] + " " + ScoreForm.getScores()[0]);
		Emu.key('*');
	}

	@Test
	public void k_globalScorecardWithoutServerAlerts() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Proxy port 1 makes the fetch fail so that an alert shows; the finally restores the port
		// for later tests.
		System.setProperty("http.proxyPort", "1");
		try {
			menuItem(4);
			Emu.waitUntil("the alert", () -> Emu.current() instanceof Alert);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The alert must give way to the game screen within 8 seconds.
		Emu.waitUntil("back to the scorecard", 8000, () -> Emu.current() == Screens.gameScreen);
		Emu.key('*');
	}

	@Test
	public void l_topScoresKeptAcrossRuns() throws Exception {
		String best = Screens.topScores.getEntry(0);
		// Clearing the private singleton by reflection makes create build a new table, which must
		// read the best entry back from storage.
		Field f = ScoreTable.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		assertEquals(best, ScoreTable.create((byte) 5).getEntry(0));
	}

	@Test
	public void m_exit() throws Exception {
		// Six presses of 8 move to the exit item, and holding 5 selects it; the wait ends once the
		// emulator reports the MIDlet ended.
		for (int i = 0; i < 6; i++) {
			Emu.key('8');
		}
		Emu.hold('5');
		Emu.waitUntil("the MIDlet ends", Emu::ended);
	}
}
