/*
 * Keeps each record store in its own app-private file named from the suite name, the store name
 * and an .rs ending, and acts as the owner that PersistentRecordStore calls back for saving and
 * size limits. One instance is created on the first getInstance call and keeps that first context.
 * Opening reads or creates the file and marks the store open, deleting removes the file, and
 * listing turns file names back into store names.
 */
package unnamed;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

public class RecordStoreManager implements RecordStoreListener {
    private static RecordStoreManager instance = null;
    private Hashtable openStores = new Hashtable();
    private Context context = null;
    private RecordListener listener = null;

    private RecordStoreManager(Context context) {
        this.context = context;
    }

    public static RecordStoreManager getInstance(Context context) {
        if(instance == null) {
            // Later calls ignore their context argument and return the first instance.
            instance = new RecordStoreManager(context);
        }

        return instance;
    }

    private void writeRecordStore(String fileName, PersistentRecordStore rs) throws RecordStoreException {
        try {
            // Mode 0 is Context.MODE_PRIVATE, so each write replaces the whole file with the
            // current store.
            DataOutputStream os = new DataOutputStream(this.context.openFileOutput(fileName, 0));
            try {
                rs.serialize(os);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            // Any write failure is rethrown as RecordStoreException carrying only the message.
            throw new RecordStoreException(e.getMessage());
        }
    }

    private String getSuiteName() {
        return "";
    }

    private PersistentRecordStore readRecordStore(String fileName) throws FileNotFoundException {
        PersistentRecordStore result = null;

        try {
            DataInputStream stream = new DataInputStream(this.context.openFileInput(fileName));
            try {
                result = new PersistentRecordStore(this, stream);
            } finally {
                stream.close();
            }
        } catch (FileNotFoundException e) {
            // A missing file is passed up so that callers can tell it apart from an unreadable
            // one, which yields null.
            throw e;
        } catch (IOException e) {
            // an unreadable store yields null
        }

        return result;
    }

    /**
     * A missing store is created and written at once when createIfNecessary is true, otherwise
     * RecordStoreNotFoundException is thrown. A store whose file can't be read throws
     * RecordStoreException. Event 8 follows a successful open.
     */
    public RecordStore openStore(String recordStoreName, boolean createIfNecessary) throws RecordStoreException {
        // persist and deleteStore build the file name by the same rule, so all three must stay in
        // step.
        String fileName = this.getSuiteName() + "." + recordStoreName + ".rs";
        PersistentRecordStore rs;
        try {
            rs = this.readRecordStore(fileName);
        } catch (FileNotFoundException e) {
            if(!createIfNecessary) {
                throw new RecordStoreNotFoundException(recordStoreName);
            }

            rs = new PersistentRecordStore(this, recordStoreName);
            // A new store is saved at once, so its file exists before the store is returned.
            this.writeRecordStore(fileName, rs);
        }
        if (rs == null) {
            // The file is there but could not be read.
            throw new RecordStoreException("Unreadable record store: " + recordStoreName);
        }

        rs.setOpen(true);
        // Reopening the same name replaces the earlier entry with the newly read object.
        this.openStores.put(fileName, rs);
        this.onEvent(8, recordStoreName);
        return rs;
    }

    @Override
    public void onEvent(int event, String name) {
    }

    @Override
    public void persist(PersistentRecordStore rs) throws RecordStoreException {
        // getName throws if the store is closed, so saving works only while the store is open.
        this.writeRecordStore(this.getSuiteName() + "." + rs.getName() + ".rs", rs);
    }

    @Override
    public int getMaxSize(PersistentRecordStore store) {
        // Limit in bytes for a single added record.
        return 1048576;
    }

    /**
     * Refuses while the store is open. The read before deleting separates a missing store
     * (RecordStoreNotFoundException) from an existing one.
     */
    public void deleteStore(String recordStoreName) throws RecordStoreException {
        String fileName = this.getSuiteName() + "." + recordStoreName + ".rs";
        PersistentRecordStore rs = (PersistentRecordStore)this.openStores.get(fileName);
        if(rs != null && rs.isOpen()) {
            throw new RecordStoreException();
        } else {
            try {
                // The result is discarded; a file that exists but cannot be read is still deleted.
                this.readRecordStore(fileName);
            } catch (FileNotFoundException e) {
                throw new RecordStoreNotFoundException(recordStoreName);
            }

            this.context.deleteFile(fileName);
            // Event 10 follows a delete, as 8 follows an open and 9 a close.
            this.onEvent(10, recordStoreName);
        }
    }

    public String[] listStores() {
        String[] result = this.context.fileList();
        if(result != null) {
            if(result.length == 0) {
                result = null;
            } else {
                for(int i = 0; i < result.length; ++i) {
                    // Strips the suite prefix with its dot and the trailing ".rs": ".scores.rs"
                    // becomes "scores". An empty file list gives null.
                    result[i] = result[i].substring(this.getSuiteName().length() + 1,
                            result[i].length() - ".rs".length());
                }
            }
        }

        return result;
    }
}
