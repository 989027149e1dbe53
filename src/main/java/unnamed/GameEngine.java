/*
 * Runs a game loop on its own thread over a full-screen canvas. The thread waits until the canvas
 * is first shown, then on each iteration handles resizes and pause or resume requests, paces the
 * frame, calls the subclass's update and paints a centred viewport through render. Pause and
 * resume requests arrive from other threads as pending action codes, guarded by the game thread's
 * monitor, and only the loop consumes them; other action codes run at once on the caller. Key
 * events update per-slot state bytes under keyLock, and results stored through storePendingData
 * wait in a lock-guarded slot until the loop delivers them.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class GameEngine extends BufferedScreen implements Runnable {
    public static GameEngine instance;
    static Thread gameThread;
    /**
     * Loop state: set to 0 in the constructor, 3 when the loop starts and 4 on termination; at 4
     * requestAction ignores requests and the loop exits.
     */
    private static volatile byte state = 0;
    /**
     * Startup gate: run() polls it every 50 ms and starts only once showNotify has set it.
     */
    private static volatile boolean quitFlag = false;
    /**
     * Shared static cursor for readByte, readInt and readLong; both fields must be set before
     * reading, and each read advances readPos.
     */
    public static byte[] readBuffer;
    public static int readPos;
    private static int canvasWidth;
    private static int canvasHeight;
    /**
     * Maps slot indexes 1 to 63 to raw key codes; slots that the static initializer does not fill
     * stay 0.
     */
    private static final int[] keyCodeMap = new int[64];
    private static byte keyMask = 63;
    private static int mapInitialized;
    protected Midlet host;
    private long lastFrameTime;
    private boolean needsRelayout;
    private boolean stateChanged;
    private boolean keysChanged;
    private boolean firstFrame;
    /**
     * Volatile so that flushPendingData can test it without the lock before it re-checks under the
     * lock.
     */
    private volatile boolean hasPendingData;
    private volatile int pendingId;
    private volatile byte[] pendingData;
    private Object keyLock = new Object();
    private byte[] keyPrevState = new byte[64];
    private byte[] keyState = new byte[64];
    private int sequenceA;
    private int sequenceB;
    private int sequenceC;
    private final Object frameLock;
    /**
     * Accumulated pacing slack in ms, used by throttleFrame and clamped to ±500.
     */
    private int frameDebt;
    private int frameInterval;
    private int minFrameInterval;
    private int maxFrameInterval;
    private int requestedMinInterval;
    private int requestedMaxInterval;
    /**
     * Viewport size as last passed to setViewport, kept so that updateSize can apply it again; 0
     * or less means the full canvas dimension.
     */
    private int viewportX;
    private int viewportY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Offsets that centre the viewport within the canvas; setViewport computes them and paintFrame
     * translates by them.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Deferred pause (1) or resume (2), or -1 when none is pending; requestAction writes it and
     * handlePause or waitForExit clear it, under the game thread's monitor once that thread
     * exists.
     */
    private volatile int pendingAction;
    /**
     * Copied from repaintRequested on each painted frame; when true, paintFrame also fills the
     * bars around a smaller viewport.
     */
    private volatile boolean letterboxed;
    private volatile boolean repaintRequested;
    /**
     * Time of the latest pause or resume request; handlePause holds a resume until 750 ms after
     * it.
     */
    private volatile long pauseStartTime;
    private boolean needsFullRedraw;
    volatile HttpWorker requestTask;
    /**
     * 1 while paused and 2 while running; it starts at 2, so the first pending request runs
     * handleAction(1).
     */
    private int lifecycleState;
    private long startTime;

    public GameEngine(Midlet host) {
        super(false);
        this.lastFrameTime = 0L;
        this.stateChanged = false;
        this.keysChanged = false;
        this.firstFrame = false;
        this.hasPendingData = false;
        this.sequenceA = 1;
        this.sequenceB = 1;
        this.sequenceC = 1;
        this.frameLock = new Object();
        this.frameDebt = 0;
        this.frameInterval = 10;
        this.minFrameInterval = 10;
        this.maxFrameInterval = 100;
        this.requestedMinInterval = this.minFrameInterval;
        this.requestedMaxInterval = this.maxFrameInterval;
        this.viewportX = -1;
        this.viewportY = -1;
        this.pendingAction = -1;
        this.lifecycleState = 2;
        this.setFullScreenMode(true);
        this.startTime = System.currentTimeMillis();
        instance = this;
        this.host = host;
        // Resetting the statics before the thread starts keeps a state of 4 or a set startup gate
        // left by an earlier instance from reaching the new loop; the new thread then idles in
        // run() until showNotify.
        state = 0;
        quitFlag = false;
        gameThread = new Thread(this);
        gameThread.start();
        // Must run after the requested bounds are set; with the defaults it yields a minimum of 10
        // and a maximum of 100.
        this.computeIntervals();
        this.onCreate();
        this.updateSize();
    }

    private void onViewportChanged() {
    }

    public static Image createImage(int[] rgbData, int width, int height, boolean processAlpha) {
        MemoryManager.afterClear();
        Image image = Image.createRGBImage(rgbData, width, height, processAlpha);
        MemoryManager.afterClear();
        return image;
    }

    private void onCreate() {
    }

    private void onInit() {
    }

    private void onLoad() {
    }

    private void onStart() {
    }

    private void onUpdate() {
    }

    /**
     * Orders the two requested values and floors them. Example: requested 100 and 10 give min 10
     * and max 100, while -5 and 0 give min 0 and max 1.
     */
    private void computeIntervals() {
        this.minFrameInterval = Math.min(this.requestedMinInterval, this.requestedMaxInterval);
        this.minFrameInterval = Math.max(this.minFrameInterval, 0);
        this.maxFrameInterval = Math.max(this.requestedMinInterval, this.requestedMaxInterval);
        this.maxFrameInterval = Math.max(this.maxFrameInterval, 1);
    }

    private long now() {
        return System.currentTimeMillis();
    }

    // Paces frames towards the minimum interval, sleeping off accumulated slack.
    private void throttleFrame() {
        long time = this.now();
        if (this.firstFrame) {
            this.firstFrame = false;
            this.frameInterval = this.minFrameInterval;
            this.frameDebt = 0;
        } else {
            // A clock that runs backwards gives a negative elapsed, which selects the minimum
            // target before elapsed is clamped to 0; a frame at or above the minimum gives a delta
            // of 0.
            int elapsed = (int) (time - this.lastFrameTime);
            int target = elapsed < this.minFrameInterval ? this.minFrameInterval : elapsed;
            if (elapsed < 0) {
                elapsed = 0;
            }

            int delta = target - elapsed;
            // Each delta stays within ±250 and the running debt within ±500.
            if (delta > 250) {
                delta = 250;
            } else if (delta < -250) {
                delta = -250;
            }

            this.frameDebt += delta;
            if (this.frameDebt > 500) {
                this.frameDebt = 500;
            } else if (this.frameDebt < -500) {
                this.frameDebt = -500;
            }

            // Example with a minimum of 10: 4 ms frames each add 6 until the debt passes 40, say
            // 42. Adding the elapsed 4 gives 46, the thread sleeps 46/8 = 5 ms, and the roughly 9
            // ms now measured since the last frame is subtracted, leaving about 37.
            if (this.frameDebt > 40) {
                this.frameDebt += elapsed;
                sleepMillis(this.frameDebt / 8);
                time = this.now();
                this.frameDebt -= Math.max((int) (time - this.lastFrameTime), 0);
            }

            // With the defaults, a 300 ms stall records a frameInterval of 100.
            if (target > this.maxFrameInterval) {
                this.frameInterval = this.maxFrameInterval;
            } else {
                this.frameInterval = target;
            }
        }

        // Taken after any sleep, so the next call measures from the end of this pacing step.
        this.lastFrameTime = time;
    }

    private void onRelayout() {
    }

    private void onReset() {
    }

    private final void onFrameStart() {
    }

    private final void beforeUpdate() {
    }

    /**
     * Returns at once for 0 or less; an interrupt ends the sleep early and is swallowed, so
     * callers cannot rely on the full duration.
     */
    public static void sleepMillis(int millis) {
        if (millis > 0) {
            if (millis >= 50) {
                Thread.yield();
            }

            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
            }
        }

    }

    /**
     * Runs on the game thread after sizeChanged sets needsRelayout; updateSize returns true in
     * every case, so each relayout runs action 4 before onRelayout.
     */
    private void checkResize() {
        if (this.needsRelayout) {
            if (this.updateSize()) {
                this.handleAction(4);
            }

            this.needsRelayout = false;
            this.onRelayout();
        }

    }

    /**
     * Publishes the canvas size to the statics that paintFrame and setViewport read, then applies
     * the stored viewport request again so that the offsets follow the new size.
     */
    private boolean updateSize() {
        int width = this.getWidth();
        int height = this.getHeight();
        canvasWidth = width;
        canvasHeight = height;
        this.setViewport(this.viewportX, this.viewportY);
        return true;
    }

    public static Thread getGameThread() {
        return gameThread;
    }

    public static void setGameThread(Thread thread) {
        gameThread = thread;
    }

    /**
     * Any pending request first pauses a running game (action 1, lifecycle 1, forced redraw), so
     * even a resume that arrives while running passes through a pause. A pause is then cleared. A
     * resume waits until the canvas is shown and 750 ms have passed since the request, then runs
     * action 2 followed by action 5.
     */
    private void handlePause() {
        while (this.pendingAction != -1) {
            if (this.lifecycleState != 1) {
                this.handleAction(1);
                this.lifecycleState = 1;
                this.needsFullRedraw = true;
            }

            Thread thread = getGameThread();
            if (thread == null) {
                break;
            }

            // Clearing only under the lock, and only while the value is still 1, keeps a resume
            // that requestAction writes meanwhile from being erased.
            synchronized (thread) {
                if (this.pendingAction == 1) {
                    this.pendingAction = -1;
                }
            }

            // Polls every 50 ms while hidden; a new request changes pendingAction, which ends this
            // wait and the next one, and the outer loop then handles it.
            while (this.pendingAction == 2 && !this.isShown()) {
                sleepMillis(50);
            }

            while (this.pendingAction == 2 && this.isShown()) {
                // Example: a check 300 ms after the request sleeps 250 ms and tries again; the
                // resume goes ahead on the first check at or past 750 ms.
                if ((int) (System.currentTimeMillis() - this.pauseStartTime) < 750) {
                    sleepMillis(250);
                } else {
                    synchronized (thread) {
                        // Re-checked under the lock: if a newer request replaced the resume,
                        // continue re-tests the loop condition, which fails, and the outer loop
                        // takes the newer request.
                        if (this.pendingAction != 2) {
                            continue;
                        }

                        this.pendingAction = -1;
                    }

                    this.handleAction(2);
                    this.lifecycleState = 2;
                    this.handleAction(5);
                }
            }
        }

    }

    @Override
    public final void hideNotify() {
        this.requestAction(1);
    }

    @Override
    public final void showNotify() {
        // Besides queueing a resume, this sets the flag that run() waits on, so the loop starts
        // only after the canvas is first shown.
        this.requestAction(2);
        quitFlag = true;
    }

    private int mapKey(int keyCode) {
        return keyCode;
    }

    private void setKeyState(int rawKey, boolean isDown) {
        // Raw code 0 is ignored because every unfilled slot in keyCodeMap is 0 and would match it.
        if (rawKey != 0) {
            synchronized (this.keyLock) {
                if (isDown) {
                    this.keysChanged = true;
                }

                // Every slot mapped to the raw code is updated, so a code listed twice, such as -1
                // at slots 1 and 30, marks both. A press on a slot already held is skipped, so
                // repeated press events for a held key count once.
                for (int i = 1; i < 64; i++) {
                    if (keyCodeMap[i] == rawKey && (!isDown || (this.keyState[i] & 0x40) == 0)) {
                        this.setKeyFlag(i, isDown);
                    }
                }
            }
        }

    }

    // Low six bits count presses, 0x40 marks a held key, 0x80 a released one.
    private void setKeyFlag(int keyIndex, boolean isDown) {
        // Example: state 0x82 (released after two presses) pressed becomes 0x43, and releasing it
        // then gives 0x83; a release on a slot that is not held leaves it unchanged.
        byte count = (byte) (this.keyState[keyIndex] & 63);
        if (isDown) {
            if (count < 63) {
                ++count;
            }

            this.keyState[keyIndex] = (byte) (count | 0x40);
            this.keysChanged = true;
        } else if ((this.keyState[keyIndex] & 0x40) != 0) {
            this.keyState[keyIndex] = (byte) (count | 0x80);
        }

    }

    private Object getDataLock() {
        if (this.dataLockObj == null) {
            this.dataLockObj = new Object();
        }

        return this.dataLockObj;
    }

    private Object dataLockObj;

    /**
     * Uses the same lock as flushPendingData, so a delivery already in progress finishes before
     * the slot is emptied.
     */
    private void clearPendingData() {
        synchronized (this.getDataLock()) {
            this.hasPendingData = false;
            this.pendingData = null;
        }

    }

    private void beforeKeyPressed(int keyCode) {
    }

    public static byte readByte() {
        return readBuffer[readPos++];
    }

    /**
     * Big-endian: bytes 01 02 03 04 give 0x01020304. Only the first byte keeps its sign, and it
     * supplies bits 24 to 31. Reading past the end throws with readPos already advanced.
     */
    public static int readInt() {
        return readBuffer[readPos++] << 24 | (readBuffer[readPos++] & 255) << 16 | (readBuffer[readPos++] & 255) << 8 | (readBuffer[readPos++] & 255);
    }

    /**
     * The high half is read first, and the low half is masked so its sign does not fill the upper
     * bits; halves 1 and -1 give 0x00000001FFFFFFFF.
     */
    public static long readLong() {
        return (long) readInt() << 32 | readInt() & 0xffffffffL;
    }

    /**
     * Inverse of setOrientation: a landscape request (0) gives 2, portrait (1) gives 1, and
     * anything else, including unspecified, gives 0.
     */
    private int getOrientationCode() {
        byte code = 0;
        switch (ActivityHost.getActivity().getRequestedOrientation()) {
            case 0: {
                code = 2;
                break;
            }
            case 1: {
                code = 1;
                break;
            }
        }

        return code;
    }

    public void readState(InputStream stream) {
    }

    /**
     * Reads the whole private file for this id one byte at a time through the buffer, sizing the
     * output from available(), or 1024 when that is 0 or less. A missing file or a read or close
     * failure returns null; an empty file returns an empty array.
     */
    public byte[] readData(int id) {
        String filename = "JgDataPersistence" + id;

        byte[] arr;
        try {
            InputStream istream = new BufferedInputStream(ActivityHost.getActivity().openFileInput(filename));
            int needBytes = istream.available();
            ByteArrayOutputStream baos = new ByteArrayOutputStream(needBytes <= 0 ? 1024 : needBytes);

            arr = null;
            try {
                int result = 0;
                while ((result = istream.read()) != -1) {
                    baos.write(result);
                }
                arr = baos.toByteArray();
            } catch (IOException e) {
            }

            istream.close();
            baos.close();
        } catch (IOException e) {
            arr = null;
        }
        return arr;
    }

    /**
     * Null data deletes the file and returns whether the deletion succeeded. Otherwise the file is
     * replaced, since mode 0 is Context.MODE_PRIVATE, and false is returned if opening, writing or
     * closing fails.
     */
    public boolean saveData(int id, byte[] data) {
        boolean saved = true;
        String filename = "JgDataPersistence" + id;

        if (data != null) {
            try {
                FileOutputStream ostream = ActivityHost.getActivity().openFileOutput(filename, 0);
                try {
                    ostream.write(data);
                } catch (IOException e) {
                    saved = false;
                }

                ostream.close();
            } catch (IOException e) {
                saved = false;
            }
        } else {
            saved = ActivityHost.getActivity().deleteFile(filename);
        }
        return saved;
    }

    /**
     * Holds a single result for the game thread; a second call before flushPendingData overwrites
     * the first. Empty arrays are stored as null.
     */
    void storePendingData(int callbackId, byte[] userData) {
        synchronized (this.getDataLock()) {
            this.hasPendingData = true;
            this.pendingId = callbackId;
            this.pendingData = userData != null && userData.length == 0 ? null : userData;
        }

    }

    public int getOrientation() {
        return this.getOrientationCode();
    }

    /**
     * Hint 0 requests unspecified (-1), 1 portrait and 2 landscape; any other hint changes nothing
     * and returns false.
     */
    private boolean setOrientation(int orientationHint) {
        boolean applied = false;
        switch (orientationHint) {
            case 0: {
                ActivityHost.getActivity().setRequestedOrientation(-1);
                applied = true;
                break;
            }
            case 1: {
                ActivityHost.getActivity().setRequestedOrientation(1);
                applied = true;
                break;
            }
            case 2: {
                ActivityHost.getActivity().setRequestedOrientation(0);
                applied = true;
                break;
            }
        }

        return applied;
    }

    /**
     * Sleeps a fixed 20 ms whether or not the request was applied; it does not wait for the
     * rotation to take effect.
     */
    public boolean setOrientationAndWait(int orientationHint) {
        boolean flag = this.setOrientation(orientationHint);
        sleepMillis(20);
        return flag;
    }

    /**
     * Called once before the loop. If a request arrived during startup, it polls every 100 ms
     * until a resume is pending, then clears it and returns, or stops once the engine terminates;
     * a pending pause therefore holds the loop until a resume request comes.
     */
    private void waitForExit() {
        if (this.pendingAction != -1) {
            while (state != 4) {
                synchronized (gameThread) {
                    if (this.pendingAction == 2) {
                        this.pendingAction = -1;
                        break;
                    }
                }
                sleepMillis(100);
            }
        }
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    /**
     * Action 3 terminates the engine and asks the host to exit, unless it has already terminated.
     * Actions 0, 1 and 2 request a repaint, set firstFrame so that throttleFrame restarts pacing
     * rather than counting the gap, clear key state and call onReset.
     */
    public void handleAction(int action) {
        if (action == 3) {
            if (state == 4) {
                return;
            }

            this.terminate();
            this.host.exit();
        }

        if (action == 0 || action == 1 || action == 2) {
            this.repaintRequested = true;
            this.firstFrame = true;
            this.resetKeys();
            this.onReset();
        }
    }

    /**
     * Pause (1) and resume (2) are only recorded, with the time, for the game thread to act on;
     * every other code runs handleAction at once on the calling thread.
     */
    public void requestAction(int actionType) {
        if (state != 4) {
            if (actionType == 3) {
                this.handleAction(actionType);
            } else if (actionType != 1 && actionType != 2) {
                this.handleAction(actionType);
            } else {
                // Before a game thread exists there is no monitor to lock on, so the fields are
                // written directly.
                if (gameThread == null) {
                    this.pendingAction = actionType;
                    this.pauseStartTime = System.currentTimeMillis();
                } else {
                    synchronized (gameThread) {
                        this.pendingAction = actionType;
                        this.pauseStartTime = System.currentTimeMillis();
                    }
                }

            }
        }
    }

    /**
     * State 4 makes the loop exit at its next check and makes requestAction ignore any later
     * request.
     */
    private void terminate() {
        state = 4;
        MemoryManager.clearCache();
    }

    public byte[] getData(int id) {
        return this.readData(id);
    }

    public abstract void render(GraphicsContext g);

    private void paintFrame(GraphicsContext g) {
        // A null Graphics defers drawing to the next frame by requesting a repaint.
        if (g == null) {
            this.repaintRequested = true;
        } else {
            // When the viewport matches the canvas, both offsets are 0, so skipping the
            // translation changes nothing.
            boolean resized = canvasWidth != this.viewWidth || canvasHeight != this.viewHeight;

            if (resized) {
                if (this.letterboxed) {
                    // The bars add up to the margin, with the bottom taking any odd row: canvas
                    // 321 and view 300 give a top bar of offsetY = 10 rows and a bottom bar of 11.
                    // The side bars split the width the same way.
                    int barHeight = (canvasHeight - this.viewHeight + 1) >>> 1;
                    g.setColor(0xFF000000);
                    if (barHeight > 0) {
                        if (this.offsetY > 0) {
                            g.fillRect(0, 0, canvasWidth, this.offsetY);
                        }

                        g.fillRect(0, canvasHeight - barHeight, canvasWidth, barHeight);
                    }

                    int barWidth = (canvasWidth - this.viewWidth + 1) >>> 1;
                    if (barWidth > 0) {
                        if (this.offsetX > 0) {
                            g.fillRect(0, this.offsetY, this.offsetX, this.viewHeight);
                        }

                        g.fillRect(canvasWidth - barWidth, this.offsetY, barWidth, this.viewHeight);
                    }
                }

                g.translate(this.offsetX, this.offsetY);
            }

            // Clipping after the translation keeps render inside the view rectangle, in view
            // coordinates.
            this.clipToViewport(g);
            this.render(g);
        }
    }

    private void applyOrientation() {
        boolean portrait;
        boolean fixed;
        if ("PORTRAIT".equalsIgnoreCase("NONE")) {
            portrait = true;
            fixed = true;
        } else if ("LANDSCAPE".equalsIgnoreCase("NONE")) {
            portrait = false;
            fixed = true;
        } else {
            portrait = false;
            fixed = false;
        }

        if (fixed) {
            int target = portrait ? 1 : 2;
            this.setOrientation(target);
            long deadline = System.currentTimeMillis() + 250L;

            do {
                if (System.currentTimeMillis() >= deadline) {
                    return;
                }

                sleepMillis(20);
            } while (this.getOrientation() != target);

            if (target != 0) {
                while (System.currentTimeMillis() < deadline && !this.needsRelayout) {
                    sleepMillis(20);
                }
            }
        }

    }

    /**
     * Slots that were held in keyPrevState become 0x80, the released flag with a count of 0, and
     * every other slot becomes 0; the change flags and the three sequence counters return to their
     * starting values.
     */
    public void resetKeys() {
        synchronized (this.keyLock) {
            for (int i = 1; i < 64; i++) {
                if ((this.keyPrevState[i] & 0x40) != 0) {
                    this.keyState[i] = (byte) 128;
                } else {
                    this.keyState[i] = (byte) 0;
                }

                this.keyPrevState[i] = (byte) 0;
            }

            this.keysChanged = false;
            this.stateChanged = false;
            this.sequenceA = 1;
            this.sequenceB = 1;
            this.sequenceC = 1;
        }

    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void requestRepaint() {
        this.repaintRequested = true;
    }

    /**
     * Relative to the viewport, because paintFrame has already translated by the offsets before
     * calling this.
     */
    public void clipToViewport(GraphicsContext g) {
        g.setClip(0, 0, this.viewWidth, this.viewHeight);
    }

    public synchronized void cancelPendingRequest() {
        this.clearPendingData();
        this.requestTask = null;
    }

    public boolean persistData(int id, byte[] data) {
        return this.saveData(id, data);
    }

    public void request(String url, String headers) {
        this.requestAsync(url, headers, null);
    }

    /**
     * Synchronized with cancelPendingRequest. Any undelivered result of the previous request is
     * dropped before the new worker starts.
     */
    public synchronized void requestAsync(String url, String headers, byte[] body) {
        this.cancelPendingRequest();
        this.requestTask = new HttpWorker();
        this.requestTask.owner = this;
        this.requestTask.url = url;
        this.requestTask.headers = headers;
        this.requestTask.body = body;
        this.requestTask.start();
    }

    public void writeState(OutputStream stream) {
    }

    public abstract void update();

    /**
     * Runs on the game thread before update on each active frame. The unlocked test skips the lock
     * when nothing is pending, and the re-check covers a concurrent clearPendingData.
     * onDataReceived runs while the lock is held, so storing or clearing waits until it returns.
     */
    void flushPendingData() {
        if (this.hasPendingData) {
            synchronized (this.getDataLock()) {
                if (this.hasPendingData) {
                    this.hasPendingData = false;
                    this.onDataReceived(this.pendingId, this.pendingData);
                    this.pendingData = null;
                }
            }

        }
    }

    /**
     * Width or height 0 or less means the full canvas size. The offsets halve the difference, and
     * adding 1 before the arithmetic shift rounds a negative margin towards zero: canvas 480 and
     * view 400 give 40, while canvas 400 and view 481 give -40 rather than -41. The raw arguments
     * are kept so that updateSize can apply them again.
     */
    public void setViewport(int width, int height) {
        this.repaintRequested = true;
        this.viewportX = width;
        this.viewportY = height;
        int fullWidth = this.getCanvasWidth();
        int fullHeight = this.getCanvasHeight();
        if (width <= 0) {
            width = fullWidth;
        }

        if (height <= 0) {
            height = fullHeight;
        }

        this.viewWidth = width;
        this.viewHeight = height;
        this.offsetX = fullWidth - width;
        this.offsetY = fullHeight - height;
        if (this.offsetX < 0) {
            ++this.offsetX;
        }

        if (this.offsetY < 0) {
            ++this.offsetY;
        }

        this.offsetX >>= 1;
        this.offsetY >>= 1;
        this.onViewportChanged();
    }

    @Override
    protected void pointerPressed(int x, int y) {
        this.onPointerPressed(x, y, 0, 0L);
        super.pointerPressed(x, y);
    }

    @Override
    protected void pointerReleased(int x, int y) {
        this.onPointerReleased(x, y, 0, 0L);
        super.pointerReleased(x, y);
    }

    @Override
    protected void pointerDragged(int x, int y) {
        this.onPointerDragged(x, y, 0, 0L);
        super.pointerDragged(x, y);
    }

    /**
     * Only flags the change; the game thread applies it in checkResize.
     */
    @Override
    protected void sizeChanged(int width, int height) {
        this.requestRepaint();
        this.needsRelayout = true;
    }

    @Override
    protected void keyPressed(int keyCode) {
        int mapped = this.mapKey(keyCode);
        this.setKeyState(mapped, true);
        this.beforeKeyPressed(mapped);
        super.keyPressed(mapped);
    }

    @Override
    protected void keyReleased(int keyCode) {
        int mapped = this.mapKey(keyCode);
        this.setKeyState(mapped, false);
        super.keyReleased(mapped);
    }

    @Override
    public final void run() {
        // Idles until showNotify sets the flag, then runs the startup hooks and settles any
        // request that arrived meanwhile. It then reads the current size and enters the loop with
        // state 3 after a full reset (action 0).
        while (!quitFlag) {
            sleepMillis(50);
        }

        this.applyOrientation();
        this.onInit();
        this.onLoad();
        this.onStart();
        this.waitForExit();
        this.needsRelayout = false;
        this.updateSize();
        state = 3;
        this.handleAction(0);
        System.gc();
        System.runFinalization();
        System.gc();
        System.runFinalization();

        // A frame is updated and painted while the canvas is shown and not paused, or once after a
        // pause, because handlePause sets needsFullRedraw. Otherwise the thread sleeps 100 ms and
        // sets firstFrame, so the idle gap is not taken for a slow frame.
        while (state != 4) {
            this.checkResize();
            this.needsFullRedraw = false;
            this.onFrameStart();
            this.handlePause();
            if (this.isShown() && this.lifecycleState != 1 || this.needsFullRedraw) {
                this.throttleFrame();
                this.beforeUpdate();
                this.onUpdate();
                this.flushPendingData();
                this.update();
                // update can terminate the engine through requestAction(3); returning here skips
                // painting after termination.
                if (state == 4) {
                    return;
                }

                if (this.isShown() && this.lifecycleState != 1 || this.needsFullRedraw) {
                    // The letterbox bars are drawn only on frames that follow a repaint request,
                    // such as a viewport change, a resize or a reset.
                    this.letterboxed = this.repaintRequested;
                    this.repaintRequested = false;
                    this.paintFrame(this.getGraphics());
                    this.flush();
                }
            } else {
                sleepMillis(100);
                this.firstFrame = true;
            }

            Thread.yield();
        }

        if (state == 4) {
            instance = null;
        }
    }

    static {
        // Slots left unassigned stay 0 and never match, because setKeyState ignores raw code 0;
        // -1, -2, -3, -4, -5 and -8 each appear at two slots.
        keyCodeMap[1] = -1;
        keyCodeMap[2] = -3;
        keyCodeMap[3] = 35;
        keyCodeMap[4] = -8;
        keyCodeMap[5] = -4;
        keyCodeMap[6] = -2;
        keyCodeMap[7] = -8;
        keyCodeMap[8] = -5;
        keyCodeMap[9] = -10;
        keyCodeMap[10] = 42;
        keyCodeMap[11] = -16;
        keyCodeMap[12] = -17;
        keyCodeMap[13] = -13;
        keyCodeMap[14] = -14;
        keyCodeMap[15] = -9;

        // Slots 16 to 25 map to 48 plus the digits 0 to 9.
        for (int i = 0; i < 10; ++i) {
            keyCodeMap[16 + i] = 48 + i;
        }

        keyCodeMap[27] = -6;
        keyCodeMap[29] = -7;
        keyCodeMap[30] = -1;
        keyCodeMap[31] = -2;
        keyCodeMap[32] = -3;
        keyCodeMap[33] = -4;
        keyCodeMap[34] = -5;
        keyCodeMap[35] = -23;
        keyCodeMap[36] = -20;
        keyCodeMap[37] = -21;
        keyCodeMap[39] = -22;
        keyCodeMap[40] = -15;
        mapInitialized = 1;
    }

    final void onPointerPressed(int x, int y, int extra, long time) {
    }

    final void onPointerDragged(int x, int y, int extra, long time) {
    }

    final void onPointerReleased(int x, int y, int extra, long time) {
    }

    /**
     * Called on the game thread with the data lock held, at most once per flush, with null in
     * place of an empty array.
     */
    public void onDataReceived(int callbackId, byte[] userData) {
    }
}
