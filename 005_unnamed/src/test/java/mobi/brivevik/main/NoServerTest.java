/*
 * Runs one emulator session through tests whose name order fixes the run order, so each begins on
 * the screen the previous one left. The score server is stopped partway and later replaced by a
 * reply that arrives in two pieces. The record-store helpers at the end read and write the
 * top-score record as one UTF string without going through the game.
 */
package mobi.brivevik.main;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testsupport.Emu;
import unnamed.ScoreSubmitForm;
import unnamed.ScoreTable;

/** Sound refused at the prompt, the intro skipped, no score server, the top scores in the record store, and a global list sent in parts. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoServerTest {

	@Test
	public void a_noSoundAndKeySkipsIntro() throws Exception {
		Emu.start(176, 208);
		Emu.waitUntil("sound prompt", () -> Emu.current() == GameLoop.introCanvas
				&& (Integer) Emu.field(IntroScreen.class, "state") == 1);
		// '#' answers the sound prompt with no, so the menu's sound item reads off and the intro
		// music is not started.
		Emu.key('#');
		assertFalse(GameContext.soundOn);
		assertEquals("Sound Off", MainCanvas.menuItems[2]);
		assertNotEquals(Player.STARTED, IntroMusic.introTrack.player.getState());
		Emu.key('5');
		assertSame("any key skips the animation", GameLoop.mainCanvas, Emu.current());
	}

	@Test
	public void b_globalScorecardShowsAlertWithoutServer() throws Exception {
		Emu.server.stop();
		// Four downs from the first menu item are expected to reach the global scorecard, menu
		// state 5.
		for (int i = 0; i < 4; i++) Emu.key('8');
		Emu.key('5');
		assertEquals(5, MainCanvas.state);
		Emu.waitUntil("alert", () -> Emu.current() instanceof Alert);
		// With no server reply the first row is expected to hold the placeholder name and a zero
		// score.
		assertEquals("---", ScoreSubmitForm.getNames()[0]);
		assertEquals("0", ScoreSubmitForm.getScores()[0]);
	}

	@Test
	public void c_topScoresLoadSortAndSave() throws Exception {
		// Seeds two scores and three zeros in the bar-wrapped format that save writes back.
		write("|700||300||0||0||0|");
		Field f = ScoreTable.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null); // the next start of the game
		ScoreTable t = ScoreTable.create((byte) 5);
		assertEquals("700", t.getEntry(0));
		assertEquals("300", t.getEntry(1));
		assertEquals("0", t.getEntry(5));
		t.insertScore(500);
		t.insertScore(300);
		// The expected record shows 500 and the second 300 taking their sorted places while -1
		// leaves the table alone: 700,300,0,0,0 becomes 700,500,300,300,0.
		t.insertScore(-1);
		t.save();
		assertEquals("|700||500||300||300||0|", read());
		// 800 enters a full table at the top and the last entry drops out.
		t.insertScore(800);
		t.save();
		assertEquals("lowest drops out", "|800||700||500||300||300|", read());

		write("garbage");
		f.set(null, null);
		// An unreadable record is expected to load as an empty table.
		assertEquals("unreadable record: empty table", "0", ScoreTable.create((byte) 5).getEntry(0));
	}

	@Test
	public void d_globalScorecardSentInParts() throws Exception {
		Emu.waitUntil("alert gone", () -> Emu.current() == GameLoop.mainCanvas);
		// The assertions wait until the second name is parsed and expect scores without their
		// minus sign, so -800 is shown as 800.
		Emu.replyInTwoParts("1.FIRST,-900~~2.SECOND,-800~~{", 10, () -> {
			Emu.key('*');
			Emu.key('5');
			assertEquals(5, MainCanvas.state);
			Emu.waitUntil("fetched", () -> "SECOND".equals(ScoreSubmitForm.getNames()[1]));
		});
		assertEquals("FIRST", ScoreSubmitForm.getNames()[0]);
		assertEquals("800", ScoreSubmitForm.getScores()[1]);
	}

	/**
	 * Writes the text with writeUTF as record 1, adding it when the store is empty and overwriting
	 * it otherwise, so the store keeps a single record.
	 */
	static void write(String text) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		new DataOutputStream(b).writeUTF(text);
		RecordStore rs = RecordStore.openRecordStore("RaceAgainstTime", true);
		if (rs.getNumRecords() == 0) rs.addRecord(b.toByteArray(), 0, b.size());
		else rs.setRecord(1, b.toByteArray(), 0, b.size());
		rs.closeRecordStore();
	}

	/**
	 * Reads record 1 back with readUTF, the format write uses; opening with create false fails if
	 * the store does not exist.
	 */
	static String read() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("RaceAgainstTime", false);
		String text = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readUTF();
		rs.closeRecordStore();
		return text;
	}
}
