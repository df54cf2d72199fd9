/*
 * Checks build 003's rules one at a time: the local score table, the global list's parser and
 * fetch, the runner's jump states and the scenery's turns. Private ScoreForm methods are reached
 * by reflection. NAME_ASCENDING runs aSuperJump… first, and theBackLayer… then works on the game
 * it left paused.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import mobi.brivevik.main.CanvasManager;
import mobi.brivevik.main.MainCanvas;
import mobi.brivevik.main.MenuCanvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.Emu;

/** The rules build 003's jobs rest on: the local table's order, the global list's parser, the jump states, the scenery's turns. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {

	@BeforeClass
	public static void start() throws Exception {
		Emu.start(360, 360);
		Emu.waitUntil("the sound prompt", () -> Emu.current() == CanvasManager.introCanvas);
		Emu.pause(2500);
		Emu.key('#');
		Emu.waitUntil("the menu", () -> Emu.current() == CanvasManager.menuCanvas);
	}

	@Test
	public void theLocalTableKeepsTheBestFiveInOrder() {
		ScoreStore table = CanvasManager.scoreTable;
		// Seven scores, including a duplicate 100 and a 50: only the best five stay, in descending
		// order, and the second 100 and the 50 drop out.
		int[] scores = { 300, 100, 500, 100, 200, 50, 400 };
		for (int i = 0; i < scores.length; i++) {
			table.addScore(scores[i]);
		}
		String[] best = { "500", "400", "300", "200", "100" };
		for (int i = 0; i < best.length; i++) {
			assertEquals(best[i], table.getScore(i));
		}
		// A slot past the fifth reads as "0".
		assertEquals("out of the table", "0", table.getScore(5));
	}

	@Test
	public void theParserTakesEntriesEndedByTildesBeforeTheBrace() throws Exception {
		Method parse = ScoreForm.class.getDeclaredMethod("parseScores", String.class);
		parse.setAccessible(true);
		// The third entry has no closing tildes, so slot 2 keeps its "---".
		parse.invoke(null, "1.ALICE,-5230~~2.BOB,-4100~~3.EVE,-10{");
		assertEquals("ALICE", ScoreForm.getNames()[0]);
		assertEquals("4100", ScoreForm.getScores()[1]);
		assertEquals("a last piece without ~~ is left out", "---", ScoreForm.getNames()[2]);
		// Without a brace the parse fails before any slot is written, so the names from the first
		// call remain.
		parse.invoke(null, "1.CAROL,-9999~~");
		assertEquals("without a brace nothing is parsed", "ALICE", ScoreForm.getNames()[0]);
	}

	@Test
	public void theGlobalListIsReadWholeWhenItArrivesInPieces() throws Exception {
		Method fetch = ScoreForm.class.getDeclaredMethod("fetchScores");
		fetch.setAccessible(true);
		// The reply is split after 15 characters, just after the first entry's tildes. The fetch
		// must keep reading until the second part arrives.
		Emu.replyInTwoParts("1.CAROL,-7000~~2.DAVE,-6000~~{", 15, () -> fetch.invoke(CanvasManager.rankings));
		assertEquals("CAROL", ScoreForm.getNames()[0]);
		assertEquals("the piece that came later", "DAVE", ScoreForm.getNames()[1]);
		assertEquals("6000", ScoreForm.getScores()[1]);
	}

	@Test
	public void aSuperJumpNeedsFullPowerOnAnObstacleAndReadsTheFlipTable() throws Exception {
		// Forces the menu state to 0 so '5' starts a game. '#' then pauses it, so the loop cannot
		// change the runner while the test sets its fields.
		MenuCanvas.state = 0;
		Emu.key('5');
		Emu.waitUntil("the runner runs", () -> Emu.current() == CanvasManager.mainCanvas && Player2.state == 1);
		Emu.key('#');
		assertTrue(MainCanvas.paused);
		Player2 runner = CanvasManager.mainCanvas.player;
		// Power 9 alone is not enough: off an obstacle the jump is a plain one and keeps the
		// power.
		runner.power = 9;
		runner.onObstacle = false;
		runner.jump();
		assertEquals("full power in the air: a plain jump", 2, Player2.state);
		assertEquals(9, runner.power);
		Player2.startRunning((byte) 1);
		// On an obstacle with power 9 the jump becomes state 4. Painting at tick 16 must set
		// frameIndex to 10, and advanceState moves on to 5.
		runner.frameIndex = 12;
		runner.onObstacle = true;
		runner.jump();
		assertEquals("full power on an obstacle: the super jump", 4, Player2.state);
		Player2.tick = 16;
		runner.paint(Image.createImage(360, 360).getGraphics());
		assertEquals("the flip frame drawn indexes the flip table", 10, runner.frameIndex);
		runner.advanceState();
		assertEquals(5, Player2.state);
	}

	@Test
	public void theBackLayerTakesEachSceneryInTurn() throws Exception {
		SpriteGrid grid = (SpriteGrid) Emu.field(CanvasManager.mainCanvas, "lanes"); // the game's, paused by aSuperJump...
		Sprite2[][] sprites = (Sprite2[][]) Emu.field(grid, "sprites");
		// With speed 9 the grid changes scenery quickly. The loop records each change as a digit
		// and stops after four sceneries or 100000 updates.
		Player2.speed = 9;
		Sprite2.currentScenery = 0;
		StringBuffer scenes = new StringBuffer("0");
		for (int i = 0; i < 100000 && scenes.length() < 4; i++) {
			grid.update();
			// Sceneries are compared as single digits through charAt - '0'.
			if (Sprite2.currentScenery != scenes.charAt(scenes.length() - 1) - '0') {
				scenes.append(Sprite2.currentScenery);
				boolean backShowsIt = false;
				for (int j = 0; j < sprites[0].length; j++) {
					backShowsIt |= sprites[0][j].scenery == Sprite2.currentScenery;
				}
				assertTrue("back layer at scenery " + Sprite2.currentScenery, backShowsIt);
			}
		}
		assertEquals("desert, city, mountain, desert", "0120", scenes.toString());
	}
}
