/*
 * Plays one emulated session through JUnit tests that run in name order and share the app's state.
 * Each test starts where the previous one left the app. Statics carry the final score and the
 * captured page request to later tests. select, waitMenu, waitRunning and endGame steer the menu
 * and poll the current screen, MainMenuCanvas.screenState and Runner.state. The later tests check
 * the score server stub, and b8 stops that stub to reach the connection alert.
 */
package mobi.brivevik.main;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import stubs.ScoreServer;
import testsupport.Emu;
import unnamed.HudPanel;
import unnamed.Runner;
import unnamed.ScoreStore;
import unnamed.ScoreSubmitForm;
import unnamed.Tile;

/** One session of 001 played through its jobs, in order: splash, game, score card, menu pages, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameFlowTest {

	static final int FIRE = '5', STAR = '*', HASH = '#', UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static int gameScore;
	static String facebookUrl;

	static void select(int item) {
		// Six presses up cover the distance from item 6, the highest one selected here, to item 0;
		// then item presses down reach the wanted entry.
		for (int i = 0; i < 6; i++) {
			Emu.key(UP);
		}
		for (int i = 0; i < item; i++) {
			Emu.key(DOWN);
		}
	}

	static void waitMenu(int state) throws Exception {
		Emu.waitUntil("menu state " + state, () -> Emu.current() == Screens.menuScreen && MainMenuCanvas.screenState == state);
	}

	static void waitRunning() throws Exception {
		Emu.waitUntil("the runner runs", () -> Runner.state == 1);
	}

	static void endGame() throws Exception {
		HudPanel.timeLimit = 0; // the clock runs out now instead of in 30 s
		Emu.waitUntil("game over", () -> Runner.state == 7);
		waitMenu(7);
	}

	@Test
	public void a1_splashLoadingSoundPromptIntroMenu() throws Exception {
		Emu.start(320, 240);
		Emu.waitUntil("splash", () -> Emu.current() == Screens.splashScreen);
		Emu.key(STAR); // ignored while loading
		assertFalse(Hud.enabled);
		// The private phase field is read by reflection: 1 is the sound question after the loading
		// bar, and STAR moves it to 2 while the splash stays shown.
		Emu.waitUntil("the sound prompt after the loading bar", () -> ((Integer) Emu.field(SplashCanvas.class, "phase")) == 1);
		Emu.key(STAR);
		assertTrue(Hud.enabled);
		assertEquals("Sound On", MainMenuCanvas.menuItems[2]);
		assertEquals(Player.STARTED, MusicPlayer.current.player.getState());
		assertEquals(2, Emu.field(SplashCanvas.class, "phase"));
		assertSame(Screens.splashScreen, Emu.current());
		waitMenu(0); // the intro ends by itself
		assertNotNull(Hud.renderer);
	}

	@Test
	public void a2_startGameThroughLoading() throws Exception {
		Emu.key(FIRE);
		assertEquals(127, MainMenuCanvas.screenState);
		Emu.waitUntil("the game", () -> Emu.current() == Screens.gameScreen);
		assertFalse(GameplayCanvas.paused);
		// mountainFront is the last layer Images.run loads before it shows the game, so a set
		// frame 6 proves loading finished.
		assertNotNull(unnamed.Images.mountainFront[6]);
		waitRunning();
	}

	@Test
	public void a3_playJumpsCrashesHud() throws Exception {
		// The clock as a number of seconds, e.g. tens 2 and units 7 give 27; it must be lower
		// after the crash.
		int time = HudPanel.tensSeconds * 10 + HudPanel.unitSeconds;
		Emu.hold(FIRE);
		assertEquals(2, Runner.state); // rising
		Emu.release(FIRE);
		assertEquals(3, Runner.state); // release cuts the rise short
		assertEquals(1, Emu.field(Screens.gameScreen.runner, "power")); // a jump adds power
		waitRunning();
		// Up to 20 s of running with no input until an obstacle hits the runner.
		Emu.waitUntil("an obstacle crashes the runner", 20000, () -> Runner.state == 6);
		assertTrue(HudPanel.scoreDisplay > 0);
		assertTrue(HudPanel.tensSeconds * 10 + HudPanel.unitSeconds < time);
		waitRunning();
	}

	@Test
	public void a4_checkpointAddsTime() throws Exception {
		int limit = HudPanel.timeLimit;
		Tile.checkpointProgress = 499; // just short of the next checkpoint
		Emu.waitUntil("a checkpoint", () -> HudPanel.checkpointCount == 1);
		assertEquals(limit + 20000, HudPanel.timeLimit);
	}

	@Test
	public void a5_pauseToMenuThenContinue() throws Exception {
		Runner runner = Screens.gameScreen.runner;
		Emu.key(STAR);
		waitMenu(0);
		assertEquals("Continue", MainMenuCanvas.menuItems[0]);
		assertTrue(GameplayCanvas.paused);
		// STAR left the game for the menu with the game kept paused, so the score sampled here
		// must not move during the wait.
		int score = HudPanel.scoreDisplay;
		Emu.pause(300);
		assertEquals(score, HudPanel.scoreDisplay);
		Emu.key(FIRE);
		Emu.waitUntil("the game again", () -> Emu.current() == Screens.gameScreen && !GameplayCanvas.paused);
		// Continue resumes the same Runner and keeps the checkpoint from a4, rather than starting
		// a new game.
		assertSame(runner, Screens.gameScreen.runner);
		assertEquals(1, HudPanel.checkpointCount);
		Emu.waitUntil("the score goes on", () -> HudPanel.scoreDisplay > score);
	}

	@Test
	public void a6_pauseInPlace() throws Exception {
		// HASH pauses without leaving the game screen, and a second HASH resumes.
		Emu.key(HASH);
		assertTrue(GameplayCanvas.paused);
		int score = HudPanel.scoreDisplay;
		Emu.pause(300);
		assertEquals(score, HudPanel.scoreDisplay);
		assertSame(Screens.gameScreen, Emu.current());
		Emu.key(HASH);
		assertFalse(GameplayCanvas.paused);
		Emu.waitUntil("the score goes on", () -> HudPanel.scoreDisplay > score);
	}

	@Test
	public void a7_midletPauseAndResume() throws Exception {
		// A one-element array holds the score because the lambda below cannot assign a local
		// variable.
		int[] score = new int[1];
		Emu.pauseAndResume(() -> {
			score[0] = HudPanel.scoreDisplay;
			Emu.pause(300);
			assertEquals(score[0], HudPanel.scoreDisplay);
		});
		Emu.waitUntil("the score goes on", () -> HudPanel.scoreDisplay > score[0]);
	}

	@Test
	public void a8_gameOverToScoreCard() throws Exception {
		endGame();
		// Kept static so a9, b1, b2 and b3 can compare against this game's score.
		gameScore = HudPanel.scoreDisplay;
		assertEquals(gameScore, MainMenuCanvas.score);
		assertTrue(gameScore > 0);
		assertEquals("Start Game", MainMenuCanvas.menuItems[0]);
		assertFalse(Screens.menuScreen.gameStarted);
		assertEquals(String.valueOf(gameScore), Screens.scoreStore.getScore(0));
	}

	@Test
	public void a9_facebook() throws Exception {
		// The emulator message listener captures the text of the request that FIRE makes on the
		// score card; only its ending, with the score, is checked.
		Message.addListener((level, title, text, t) -> facebookUrl = text);
		Emu.key(FIRE);
		Emu.waitUntil("the facebook page request", () -> facebookUrl != null);
		assertTrue(facebookUrl, facebookUrl.endsWith("/RaceAgainstTime/facebook.aspx?score=" + gameScore));
	}

	@Test
	public void b1_saveScoreOnline() throws Exception {
		Emu.key(STAR);
		Emu.waitUntil("the name form", () -> Emu.current() == Screens.scoreForm);
		Emu.command("OK"); // no name: nothing is sent
		Emu.pause(300);
		assertSame(Screens.scoreForm, Emu.current());
		((TextField) Screens.scoreForm.get(0)).setString("Ann Lee");
		Emu.command("OK");
		waitMenu(0);
		assertTrue(MainMenuCanvas.scoreSaved);
		List<ScoreServer.Entry> stored = Emu.server.scores("RaceAgainstTime");
		assertEquals(1, stored.size());
		assertEquals("Ann Lee", stored.get(0).name);
		assertEquals(gameScore, stored.get(0).score);
	}

	@Test
	public void b2_topScoreKeptInRecordStore() throws Exception {
		select(3);
		Emu.key(FIRE);
		waitMenu(4);
		// Clearing the singleton by reflection makes getInstance build a new store, so the score
		// must come back from the record store.
		Field instance = ScoreStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		assertEquals(String.valueOf(gameScore), ScoreStore.getInstance((byte) 5).getScore(0)); // read back from RMS
		Emu.key(STAR);
		waitMenu(0);
	}

	@Test
	public void b3_globalScorecardScrolls() throws Exception {
		select(4);
		Emu.key(FIRE);
		waitMenu(5);
		Emu.waitUntil("the fetched list", () -> ScoreSubmitForm.getNames()[0].equals("Ann Lee"));
		assertEquals(String.valueOf(gameScore), ScoreSubmitForm.getScores()[0]);
		// Only one entry was submitted, so row 1 shows the --- placeholder.
		assertEquals("---", ScoreSubmitForm.getNames()[1]);
		// The page's scroll panel; holding DOWN must move its offset below 0.
		Object scroll = Emu.field(Screens.menuScreen, "scoreScroll");
		Emu.hold(DOWN);
		Emu.waitUntil("it scrolls", () -> (Integer) Emu.field(scroll, "offset") < 0);
		Emu.release(DOWN);
		Emu.key(STAR);
		waitMenu(0);
	}

	@Test
	public void b4_secondGameThenCancelSave() throws Exception {
		Runner first = Screens.gameScreen.runner;
		select(0);
		Emu.key(FIRE);
		// A different Runner object marks a fresh game, which also restarts the checkpoint count
		// at 0.
		Emu.waitUntil("a new game", () -> Emu.current() == Screens.gameScreen && Screens.gameScreen.runner != first);
		assertEquals(0, HudPanel.checkpointCount);
		waitRunning();
		endGame();
		Emu.key(STAR);
		Emu.waitUntil("the name form", () -> Emu.current() == Screens.scoreForm);
		Emu.command("Cancel");
		waitMenu(0);
		// Cancel sends nothing, so the server still holds only the entry from b1.
		assertEquals(1, Emu.server.scores("RaceAgainstTime").size());
	}

	@Test
	public void b5_instructions() throws Exception {
		select(1);
		Emu.key(FIRE);
		waitMenu(1);
		// Seven HASH presses step through pages 1 to 6 and wrap back to 0.
		for (int page = 1; page <= 7; page++) {
			Emu.key(HASH);
			assertEquals(page % 7, Emu.field(Screens.menuScreen, "instructionPage"));
		}
		Emu.key(STAR);
		waitMenu(0);
	}

	@Test
	public void b6_soundOnOffAndVolume() throws Exception {
		select(2);
		Emu.key(FIRE);
		assertFalse(Hud.enabled);
		assertEquals("Sound Off", MainMenuCanvas.menuItems[2]);
		assertNotEquals(Player.STARTED, MusicPlayer.current.player.getState());
		Emu.key(RIGHT); // no volume while off
		assertEquals(3, Hud.volume);
		Emu.key(FIRE);
		assertTrue(Hud.enabled);
		assertEquals("Sound On", MainMenuCanvas.menuItems[2]);
		assertEquals(Player.STARTED, MusicPlayer.current.player.getState());
		// From 3, three presses right stop at 5, and five presses left stop at 1, so the volume
		// stays within 1 to 5.
		for (int i = 0; i < 3; i++) {
			Emu.key(RIGHT);
		}
		assertEquals(5, Hud.volume);
		for (int i = 0; i < 5; i++) {
			Emu.key(LEFT);
		}
		assertEquals(1, Hud.volume);
		assertEquals(Player.STARTED, MusicPlayer.current.player.getState());
	}

	@Test
	public void b7_about() throws Exception {
		select(5);
		Emu.key(FIRE);
		waitMenu(6);
		Object scroll = Emu.field(Screens.menuScreen, "aboutScroll");
		Emu.hold(DOWN);
		Emu.waitUntil("it scrolls", () -> (Integer) Emu.field(scroll, "offset") < 0);
		Emu.release(DOWN);
		Emu.key(STAR);
		waitMenu(0);
	}

	@Test
	public void b8_globalScorecardWithoutServer() throws Exception {
		Emu.server.stop();
		select(4);
		Emu.key(FIRE);
		Emu.waitUntil("the alert", () -> Emu.current() instanceof Alert);
		assertEquals("Can Not Connect The Server!", ((Alert) Emu.current()).getString());
		// The alert leaves by itself with no key pressed; up to 8 s are allowed for the return to
		// the menu.
		Emu.waitUntil("back after the alert", 8000, () -> Emu.current() == Screens.menuScreen);
		Emu.key(STAR);
		waitMenu(0);
	}

	@Test
	public void b9_exit() throws Exception {
		select(6);
		Emu.hold(FIRE); // the MIDlet ends on the press
		Emu.waitUntil("the MIDlet ends", Emu::ended);
	}
}
