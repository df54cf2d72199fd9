/*
 * Keeps one shared table of names and scores with a fixed number of slots, and persists it as a
 * single record in a MIDP record store. Building the table clears both arrays and then loads them.
 * Record 1 holds one UTF string of "name|score|" pairs, one pair per slot, which parse splits back
 * into the arrays. save rebuilds that string with serialize and writes it to the store. addScore
 * changes only the in-memory scores, so nothing reaches the store until save is called.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScoreTable {

	/**
	 * The single shared table. After the first call, create returns it unchanged, and any size
	 * passed later is ignored.
	 */
	private static HighScoreTable instance;

	private RecordStore store;

	/**
	 * Serialized form shared by load, parse, serialize and save. For example, names "A" and "B"
	 * with scores 30 and 10 become "A|30|B|10|".
	 */
	private String data;

	private String[] names;

	private int[] scores;

	/**
	 * Slot count, fixed at construction. It sizes both arrays and bounds the parse and serialize
	 * loops.
	 */
	public final byte count;

	public static HighScoreTable create(final byte theSize) {
		if (instance == null) {
			instance = new HighScoreTable(theSize);
		}

		return instance;
	}

	private HighScoreTable(final byte theSize) {
		super();

		this.count = theSize;
		this.load();
	}

	private void load() {
		// Defaults are set before any read, so if loading fails or finds nothing, every slot holds
		// an empty name and a zero score.
		this.data = "";

		this.names = new String[this.count];
		this.scores = new int[this.count];

		for (int i = 0; i < this.count; i++) {
			this.names[i] = "";
			this.scores[i] = 0;
		}

		try {
			// Passing true creates the store when it is absent, so a first run sees zero records
			// and keeps the defaults.
			this.store = RecordStore.openRecordStore("RaceAgainstTime", true);
			if ((this.store != null) && (this.store.getNumRecords() != 0)) {
				// record 1
				final byte[] record = this.store.getRecord(1);

				final ByteArrayInputStream bin = new ByteArrayInputStream(
						record);
				final DataInputStream din = new DataInputStream(bin);

				// save writes record 1 with writeUTF, so readUTF reads back the same
				// length-prefixed string.
				this.data = din.readUTF();

				din.close();
				bin.close();

				this.store.closeRecordStore();
			}

			if ((this.data != null) && !this.data.equals("")) {
				this.parse();
			} else {
				MessageLog.printDebug("\u8bfb\u53d6\u8bb0\u5f55\u4e3a\u7a7a!");
			}
		} catch (Exception e) {
			// Any exception is only logged, including a substring or number error from parse on a
			// malformed string. Slots filled before the failure keep their new values.
			MessageLog.addMessage("Record.load() - throw " + e);
		}
	}

	/**
	 * The arrays are serialized at call time, so the stored string reflects the current in-memory
	 * table. Store and I/O errors pass to the caller.
	 */
	public final void save() throws RecordStoreException, IOException {
		this.store = RecordStore.openRecordStore("RaceAgainstTime", true);

		final ByteArrayOutputStream bout = new ByteArrayOutputStream();
		final DataOutputStream dout = new DataOutputStream(bout);

		this.serialize();
		dout.writeUTF(this.data);

		final byte[] record = bout.toByteArray();
		// Once a record exists, record 1 is overwritten in place. addRecord runs only on an empty
		// store, so the table stays a single record.
		if ((this.store != null)
				&& (this.store.getNumRecords() != 0)) {
			// record 1
			this.store.setRecord(1, record, 0,
					record.length);
		} else {
			this.store.addRecord(record, 0, record.length);
		}

		dout.close();
		bout.close();

		this.store.closeRecordStore();

		MessageLog.printDebug("\u5b58\u50a8\u8bb0\u5f55\u6210\u529f!" + this.data);
	}

	/**
	 * Trace with count 2 and data "A|30|B|10|": names[0] becomes "A" and buffer becomes
	 * "30|B|10|", then scores[0] becomes 30 and buffer becomes "B|10|". The second pass fills "B"
	 * and 10. With fewer pairs than slots, indexOf returns -1, substring throws, and load catches
	 * it.
	 */
	private void parse() {
		MessageLog.printDebug("\u8bfb\u53d6\u8bb0\u5f55\u6210\u529f:" + this.data);
		String buffer = this.data;
		for (int i = 0; i < this.count; i++) {
			this.names[i] = buffer.substring(0, buffer.indexOf('|'));

			buffer = buffer.substring(buffer.indexOf('|') + 1, buffer
					.length());

			this.scores[i] = Integer.parseInt(buffer.substring(0, buffer
					.indexOf('|')));

			buffer = buffer
					.substring(buffer.indexOf('|') + 1, buffer.length());
		}
	}

	private void serialize() {
		final StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < this.count; i++) {
			buffer.append(this.names[i]);
			buffer.append("|");

			buffer.append(this.scores[i]);
			buffer.append("|");
		}

		this.data = buffer.toString();
	}
	
	/**
	 * Returns the score as text, and any index outside the array yields "0" instead of throwing.
	 */
	public final String getEntry(final int index) {
		return (index < 0 || index >= scores.length)?"0":String.valueOf(scores[index]);
	}
	
	/**
	 * Finds the first slot whose score is not above the new one, so ties place the new score
	 * first. It then shifts the rest down one slot, dropping the last, and writes the score.
	 * Example: {50,30,10} plus 30 gives {50,30,30}. Adding 5 finds no slot, where stays count, and
	 * nothing changes. Only the scores array is touched.
	 */
	public final void addScore(final int score) {
		int where = count;
		for (int i = 0; i < scores.length; i++) {
			if (score >= scores[i]) {
				where = i;
				break;
			}
		}
		if (where < count) {
			for (int i = scores.length - 1; i > where; i--) {
				scores[i] = scores[i - 1];
			}
			scores[where] = score;
		}
	}
}
