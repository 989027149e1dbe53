package unnamed;

/**
 * The game renders into a fixed 480x320 buffer, which is centred on the real canvas.
 */
public final class GameCanvas 
{
	/**
	 * Delay between frames, in millisecond.
	 */
	private final long frameMillis = 30;

	/**
	 * Singleton instance.
	 */
	private static final GameCanvas instance = new GameCanvas();

	/**
	 * Last frame timestamp.
	 */
	public static long lastFrameTime = 0;

	private Midlet platform;

	/**
	 * The buffer.
	 */
	private final Image buffer;
	private final GraphicsContext bufferGraphics;

	/**
	 * Screen manager.
	 */
	private final ScreenSwitcher sceneManager;

	/**
	 * Pending touch points.
	 */
	private final PointerState pressPoint = new PointerState(this);
	private final PointerState dragPoint = new PointerState(this);
	private final PointerState releasePoint = new PointerState(this);

	/**
	 * Tap effect.
	 */
	private SpriteSheet tapEffect;

	/**
	 * Offset to buffer.
	 */
	private int offsetX, offsetY;

	/**
	 * Frame number of the tap effect.
	 */
	private int tapFrame;

	/**
	 * Private constructor.
	 */
	private GameCanvas() {
		// Set buffer

        buffer = Image.createImage(480, 320);
        // createImage builds a new mutable bitmap, so getGraphics has a canvas.
        bufferGraphics = buffer.getGraphics();
	    
        sceneManager = ScreenSwitcher.getInstance();		

		// Paint a black screen
		bufferGraphics.setColor(0xFF000000);
		bufferGraphics.fillRect(0, 0, 480, 320);

		// The splash is loaded only when the feature is enabled. attach then shows SplashScreen
		// instead of calling start.
		if (FeatureCheck.isEnabled()) {
			// Load splash screen
		    Image splash;

			try {
			    splash = Image.createImage("/splash.png");
			} catch (Exception e) {
				e.printStackTrace();
				splash = null;
			}

			// Protect against null
			if (splash != null) {
				bufferGraphics.drawImage(splash, 0, 0, 20);
			}

			SplashScreen.getInstance().setImage(splash);
		}
	}

	/**
	 * Record a new point by a finger.
	 * 
	 * @param x
	 *            X coordinate.
	 * @param y
	 *            Y coordinate.
	 * @param p
	 *            State of the point.
	 */
	private void recordPoint(int x, int y, PointerState p) {
		// Do not overwrite old point
		if (!p.active) {
			// Converts to buffer coordinates using the offsets from the last paint. Further events
			// of the same kind before dispatch are dropped.
			p.x = x - this.offsetX;
			p.y = y - this.offsetY;
			p.active = true;
		}
	}

	/**
	 * Get singleton instance.
	 * 
	 * @return Singleton instance.
	 */
	public static final GameCanvas getInstance() {
		return instance;
	}

	/**
	 * Collect touch points.
	 */
	private void dispatchPoints() {
		// Handle press event
		if (this.pressPoint.active) {
			// Restarts the tap effect. pressPoint keeps its coordinates after being marked
			// inactive, so the effect can use them.
			this.tapFrame = 0;

			this.sceneManager
					.onPointerPressed(this.pressPoint.x, this.pressPoint.y);
			this.pressPoint.active = false;
		}

		// Handle drag event
		if (this.dragPoint.active) {
			this.sceneManager
					.onPointerDragged(this.dragPoint.x, this.dragPoint.y);
			this.dragPoint.active = false;
		}

		// Handle release event
		if (this.releasePoint.active) {
			this.sceneManager.onPointerReleased(this.releasePoint.x,
					this.releasePoint.y);
			this.releasePoint.active = false;
		}
	}

	/**
	 * Open web browser.
	 * 
	 * @param url URL.
	 */
	public void openBrowser(String url) {
		try {
			// Failures, including a call before attach sets platform, are logged and not thrown.
			platform.openUrl(url);
		} 
		catch (Exception ex) {
			DebugLog.logException(this, "openBrowser: " + url, ex);
		}
	}
	
    // Update
    /**
     * Update game.
     */
    public void update()
    {
        // State update at most once every frameMillis
        long time = System.currentTimeMillis();
        
        // Runs at most once every 30 ms. lastFrameTime is public and WaitScreen times its
        // animation against it.
        if ((time - lastFrameTime) >= this.frameMillis)
        {
            // Input is dispatched before update and paint so it affects the same frame. The tap
            // effect is drawn last, on top of the scene.
            this.dispatchPoints();
            this.sceneManager.update();
            this.sceneManager.paint(this.bufferGraphics);

            // Draw tap effect
            if ((this.tapEffect != null) && (this.tapFrame < this.tapEffect.columns)) {
                int x = this.pressPoint.x - (this.tapEffect.width / 2);
                int y = this.pressPoint.y - (this.tapEffect.height / 2);
                this.tapEffect.drawFrame(this.bufferGraphics, x, y, this.tapFrame);

                // One frame per update, stopping after the sheet's last column.
                this.tapFrame++;
            }

            // Save
            lastFrameTime = time;
        }
    }
    
	/**
	 * Schedule a press event.
	 * 
	 * @param x X coordinate.
	 * @param y Y coordinate.
	 */
	public void onPress(int x, int y) {
		// Schedule touch event
		this.recordPoint(x, y, this.pressPoint);
	}

	public void onDrag(int x, int y) {
		this.recordPoint(x, y, this.dragPoint);
	}
  
	/**
	 * Attach a midlet.
	 * @param midlet Platform.
	 */
	public void attach(Midlet platform) {
		this.platform = platform;

		// Initiate from splash screen
		if (FeatureCheck.isEnabled()) {
			this.sceneManager.setScreen(SplashScreen.getInstance());
		} else {
			this.start();
		}
	}

	public void onRelease(int x, int y) {
		// Schedule touch event
		this.recordPoint(x, y, this.releasePoint);
	}

	/**
	 * Paint to canvas.
	 * 
	 * @param g Graphics object.
	 * @param width Canvas width.
	 * @param height Canvas height.
	 */
	public void paint(GraphicsContext g, int width, int height) {	
		// Paint a black screen
		g.setColor(0xFF000000);
		g.fillRect(0, 0, width, height);
	
		// Centres the buffer; an 800x480 canvas gives offsets 160 and 80. A canvas smaller than
		// the buffer gives negative offsets.
		offsetX = (width - 480) / 2;
		offsetY = (height - 320) / 2;

		g.drawImage(this.buffer, offsetX, offsetY,
		                    20);
	}

	/**
	 * Start the game.
	 */
	public void start() {
		this.tapEffect = new SpriteSheet(Images.tap, 10);
		// Starting at the column count keeps the tap effect hidden until the first press.
		this.tapFrame = this.tapEffect.columns;

		// Open database
		Database.getInstance().open();

		// Init main menu (singleton)
		MainMenu.getInstance().reset();

		this.sceneManager.setScreen(MainMenu.getInstance());
	}
}
