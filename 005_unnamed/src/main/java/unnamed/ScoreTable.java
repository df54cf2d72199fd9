/*
 * Keeps a fixed-size table of names and scores in a record store. The single instance from create
 * loads the table once, insertScore changes it in memory and save writes it back. Both load and
 * save use one UTF string, and an empty store leaves empty names and zero scores.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// The local top scores, kept as "name|score|" pairs in record 1 of the store "RaceAgainstTime"
public final class ScoreTable {
    private static ScoreTable instance;
    private String[] names;
    private int[] scores;
    public final byte count;

    /**
     * Only the first call builds the table; later calls return it unchanged, whatever size they
     * pass.
     */
    public static ScoreTable create(byte size) {
        if (instance == null) {
            instance = new ScoreTable(size);
        }
        return instance;
    }

    private ScoreTable(byte size) {
        count = size;
        names = new String[count];
        scores = new int[count];
        for (int i = 0; i < count; i++) {
            names[i] = "";
        }
        try {
            String data = "";
            RecordStore store = RecordStore.openRecordStore("RaceAgainstTime", true);
            if (store.getNumRecords() != 0) {
                // The table always sits in record 1, the one record save adds.
                DataInputStream din = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                data = din.readUTF();
                din.close();
            }
            store.closeRecordStore();
            // Each pass takes a name up to the first '|' and a score up to the next '|'. Parsing
            // stops after count entries or when the text runs out. A parse error is logged and
            // leaves the entries read so far.
            for (int i = 0; i < count && data.length() > 0; i++) {
                names[i] = data.substring(0, data.indexOf('|'));
                data = data.substring(data.indexOf('|') + 1);
                scores[i] = Integer.parseInt(data.substring(0, data.indexOf('|')));
                data = data.substring(data.indexOf('|') + 1);
            }
        } catch (Exception e) {
            MessageLog.addText("ScoreTable.load() - throw " + e);
        }
    }

    public final void save() throws RecordStoreException, IOException {
        StringBuffer data = new StringBuffer();
        for (int i = 0; i < count; i++) {
            data.append(names[i]).append("|").append(scores[i]).append("|");
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        dout.writeUTF(data.toString());
        byte[] record = bout.toByteArray();
        dout.close();

        RecordStore store = RecordStore.openRecordStore("RaceAgainstTime", true);
        if (store.getNumRecords() != 0) {
            // Once record 1 exists it is overwritten, so the store keeps a single record.
            store.setRecord(1, record, 0, record.length);
        } else {
            store.addRecord(record, 0, record.length);
        }
        store.closeRecordStore();
        MessageLog.debug("save scores: " + data);
    }

    public final String getEntry(int i) {
        // Indexes out of range read as "0".
        return (i < 0 || i >= count) ? "0" : String.valueOf(scores[i]);
    }

    // Puts the score in its place; the lowest entry drops out
    public final void insertScore(int score) {
        // The score goes before the first entry it equals or beats, with an empty name, and the
        // entries after it shift down one. Example: 500, 300, 100 with 300 inserted becomes 500,
        // 300, 300, and 100 drops out. A score below every entry changes nothing.
        for (int i = 0; i < count; i++) {
            if (score >= scores[i]) {
                for (int j = count - 1; j > i; j--) {
                    scores[j] = scores[j - 1];
                    names[j] = names[j - 1];
                }
                scores[i] = score;
                names[i] = "";
                return;
            }
        }
    }
}
