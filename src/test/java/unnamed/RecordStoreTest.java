/*
 * Exercises the record store layer: adding, reading and deleting records across a reload from
 * files, and the exceptions for missing, open, closed, oversized and damaged stores. It also reads
 * a stored file one byte at a time and checks RmsStorage save and replace. Each test starts with a
 * created activity and no cached RecordStoreManager.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.javaground.android.AndroidBridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    @Before
    public void createActivity() throws Exception {
        // An activity must exist for file access; the broken-file test writes its file through
        // ActivityHost.getActivity().
        Robolectric.buildActivity(AndroidBridgeActivity.class).create();
        forgetManager();
    }

    /**
     * The next call builds a new RecordStoreManager, which reads the stores from their files.
     */
    private static void forgetManager() throws Exception {
        java.lang.reflect.Field instance = RecordStoreManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void storesRecordsListsAndDeletesStores() throws Exception {
        RecordStore store = RecordStore.open("scores", true);
        assertEquals(1, store.addRecord(new byte[] {1, 2, 3}, 0, 3));
        // Adds two bytes from offset 1 of {9, 4, 5}, so record 2 holds {4, 5}; ids count up from
        // 1.
        assertEquals(2, store.addRecord(new byte[] {9, 4, 5}, 1, 2));
        assertEquals(2, store.getRecordSize(2));
        byte[] buffer = new byte[4];
        assertEquals(2, store.readRecord(2, buffer, 1));
        assertArrayEquals(new byte[] {0, 4, 5, 0}, buffer);
        store.close();
        assertArrayEquals(new String[] {"scores"}, RecordStore.listNames());

        forgetManager();
        RecordStore reopened = RecordStore.open("scores", false);
        assertEquals("scores", reopened.getName());
        assertArrayEquals(new byte[] {1, 2, 3}, reopened.getRecord(1));
        assertArrayEquals(new byte[] {4, 5}, reopened.getRecord(2));
        reopened.close();
        RecordStore.delete("scores");
        // Once the only store is deleted, listNames gives null, not an empty array.
        assertNull(RecordStore.listNames());
    }

    @Test
    public void refusesWhatTheStoreChecks() throws Exception {
        assertThrows(RecordStoreNotFoundException.class, () -> RecordStore.open("missing", false));
        RecordStore store = RecordStore.open("open", true);
        // Deleting a store that is still open throws exactly RecordStoreException, which the class
        // comparison checks rather than accepting a subclass.
        assertEquals(RecordStoreException.class,
                assertThrows(RecordStoreException.class, () -> RecordStore.delete("open")).getClass());
        assertThrows(InvalidRecordIDException.class, () -> store.getRecord(7));
        // A record of 1048577 bytes, one more than 1024 × 1024, must be refused as full.
        assertThrows(RecordStoreFullException.class, () -> store.addRecord(new byte[1048577], 0, 1048577));
        store.close();
        assertThrows(RecordStoreNotOpenException.class, () -> store.getRecord(1));
        assertThrows(RecordStoreNotOpenException.class, () -> store.addRecord(new byte[1], 0, 1));
        assertThrows(RecordStoreNotFoundException.class, () -> RecordStore.delete("missing"));
        // Writes the file that open("broken") reads, .broken.rs: a length prefix of 6 followed by
        // a single byte, so reading the name runs out of data.
        try (java.io.OutputStream out = ActivityHost.getActivity().openFileOutput(".broken.rs", 0)) {
            out.write(new byte[] {0, 6, 'b'});
        }
        assertThrows(RecordStoreException.class, () -> RecordStore.open("broken", false));
    }

    @Test
    public void readsRecordsThatArriveInPieces() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        // Builds a stored file by hand: the name s, an int, a long and another int, then records 1
        // and 2, each as id, length and bytes.
        out.writeUTF("s");
        out.writeInt(2);
        out.writeLong(0);
        out.writeInt(3);
        out.writeInt(1);
        out.writeInt(3);
        out.write(new byte[] {1, 2, 3});
        out.writeInt(2);
        out.writeInt(2);
        out.write(new byte[] {4, 5});
        java.io.InputStream whole = new java.io.ByteArrayInputStream(bytes.toByteArray());
        // Returns at most one byte per read call, so the store only gets both records if it keeps
        // reading until each field is complete.
        java.io.InputStream trickle = new java.io.FilterInputStream(whole) {
            @Override
            public int read(byte[] b, int off, int len) throws java.io.IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        PersistentRecordStore store = new PersistentRecordStore(null, new java.io.DataInputStream(trickle));
        // The store is marked open by hand, because a closed store refuses getRecord.
        store.setOpen(true);
        assertArrayEquals(new byte[] {1, 2, 3}, store.getRecord(1));
        assertArrayEquals(new byte[] {4, 5}, store.getRecord(2));
    }

    @Test
    public void rmsStorageSavesLoadsAndReplaces() {
        RmsStorage storage = RmsStorage.getInstance();
        assertEquals(false, storage.exists("game"));
        storage.save(new byte[] {7, 8}, "game");
        assertEquals(true, storage.exists("game"));
        assertArrayEquals(new byte[] {7, 8}, storage.load("game"));
        // A second save under the same name replaces the data rather than adding to it.
        storage.save(new byte[] {9}, "game");
        assertArrayEquals(new byte[] {9}, storage.load("game"));
    }
}
