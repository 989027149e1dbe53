/*
 * Top-level game engine canvas that forwards drawing, updates and touch input to the GameCanvas
 * singleton. When FeatureCheck is enabled, it is also the storage delegate and the byte fetcher,
 * using the engine's persistData, readData and request calls, and it sets orientation 2. Otherwise
 * RmsStorage and UrlFetcher fill those roles.
 */
package unnamed;

public class RootCanvas extends GameEngine implements Handler,
    RecordStorage {
  private ResultListener listener;

  public RootCanvas(Midlet midlet) {
    super(midlet);

    if (FeatureCheck.isEnabled()) {
      DataStoreProxy.getInstance().setDelegate(this);
      ByteFetcher.getInstance().setFetcher(this);
      this.setOrientationAndWait(2);
    } else {
      DataStoreProxy.getInstance().setDelegate(RmsStorage.getInstance());
      ByteFetcher.getInstance().setFetcher(UrlFetcher.getInstance());
    }
    GameCanvas.getInstance().attach(midlet);
  }
  
  @Override
  public void onDataReceived(int type, byte[] data) {
    // The reply goes to the listener from the latest dispatch, whatever the type. A second
    // dispatch replaces the listener, so only one pending request is served.
    listener.onResult(this, data);
  }

  @Override
  public void render(GraphicsContext g) {
    GameCanvas.getInstance().paint(g, getWidth(), getHeight());
  }

  @Override
  public void dispatch(String url, ResultListener listener) {
    this.listener = listener;
    this.request(url, null);
  }

  @Override
  public void save(byte[] data, String filename) {
    // Records are keyed by the name's hashCode, so two names with the same hash share one record.
    persistData(filename.hashCode(), data);
  }

  @Override
  public void update() {
    GameCanvas.getInstance().update();
  }

  @Override
  protected void onPressed(int x, int y) {
    GameCanvas.getInstance().onPress(x, y);
  }

  @Override
  protected void onReleased(int x, int y) {
    GameCanvas.getInstance().onRelease(x, y);
  }

  @Override
  public boolean exists(String filename) {
    // Loads the whole record just to test whether it is there.
    return load(filename) != null;
  }

  @Override
  protected void onDragged(int x, int y) {
    GameCanvas.getInstance().onDrag(x, y);
  }

  @Override
  protected void onKeyPressed(int keyCode) {
    // Key code -9 ends the process, but only when the feature is enabled.
    if (keyCode == -9 && FeatureCheck.isEnabled()) {
      System.exit(0);
    }
  }

  @Override
  public byte[] load(String filename) {
    return readData(filename.hashCode());
  }
}
