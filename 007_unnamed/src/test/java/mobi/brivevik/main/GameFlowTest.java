/*
 * Plays one session of the game in an emulator, one test per job. Tests run in name order, and
 * each starts on the screen the previous one left. Input is sent as key codes, and the static menu
 * cursor carries over between tests. The session covers the splash, sound, instructions, start,
 * pause menu, game over, submitting to a stub server, the local record store, the global table,
 * the about page and exit.
 */
package mobi.brivevik.main;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.ScoreServer;
import testsupport.Emu;
import unnamed.Hero;
import unnamed.Scenery;
import unnamed.ScoreSubmitForm;
import unnamed.ScoreUploader;

/** One session of the game, job by job, played with keys (menu selection tracked in `selected`). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameFlowTest {
	/**
	 * Negative codes stand for the arrows, fire and the two soft keys. Digits such as '1' are sent
	 * as their character codes.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;
	/**
	 * Assumes the cursor is on item 0 when the menu first shows and that each UP or DOWN moves it
	 * exactly one item. If a test leaves the cursor elsewhere, every later menuItem goes wrong.
	 */
	static int selected;

	@BeforeClass
	public static void start() throws Exception {
		Emu.start(176, 208);
	}

	/**
	 * Sends only the difference, then FIRE. For example, with selected at 2 and index 0, it sends
	 * two UPs and then FIRE.
	 */
	static void menuItem(int index) {
		while (selected < index) { Emu.key(DOWN); selected++; }
		while (selected > index) { Emu.key(UP); selected--; }
		Emu.key(FIRE);
	}

	/** Paints the menu page off screen: a missing picture or font throws here. */
	static void paintMenu() throws Exception {
		Emu.serially(() -> GameController.menuScreen.paint(Image.createImage(176, 208).getGraphics()));
	}

	static void play() throws Exception {
		// Waits for the press-fire state, presses fire, then waits until the game is past
		// MAIN_GAME with the hero in state 1.
		Emu.waitUntil("press fire", () -> GameScreen.screenState == GameScreen.MAIN_GAME);
		Emu.key(FIRE);
		Emu.waitUntil("flying", () -> GameScreen.screenState == GameScreen.MAIN_GAME + 1 && Hero.state == 1);
	}

	@Test
	public void a_splashLoadsThenAKeyOpensTheMenu() throws Exception {
		Emu.waitUntil("splash", () -> GameController.getCurrentCanvas() == GameController.introScreen);
		// The key is sent on every poll until the menu appears, so it does not matter when the
		// splash starts accepting keys.
		Emu.waitUntil("menu after a key", 30000, () -> {
			Emu.key('1');
			return GameController.getCurrentCanvas() == GameController.menuScreen;
		});
		assertNotNull("fonts loaded", SharedData.smallFont);
		paintMenu();
	}

	@Test
	public void b_soundOnOffAndVolume() throws Exception {
		menuItem(2);
		Emu.waitUntil("sound on", () -> SharedData.soundOn);
		Player music = (Player) Emu.field(Emu.field(IntroMusic.class, "introSong"), "player");
		assertEquals("the music plays", Player.STARTED, music.getState());
		// Starting from volume 1, four presses reach 5. Then seven LEFT presses, more than the
		// five steps needed, show that volume stops at 0.
		for (int i = 0; i < 4; i++) Emu.key(RIGHT);
		assertEquals(5, SharedData.volume);
		paintMenu();
		for (int i = 0; i < 7; i++) Emu.key(LEFT);
		assertEquals(0, SharedData.volume);
		Emu.key(FIRE);
		assertFalse(SharedData.soundOn);
		assertNotEquals(Player.STARTED, music.getState());
	}

	@Test
	public void c_instructionsHaveSevenPages() throws Exception {
		menuItem(1);
		Emu.waitUntil("instructions", () -> MenuScreen.state == 1);
		// Paints each of the seven pages before RSOFT turns to the next. LSOFT then goes back to
		// menu state 0.
		for (int page = 0; page < 7; page++) {
			paintMenu();
			Emu.key(RSOFT);
		}
		Emu.key(LSOFT);
		assertEquals(0, MenuScreen.state);
	}

	@Test
	public void d_startGameShowsTheStoryThenTheCurtainThenPressFire() throws Exception {
		menuItem(0);
		Emu.waitUntil("game", () -> GameController.getCurrentCanvas() == GameController.gameScreen);
		assertEquals(GameScreen.STORY, GameScreen.screenState);
		Emu.pause(500);
		Emu.key(LSOFT);
		assertEquals(GameScreen.CURTAIN_OPENING, GameScreen.screenState);
		Emu.waitUntil("press fire", () -> GameScreen.screenState == GameScreen.MAIN_GAME);
	}

	@Test
	public void e_pauseMenuContinueSoundNewGameMainMenu() throws Exception {
		play();
		Emu.key(RSOFT);
		assertEquals(GameScreen.PAUSE_SCREEN, GameScreen.screenState);
		// The scroll position is read on the pause screen and compared after the sound toggles, to
		// show the game does not advance while paused.
		int x = Scenery.getScrollX();
		// Sound was left off by the sound test, so the first FIRE on the sound item turns it on
		// and the second turns it off.
		for (int i = 0; i < 3; i++) Emu.key(DOWN);
		Emu.key(FIRE);
		assertTrue(SharedData.soundOn);
		Emu.key(FIRE);
		assertFalse(SharedData.soundOn);
		assertEquals("the game stands still", x, Scenery.getScrollX());
		for (int i = 0; i < 3; i++) Emu.key(UP);
		Emu.key(FIRE);
		assertEquals("continue", GameScreen.MAIN_GAME + 1, GameScreen.screenState);
		Emu.key(RSOFT);
		// On the pause menu, one DOWN selects new game and two DOWNs select main menu.
		Emu.key(DOWN);
		Emu.key(FIRE);
		assertEquals("new game", GameScreen.CURTAIN_OPENING, GameScreen.screenState);
		play();
		Emu.key(RSOFT);
		Emu.key(DOWN);
		Emu.key(DOWN);
		Emu.key(FIRE);
		Emu.waitUntil("main menu", () -> GameController.getCurrentCanvas() == GameController.menuScreen
				&& MenuScreen.state == 0);
	}

	@Test
	public void f_flyUpSinkPauseTheMidletThenFallToTheScorecard() throws Exception {
		menuItem(0);
		play();
		// The score is set directly. The submit and record-store tests then expect exactly 150.
		GameScreen.score = 150; // as if three power-ups were caught
		Emu.hold(FIRE);
		Emu.waitUntil("rising", () -> Hero.getY() < 50);
		Emu.release(FIRE);
		Emu.waitUntil("sinking", () -> Hero.getY() > 60);
		// While the MIDlet is paused, the hero's height must not change for 300 ms.
		Emu.pauseAndResume(() -> {
			int y = Hero.getY();
			Emu.pause(300);
			assertEquals("paused", y, Hero.getY());
		});
		Emu.waitUntil("scorecard", () -> GameController.getCurrentCanvas() == GameController.menuScreen
				&& MenuScreen.state == 5);
		paintMenu();
	}

	@Test
	public void g_submitSendsTheScoreToTheServer() throws Exception {
		// This relies on the scorecard left open by the previous test, where RSOFT opens the name
		// form.
		Emu.key(RSOFT);
		Emu.waitUntil("name form", () -> Emu.current() == GameController.scoreboard);
		((TextField) ((Form) Emu.current()).get(0)).setString("ZERO");
		Emu.command("OK");
		Emu.waitUntil("submitted", () -> ScoreSubmitForm.submitted);
		// Reads the entries the stub server received under the game's name; the first must be this
		// submission.
		ScoreServer.Entry e = Emu.server.scores("SuperheroZero").get(0);
		assertEquals("ZERO", e.name);
		assertEquals(150, e.score);
		Emu.waitUntil("scorecard", () -> Emu.current() == GameController.menuScreen);
		Emu.key(RSOFT);
		Emu.waitUntil("success", () -> Emu.current() instanceof Alert);
		assertEquals("Upload score success!", ((Alert) Emu.current()).getString());
		Emu.command("OK");
		Emu.waitUntil("scorecard", () -> Emu.current() == GameController.menuScreen);
		Emu.key(LSOFT);
		assertEquals(0, MenuScreen.state);
	}

	@Test
	public void h_topScoreIsKeptInTheRecordStore() throws Exception {
		menuItem(3);
		Emu.waitUntil("top score", () -> MenuScreen.state == 2);
		paintMenu();
		assertEquals("150", ScoreUploader.getScores()[0]);
		// Only one run in this session reached the scorecard, so the second slot is still "0".
		assertEquals("one run, one entry", "0", ScoreUploader.getScores()[1]);
		RecordStore store = RecordStore.openRecordStore("SuperheroZero", false);
		String data = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
		store.closeRecordStore();
		assertTrue(data, data.startsWith("150|"));
		// 999 is added only in memory. Building a new instance reloads the stored string, so the
		// top entry reverts to 150.
		ScoreUploader.submitScore(999);
		new ScoreUploader(); // as at the next start
		assertEquals("150", ScoreUploader.getScores()[0]);
		Emu.key(LSOFT);
	}

	@Test
	public void i_globalScorecardShowsTheServersTable() throws Exception {
		menuItem(4);
		// Waits until the fetched table shows the name submitted earlier.
		Emu.waitUntil("global table", () -> "ZERO".equals(ScoreSubmitForm.getNames()[0]));
		assertEquals("150", ScoreSubmitForm.getScores()[0]);
		paintMenu();
		Emu.key(RSOFT);
		paintMenu();
		Emu.key(LSOFT);
		assertEquals(0, MenuScreen.state);
	}

	@Test
	public void j_about() throws Exception {
		menuItem(5);
		Emu.waitUntil("about", () -> MenuScreen.state == 4);
		paintMenu();
		Emu.key(LSOFT);
		assertEquals(0, MenuScreen.state);
	}

	@Test
	public void k_exit() throws Exception {
		menuItem(6);
		// The final test must leave the emulator ended.
		Emu.waitUntil("ended", Emu::ended);
	}
}
