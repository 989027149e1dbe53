/*
 * Callback told of a record's change type, time, store and id.
 */
package unnamed;

public interface RecordListener {
    void onRecordChanged(int type, long timestamp, RecordStore store, int recordId);
}
