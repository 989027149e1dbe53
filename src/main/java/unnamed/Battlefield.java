package unnamed;

import java.util.Vector;

/**
 * The main gameplay widget -- draws the tactical map with units and
 * sonar rings, and handles all player input (tap to select or give
 * orders, drag to pan, double-tap to recenter the view). Also holds
 * the randomized helpers used for enemy decisions.
 */
public final class Battlefield extends Widget {

    private static final Battlefield instance = new Battlefield();
    public static final Battlefield getInstance() { return instance; }

    private Battlefield() { }

    /* ---- List of allied units currently on the field -- */
    private final Vector allies = new Vector();

    /* ---- List of enemy units currently on the field -- */
    private final Vector enemies = new Vector();

    /* ---- List of drawable units currently on the field (allies and enemies) */
    private final Vector units = new Vector();

    /* ---- List of active effects, e.g. sonar pings -- */
    private final Vector effects = new Vector();

    /* ---- Logical size of the battlefield, not the size of the map
     * on the screen.
     */
    protected static final DoublePoint mapSize = new DoublePoint(5000,5000);

    // Zoom change per step of the zoom slider
    private final static double ZOOM_IN_SPEED = 0.03;

    /* Bounds of the touch-sensitive area */
    private int minX, minY, maxX, maxY;

    //
    // State

    /* Map coordinates of the view (viewX/viewY) and of the point the
     * view moves towards (targetX/targetY). */
    private double viewX = 5000/2, viewY = 5000/2;
    /**
     * The literal 5000 here and in viewX/viewY repeats mapSize; changing mapSize does not move
     * these start values.
     */
    private double targetX = 5000/2, targetY = 5000/2;

    private int touchX, touchY, lastScale, level,  lastX, lastY;
    private long lastTouchTime, startTime, timeLimit;
    private int totalEnemyHp, reward, totalAllyHp, unitCount;

    private double previousZoom = 0.0, targetZoom = 1.0, zoom = targetZoom;

    /* Durations checked by hasElapsed are divided by this value */
    public static double timeScale = 1.0;

    /* Temporary points used for drawing the map. */
    private final DoublePoint topLeft = new DoublePoint(),
                              mapViewSize = new DoublePoint();

    /* Current unit being viewed/acted upon */
    private WarUnit selected, target;

    /* Set once an order was given; the next tap on empty space then
     * clears the selection instead of moving again. */
    private boolean actionTaken;

    /* Percentage (0-100) used by interpolate(), derived from the
     * remaining health of both sides and the level.
     */
    private int lerpPercent;


    /* Whether the given duration, divided by the time scale, has passed since the given time */
    public static boolean hasElapsed(long since, long duration) {
        // A timeScale of 2 halves durations: 1000 ms counts as passed after 500.
        final double scaled = duration / timeScale;
        return GameCanvas.lastFrameTime - since > scaled;
    }

    private double interpolate(double a, double b) {
        // Linear blend: 0 percent gives a and 100 gives b. For a = -10, b = 10 at 75 percent the
        // result is 5.
        return (b - a) * this.lerpPercent / 100.0 + a;
    }

    /* Clamp to min, max */
    private int clamp(int min, int value, int max) {
	// If min exceeds max, min wins.
	return Math.max(min, Math.min(max, value));
    }

    /**
     * Updates the interpolation percentage from the remaining health
     * of both sides.
     */
    private void updateDifficulty() {
        // total health of all allied units
        final int ourHealth  = this.sumHealth(this.allies);
        // total health of all enemy units
        final int theirHealth = this.sumHealth(this.enemies);
        // The share of combined health, in percent, that is not ours, with enemy health weighted
        // by zoomFactor. Example at level 4: ours 300, theirs 100, factor 2.67 gives 100 - 30000 /
        // 567 = 48.
        this.lerpPercent = 100 - (ourHealth * 100) /
          (ourHealth + ((int) (theirHealth * zoomFactor(this.level))));

        // The first levels use a fixed percentage.
        if (this.level < 4) {
            // Levels 0 to 3 override the result with 100, 97, 94 and 91.
            this.lerpPercent = 100 - (this.level * 3);
        }

    }

    private double zoomFactor(int lvl) {
        // Falls by 0.33 per level from 3.99; level 9 gives 1.02 and from level 10 on it stays at
        // 1.0.
        final double result = 3.99 - (0.33 * lvl);
        return result < 1.0 ? 1.0 : result;
    }

    private int sumHealth(Vector list) {
        int result = 0;
        for (int i = 0; i < list.size(); ++i) {
            final WarUnit u = (WarUnit) list.elementAt(i);
            result += u.getScore();
        }
        return result;
    }

    /* Shifts 'original' by up to half of it; the direction depends on the side */
    protected double mirrorCoordinate(int side, double original) {
        // d runs from -original/2 to original/2, so side 0 ends between 0.5x and 1.5x of original
        // and other sides get the mirror value. At 50 percent both stay unchanged.
        final double d = interpolate(-original / 2.0, original / 2.0);
        if (side == 0) {
            return (original + d);
        }
        else {
            return (original - d);
        }
    }

    /* Generic 'reposition x' method based on desired zero and maximum coordinates */
    protected int randomizeCoord(final int side, final int base, final int delta,
                                 final int zero, final int maxsize) {
        // i1 lies between 0 and delta; the type 6 check then moves v by a further delta before
        // clamping to zero..maxsize.
        final int i1 = (int) (interpolate(0.0, delta));
        int v = (side == 0 ? base + i1 : base - i1);

        // Shift by delta depending on whether the side still has a unit of type 6
        if (findUnitOfType(side, 6) == null) {
            v = v - delta;
        }
        else {
            v = v + delta;
        }
        return clamp(zero, v, maxsize);
    }

    /* Returns a value near 'original', at least 1 */
    protected long randomizeTime(int side, long original) {
        final int d = (int) interpolate(-100.0, 100.0);
        final int result = (int) (side == 0 ? original - d : d + original);
        // The result never drops below 1.
        return clamp(1, result, Integer.MAX_VALUE);
    }

    /**
     * Side 0 averages its own units, or the other side's when it has fewer than two; any other
     * side averages every unit. The chosen list must not be empty. The sum is written into
     * newPoint, which is also returned.
     */
    protected DoublePoint averagePosition(int side, final DoublePoint newPoint) {
        Vector targetList = units;
        if (side == 0) {
            targetList = this.getSideList(side);
            if (targetList.size() < 2) {
               targetList = getOppositeList(side);
            }
        }
        final DoublePoint result = newPoint;
        result.copyFrom(((WarUnit) targetList.elementAt(0)).position);
        for (int i = 1; i < targetList.size(); ++i) {
            final WarUnit e = (WarUnit) targetList.elementAt(i);
            result.translateBy(e.position);
        }
        result.x /= targetList.size();
        result.y /= targetList.size();
        return result;
    }

    /**
     * Looks on the opposite side of other, ignoring excluded and units out of engagement range.
     * Returns null if none qualifies; on equal distance the earlier unit wins.
     */
    protected WarUnit findNearest(final WarUnit other, final WarUnit excluded) {
        final Vector targetList = this.getOppositeList(other.getSide());
        WarUnit u = null;
        double smallestDistance = Double.MAX_VALUE;
        for (int i = 0; i < targetList.size(); ++i) {
            final WarUnit ally = (WarUnit) targetList.elementAt(i);
            if (ally != excluded && other.canSee(ally)) {
                final double currentDistance = DoublePoint.distance(other.position.x, other.position.y,
                                                                    ally.position.x, ally.position.y);
                if (currentDistance < smallestDistance) {
                    smallestDistance = currentDistance;
                    u = ally;
                }
            }
        }
        return u;
    }

    /**
     * Returns a new Vector in side-list order; an empty types array matches nothing.
     */
    protected Vector getUnitsOfTypes(int side, final int types[]) {
        final Vector source = this.getSideList(side);
        final Vector subgroup = new Vector();
        for (int i = 0; i < source.size(); ++i) {
            final WarUnit u = (WarUnit) source.elementAt(i);
            if (isTypeIn(u.getType(), types)) {
                subgroup.addElement(u);
            }
        }
        return subgroup;
    }


    private boolean isTypeIn(int value, final int types[]) {
        for (int i = 0; i < types.length; ++i) {
            if (types[i] == value) {
                return true;
            }
        }
        return false;
    }

    /** Sets the bounds of the touch-sensitive area */
    protected void setBounds(int a, int b, int c, int d) {
        minX = a;
        minY = b;
        maxX = c;
        maxY = d;
    }

    /** Set active level/scenario */
    protected void startLevel(int lvl, final Scenario scenario) {
        this.level = lvl;
        this.allies.removeAllElements();
        this.enemies.removeAllElements();
        this.units.removeAllElements();
        this.effects.removeAllElements();
        this.targetX = 5000 / 2;
        this.targetY = 5000 / 2;
        ZoomSlider.getInstance().resetThumb();
        // Starts zoomed out; update() then moves zoom towards targetZoom.
        this.zoom = 0.1;
        this.actionTaken = false;
        this.updateList(scenario.getUnits(0));
        this.updateList(scenario.getUnits(1));

        // Select first unit
        final WarUnit u = (WarUnit) allies.elementAt(0);
        RadarWidget.getInstance().setTarget(u);
        this.selectUnit(u);
        this.actionTaken = false;
        SpeedSelector.getInstance().setSpeed(1);
        AdvisorPanel.getInstance().setMessage(scenario.getObjective(), true);

        // Bind the AWACS view to the player's unit of type 6
        AwacsWidget.getInstance().bind(this.findUnitOfType(0, 6));

	this.startTime = GameCanvas.lastFrameTime;
        this.totalEnemyHp = sumHealth(this.enemies);
        this.totalAllyHp = sumHealth(this.allies);
	// One minute per enemy: three enemies give 180000 ms.
	this.timeLimit = this.enemies.size() * 60 * 1000;
        this.unitCount = this.enemies.size() + this.allies.size();

        // Reward is three quarters of the starting score
        this.reward = this.computeScore(this.sumHealth(this.enemies), 0) * 3 / 4;
    }

    /**
     * Returns a list of the units belonging to the specified side.
     * <p>
     * @param side the side to return a list for.
     * @return the list of units corresponding to the specified side.
     */
    protected Vector getSideList(final int side) {
        // Any side other than 1 maps to the allies.
        return side == 1 ? this.enemies : this.allies;
    }

    protected Vector getOppositeList(final int side) {
        return side == 1 ? this.allies : this.enemies;
    }

    /**
     * Reset current tactical situation. All units will be placed
     * again on the field.
     */
    protected void reset() {
        startLevel(this.level, Scenario.forNumber(level));
    }

    /** * Insert a unit in its side's list and in the drawing list.
     *
     * @param unit the unit to add
     */
    protected void addUnit(final WarUnit unit) {
        // The side list follows getSide; the drawing list keeps units in priority order.
        this.getSideList(unit.getSide()).addElement(unit);

        // The drawing list is kept ordered by priority.
        final int index = findInsertIndex(units, unit);
        if (index < 0) {
            units.addElement(unit);
        } else {
            units.insertElementAt(unit, index);
        }
    }

    /**
     * Removes unit from battlefield. If it was the selected or
     * targeted unit, then remove the selection.
     *
     * @param u the removed unit
     */
    protected void removeUnit(final WarUnit u) {
        // Selection and target are dropped first so they never refer to a removed unit.
        if (selected == u) {
            selected = null;
        }
        if (target == u) {
            target = null;
        }
	// A unit missing from the drawing list is only logged; side-list removal still goes ahead.
	if (this.units.contains(u)) {
	    this.units.removeElement(u);
	}
	else {
	    DebugLog.warn(this, "removeUnit inconsistency");
	}
        if (this.enemies.contains(u)) {
            this.enemies.removeElement(u);
            // The level ends only when the removed unit was not inactive and its side is now empty
            // or can no longer hit the other side.
            if (!u.isMissile() && (this.enemies.size() == 0
                            || !hasCounterMatch(this.enemies, this.allies))) {
                final int enemyHp = sumHealth(this.enemies);

                // Both scores are health lost since startLevel, where the starting totals were
                // taken.
                final int theirScore = totalEnemyHp - enemyHp;

		// Now count our remaining hp for scoring
		final int ourHp = sumHealth(this.allies);
		final int ourScore = totalAllyHp - ourHp;

		final int score = this.computeScore(theirScore, ourScore);

                // Scenario is over, we won!
                GameView.getInstance().completeLevel(score, this.reward);
            }
        } else if (this.allies.contains(u)) {
            this.allies.removeElement(u);
            if (!u.isMissile() && (this.allies.size() == 0
                            || !hasCounterMatch(this.allies, this.enemies))) {
                // Scenario failed
                GameView.getInstance().failMission(u.getName() + " lost");
            }
        }
    }

    private boolean hasCounterMatch(final Vector testedGroup, final Vector againstGroup) {
        // True if any unit of testedGroup can hit a unit of againstGroup
        boolean hasJet = false, hasCarrier = false, hasSupplyShip = false, hasSurfaceShip = false;
        for (int i = 0; i < testedGroup.size(); ++i) {
            final WarUnit tester = (WarUnit) testedGroup.elementAt(i);
            // Type flags are recorded before the surface-ship check, so units that skip the weapon
            // test still count for the type 0 plus type 4 rule below.
            if (tester.getType() == 4) {
                hasJet = true;
            }
            else if (tester.getType() == 0) {
                hasCarrier = true;
            }
            // Only type 2 units and surface ships are tested against the other group; every other
            // unit is skipped here.
            if (tester.getType() != 2) {
                if (!tester.isSurfaceShip()) {
                    continue;
                }
                hasSurfaceShip = true;
            }
            else {
                hasSupplyShip = true;
            }

            // Test this unit against all units of againstGroup
            for (int j = 0; j < againstGroup.size(); ++j) {
		final WarUnit against = (WarUnit) againstGroup.elementAt(j);
		if (tester.hasWeaponFor(against)) {
                    return (true);
                }
            }

        }
        // Without any weapon match, a group holding a type 2 unit and a surface ship, or a type 0
        // and a type 4 unit, still counts as able to fight. An empty group gives false.
        if (hasSupplyShip && hasSurfaceShip || hasCarrier && hasJet)
        {
            return true;
        }
        return false;
    }

    private WarUnit findUnitAt(final int x, final int y, final int r) {
        WarUnit u = null;
        for (int i = 0; i < allies.size(); ++i) {
            u = (WarUnit) allies.elementAt(i);
            if (u.isNearPoint(x, y, r)) {
                break;
            }
            u = null;
        }
        return u;
    }

    private WarUnit findEnemyAt(final int x, int y, final int r) {
        WarUnit u = null;
        for (int i = 0; i < enemies.size(); ++i) {
            u = (WarUnit) enemies.elementAt(i);
            if (u.isVisible() && u.isNearPoint(x, y, r)) {
                break;
            }
            u = null;
        }
        return u;
    }

    /**
     * Called when the user taps on an enemy unit. Returns false if
     * the selected unit should not engage it.
     */
    private boolean issueOrder(final WarUnit u, final int x, final int y) {
        // Without an active selection, or against an inactive unit, the tap only marks the enemy
        // as target and drops the selection. False tells the caller to move instead.
        if (selected == null || selected.isMissile() || u.isMissile()) {
            this.target = u;
            selected = null;
            RadarWidget.getInstance().setTarget(u);
        }
        else if (selected.shouldEngage(u)) {
            selected.assignTarget(u);

            Tooltip.getInstance().show("attack", x, y);
            this.actionTaken = true;
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * Advances the view, the effects and all units by one frame.
     */
    @Override
    public void update() {
        this.viewX = GameUtils.approach(this.viewX, this.targetX, 5.0);
        this.viewY = GameUtils.approach(this.viewY, this.targetY, 5.0);
        this.zoom = GameUtils.approachWithThreshold(this.zoom, this.targetZoom, 5.0, 0.001);

	for (int i = 0; i < this.effects.size(); ++i) {
	    final RadarPing p = (RadarPing) this.effects.elementAt(i);
	    p.grow();
	}

        // Allies tick before enemies, and difficulty is recomputed from the health left after both
        // ticks.
        tickAll(allies);
        tickAll(enemies);
        updateDifficulty();

	// A target that is no longer visible is dropped, also from the radar.
	if (target != null && !target.isVisible()) {
	    target = null;
	    RadarWidget.getInstance().setTarget(null);
	    RadarWidget.getInstance().markEmpty();
	}
    }

    private void tickAll(final Vector list) {
        for (int i = 0; i < list.size(); ++i) {
            ((WarUnit) list.elementAt(i)).update();
        }
    }


    /* Draw anything necessary. Screen coords x, y */
    public void draw(final GraphicsContext g, final int x, final int y, final int zoomLevel) {
        // Target zoom changes only when the slider value changes. 50 steps give 1.5, anything past
        // 100 is capped at 3.0, and values below 4 at 0.1.
        if (zoomLevel != this.lastScale) {
            this.lastScale = zoomLevel;
	    this.previousZoom = this.zoom;
            this.targetZoom = zoomLevel * ZOOM_IN_SPEED;
	    this.targetZoom = GameUtils.clampDouble(0.1, this.targetZoom, 3.0);
        }

	// Width of the visible map area.
	final int potentialViewWidth = 480 - RadarWidget.getInstance().getWidth() -
	  ZoomSlider.getInstance().getWidth();

        // The view point sits potentialViewWidth/1.33 from the left and 160 px, half of 320, from
        // the top. press() uses the same offsets to undo this.
        this.topLeft.x = (this.viewX * this.zoom) - potentialViewWidth / 1.33;
        this.topLeft.y = (this.viewY * this.zoom) - 160.0;
        // cellSize is 100 map units in screen pixels, so 50 * cellSize is the whole 5000-unit map,
        // e.g. 2500 px at zoom 0.5.
        final double cellSize = 100 * this.zoom;
        this.drawGrid(g, x, y, this.topLeft, this.zoom, cellSize);

	// Draw the center marker image
	this.drawPlayerIndicator(g, x, y);

        this.mapViewSize.set(50 * cellSize, 50 * cellSize);
        for (int i = 0; i < units.size(); ++i) {
            final WarUnit u = (WarUnit) units.elementAt(i);
            if (u.isEnemy()) {
                // Enemies are drawn only while engageAny(allies) is true for them.
                if (!u.hasEnemyNear(allies)) {
                    continue;
                }
                u.draw(g, x, y, this.topLeft, this.zoom, this.mapViewSize, this.target == u);
            } else {
                u.draw(g, x, y, this.topLeft, this.zoom, this.mapViewSize, this.selected == u);
            }
        }

	for (int i = 0; i < this.effects.size(); ++i) {
	    final RadarPing p = (RadarPing) this.effects.elementAt(i);
	    p.drawSweep(g, x, y, this.topLeft, this.zoom, this.mapViewSize);
	}

	// Tick marks appear only while zoom differs from targetZoom. Zooming in, the ratio is 1 plus
	// the remaining gap: zoom 1.0 heading to 1.5 gives 1.5.
	if (this.targetZoom > this.zoom) {
	    this.drawTickMarks(g, x, y, 1.0 - (this.zoom - this.targetZoom));
	}
	else if (this.targetZoom != this.zoom) {
	    this.drawTickMarks(g, x, y, 1.0 + (this.previousZoom - this.zoom));
	}
    }

    private void drawGrid(final GraphicsContext g, final int x, final int y,
                          final DoublePoint topLeft, final double zoom, final double cellSize) {
        // Draw one line every cellSize pixels.
        g.setColor(0xff1145da);
        // Starts at the first grid line in screen space; lines left of 0 are skipped.
        double i = x + GameUtils.modulo(-topLeft.x, cellSize);
        final double scaledWidth = (480.0 + i + cellSize);
        while (i < scaledWidth) {
            if (i >= 0.0) {
                final int lineX = (int) i;
                g.drawLine(lineX, y, lineX, y + 320);
            }
            i += cellSize;
        }
        i = y + GameUtils.modulo(-topLeft.y, cellSize);
        final double scaledHeight = (320.0 + i + cellSize);
        while (i < scaledHeight) {
            if (i >= 0.0) {
                final int lineY = (int) i;
                g.drawLine(x, lineY, x + 480, lineY);
            }
            i += cellSize;
        }
    }

    protected int jitterSpeed(final int side, final int v) {
        // An offset of up to 10 either way; the result is at least 1.
        final int j = (int) (interpolate(-10, 10));
        return clamp(1, (side == 0 ? v + j : v - j), Integer.MAX_VALUE);
    }

    protected int jitterCapped(final int side, final int v) {
        final int j = (int)(interpolate(-10, 10));
        // The result stays within 1 to 100.
        return clamp(1, (side == 0 ? v + j : v - j), 100);
    }


    protected void drawUnit(final GraphicsContext g, final WarUnit u, int x, int y, int w, int h) {
	final double a = 0.8, b = 2.45;

        // Draw sonar range.
        final int d = (int) (b * (u.getSonarRange() / (5000.0 / w)));
	final int r = d / 2;
	final double uX = u.position.x, uY = u.position.y;
	// positiveMod keeps the marker inside the w by h minimap.
	final int x0 = x + GameUtils.positiveMod((int) (uX * w / 5000.0), w);
	final int y0 = y + GameUtils.positiveMod((int) (uY * h / 5000.0), h);

	g.setColor(0xff444444);
	g.fillArc(x0 - r, y0 - r, d, d, 0, 360);
	g.setColor(0xff222222);
	g.drawArc(x0 - r, y0 - r, d, d, 0, 360);

	// Draw unit locations in blue
	drawUnitMarkers(this.allies, g, 0xff20c7f1, x, y, w, h, u);

	// Draw enemy locations in red
	drawUnitMarkers(this.enemies, g, 0xffff0000, x, y, w, h, u);

	// Draw a rectangle to indicate the position/boundary of the currently
	// visible part of the map
	g.setColor(0xffaaaaaa);
	final double selectionX = (w * viewX / 5000.0) - 1.0;
	final double selectionY = (h * viewY / 5000.0) - 1.0;
	// The visible map width scaled to the minimap, plus 3; the height is 0.8 of it.
	final int selectionSize = (int)((  (480 - RadarWidget.getInstance().getWidth() - ZoomSlider.getInstance().getWidth()) / zoom  * w / 5000.0) + 3.0);
	final int selectionHeight = (int) (a * selectionSize);

	g.drawRect((x + (GameUtils.positiveMod((int) (selectionX), w)) - (selectionSize / 2)),
		   y + (GameUtils.positiveMod((int) (selectionY), h) - (selectionHeight / 2)),
		   selectionSize, selectionHeight);
    }

    private void drawPlayerIndicator(final GraphicsContext g, final int x, final int y) {
	final int w = 480 - RadarWidget.getInstance().getWidth() - ZoomSlider.getInstance().getWidth();
	final int radarWidth = RadarWidget.getInstance().getWidth();

	final int xC = (w - Images.center.getWidth()) / 2 + radarWidth + x;
	final int yC = (320 - Images.center.getHeight()) / 2 + y;

	g.drawImage(Images.center, xC, yC, 20);
    }

    /**
     * enemyLoss and allyLoss are health amounts. Their difference over 7, and the remaining time
     * in roughly seconds, each count as at least 1, even past the time limit. Example: 300 and 0,
     * 180 s left, level 0, 5 units give (42 + 180) / 3 + 3 * 5 = 89.
     */
    private int computeScore(int enemyLoss, int allyLoss) {
	int theirScore = (enemyLoss - allyLoss) / 7;
        theirScore = theirScore <= 0 ? 1 : theirScore;

	long timeElapsed = GameCanvas.lastFrameTime - startTime;
	long timeRemaining = (timeLimit - timeElapsed) / 999;
	timeRemaining = timeRemaining < 1 ? 1 : timeRemaining;

        return (theirScore + ((int)timeRemaining)) / 3 + ((this.level + 3) * this.unitCount);
    }


    private static final void drawUnitMarkers(final Vector list, final GraphicsContext g,
					      final int color, final int x, final int y, final int w, final int h,
					      final WarUnit center) {
	g.setColor(color);

	for (int i = 0; i < list.size(); ++i) {
	    final WarUnit xu = (WarUnit) list.elementAt(i);
	    // Only the centre unit and units in its engagement range are marked, each as a single
	    // pixel.
	    if (xu != center && !center.canSee(xu)) {
		continue;
	    }
	    final double x0 = xu.position.x, y0 = xu.position.y;
	    final int xMark = x + GameUtils.positiveMod((int) (x0 * w / 5000.0), w);
	    final int yMark = y + GameUtils.positiveMod((int) (y0 * h / 5000.0), h);
	    g.drawLine(xMark, yMark, xMark, yMark);
	}
    }

    protected void spawnEffects(final WarUnit u, int maxRange) {
	final DoublePoint pingCenter = new DoublePoint();
	// One ping per 10 of maxRange, so below 10 none appear. With maxRange 100 there are 10 pings,
	// each offset from -20 by randomInt(40) on each axis, with radius 80 plus randomInt(40).
	final int innerR = maxRange / 5;
	final int randRingR = innerR * 2;

	for (int i = 0; i < maxRange / 10; ++i) {
	    pingCenter.set((u.position.x - innerR) + GameUtils.randomInt(randRingR),
		    (u.position.y - innerR) + GameUtils.randomInt(randRingR));
	    final RadarPing ping = new RadarPing(pingCenter, (maxRange - innerR) + GameUtils.randomInt(randRingR));
	    effects.addElement(ping);
	}
    }

    protected void removeEffect(final RadarPing p) {
	if (this.effects.contains(p)) {
	    this.effects.removeElement(p);
	}
    }

    /* Types of an allied unit and an enemy it should engage, starting at a random ally */
    protected int[] findCounterPair() {
	// Scans allies from a random start and wraps round, so a different pair can win each call.
	// Returns null when no ally should engage any enemy.
	int result = GameUtils.randomInt(this.allies.size());

	for (int j = result; j < this.allies.size(); ++j) {
	    final WarUnit ally = (WarUnit) this.allies.elementAt(j);
	    final WarUnit enemy = this.findEnemyTarget(ally);
	    if (enemy != null) {
		return new int[] { ally.getType(), enemy.getType() };
	    }
	}
	for (int j = 0; j < result; ++j) {
	    final WarUnit ally = (WarUnit) this.allies.elementAt(j);
	    final WarUnit enemy = this.findEnemyTarget(ally);
	    if (enemy != null) {
		return new int[] { ally.getType(), enemy.getType() };
	    }
	}
	return null;
    }

    private WarUnit findEnemyTarget(final WarUnit ally) {
	for (int i = 0; i < this.enemies.size(); ++i) {
	    final WarUnit enemy = (WarUnit) this.enemies.elementAt(i);
	    if (ally.shouldEngage(enemy)) {
		return enemy;
	    }
	}
	return null;
    }

    protected WarUnit findTargetOf(final WarUnit u) {
        final Vector list = this.getOppositeList(u.getSide());
	for (int i = 0; i < list.size(); ++i) {
	    final WarUnit o = (WarUnit) list.elementAt(i);
	    // The first active unit of the opposite side that u should engage, in list order.
	    if (!o.isMissile() && u.shouldEngage(o)) {
		return o;
	    }
	}
	return null;
    }

    protected WarUnit findClosestTarget(final WarUnit unit) {
	// Searches unit's own side for the nearest unit that is not type 2, not an aircraft and needs
	// resupply. Returns null if none.
	final Vector targetList = this.getSideList(unit.getSide());
	WarUnit base = null;
	double smallestDistance = Double.MAX_VALUE;
	for (int i = 0; i < targetList.size(); ++i) {
	    final WarUnit candidate = (WarUnit) targetList.elementAt(i);
	    if (candidate.getType() != 2 && !candidate.isAircraft() && candidate.needsSupply()) {
		final double currentDistance = DoublePoint.distance(candidate.position.x, candidate.position.y,
								    unit.position.x, unit.position.y);
		if (currentDistance < smallestDistance) {
		    smallestDistance = currentDistance;
		    base = candidate;
		}
	    }
	}
	return base;
    }

    protected WarUnit findBase(int side) {
        final Vector targetList = this.getSideList(side);
        WarUnit u = null;
        for (int i = 0; i < targetList.size(); ++i) {
            u = (WarUnit) targetList.elementAt(i);
            // The first type 1 unit of the side, or null.
            if (u.getType() == 1) {
                break;
            }
            u = null;
        }
        return u;
    }

    /* Type of unit to find */
    protected WarUnit findUnitOfType(int side, final int ofType) {
        final Vector targetList = this.getSideList(side);
        WarUnit u = null;
        for (int i = 0; i < targetList.size(); ++i) {
            u = (WarUnit) targetList.elementAt(i);
            if (u.getType() == ofType) {
                break;
            }
            u = null;
        }
        return u;
    }

    /** Type of units to find */
    protected Vector getUnitsOfType(int side, final int ofType) {
        final Vector targetList = this.getSideList(side);
        final Vector matches = new Vector();
        for (int i = 0; i < targetList.size(); ++i) {
            final WarUnit u = (WarUnit) targetList.elementAt(i);
            if (u.getType() == ofType) {
                matches.addElement(u);
            }
        }
        return matches;
    }

    protected boolean hasUnitType(int side, int type) {
        return findUnitOfType(side, type) != null;
    }

    private boolean isNear(int x, int y) {
        // Within 20 px of where the last single tap started.
        return DoublePoint.distance(lastX, lastY, x, y) < 20.0;
    }

    private void move(final int ix, final int iy) {
        // Convert the touch point to map coordinates for the selected unit
	double mapX = selected.offsetX(ix, this.zoom);
        double mapY = selected.offsetY(iy, this.zoom);

        selected.setDestinationXY(mapX, mapY);
        Tooltip.getInstance().show("move", ix, iy);
        this.actionTaken = true;
        this.target = null;
    }

    @Override
    public boolean contains(int x, int y) {
        // Bounds are strict, so a touch on the edge is outside.
        return x > minX && x < maxX && y > minY && y < maxY;
    }

    private int findInsertIndex(final Vector list, final WarUnit unit) {
	final int targetPriority = unit.getPriority();
	for (int i = 0; i < list.size(); ++i) {
	    final WarUnit distance = (WarUnit) list.elementAt(i);
	    // Priorities ascend. A side-1 unit goes before existing units of equal priority and any
	    // other unit goes after them, so within one priority enemies are drawn first and allies on
	    // top. -1 means append.
	    if (distance.getPriority() == targetPriority) {
		if (unit.getSide() == 1) {
		    return i;
		}
		continue;
	    }
	    else if (distance.getPriority() > targetPriority) {
		return i;
	    }
	}
	return -1;
    }

    protected int randomSpawnRow(int flip) {
        final int i = (int) interpolate(-4, 4);
        // Row 8 shifted by up to 4, always 4 to 12.
        return flip == 0 ? 8 + i : 8 - i;
    }

    protected void updateList(final Vector list) {
        for (int i = 0; i < list.size(); ++i) {
            this.addUnit((WarUnit) list.elementAt(i));
        }
    }

    private void drawTickMarks(final GraphicsContext g, final int x, final int y, final double zoom) {
	final int w = 480, h = 320;
	final int calcWidth = w - RadarWidget.getInstance().getWidth() - ZoomSlider.getInstance().getWidth();
	final int calcHeight = h - AdvisorPanel.getInstance().getHeight() - MessagePanel.getInstance().getHeight();
	// zoom here is the ratio passed from draw, not the view zoom; the marked area is the visible
	// region divided by it.
	final double mapWidth = calcWidth / zoom;
	final double mapHeight = calcHeight / zoom;
	DrawUtils.drawTickMarks(g, (int) ((x + (((w - mapWidth) / 2.0) + 30.0))), (int) (y + ((h - mapHeight) / 2.0 + 3.0)), (int) mapWidth, (int) mapHeight,
				0xff2e2e9a, 0xff8e8ec6, (int)(mapWidth * 0.33), (int)(mapHeight * 0.33));
    }

    protected boolean rollAttack(final int side) {
        final int bias = (int)(interpolate(-25, 25));
	final int chance = side == 0 ? 50 + bias : 50 - bias;
	// Base chance is 50 plus or minus 25 by difficulty, then +25 when the side has a type 6 unit
	// and -25 when not, kept within 0 to 100.
	final int correctedChance = findUnitOfType(side, 6) == null ? chance - 25 : chance + 25;
        return GameUtils.randomInt(100) < clamp(0, correctedChance, 100);
    }

    protected boolean rollDefense(final int side) {
	final int bias = (int) interpolate(-25, 25);
	final int chance = side == 0 ? 50 + bias : 50 - bias;
	final int correctedChance = this.findUnitOfType(side, 6) == null ? chance - 25 : chance + 25;
	return GameUtils.randomInt(100) < clamp(0, correctedChance, 100);
    }

    protected boolean rollMove(final int side) {
        final int bias = (int) (interpolate(-25, 25));
	final int chance = side == 0 ? 50 + bias : 50 - bias;
	// There is no type 6 adjustment here, so the chance stays between 25 and 75.
	return GameUtils.randomInt(100) < clamp(0, chance, 100);
    }

    protected boolean rollGuard(final int side) {
        final int bias = (int) (interpolate(-25, 25));
	final int chance = side == 0 ? 50 + bias : 50 - bias;
	final int correctedChance = this.findUnitOfType(side, 6) == null ? chance - 25 : chance + 25;
	return GameUtils.randomInt(100) < clamp(0, correctedChance, 100);
    }

    @Override
    public void release(int ix, int iy) {
        super.release(ix, iy);

        final int dx = Math.abs(touchX - ix);
        final int dy = Math.abs(touchY - iy);
        // A release more than 25 px from the press point on either axis was a drag, so it neither
        // selects nor orders.
        if (dx > 25 || dy > 25) {
            return;
        }

        int radius = 5;
        WarUnit u = null; // allied unit under the touch point
        while (u == null) {
            radius += 10;
            // Only radii 15 and 25 are searched. When no ally is found, the loop exits with radius
            // 35, and the enemy search below then uses that wider radius.
            if (radius >= 30)
                break;
            u = this.findUnitAt(ix, iy, radius);
        }

        if (selected != null && !selected.isMissile() && u == null) {
            // Empty spot: move the selected unit, or clear the selection
            // if an order was just given.
	    if (this.actionTaken) {
                RadarWidget.getInstance().setTarget(null);
                this.actionTaken = false;
                selected = target = null;
            }
            else {
                this.move(ix, iy);
            }
        }
        else if (u == null) {
	    selected = target = null;
            RadarWidget.getInstance().setTarget(null);
        }

        else {
            // The tapped ally becomes the selection in every case but one: no order was just
            // given, the current selection is a different type 2 unit, and the tapped ally is
            // active, not type 2 and not an aircraft. That case assigns an escort instead.
            if (this.actionTaken || selected == null || selected == u
                || selected.getType() != 2 || u.getType() == 2 || u.isAircraft() || u.isMissile()) {
                this.actionTaken = false;
                selected = u;
		target = null;
                RadarWidget.getInstance().setTarget(u);
            } else {
                selected.assignSupply(u);
                Tooltip.getInstance().show("supply", ix, iy);
                this.actionTaken = true;
		this.target = null;
            }
        }
        // No allied unit was hit: check for an enemy unit.
        if (u == null) {
	    final int safeRadius = radius;
            u = this.findEnemyAt(ix, iy, safeRadius);
            if (u != null) {
                // issueOrder returns false only when an active unit is selected, so move() always
                // has a selection here.
                if (!this.issueOrder(u, ix, iy)) {
                    this.move(ix, iy);
                    return;
                }
            }
        }
    }

    @Override
    public void press(int x, int y) {
        super.press(x, y);
        touchX = x;
        touchY = y;

        // A second tap near the first within 333 ms recenters the view
        if (GameCanvas.lastFrameTime - lastTouchTime < 333 && isNear(x, y)) {
	    final int w = 480;
	    final double fieldWidth = w - RadarWidget.getInstance().getWidth() - ZoomSlider.getInstance().getWidth();
            final double widthOfTopLeft = (fieldWidth / 1.33);
            final double viewTopLeftMapPxX = this.viewX * this.zoom - widthOfTopLeft + x;
            final double viewTopLeftMapPxY = this.viewY * this.zoom - 160.0 + y;
            // Now it's unprojected back to a point.
            this.targetX = viewTopLeftMapPxX / this.zoom;
            this.targetY = viewTopLeftMapPxY / this.zoom;
        }
        else {
            lastX = x;
            lastY = y;

        }

        lastTouchTime = GameCanvas.lastFrameTime;
    }

    protected void selectUnit(final WarUnit unit) {
        // Center on unit first
        this.targetX = unit.position.x;
        this.targetY = unit.position.y;
        this.selected = unit;
        this.target = null;
        this.actionTaken = false;
    }


    @Override
    protected int getHeight() {
        // Fixed 480 by 320; the same literals serve as screen size throughout this class.
        return 320;
    }

    @Override
    protected int getWidth() {
        return 480;
    }

    @Override
    public void drag(int x, int y) {
        super.drag(x, y);

        final int xDif = lastX - x;
        final int yDif = lastY - y;
        // Dragging moves the view opposite to the finger, scaled by zoom: 10 px at zoom 2 is 5 map
        // units.
        targetX += xDif / this.zoom;
        targetY += yDif / this.zoom;
        lastX = x;
        lastY = y;
    }

    protected WarUnit findCollector(final WarUnit ri) {
        final Vector list = this.getOppositeList(ri.getSide());
	for (int i = 0; i < list.size(); ++i) {
	    final WarUnit u = (WarUnit) list.elementAt(i);
	    if (u.getType() == 7) {
		// An opposite-side type 7 unit whose last position lies in ri's sonar range.
		if (ri.inSonarRangeOfPoint(u, u.lastPosition)) {
		    return u;
		}
	    }
	}
        return null;
    }

    protected int jitterValue(final int side, final int v) {
	// An offset of up to 3 either way, never below 1.
	final int j = (int)(interpolate(-3, 3));
        return clamp(1, (side == 0 ? v + j : v - j), Integer.MAX_VALUE);
    }
}
