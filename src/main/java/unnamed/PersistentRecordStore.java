/*
 * Keeps numbered byte records in memory, writes the whole store through its RecordStoreListener
 * owner after each add, and rebuilds itself from the same layout when read back. The layout is the
 * name, record count, last-modified time and next id, followed by one id, length and bytes triple
 * per record until the stream ends. The owner opens the store with setOpen, and every access
 * except serialize, setOpen and isOpen requires it to be open. Reads and adds are reported to the
 * registered RecordListeners.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PersistentRecordStore extends RecordStore {
    protected Hashtable records = new Hashtable();
    private int recordCount = 0;
    private long lastModified = 0L;
    /**
     * Ids start at 1 for a new store and increase by one per add; the next value is saved with the
     * store, so ids continue after reloading.
     */
    private int nextRecordId = 1;
    private transient Vector listeners = new Vector();
    private transient RecordStoreListener owner;
    private String name;
    private transient boolean open;

    /**
     * A store built from a stream starts closed, so the owner must call setOpen; recordCount is
     * taken as stored, not recounted from the records.
     */
    public PersistentRecordStore(RecordStoreListener owner, DataInputStream instr) throws IOException {
        this.owner = owner;
        this.name = instr.readUTF();
        this.recordCount = instr.readInt();
        this.lastModified = instr.readLong();
        this.nextRecordId = instr.readInt();

        // Records are read until EOFException; an end of stream inside a record also ends the
        // loop, and that partial record is not kept.
        try {
            while(true) {
                int recordId = instr.readInt();
                byte[] data = new byte[instr.readInt()];
                instr.readFully(data);
                this.records.put(new Integer(recordId), data);
            }
        } catch (EOFException e) {
            // end of the stored records
        }
    }

    public PersistentRecordStore(RecordStoreListener owner, String recordStoreName) {
        this.owner = owner;
        // Names longer than 32 characters are cut to their first 32.
        if(recordStoreName.length() <= 32) {
            this.name = recordStoreName;
        } else {
            this.name = recordStoreName.substring(0, 32);
        }

        this.open = false;
    }

    private void notifyListeners(int type, int recordId) {
        long timeMillis = System.currentTimeMillis();
        if(this.listeners != null) {
            Enumeration e = this.listeners.elements();

            while(e.hasMoreElements()) {
                RecordListener listener = (RecordListener)e.nextElement();
                listener.onRecordChanged(type, timeMillis, this, recordId);
            }
        }

    }

    @Override
    public int readRecord(int recordId, byte[] buffer, int offset) throws InvalidRecordIDException, RecordStoreNotOpenException {
        int rc;
        synchronized(this) {
            rc = this.getRecordSize(recordId);
            // getRecordSize has already checked the open state and thrown InvalidRecordIDException
            // for an unknown id, so the record exists here.
            System.arraycopy((byte[])this.records.get(new Integer(recordId)), 0, buffer, offset, rc);
        }

        // Listeners are notified outside the lock, with type 2 for a read; type 1 marks an add.
        this.notifyListeners(2, recordId);
        return rc;
    }

    @Override
    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        if(!this.open) {
            throw new RecordStoreNotOpenException();
        } else if(data == null && numBytes > 0) {
            throw new NullPointerException();
        } else if(numBytes > this.owner.getMaxSize(this)) {
            throw new RecordStoreFullException();
        } else {
            byte[] newData = new byte[numBytes];
            if(data != null) {
                System.arraycopy(data, offset, newData, 0, numBytes);
            }

            int recordId;
            synchronized(this) {
                this.records.put(new Integer(this.nextRecordId), newData);
                ++this.recordCount;
                recordId = this.nextRecordId;
                ++this.nextRecordId;
                this.lastModified = System.currentTimeMillis();
            }

            // The whole store is written after each add; if that throws, the record stays in
            // memory and listeners are not told.
            this.owner.persist(this);
            this.notifyListeners(1, recordId);
            return recordId;
        }
    }

    public void serialize(DataOutputStream outstr) throws IOException {
        outstr.writeUTF(this.name);
        outstr.writeInt(this.recordCount);
        outstr.writeLong(this.lastModified);
        outstr.writeInt(this.nextRecordId);
        Enumeration ri = this.records.keys();

        while(ri.hasMoreElements()) {
            Integer key = (Integer)ri.nextElement();
            outstr.writeInt(key.intValue());
            byte[] b = (byte[])this.records.get(key);
            outstr.writeInt(b.length);
            outstr.write(b);
        }

    }

    public void setOpen(boolean on) {
        this.open = on;
    }

    @Override
    public String getName() throws RecordStoreNotOpenException {
        if(!this.open) {
            throw new RecordStoreNotOpenException();
        } else {
            return this.name;
        }
    }

    public boolean isOpen() {
        return this.open;
    }

    @Override
    public int getRecordSize(int recordId) throws InvalidRecordIDException, RecordStoreNotOpenException {
        if(!this.open) {
            throw new RecordStoreNotOpenException();
        } else {
            synchronized(this) {
                byte[] r = (byte[])this.records.get(new Integer(recordId));
                if(r == null) {
                    throw new InvalidRecordIDException();
                } else {
                    return r.length;
                }
            }
        }
    }

    @Override
    public void close() throws RecordStoreNotOpenException {
        if(!this.open) {
            throw new RecordStoreNotOpenException();
        } else {
            if(this.listeners != null) {
                this.listeners.removeAllElements();
            }

            // The close event is raised before open is cleared because getName throws once the
            // store is closed.
            this.owner.onEvent(9, this.getName());
            this.open = false;
        }
    }

    @Override
    public byte[] getRecord(int recordId) throws InvalidRecordIDException, RecordStoreNotOpenException {
        synchronized(this) {
            byte[] buffer = new byte[this.getRecordSize(recordId)];
            this.readRecord(recordId, buffer, 0);
            // An empty record is returned as null rather than as a zero-length array.
            return buffer.length <= 0?null:buffer;
        }
    }
}
