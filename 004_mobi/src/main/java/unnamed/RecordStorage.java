/*
 * Persists one UTF string as record 1 of the SuperheroZero record store for a subclass. On
 * construction the store is opened or created, and record 1 is decoded into data if the store has
 * records. onLoad is then called only for a non-empty string. save encodes the string from
 * getSaveData and replaces record 1, or adds it when the store is empty. Both methods close the
 * store in a finally block, so it is closed whether reading or writing succeeded or failed, and
 * every store error is swallowed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public abstract class RecordStorage {

    private RecordStore store;

    /**
     * Staying empty keeps onLoad from being called when no record exists.
     */
    protected String data = "";

    protected abstract void onLoad();

    protected abstract String getSaveData();

    public RecordStorage() {
        try {
            // With true as the second argument, the store is created when absent, and its record
            // count is then zero.
            store = RecordStore.openRecordStore("SuperheroZero", true);
            if (store != null && store.getNumRecords() != 0) {
                // The first record added to a store gets ID 1, which is why 1 is read here.
                byte[] record = store.getRecord(1);
                ByteArrayInputStream bas = new ByteArrayInputStream(record);
                DataInputStream is = new DataInputStream(bas);

                // Decodes the length-prefixed UTF form written by writeUTF in save.
                data = is.readUTF();

                is.close();
                bas.close();
            }
        } catch (RecordStoreNotOpenException ex) {
        } catch (InvalidRecordIDException ex) {
        } catch (RecordStoreException ex) {
        } catch (Exception ex) {
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException ex) {
            }
        }
        // Called from the superclass constructor, so subclass field initializers have not yet run
        // at this point.
        if (data != null && !data.equals("")) {
            onLoad();
        }
    }

    public final void save() {
        try {
            store = RecordStore.openRecordStore("SuperheroZero", true);
            // store the data
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            dos.writeUTF(getSaveData());

            byte[] record = bos.toByteArray();

            // addRecord on an empty store returns ID 1; later saves overwrite that record, so the
            // class keeps a single record.
            if (store != null && store.getNumRecords() != 0) {
                store.setRecord(1, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            dos.close();
            bos.close();
            new StringBuffer("存储记录成功!").append(getSaveData()).toString();
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Reached after success and after a caught exception, so the store opened above is
                // always released.
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException e) {
            }
        }
    }
}
