/*
 * Passes every save, existence check and load straight to a RecordStorage chosen at run time
 * through setDelegate. The delegate must be set before any of these calls, because each call goes
 * to it without a null check.
 */
package unnamed;

public final class DataStoreProxy implements RecordStorage {
    private static final DataStoreProxy instance = new DataStoreProxy();
    private RecordStorage delegate;

    private DataStoreProxy() {
    }

    public static final DataStoreProxy getInstance() {
        return instance;
    }

    public void setDelegate(RecordStorage delegate) {
        this.delegate = delegate;
    }

    @Override
    public void save(byte[] content, String id) {
        this.delegate.save(content, id);
    }

    @Override
    public boolean exists(String id) {
        return this.delegate.exists(id);
    }

    @Override
    public byte[] load(String id) {
        return this.delegate.load(id);
    }
}
