package unnamed;

import java.util.Vector;

/**
 * Delivers queued (listener, data) pairs in FIFO order on one worker thread, which exits once the
 * queue is empty.
 */
public final class CallbackQueue implements Runnable {
    private static final CallbackQueue instance = new CallbackQueue();
    private Thread worker;
    private final Vector queue = new Vector();

    private CallbackQueue() {
    }

    public static CallbackQueue getInstance() {
        return instance;
    }

    public synchronized void enqueue(ResultListener listener, Object data) {
        this.queue.addElement(new Object[]{listener, data});
        // A worker starts only when none is running; the worker clears this field on exit, under
        // the same lock, and starts another when items came in meanwhile.
        if (this.worker == null) {
            this.worker = new Thread(this);
            this.worker.start();
        }

    }

    @Override
    public void run() {
        try {
            while (!this.queue.isEmpty()) {
                Object[] item = (Object[]) this.queue.elementAt(0);
                this.queue.removeElementAt(0);
                ((ResultListener) item[0]).onResult(this, item[1]);
            }
        } catch (Throwable e) {
            // a failing listener ends this worker; the items after it go to a new one
        } finally {
            synchronized (this) {
                this.worker = null;
                if (!this.queue.isEmpty()) {
                    this.worker = new Thread(this);
                    this.worker.start();
                }
            }
        }

    }
}
