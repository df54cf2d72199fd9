/*
 * Keeps a fixed number of best scores, highest first, in one singleton that fills itself from the
 * record store when first requested. A load failure is logged and leaves unread slots at zero.
 * addScore changes only memory until save writes the whole list back as one UTF string.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The local top scores, best first, kept in record 1 of the record store "RaceAgainstTime".
 */
public final class ScoreStore {

	private static ScoreStore instance;

	private int[] scores;

	public final byte count;

	/**
	 * The count given on the first call fixes the size; later arguments are ignored.
	 */
	public static ScoreStore getInstance(final byte theCount) {
		if (instance == null) {
			instance = new ScoreStore(theCount);
		}
		return instance;
	}

	private ScoreStore(final byte theCount) {
		this.count = theCount;
		this.scores = new int[theCount];
		try {
			RecordStore store = RecordStore.openRecordStore("RaceAgainstTime", true);
			if (store.getNumRecords() != 0) {
				// Record 1 holds one writeUTF string, the same form save produces.
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				String data = din.readUTF();
				din.close();
				// "name|score|" per entry, as the other Race Against Time builds keep it (no names here)
				for (int i = 0; i < this.count && data.length() > 0; i++) {
					// Each pass drops the name field, reads the score up to the next bar, then
					// drops that too. For "|120|" the first step leaves "120|", the score is 120
					// and the empty rest ends the loop.
					data = data.substring(data.indexOf('|') + 1);
					this.scores[i] = Integer.parseInt(data.substring(0, data.indexOf('|')));
					data = data.substring(data.indexOf('|') + 1);
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			Log.append2("ScoreStore load - throw " + e);
		}
	}

	/**
	 * Writes "|score|" for each slot, so the names are empty. Record 1 is overwritten when the
	 * store already has records; otherwise the list is added as its first record. RMS and IO
	 * errors go to the caller.
	 */
	public final void save() throws RecordStoreException, IOException {
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < this.count; i++) {
			data.append("|").append(this.scores[i]).append("|");
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		dout.writeUTF(data.toString());
		dout.close();
		byte[] record = bout.toByteArray();

		RecordStore store = RecordStore.openRecordStore("RaceAgainstTime", true);
		if (store.getNumRecords() != 0) {
			store.setRecord(1, record, 0, record.length);
		} else {
			store.addRecord(record, 0, record.length);
		}
		store.closeRecordStore();
	}

	public final String getScore(final int index) {
		// Out-of-range indexes read as "0".
		return (index < 0 || index >= this.count) ? "0" : String.valueOf(this.scores[index]);
	}

	/** Puts the score in its place, shifting the lower ones down. */
	public final void addScore(final int score) {
		for (int i = 0; i < this.count; i++) {
			// With >= a new score takes the slot of an equal one, so {50, 30, 10} plus 30 becomes
			// {50, 30, 30}; a score below every entry is dropped.
			if (score >= this.scores[i]) {
				for (int j = this.count - 1; j > i; j--) {
					this.scores[j] = this.scores[j - 1];
				}
				this.scores[i] = score;
				return;
			}
		}
	}
}
