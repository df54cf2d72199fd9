package mobi.brivevik.main;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.Emu;
import unnamed.Draw;
import unnamed.Runner;
import unnamed.ScoreStore;
import unnamed.ScrollPanel;
import unnamed.TextWrap;
import unnamed.Tile;
import unnamed.TileGrid;

/**
 * The rules and branches the jobs rest on, in a second session: sound refused, jumps, the score table, the
 * scenery's phases, a scroll panel's bounds, line wrapping.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {

	/** Presses fire while running with this power, on or off a platform; gives the state it jumps into. */
	static int jump(Runner runner, int power, boolean onPlatform) throws Exception {
		// Resets the runner's flags, so every call starts from the same running state.
		Emu.set(runner, "power", power);
		Emu.set(runner, "onPlatform", onPlatform);
		Emu.set(runner, "jumpLatched", false);
		Emu.set(runner, "landLatched", false);
		Runner.state = 1;
		Emu.hold('5');
		// Read while the key is held, before the release changes a rise into state 3.
		int state = Runner.state;
		Emu.release('5');
		return state;
	}

	@Test
	public void a1_noSoundAndSkippedIntro() throws Exception {
		Emu.start(320, 240);
		Emu.waitUntil("splash", () -> Emu.current() == Screens.splashScreen);
		Emu.pause(2500); // the loading bar
		// # at the sound prompt leaves sound off.
		Emu.key('#');
		assertFalse(Hud.enabled);
		assertEquals("Sound Off", MainMenuCanvas.menuItems[2]);
		assertNotEquals(Player.STARTED, MusicPlayer.current.player.getState());
		Emu.key('6'); // any key skips the intro
		Emu.waitUntil("menu", () -> Emu.current() == Screens.menuScreen);
	}

	@Test
	public void a2_superJumpOnlyWithFullPowerOnAPlatform() throws Exception {
		Emu.key('5');
		Emu.waitUntil("running", () -> Emu.current() == Screens.gameScreen && Runner.state == 1);
		Screens.paused = true; // hold the loop while the runner is set on a platform
		Emu.pause(200);
		Runner runner = Screens.gameScreen.runner;
		assertEquals("short of full power: a plain jump", 2, jump(runner, 8, true));
		assertEquals("full power on a platform: a flip", 4, jump(runner, 9, true));
		assertEquals("full power off a platform: a plain jump", 2, jump(runner, 9, false));

		// a flip keeps the jump's last frame index (up to 12), past the 11 flip offsets
		Runner.state = 5;
		Emu.set(runner, "jumpFrameIndex", 12);
		Method inRange = unnamed.Obstacle.class.getDeclaredMethod("isInRange");
		inRange.setAccessible(true);
		// With frame index 12, the call must not throw.
		inRange.invoke(Screens.gameScreen.obstacle);
		Screens.paused = false;
	}

	@Test
	public void a3_topScoresBestFirstKeepFive() throws Exception {
		ScoreStore store = Screens.scoreStore;
		// Seven scores go in, and only the five best stay, best first. The two 30s are both kept,
		// while 5 and 1 drop out.
		int[] added = { 10, 30, 20, 5, 40, 1, 30 };
		for (int i = 0; i < added.length; i++) {
			store.addScore(added[i]);
		}
		String[] expected = { "40", "30", "30", "20", "10" };
		for (int i = 0; i < 5; i++) {
			assertEquals(expected[i], store.getScore(i));
		}
		assertEquals(5, store.count);
	}

	@Test
	public void a4_sceneryGoesDesertCityMountainAndBack() throws Exception {
		Screens.paused = true; // hold the loop while a scenery of the test's own scrolls
		Emu.pause(200);
		TileGrid grid = new TileGrid();
		Tile[][] tiles = (Tile[][]) Emu.field(grid, "tiles");
		// High speed reaches the phase changes sooner. The loop is capped at 100000 updates and
		// stops after three changes.
		Runner.speed = 9;
		StringBuffer phases = new StringBuffer("0");
		for (int i = 0; i < 100000 && phases.length() < 4; i++) {
			grid.update();
			// Subtracting '0' turns the last recorded digit back into a phase.
			if (Tile.phase != phases.charAt(phases.length() - 1) - '0') {
				phases.append(Tile.phase);
				boolean backShowsIt = false; // the back tile that turned shows the new phase
				for (int j = 0; j < tiles[0].length; j++) {
					backShowsIt |= ((Byte) Emu.field(tiles[0][j], "state")) == Tile.phase;
				}
				assertTrue("back layer at phase " + Tile.phase, backShowsIt);
			}
		}
		// Desert, city, mountain, then desert again.
		assertEquals("0120", phases.toString());
		Screens.paused = false;
	}

	@Test
	public void a5_scrollPanelKeepsItsBounds() throws Exception {
		ScrollPanel panel = new ScrollPanel(Draw.loadImage("/menu/scroll.png"), 40, 140, 100, 60) {
			protected void paintContent(Graphics g) {
			}
		};
		panel.scrollUp();
		for (int i = 0; i < 30; i++) {
			panel.tick();
		}
		// After 30 ticks, the offset sits at -60, the panel's bound.
		assertEquals(-60, Emu.field(panel, "offset"));
		Image screen = Image.createImage(320, 240);
		panel.render(screen.getGraphics());
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 99, 50, 1, 1); // the bar's track, cleared from x - 1 down from top
		assertEquals(0, pixel[0] & 0xFFFFFF);
	}

	@Test
	public void a6_textWrapsAtTheGivenWidth() {
		Font font = Font.getDefaultFont();
		String text = "Did you know that Fugu is a fatal delicacy?";
		// Wraps to 80 px.
		String[] lines = TextWrap.wrap(text, 80, font);
		assertTrue(lines.length > 1);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			// a line ends with the character that reaches the width
			assertTrue(lines[i], font.stringWidth(lines[i].trim()) < 80 + font.charWidth('W'));
			joined.append(lines[i]);
		}
		// Wrapping keeps every character, spaces included, in order.
		assertEquals(text, joined.toString());
	}
}
