/*
 * Keeps one shared table of top scores in descending order. The table is loaded once from the
 * record store and written back by save. The constructor parses the stored string, and setScore
 * changes only the in-memory array until save is called.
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
 * The local top scores, kept in record 1 of the record store "RaceAgainstTime" as "name|score|" rows.
 */
public final class ScoreTable {

	private static ScoreTable instance;

	private int[] scores;

	public final byte count;

	/**
	 * The size only matters on the first call; later calls return the existing table unchanged.
	 */
	public static ScoreTable create(byte size) {
		if (instance == null) {
			instance = new ScoreTable(size);
		}
		return instance;
	}

	private ScoreTable(byte size) {
		count = size;
		// Scores stay zero when the store is empty or loading fails.
		scores = new int[count];
		try {
			RecordStore store = RecordStore.openRecordStore("RaceAgainstTime", true);
			if (store.getNumRecords() != 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				String data = in.readUTF();
				in.close();
				// "name|score|" for each row
				for (int i = 0, at = 0; i < count; i++) {
					// Skips past the first bar of each row. For save's output "|30||20|", the
					// scores read are 30, then 20.
					at = data.indexOf('|', at) + 1;
					scores[i] = Integer.parseInt(data.substring(at, data.indexOf('|', at)));
					at = data.indexOf('|', at) + 1;
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			Debug.addLine("ScoreTable load - throw " + e);
		}
	}

	public final void save() throws RecordStoreException, IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < count; i++) {
			// Rows are written with an empty name field.
			data.append('|').append(scores[i]).append('|');
		}
		out.writeUTF(data.toString());
		out.close();
		byte[] record = bout.toByteArray();
		RecordStore store = RecordStore.openRecordStore("RaceAgainstTime", true);
		if (store.getNumRecords() != 0) {
			store.setRecord(1, record, 0, record.length);
		} else {
			// The first record added to an empty store gets ID 1, which the constructor reads.
			store.addRecord(record, 0, record.length);
		}
		store.closeRecordStore();
	}

	public final String getEntry(int index) {
		return String.valueOf(scores[index]);
	}

	public final void setScore(int score) {
		for (int i = 0; i < count; i++) {
			// The rest shift down and the last falls off: 30 into [50, 30, 10] gives [50, 30, 30].
			// A score below every entry is ignored.
			if (score >= scores[i]) {
				for (int j = count - 1; j > i; j--) {
					scores[j] = scores[j - 1];
				}
				scores[i] = score;
				return;
			}
		}
	}
}
