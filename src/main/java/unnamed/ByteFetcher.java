package unnamed;

/**
 * Blocks the calling thread until the fetcher has delivered the requested bytes.
 */
public final class ByteFetcher implements ResultListener {
  private static final ByteFetcher INSTANCE = new ByteFetcher();

  private volatile byte[] data = null;
  private Handler fetcher;
  private volatile boolean waiting;

  private ByteFetcher() {}

  public static final ByteFetcher getInstance() {
    return INSTANCE;
  }

  public void setFetcher(Handler handler) {
    this.fetcher = handler;
  }

  @Override
  public void onResult(Object source, Object result) {
    data = (byte[]) result; // we use ResultListener as generic purpose interface
    waiting = false;
  }

  /**
   * Polls every 333 ms until onResult arrives; an interrupt is printed and the wait goes on. The
   * fetcher must be set first, and the shared fields allow one fetch at a time.
   */
  public byte[] fetch(String url) {
    data = null;
    waiting = true;
    fetcher.dispatch(url, this);
    while (waiting) {
      try {
        Thread.sleep(333);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    return this.data;
  }
}
