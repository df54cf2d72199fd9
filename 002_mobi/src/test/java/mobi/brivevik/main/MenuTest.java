/*
 * JUnit tests that walk the main menu through the emulator support in one session. They cover
 * start-up to the menu, instructions, sound and volume, about, the global scorecard against the
 * stub score server, a failing connection, and exit. Methods run in name order, each starting from
 * the menu the previous one returned to, and GameTest reuses startAtMenu and choose.
 */
package mobi.brivevik.main;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.Emu;
import unnamed.GlobalScores;

/** The main menu's jobs, in one session that ends with EXIT. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	static void startAtMenu() throws Exception {
		// Starts on a 240 by 320 screen, waits past the splash to its intro picture (stage 1) and
		// presses fire to reach the menu.
		Emu.start(240, 320);
		Emu.waitUntil("the splash", () -> Emu.current() == GameController.introCanvas);
		Emu.waitUntil("the intro picture", () -> ((Integer) Emu.field(SplashScreen.class, "stage")) == 1);
		Emu.key('5');
		Emu.waitUntil("the menu", () -> Emu.current() == GameController.menuCanvas && MenuCanvas.state == 0);
	}

	static void choose(int item) {
		// Seven presses of up, one per menu item, come first so that the downs count from the top;
		// -5 then selects. As the tests use them, the items run 0 start, 1 instructions, 2 sound,
		// 3 top score, 4 global scorecard, 5 about, 6 exit.
		for (int i = 0; i < 7; i++) {
			Emu.key(-1);
		}
		for (int i = 0; i < item; i++) {
			Emu.key(-2);
		}
		Emu.key(-5);
	}

	@Test
	public void a_startsThroughTheAdStandInToTheMenu() throws Exception {
		startAtMenu();
		assertNotNull("the ad's start ran the MIDlet's own start", GameMIDlet.instance);
		assertNotNull(GameController.gameCanvas);
	}

	@Test
	public void b_instructionsHaveSevenPages() throws Exception {
		choose(1);
		Emu.waitUntil("instructions", () -> MenuCanvas.state == 1);
		for (int page = 1; page <= 7; page++) {
			Emu.key('#');
			// The seventh press wraps from the last page back to page 0.
			int shown = page % 7;
			Emu.waitUntil("page " + shown, () -> ((Byte) Emu.field(MenuCanvas.class, "instructionPage")) == shown);
			Emu.pause(150); // each page paints
		}
		Emu.key('*');
		Emu.waitUntil("the menu", () -> MenuCanvas.state == 0);
	}

	@Test
	public void c_soundTogglesAndVolumeStaysWithinFive() throws Exception {
		choose(2);
		Emu.waitUntil("sound on", () -> Prefs.soundOn);
		Emu.key(-4);
		// Three rights must leave the volume at 5, and six lefts at 0, so both ends clamp.
		Emu.key(-4);
		Emu.key(-4);
		Emu.waitUntil("volume up to 5, no further", () -> Prefs.volume == 5);
		for (int i = 0; i < 6; i++) {
			Emu.key(-3);
		}
		Emu.waitUntil("volume down to 0, no further", () -> Prefs.volume == 0);
		Emu.key(-5);
		Emu.waitUntil("sound off", () -> !Prefs.soundOn);
		Emu.pause(200);
	}

	@Test
	public void d_about() throws Exception {
		choose(5);
		Emu.waitUntil("about", () -> MenuCanvas.state == 4);
		Emu.pause(150);
		Emu.key(-6);
		Emu.waitUntil("the menu", () -> MenuCanvas.state == 0);
	}

	@Test
	public void e_globalScorecardFetchesTwoPagesOfFive() throws Exception {
		// Seeds P1 to P7 with 100 to 700, so the scorecard lists P7 first, P3 fifth and P1
		// seventh, across two pages of five.
		for (int i = 1; i <= 7; i++) {
			get("/score/scoresubmission.asp?game=SuperheroZero&name=P" + i + "&score=" + (i * 100));
		}
		choose(4);
		Emu.waitUntil("the global scorecard", () -> MenuCanvas.state == 3);
		Emu.waitUntil("the scores arrive", () -> "P7".equals(GlobalScores.names()[0]));
		assertEquals("700", GlobalScores.scores()[0]);
		assertEquals("P3", GlobalScores.names()[4]);
		assertEquals("P1", GlobalScores.names()[6]);
		Emu.key(-2);
		Emu.waitUntil("ranks 6-10", () -> (Integer) Emu.field(GameController.menuCanvas, "scorePage") == 1);
		Emu.key(-1);
		Emu.waitUntil("ranks 1-5", () -> (Integer) Emu.field(GameController.menuCanvas, "scorePage") == 0);
		Emu.key('*');
		Emu.waitUntil("the menu", () -> MenuCanvas.state == 0);
	}

	@Test
	public void e_globalScorecardShowsANameWithAnAccentCentred() throws Exception {
		get("/score/scoresubmission.asp?game=SuperheroZero&name=Fran%C3%A7oise&score=900");
		// The entry sent as percent-encoded UTF-8 scored 900, so it heads the first row.
		choose(4);
		Emu.waitUntil("the scores arrive", () -> GlobalScores.names()[0].startsWith("Fran"));
		Image shot = Image.createImage(240, 320);
		GameController.menuCanvas.paint(shot.getGraphics());
		// the name column runs from x 67 to 144 and centres each name at 104; row 1 holds text at y 142..157
		int[] row = new int[240];
		int left = 240, right = -1;
		for (int y = 142; y < 158; y++) {
			shot.getRGB(row, 0, 240, 0, y, 240, 1);
			for (int x = 67; x < 170; x++) {
				// Any pixel unlike the background at column 67 counts as text; columns 145 and 146
				// are skipped.
				if (x != 145 && x != 146 && row[x] != row[67]) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
		}
		Emu.key('*');
		Emu.waitUntil("the menu", () -> MenuCanvas.state == 0);
		// The span's midpoint must lie within 3 pixels of 104, that is, left + right within 6 of
		// 208.
		assertTrue("drawn from " + left + " to " + right, right > left && Math.abs(left + right - 2 * 104) <= 6);
	}

	@Test
	public void f_unreachableServerShowsAnAlert() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Setting the HTTP proxy port to 1 makes the request fail; the old value is put back in
		// finally.
		System.setProperty("http.proxyPort", "1");
		try {
			choose(4);
			Emu.waitUntil("the alert", () -> Emu.current() instanceof Alert);
			assertEquals("Can Not Connect The Server!", ((Alert) Emu.current()).getString());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Waits up to 8000 ms for the menu canvas to return after the alert.
		Emu.waitUntil("back on the menu", 8000, () -> Emu.current() == GameController.menuCanvas);
		Emu.key('*');
		Emu.waitUntil("the menu", () -> MenuCanvas.state == 0);
	}

	@Test
	public void g_exitEndsThroughTheAdStandIn() throws Exception {
		choose(6);
		Emu.waitUntil("the MIDlet ends", Emu::ended);
	}

	private static void get(String path) throws Exception {
		// Talks to the stub server directly over plain HTTP on localhost and needs a 200 reply.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Emu.server.port() + path).openConnection();
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}
}
