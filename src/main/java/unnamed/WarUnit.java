/*
 * Models one unit of either side (ships, aircraft, and the missiles, torpedoes and jets they
 * launch) using per-type tables indexed by the type code 0 to 8. update() runs once per frame as a
 * state machine on state.type: 1 moves to state.bounds, 2 supplies state.owner, 3 attacks
 * state.owner, 4 flies back to homeCarrier, 5 flies off the map and self-destructs, and 0 is idle.
 * Attacks spawn child WarUnits through createChild; the launcher keeps them in launched, and they
 * come back through recover. draw() places the unit on screen and sets inRange, which state 5
 * reads. Lookups, randomizing and removal go through the Battlefield singleton, and reports go to
 * MessagePanel.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * An enemy or friendly force of some kind.
 */
public final class WarUnit {
    /**
     * Two zero counts used as starting ammo by the two-argument constructor, so each weapon slot
     * starts empty; no type has more than two slots.
     */
    private static final int[] defaultRoute = new int[2];

    /**
     * Indexed by type code, like every per-type table here. It must stay above targetNames because
     * static initializers run in textual order and targetNames calls getName, which reads this
     * array.
     */
    private static final String[] UNIT_NAMES = {
            "Carrier", "Destroyer", "Supply ship", "Submarine", "Jet", "UAV", "AWACS", "Missle", "Torpedo"
    };

    // Long description for each unit type.
    private static final String[] UNIT_DESCRIPTIONS = {
            "An aircraft carrier is a warship designed with a primary mission of deploying and recovering aircraft, acting as a seagoing airbase. Aircraft carriers thus allow a naval force to project air power worldwide without having to depend on local bases for staging aircraft operations.",
            "A destroyer is a fast and maneuverable yet long-endurance warship intended to escort larger vessels in a fleet, convoy or battle group and defend them against smaller, short-range but powerful attackers (originally torpedo boats, later submarines and aircraft).",
            "Supply ships provide a wide variety of logistics support including reinforcements, warehousing, communications, fuel transportation, repairing and maintenance.",
            "A submarine is a watercraft capable of independent operation below the surface of the water. Its usage ranges from attacking enemy ships or submarines, aircraft carrier protection, blockade running, ballistic missile submarines as part of a nuclear strike force, reconnaissance, conventional land attack, and covert insertion of special forces.",
            "A jet fighter aircraft is designed primarily for air combat. Fighters are small, fast, and maneuverable, powered by turbofan engines, and are equipped with a radar as the primary method of target acquisition. Armament consists of air-to-air missiles, with a cannon as backup armament however, they can also employ air-to-surface missiles, as well as guided and unguided bombs.",
            "An unmanned aerial vehicle (UAV) is an aircraft that is flown by a pilot; however, without a human crew on board the aircraft. An UAV is a reusable, remotely crewed aircraft capable of controlled, sustained, level flight and powered by a jet, reciprocating engine, or other source of propulsion. UAVs perform reconnaissance as well as attack missions",
            "An Airborne Warning and Control System (AWACS) is a radar system designed to long range detection. The system is used offensively to direct fighters to their target locations, and defensively to counter attacks. It can also be used to carry out surveillance, reconnaissance, and command and control battle management functions.",
            "A cruise missile is a guided missile that carries an explosive payload. Missiles are designed to deliver a large warhead over long distances with high accuracy. They can travel at supersonic or high subsonic speeds, are self-navigating, and can fly on a non-ballistic, extremely low altitude trajectory.",
            "A torpedo is a self-propelled explosive projectile weapon, launched above or below the water surface, propelled underwater toward a target, and designed to detonate on contact with, or in proximity to, a target."
    };

    // Names of appropriate targets this unit can engage.
    private static final String[][] targetNames = {
            {getName(4), getName(5), getName(6)}, {getName(7), getName(8), getName(3)},
            {getName(7), getName(8), getName(4)}, {getName(8), getName(1), getName(2)},
            {getName(7), getName(0), getName(5)}, {getName(7), getName(6), getName(0)},
            {getName(4), getName(5), getName(0)}, {getName(4), getName(1), getName(5)},
            {getName(3), getName(1), getName(2)}
    };

    // Weapon slots available on board specific types.
    private static final int[][] weaponSlots = {
            {4}, {7, 8}, {}, {8}, {7}, {7}, {}, {}, {}
    };

    /**
     * Per-type photo, returned by getIcon and getIconImage.
     */
    private static final Image[] icons = {
            Images.carrierPhoto, Images.destroyerPhoto, Images.supplyPhoto, Images.submarinePhoto, Images.jetPhoto, Images.uavPhoto, Images.awacsPhoto, Images.missilePhoto, Images.torpedoPhoto
    };

    /**
     * Indexed [type][side]: column 0 holds the friendly sprite and column 1 the enemy sprite,
     * matching side values 0 and 1 in getImage.
     */
    private static final Image[][] turretImages = {
            {Images.carrier, Images.carrierEnemy}, {Images.destroyer, Images.destroyerEnemy}, {Images.supply, Images.supplyEnemy}, {Images.submarine, Images.submarineEnemy}, {Images.jet, Images.jetEnemy}, {Images.uav, Images.uavEnemy}, {Images.awacs, Images.awacsEnemy}, {Images.missile, Images.missileEnemy}, {Images.torpedo, Images.torpedoEnemy}
    };

    /**
     * Per-type small icon, returned by the static getTypeImage.
     */
    private static final Image[] typeImages = {
            Images.carrierIcon, Images.destroyerIcon, Images.supplyIcon, Images.submarineIcon, Images.jetIcon, Images.uavIcon, Images.awacsIcon, Images.missileIcon, Images.torpedoIcon
    };

    // Marker drawn at a move destination.
    private static final Image[] shipImages = {
            Images.carrierMove, Images.destroyerMove, Images.supplyMove, Images.submarineMove, Images.jetMove, Images.uavMove, Images.awacsMove, null, null
    };

    /**
     * Raw per-type speed. advanceTo and aimAtTarget scale it by Battlefield.timeScale and divide
     * by 66 to get the per-frame step.
     */
    private static final int[] speeds = {
            7, 10, 8, 6, 125, 100, 105, 150, 25
    };

    /**
     * Sonar radius per type. Any value of -1 or below 1 leaves the unit without a RotatingSpoke
     * (sonar stays null), so sonar checks then always fail.
     */
    private static final int[] sonarRanges = {
            90, 80, 40, -1, 150, 100, 500, -1, -1
    };

    /**
     * Radar radius per type. Only positive entries get a RingEffect; the others leave radar null.
     */
    private static final int[] radarRanges = {
            50, 100, 30, 150, -1, -1, -1, -1, -1
    };

    /**
     * Evasion percentage, jittered per side, that cuts incoming damage. For example, a supply
     * ship's 75 leaves about a quarter of each hit.
     */
    private static final int[] evasions = {
            30, 50, 75, 20, 5, 0, 10, 0, 0
    };

    /**
     * Minimum gap between launches in GameCanvas.lastFrameTime units, before the side's randomizing. It
     * is 0 for types with no weapon slots.
     */
    private static final long[] reloadTimes = {
            5000, 3000, 0, 10000, 2500, 10000, 0, 0, 0
    };

    /**
     * Score value per type. getScore scales it by health and also prices carried rounds with the
     * entry of each round's weapon type.
     */
    private static final int[] points = {
            666, 999, 111, 333, 66, 88, 99, 25, 25
    };

    /**
     * Per-type value returned by getPriority.
     */
    private static final int[] priorities = {
            5, 4, 3, 1, 8, 6, 9, 7, 2
    };

    // Empty launch arguments for weapons that need none.
    private static final int[] noLaunchArgs = new int[0];

    /**
     * Top-left corner of the 480 by 320 screen rectangle that drawIfVisible tests against.
     */
    private static final DoublePoint worldMin = new DoublePoint(0.0, 0.0);

    /**
     * Bottom-right corner of the visible rectangle. Its numbers match the literals in patrol.
     */
    private static final DoublePoint worldMax = new DoublePoint(480.0, 320.0);

    /**
     * Current order. type holds the state code, bounds holds the point to move to, and owner holds
     * the unit to attack or supply. Other units read it too: findSupplier and assignTarget inspect
     * another unit's state.
     */
    protected final EntityBase state;

    /**
     * Recomputed at the start of every advanceTo that has distance left, so it carries nothing
     * between calls.
     */
    private double speedFactor;

    /**
     * Builds a unit whose weapon slots all start with zero rounds.
     */
    public WarUnit(final int unitType, final int owner) {
        this(unitType, defaultRoute, owner);
    }

    /**
     * Builds a launched weapon or aircraft. source becomes homeCarrier, which missiles measure
     * their approach from and recover into, and which jets fly back to.
     */
    public WarUnit(final int unitType, final WarUnit source, final int[] startingAmmo, final int owner) {
        this(unitType, startingAmmo, owner);

        homeCarrier = source;
    }

    /**
     * startingAmmo must have at least as many entries as the type's weapon slots, because setAmmo
     * reads one count per slot. type must be assigned before the sensor and slot lookups below,
     * since they index the tables by it.
     */
    public WarUnit(final int unitType, final int[] startingAmmo, final int owner) {
        health = 100;

        // Enemy types (supply ship, AWACS, UAV) that an idle UAV picks its prey from in update.
        patrolTypes = new int[]{
                2, 6, 5
        };

        state = new EntityBase();
        homePoint = new DoublePoint();
        launched = new Vector();
        position = new DoublePoint();
        lastPosition = new DoublePoint();
        velocity = new DoublePoint();
        delta = new DoublePoint();
        // Random starting orbit direction, +1 or -1; steer multiplies it into each 30-degree
        // heading change.
        turnDirection = GameUtils.randomInt(2) == 0 ? 1 : -1;
        speedFactor = 1.0;
        // Tick-mark animation phase. drawIfVisible moves it by flashStep between 0 and 14,
        // reversing at either end, starting from 5 and rising.
        flashPhase = 5;
        flashStep = 1;
        sightCenter = new DoublePoint();
        scanOffset = new DoublePoint();
        screenPos = new DoublePoint();
        aimVector = new DoublePoint();
        firePoint = new DoublePoint();
        visible = false;

        type = unitType;
        side = owner;

        final int sonarRange = getSonarRange();

        if (sonarRange > 0) {
            sonar = new RotatingSpoke(sonarRange);
        } else {
            sonar = null;
        }

        final int radarRange = getRadarRange();

        if (radarRange > 0) {
            radar = new RingEffect(radarRange);
        } else {
            radar = null;
        }

        // Shapes weapons as int[slotCount][2]. A supply ship has no slots, so it gets zero rows,
        // and every ammo loop skips it.
        final int[] dimens = new int[2];

        dimens[0] = weaponSlots[unitType].length;
        dimens[1] = 2;

        // First weapon type, then number of rounds remaining.
        weapons = (int[][]) Array.newInstance(Integer.TYPE, dimens);

        // Must run after weapons is allocated, because it fills the rows in place.
        setAmmo(startingAmmo);
    }

    public static String getDescription(final int i) {
        // Only the upper bound is checked: an index past the table gives "no desc", but a negative
        // index throws.
        return i < UNIT_DESCRIPTIONS.length ? UNIT_DESCRIPTIONS[i] : "no desc";
    }

    public static String[] getTargets(final int i) {
        return targetNames[i];
    }

    protected static final int[] getWeaponSlots(final int warType) {
        return weaponSlots[warType];
    }

    /**
     * Returns -1 for types with an empty slot list, such as the supply ship or AWACS.
     */
    public static int getFirstWeapon(final int i) {
        if (weaponSlots[i].length == 0) {
            return -1;
        } else {
            return weaponSlots[i][0];
        }
    }

    public static Image getTypeImage(final int i) {
        return typeImages[i];
    }

    /**
     * Whether the unit has rounds left of this weapon type.
     */
    private boolean hasAmmo(final int i) {
        // Same test as canFire: false when the weapon type is not carried at all.
        final int j = weaponIndex(i);
        return j >= 0 ? weapons[j][1] > 0 : false;
    }

    public static final Image getIcon(final int warType) {
        return icons[warType];
    }

    private int oppositeSide(final int side) {
        // Any side value other than 0 maps to 0.
        return side == 0 ? 1 : 0;
    }

    /**
     * Gives a move order to a random point near the side's average position; averagePosition
     * writes that average into state.bounds first. Example with areaFactor 4: spreadX is 120 and
     * spreadY is 80, so the point lands up to about 120 left or right and 80 up or down. Copying
     * into homePoint makes hasDestination false, which aircraft use to start orbiting on arrival.
     */
    private void patrol(final int areaFactor) {
        state.type = 1;

        Battlefield.getInstance().averagePosition(side, state.bounds);

        final int spreadX = 480 / areaFactor;
        final int spreadY = 320 / areaFactor;

        state.bounds.x += GameUtils.randomInt(spreadX * 2) - spreadX;
        state.bounds.y += GameUtils.randomInt(spreadY * 2) - spreadY;

        homePoint.copyFrom(state.bounds);
    }

    /**
     * Whether a weapon of the given type can hit this unit.
     */
    private boolean canTarget(final int t) {
        // t is the attacking weapon's type. Types 7 and 4 can hit surface ships and aircraft; any
        // other type can hit surface ships and submarines. hasWeaponFor relies on this.
        return t == 7 || t == 4 ? isSurfaceShip() || isAircraft() : isSurfaceShip() || isSubmarine();
    }

    /**
     * Maps a screen coordinate back to a world offset by removing half the screen size and undoing
     * the zoom.
     */
    private final double scaleDistance(final double d, final int half, final double scale) {
        return (d - half) / scale;
    }

    /**
     * Returns null when the parent has no rounds of weaponType, so the update loop checks canFire
     * before calling it. The child takes the parent's side either way.
     */
    protected static WarUnit createChild(final int weaponType, final WarUnit parent, final int[] args) {
        if (!parent.canFire(weaponType)) {
            return null;
        } else {
            return parent.isEnemy() ? new WarUnit(weaponType, parent, args, parent.side) : new WarUnit(weaponType, parent, args, parent.side);
        }
    }

    /**
     * Draw a laser beam between us and the target.
     */
    private void drawTrail(final GraphicsContext graphics, final int offsetX, final int offsetY, final WarUnit target, final double scale, final DoublePoint clip) {
        // aimVector becomes the screen end of the beam: a point derived from both positions and
        // the zoom, shifted by clip, which is this unit's screen position.
        aimVector.lerp(position, target.position, scale);
        aimVector.translateBy(clip);

        final double x1 = clip.x;
        final double y1 = clip.y;
        final double x2 = aimVector.x;
        final double y2 = aimVector.y;

        // The beam toggles at most once per 333 of GameCanvas.lastFrameTime, which makes the red line
        // blink.
        if (GameCanvas.lastFrameTime - lastBlinkTime > 1000 / 3) {
            lastBlinkTime = GameCanvas.lastFrameTime;
            blinkOn = !blinkOn;
        }

        // Alternate with a red line.
        if (blinkOn) {
            graphics.setColor(0xFFFF0000);
            graphics.drawLine((int) x1 + offsetX, (int) y1 + offsetY, (int) x2 + offsetX, (int) y2 + offsetY);
        }

        // d0 and d1 are the beam's screen extent.
        final double d0 = x2 - x1;
        final double d1 = y2 - y1;

        // d2 and d3 are random steps along x of up to half the beam length. The y values follow
        // the slope d1/d0, and the extra randomInt(2) - 1 adds one pixel of jitter, so the white
        // spark stays close to the beam.
        final double d2 = GameUtils.randomInt((int) (d0 / 2)) * GameUtils.sign(d0);
        final double d3 = GameUtils.randomInt((int) (d0 / 2)) * GameUtils.sign(d0);

        final double x3 = x1 + (GameUtils.randomInt(2) + d2 - 1);
        final double y3 = y1 + (GameUtils.randomInt(2) + d2 * d1 / d0 - 1);

        final double x4 = x3 + d3 + GameUtils.randomInt(2) - 1;
        final double y4 = y3 + d1 * d3 / d0 + GameUtils.randomInt(2) - 1;

        graphics.setColor(0xFFFFFFFF);
        graphics.drawLine((int) x3 + offsetX, (int) y3 + offsetY, (int) x4 + offsetX, (int) y4 + offsetY);

        // Random impact ring at the far end: radius of 1 to 5 times the zoom, centre jittered by
        // up to 2 pixels.
        final double rad = (GameUtils.randomInt(5) + 1) * scale;
        final int diam = (int) (2 * rad);
        graphics.drawArc(offsetX + (int) (aimVector.x - rad + GameUtils.randomInt(5) - 2), offsetY + (int) (aimVector.y - rad + GameUtils.randomInt(5) - 2), diam, diam, 0, 360);
    }

    /**
     * Draw line and icon at the active end of this command.
     */
    private final void drawGuide(final GraphicsContext g, final int offsetX, final int offsetY, final boolean idle, final double scale, final DoublePoint clip) {
        // The sprite and colour depend on the order. White is a sentinel meaning no line is drawn.
        Image sprite;
        int color;

        // Move order. A ship draws a yellow line to its destination and its move marker there. An
        // aircraft orbiting off its homePoint draws neither.
        if (state.type == 1) {
            firePoint.lerp(position, state.bounds, scale);

            if (isAircraft() && hasDestination()) {
                sprite = null;
                color = 0xFFFFFFFF;
            } else {
                sprite = getShipImage();
                color = 0xFFAAAA00;
            }
        } else if (state.type == 5) {
            // Exiting units draw nothing, and firePoint keeps its last value.
            sprite = null;
            color = 0xFFFFFFFF;
        } else if (state.type == 2) {
            // Supply order: yellow line to the ship being supplied.
            firePoint.lerp(position, state.owner.position, scale);

            sprite = null;
            color = 0xFFAAAA00;
        } else if (state.type == 4) {
            firePoint.lerp(position, state.bounds, scale);

            sprite = null;
            color = 0xFFAAAA00;
        } else {
            // Any other non-idle state, including attack, draws a red line to state.owner, so that
            // state must have a non-null owner.
            firePoint.lerp(position, state.owner.position, scale);

            sprite = null;
            color = 0xFFFF0000;
        }

        // Shifts the end point by clip so both ends of the line are in screen space.
        firePoint.translateBy(clip);

        if (color != 0xFFFFFFFF) {
            g.setColor(color);
            g.drawLine((int) clip.x + offsetX, (int) clip.y + offsetY, (int) firePoint.x + offsetX, (int) firePoint.y + offsetY);
        }

        if (sprite != null) {
            final int width = sprite.getWidth();
            final int height = sprite.getHeight();
            // Centres the marker on the end point by subtracting half its size.
            g.drawImage(sprite, (int) firePoint.x + offsetX - width / 2, (int) firePoint.y + offsetY - height / 2, 20);
        }
    }

    /**
     * Change heading for an anticipated attack.
     */
    private void steer(final DoublePoint movePoint, final DoublePoint center, final boolean moving) {
        // Moves movePoint onto a circle around center, turning the heading 30 degrees each call.
        // For example, heading 350 with turnDirection 1 gives 20. When moving is true, the call
        // restarts the 5000 timer that update checks and may reverse the orbit direction at
        // random.
        if (moving) {
            lastMoveTime = GameCanvas.lastFrameTime;
            if (GameUtils.randomInt(2) == 0) {
                turnDirection *= -1;
            }
        }

        heading = GameUtils.positiveMod(heading + turnDirection * 30, 360);

        // The radius is redrawn each call between 45 and 65, so the orbit wobbles. The heading's
        // sine drives x and its cosine drives y.
        final int r = GameUtils.randomRange(45, 65);
        movePoint.set(center.x + r * Math.sin(Math.toRadians(heading)), center.y + r * Math.cos(Math.toRadians(heading)));
    }

    /**
     * Draws the unit at the given offset if it lies within the margin around
     * the screen, and tells whether it is on the screen.
     */
    private final boolean drawIfVisible(final GraphicsContext g, final int offsetX, final int offsetY, final Image img, final DoublePoint unitPos, final DoublePoint clip, final int ignoreDist, final double scale, final boolean second) {
        // Draws only when the copy lies within ignoreDist of the screen. It returns true only if
        // the copy is strictly inside the screen, so a copy in the margin is drawn but draw keeps
        // trying other copies.
        screenPos.copyFrom(unitPos);
        screenPos.translateBy(clip);

        final boolean onScreen;

        if (screenPos.x < worldMin.x - ignoreDist || screenPos.y < worldMin.y - ignoreDist || screenPos.x > worldMax.x + ignoreDist || screenPos.y > worldMax.y + ignoreDist) {
            onScreen = false;
        } else {
            onScreen = screenPos.isInside(worldMin, worldMax);

            final boolean friendly = side == 0;

            // Sensor rings and spokes are drawn only for friendly units and only on the pass with
            // second set.
            if (second && friendly && radar != null) {
                radar.drawRing(g, offsetX, offsetY, screenPos, scale);
            }

            if (second && friendly && sonar != null) {
                sonar.drawSpoke(g, offsetX, offsetY, screenPos, scale);
            }

            // Draw the command guide for friendly units with an order.
            if (friendly && state.type != 0) {
                drawGuide(g, offsetX, offsetY, true, scale, screenPos);
            }

            g.drawImage(img, (int) (screenPos.x - (img.getWidth() / 2)) + offsetX, (int) (screenPos.y - (img.getHeight() / 2)) + offsetY, 20);

            // Resets clipping after the sprite so the tick marks and beam are not cut.
            DrawUtils.setFullClip(g);

            // Selection brackets, 28 pixels square, centred on the unit. The inset bounces between
            // 0 and 14: starting at 5 it climbs to 14, reverses, falls to 0 and reverses again.
            if (second) {
                DrawUtils.drawTickMarks(g, offsetX + (int) (screenPos.x - 14), (int) (screenPos.y - 14) + offsetY, 28, 28, getHighlightColor(), getOutlineColor(), flashPhase, flashPhase);
                flashPhase += flashStep;

                if (flashPhase == 14 || flashPhase == 0) {
                    flashStep *= -1;
                }
            }

            // Only destroyers draw the gun beam, and only while update has found a
            // secondaryTarget.
            if (type == 1 && secondaryTarget != null) {
                drawTrail(g, offsetX, offsetY, secondaryTarget, scale, screenPos);
            }
        }

        return onScreen;
    }

    /**
     * Linear scan of the weapon rows by weapon type. Returns -1 when the type isn't carried,
     * including for units with no slots.
     */
    private int weaponIndex(final int i) {
        if (weapons.length > 0) {
            for (int j = 0; j < weapons.length; j++) {
                if (weapons[j][0] == i) {
                    return j;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Keeps the counts array as initialAmmo, so resetAmmo later refills from that same array. Rows
     * follow the order of weaponSlots for the type.
     */
    private void setAmmo(final int[] counts) {
        initialAmmo = counts;

        for (int i = 0; i < weaponSlots[type].length; i++) {
            weapons[i][0] = weaponSlots[type][i];
            weapons[i][1] = counts[i];
        }
    }

    /**
     * Sets velocity toward state.owner, giving the larger axis the full speed and deriving the
     * other from the ratio, then dividing both by 66. Example: delta (30, 10) with factor F gives
     * vx = F and vy = F / 3 before the division. Returns the distance, which assignTarget stores
     * as approachDistance.
     */
    private double aimAtTarget() {
        final double d = delta.distanceTo(position, state.owner.position);

        final double factor = getSpeed() * Battlefield.timeScale;

        if (Math.abs(delta.x) > Math.abs(delta.y)) {
            final double ratio = delta.x / delta.y;
            velocity.x = factor * GameUtils.sign(delta.x);
            velocity.y = velocity.x / ratio;
        } else {
            final double ratio = delta.y / delta.x;
            velocity.y = factor * GameUtils.sign(delta.y);
            velocity.x = velocity.y / ratio;
        }

        velocity.x /= 66.0;
        velocity.y /= 66.0;

        return d;
    }

    /**
     * Send the unit far offscreen and then delete it.
     */
    private void exit() {
        // Picks a random far corner at plus or minus Integer.MAX_VALUE and switches to state 5.
        // update then keeps moving the unit and destroys it on the first frame draw found no
        // on-screen copy.
        setDestinationXY((GameUtils.randomInt(2) == 0 ? 1 : -1) * Integer.MAX_VALUE, (GameUtils.randomInt(2) == 0 ? 1 : -1) * Integer.MAX_VALUE);
        state.type = 5;

        state.owner = null;
    }

    /**
     * Finds a supply ship already supplying this one, else the nearest
     * supply ship of this side.
     */
    private WarUnit findSupplier() {
        // Searches the supply ships (type 2) of this unit's side. It first looks for one already
        // in state 2 serving this unit, else takes the nearest.
        int i;

        // Supply ships of this side.
        final Vector vector = Battlefield.getInstance().getUnitsOfType(side, 2);

        WarUnit unit;

        for (i = 0; i < vector.size(); i++) {
            unit = (WarUnit) vector.elementAt(i);

            // Prefers a ship whose current supply order already points at this unit.
            if (unit.state.type == 2 && unit.state.owner == this) {
                return unit;
            }
        }

        unit = null;
        double d = Double.MAX_VALUE;

        // Otherwise takes the closest one, and returns null when the side has none.
        for (i = 0; i < vector.size(); i++) {
            final WarUnit other = (WarUnit) vector.elementAt(i);
            final double d1 = DoublePoint.distance(position.x, position.y, other.position.x, other.position.y);
            if (d1 < d) {
                unit = other;
                d = d1;
            }
        }

        return unit;
    }

    private boolean hasDestination() {
        // False right after patrol, setDestination or setDestinationXY, which copy the target into
        // homePoint. It becomes true once steer has moved state.bounds onto an orbit point.
        return !state.bounds.equals(homePoint);
    }

    private void restoreHealth() {
        health = 100;
    }

    /**
     * Refills from the counts given at construction, as stored by setAmmo.
     */
    private void resetAmmo() {
        setAmmo(initialAmmo);
    }

    /**
     * False for units with no weapon slots.
     */
    private boolean hasAnyAmmo() {
        for (int i = 0; i < weapons.length; i++) {
            if (weapons[i][1] > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Plain move order. homePoint is aligned with the target, so aircraft start orbiting it on
     * arrival.
     */
    private void setDestination(final DoublePoint destination) {
        state.type = 1;
        state.bounds.copyFrom(destination);
        homePoint.copyFrom(state.bounds);
    }

    /**
     * Move toward a destination point. Return whether we've arrived yet.
     */
    private final boolean advanceTo(final DoublePoint destination) {
        // Steps toward destination by one frame's velocity and reports arrival, which needs exact
        // equality of position and destination. Example: speed 10, distance 100, delta.x 60 gives
        // an x step of 10 * 60 / 6600, about 0.09 before timeScale. The speed first passes through
        // the side's mirrorCoordinate.
        boolean flag = false;

        if (position.equals(destination)) {
            flag = true;
        } else {
            final double d = delta.distanceTo(position, destination);

            if (Math.abs(d) > 0) {
                speedFactor = getSpeed();
                speedFactor = Battlefield.getInstance().mirrorCoordinate(side, speedFactor);
            } else {
                speedFactor = 1.0;
            }

            final double xSpeed = (speedFactor * delta.x) / (66 * d);
            final double ySpeed = (speedFactor * delta.y) / (66 * d);

            velocity.x = xSpeed * Battlefield.timeScale;
            velocity.y = ySpeed * Battlefield.timeScale;

            position.clampTo(destination, velocity);

            flag = position.equals(destination);
        }

        return flag;
    }

    /**
     * Picks the next unit to supply.
     *
     * @param flag whether to patrol when there is none
     */
    private void seekSupply(final boolean flag) {
        // Supply-ship helper: findClosestTarget picks the next unit to serve. When there is none,
        // the ship either patrols a random nearby point or goes idle, depending on flag.
        final WarUnit unit = Battlefield.getInstance().findClosestTarget(this);

        if (unit == null) {
            if (flag) {
                patrol(4);
            } else {
                state.type = 0;
            }
        } else {
            assignSupply(unit);
        }
    }

    public static String getName(final int i) {
        return UNIT_NAMES[i];
    }

    /**
     * Apply the hit of the given weapon to this unit.
     *
     * @return whether target was destroyed
     */
    private final boolean attackTarget(final WarUnit weapon) {
        // Damage equals the weapon's jittered escort range reduced by the target's jittered
        // evasion percentage. Example with no jitter: escort range 40 and evasion 50 gives 40 * 50
        // / 100 = 20. The weapon is always marked destroyed, whether or not the target dies.
        final int i = (100 - Battlefield.getInstance().jitterCapped(side, getEvasion())) * Battlefield.getInstance().jitterSpeed(weapon.getSide(), weapon.getEscortRange()) / 100;

        Battlefield.getInstance().spawnEffects(weapon, 30);
        weapon.destroyed = true;

        int j = health - i;
        if (j < 0) {
            j = 0;
        }

        health = j;
        destroyed = j <= 0;

        if (destroyed) {
            Battlefield.getInstance().spawnEffects(this, 30);
            Battlefield.getInstance().removeUnit(this);

            if (!isEnemy()) {
                // Only friendly units report their own loss, and only friendly weapons credit the
                // kill to their launcher.
                MessagePanel.getInstance().enqueueRandom(this, 2, true);
            }

            if (!weapon.isEnemy()) {
                MessagePanel.getInstance().enqueue(weapon.homeCarrier, getLabel() + " destroyed");
            }
        }

        return destroyed;
    }

    /**
     * Return distance beyond which detection wouldn't happen.
     */
    private double effectiveRange(final WarUnit other) {
        // Smallest radius among the sensors able to see other: sonar if other is a sonar target,
        // radar if it is a radar target. Returns Double.MAX_VALUE when neither applies. Ships
        // close in until they are within two thirds of this distance.
        final double d;

        if (sonar != null && other.isSonarTarget()) {
            final double d1 = sonar.getRadius();
            d = d1 < Double.MAX_VALUE ? d1 : Double.MAX_VALUE;
        } else {
            d = Double.MAX_VALUE;
        }

        if (radar != null && other.isRadarTarget()) {
            final double d2 = radar.getMaxRadius();

            if (d2 < d) {
                return d2;
            }
        }

        return d;
    }

    /**
     * Looks for an entry that is the same String reference as s and returns its index, or -1 when
     * the loop ends without a match.
     */
    public static int indexOfType(final String s) {
        int i;

        for (i = 0; i < UNIT_NAMES.length; i++) {
            if (UNIT_NAMES[i] == s) {
                break;
            }
        }

        if (i == UNIT_NAMES.length) {
            i = -1;
        }

        return i;
    }

    /**
     * Apply computed loss. Also checks for and sets the
     * destroyed flags.
     *
     * @return whether death occurred
     */
    protected final boolean takeDamage(final int i) {
        // Uses the same evasion reduction as attackTarget, with integer rounding down. Example: 3
        // damage against evasion 30 gives 70 * 3 / 100 = 2. Health never drops below 0, and
        // reaching 0 removes the unit through destroy.
        final int j = (100 - Battlefield.getInstance().jitterCapped(side, getEvasion())) * i / 100;

        int k = health - j;

        if (k < 0) {
            k = 0;
        }

        health = k;
        destroyed = k <= 0;

        if (destroyed) {
            destroy();
        }

        return destroyed;
    }

    protected boolean canFire(final int i) {
        final int j = weaponIndex(i);

        return j >= 0 ? weapons[j][1] > 0 : false;
    }

    /**
     * Returns 0 when the weapon type isn't carried.
     */
    protected int getAmmo(final int i) {
        final int j = weaponIndex(i);
        return j >= 0 ? weapons[j][1] : 0;
    }

    /**
     * Strict comparison, so a unit exactly at the radar's maximum radius is out of range.
     */
    protected boolean inRadarRange(final WarUnit unit, final double d) {
        return radar != null && unit.isRadarTarget() && radar.getMaxRadius() > d;
    }

    /**
     * Measures from lastPosition, not position, like the other range checks.
     */
    protected boolean inSonarRangeOfPoint(final WarUnit unit, final DoublePoint point) {
        final double d = delta.distanceTo(lastPosition, point);
        return sonar != null && unit.isSonarTarget() && sonar.getRadius() > d;
    }

    protected final int getSpeed() {
        return speeds[type];
    }

    protected Image getImage() {
        return turretImages[type][side];
    }

    protected Image getShipImage() {
        return shipImages[type];
    }

    protected final Image getIconImage() {
        return icons[type];
    }

    protected final int getSonarRange() {
        return sonarRanges[type];
    }

    protected final int getRadarRange() {
        return radarRanges[type];
    }

    protected int getEvasion() {
        return evasions[type];
    }

    /**
     * Whether any of the given units can reach this one; also updates visibility.
     */
    protected boolean hasEnemyNear(final Vector vector) {
        // Visible means at least one unit in vector can sense this unit at its lastPosition. The
        // flag is rewritten on every call.
        for (int i = 0; i < vector.size(); i++) {
            if (((WarUnit) vector.elementAt(i)).canReach(this, lastPosition)) {
                visible = true;
                return true;
            }
        }

        visible = false;
        return false;
    }

    /**
     * Side word plus type name, for example "Enemy Jet".
     */
    protected final String getLabel() {
        return new StringBuilder().append(isEnemy() ? "Enemy" : "Friend").append(" ").append(getName()).toString();
    }

    /**
     * World x of this unit minus the world offset of its screen position.
     */
    protected final double offsetX(final int i, final double d) {
        return position.x - scaleDistance(sightCenter.x, i, d);
    }

    protected final double offsetY(final int i, final double d) {
        return position.y - scaleDistance(sightCenter.y, i, d);
    }

    public final void draw(final GraphicsContext g, final int userX, final int userY, final DoublePoint clip, final double scale, final DoublePoint ignoreDist, final boolean second) {
        final Image sprite = getImage();
        final int width = sprite.getWidth();
        final double d = radar != null ? radar.getMaxRadius() : 0;
        final double d1 = sonar != null ? sonar.getRadius() : 0;
        // Widens the margin by the larger sensor radius at the current zoom, so rings still draw
        // when the unit sits just off screen.
        final int margin = (int) (width + Math.max(d, d1) * scale);

        // Position of this unit on the screen.
        sightCenter.moveToward(position, scale, clip, ignoreDist);

        // Try the unit and its wrapped copies until one is on screen.
        boolean stillOffscreen = true;

        for (int col = 0; stillOffscreen && col < 3; col++) {
            // Offsets of -ignoreDist, 0 and +ignoreDist on each axis give nine candidate copies.
            // The loops stop at the first copy that is fully on screen.
            scanOffset.x = -ignoreDist.x + (col * ignoreDist.x);

            for (int row = 0; stillOffscreen && row < 3; row++) {
                scanOffset.y = -ignoreDist.y + (row * ignoreDist.y);

                if (drawIfVisible(g, userX, userY, sprite, sightCenter, scanOffset, margin, scale, second)) {
                    stillOffscreen = false;
                }
            }
        }

        // Read by state 5 in update, which destroys an exiting unit once no copy was on screen.
        inRange = !stillOffscreen;
    }

    /**
     * Takes back a launched unit; returns its round to the magazine when flag is set.
     */
    protected final void recover(final WarUnit warunit, final boolean flag) {
        // flag true returns one round to the magazine, as for a jet landing on its carrier;
        // expiring missiles pass false. The launcher must carry the returned unit's type, or the
        // lookup gives -1.
        if (flag) {
            final int i = weaponIndex(warunit.getType());
            weapons[i][1]++;
        }

        warunit.destroyed = true;

        if (launched.contains(warunit)) {
            launched.removeElement(warunit);
        }
    }

    protected boolean inSonarRange(final WarUnit warunit, final double d) {
        return sonar != null && warunit.isSonarTarget() && sonar.getRadius() > d;
    }

    protected boolean canReach(final WarUnit warunit, final DoublePoint vec2) {
        final double d = delta.distanceTo(lastPosition, vec2);
        // Sonar is tried first; radar decides otherwise.
        return inSonarRange(warunit, d) ? true : inRadarRange(warunit, d);
    }

    protected void update() {
        // Launched missiles and torpedoes fly at state.owner. Once they are farther from their
        // launcher than approachDistance, the distance at launch, each frame divides velocity by
        // 1.1. When both components fall below 1, the weapon is removed with no refund.
        if (isMissile()) {
            // Slow down once past the approach distance; drop out when nearly stopped.
            if (delta.distanceTo(position, homeCarrier.position) > approachDistance) {
                velocity.x /= 1.1;
                velocity.y /= 1.1;

                if (Math.abs(velocity.x) < 1 && Math.abs(velocity.y) < 1) {
                    Battlefield.getInstance().spawnEffects(this, 10);
                    Battlefield.getInstance().removeUnit(this);
                    homeCarrier.recover(this, false);

                    return;
                }
            }

            final WarUnit target = state.owner;

            // Only weapons whose rollMove succeeded at launch re-aim every frame; the others keep
            // their launch velocity.
            if (turning) {
                aimAtTarget();
            }

            position.clampTo(target.position, velocity);

            // Hit radius is randomized per side.
            final boolean proximity = position.isNear(target.position, Battlefield.getInstance().randomizeCoord(side, 5, 2, 0, 10));

            position.clampInto(lastPosition, Battlefield.mapSize);

            if (proximity) {
                if (!target.destroyed) {
                    // Scatters the weapon position by up to 10 on each axis before the hit, so
                    // attackTarget spawns its effects around the target. An already-destroyed
                    // target takes no hit, but the weapon is still removed.
                    position.set(position.x - 10 + GameUtils.randomInt(20), position.y - 10 + GameUtils.randomInt(20));
                    target.attackTarget(this);
                }

                Battlefield.getInstance().removeUnit(this);
                homeCarrier.recover(this, false);
            }

            return;
        }

        // Sensor animations advance only for non-weapon units, because weapons return earlier.
        if (sonar != null) {
            sonar.advance();
        }

        if (radar != null) {
            radar.advance();
        }

        // Destroyer guns fire at a nearby target.
        if (type == 1) {
            // A destroyer picks a gun target every frame. When the side's rollAttack succeeds, it
            // deals 2 to 4 jittered damage, which then passes through takeDamage's evasion.
            secondaryTarget = Battlefield.getInstance().findCollector(this);

            if (secondaryTarget != null && Battlefield.getInstance().rollAttack(side)) {
                final int i = Battlefield.getInstance().jitterValue(side, GameUtils.randomRange(2, 4));

                secondaryTarget.takeDamage(i);
            }
        }

        final WarUnit target = state.owner;

        // Enemy jets moving on patrol attack state.owner whenever it becomes engageable. Otherwise
        // they orbit their destination, and when 5000 have passed since the last orbit restart
        // they either attack or head home.
        if (state.type == 1) {
            if (isEnemy() && type == 4) {
                if (shouldEngage(target)) {
                    assignTarget(target);
                } else if (advanceTo(state.bounds)) {
                    if (hasDestination()) {
                        if (Battlefield.hasElapsed(lastMoveTime, 5000)) {
                            if (shouldEngage(target)) {
                                assignTarget(target);
                            } else {
                                state.type = 4;
                            }
                        } else {
                            steer(state.bounds, homePoint, false);
                        }
                    } else {
                        steer(state.bounds, homePoint, true);
                    }
                }
            } else if (advanceTo(state.bounds)) {
                // Friendly aircraft orbit the reached point: the first arrival restarts the timer,
                // and later arrivals move to the next orbit point. After 5000, a jet returns to
                // its carrier, a UAV goes idle, and an AWACS keeps circling.
                if (isAircraft() && !isEnemy()) {
                    if (hasDestination()) {
                        if (Battlefield.hasElapsed(lastMoveTime, 5000)) {
                            if (type == 4) {
                                state.type = 4;
                            } else if (type == 5) {
                                state.type = 0;
                            } else {
                                steer(state.bounds, homePoint, false);
                            }
                        } else {
                            steer(state.bounds, homePoint, false);
                        }
                    } else {
                        steer(state.bounds, homePoint, true);
                    }
                } else if (type == 2) {
                    seekSupply(false);
                } else {
                    state.type = 0;
                }
            }

            // Don't flood the message queue with fast entries.
            if (!isEnemy() && type == 6 && MessagePanel.getInstance().isEmpty()) {
                detectedEnemy = Battlefield.getInstance().findNearest(this, detectedEnemy);

                if (detectedEnemy != null) {
                    MessagePanel.getInstance().enqueue(this, detectedEnemy.getLabel() + " detected");
                }
            }
        } else if (state.type == 5) {
            advanceTo(state.bounds);

            if (!inRange) {
                destroy();
            }
        } else if (state.type == 2) {
            // On reaching the served unit, the ship refills it to its starting ammo and full
            // health, then looks for the next unit or patrols.
            if (target.destroyed) {
                seekSupply(false);
            } else {
                if (advanceTo(target.position)) {
                    target.resetAmmo();
                    target.restoreHealth();

                    MessagePanel.getInstance().enqueue(this, target.getName() + " supplied");
                    seekSupply(true);
                }
            }
        } else if (state.type == 3) {
            // Attack state. A destroyed target sends jets home and other units idle. Friendly
            // non-weapons keep attacking only while shouldEngage holds; enemies keep attacking
            // regardless.
            final boolean shouldEvade;

            if (target.isDestroyed()) {
                if (type == 4) {
                    state.type = 4;
                    shouldEvade = false;
                } else {
                    state.type = 0;
                    shouldEvade = false;
                }
            } else if (isEnemy() || isMissile() || shouldEngage(target)) {
                // Aircraft fly to homePoint, which steer keeps on a circle around the target, and
                // pick the next circle point on arrival.
                if (isAircraft()) {
                    if (advanceTo(homePoint)) {
                        steer(homePoint, target.position, false);
                    }
                } else {
                    // Ships close in only while farther than two thirds of their detection range.
                    // For example, a range of 90 makes them stop closing at 60.
                    if (delta.distanceTo(lastPosition, target.lastPosition) > (2 * effectiveRange(target)) / 3) {
                        advanceTo(target.position);
                    }
                }

                if (hasWeaponFor(target)) {
                    if (canReach(target, target.lastPosition)) {
                        // The gap between launches is the type's reload time, randomized per side.
                        if (Battlefield.hasElapsed(lastLaunchTime, Battlefield.getInstance().randomizeTime(side, reloadTimes[type]))) {
                            int j = -1;

                            // Aircraft fire a missile only when heading equals turnTarget, then
                            // move turnTarget 120 degrees on. Both are multiples of 30, so the
                            // match recurs. Carriers send a jet at anything but a submarine; other
                            // surface ships pick a torpedo, a missile or a coin flip by target
                            // kind; submarines fire torpedoes.
                            if (isAircraft()) {
                                if (heading == turnTarget) {
                                    turnTarget = GameUtils.positiveMod(heading + 120, 360);
                                    j = 7;
                                }
                            } else if (isCarrier()) {
                                if (!state.owner.isSubmarine()) {
                                    j = 4;
                                }
                            } else if (isSurfaceShip()) {
                                if (state.owner.isSubmarine()) {
                                    j = 8;
                                } else if (state.owner.isAircraft()) {
                                    j = 7;
                                } else {
                                    if (GameUtils.randomInt(2) == 0) {
                                        j = 7;
                                    } else {
                                        j = 8;
                                    }
                                }
                            } else {
                                j = 8;
                            }

                            if (j >= 0 && canFire(j)) {
                                // Only a jet launch gets a spawn row argument; other weapons get
                                // the shared empty array.
                                final int[] offsets = j == 4 ? new int[]{Battlefield.getInstance().randomSpawnRow(side)} : noLaunchArgs;

                                final WarUnit newUnit = createChild(j, this, offsets);

                                final int k = weaponIndex(j);

                                // k is not -1 here, because canFire just found the slot.
                                weapons[k][1]--;

                                // The child starts at the launcher's position. assignTarget must
                                // come after placement, because for weapons it measures the launch
                                // distance.
                                newUnit.moveBy(position.x, position.y);
                                newUnit.position.clampInto(newUnit.lastPosition, Battlefield.mapSize);

                                newUnit.assignTarget(target);
                                Battlefield.getInstance().addUnit(newUnit);

                                launched.addElement(newUnit);
                                lastLaunchTime = GameCanvas.lastFrameTime;

                                if (!isEnemy()) {
                                    MessagePanel.getInstance().enqueue(this, newUnit.getName() + " launched");
                                }

                                shouldEvade = false;
                            } else {
                                shouldEvade = false;
                            }
                        } else {
                            shouldEvade = false;
                        }
                    } else {
                        // The target is out of sensor reach, so the unit switches to a plain move
                        // toward the target's current position.
                        setDestination(target.position);
                        shouldEvade = false;
                    }
                } else {
                    shouldEvade = true;
                }
            } else {
                shouldEvade = true;
            }

            // A jet with nothing left to do heads back to its carrier; other units go idle.
            if (shouldEvade) {
                if (type == 4) {
                    state.type = 4;
                } else {
                    state.type = 0;
                }
            }
        } else if (state.type == 4) {
            // The returning jet needs a homeCarrier. If that carrier is destroyed, the jet adopts
            // another carrier of its side. With none left, it attacks with any remaining rounds,
            // or flies off the map.
            if (homeCarrier == null) {
                DebugLog.warn(this, "jet without carrier");
            }

            if (homeCarrier.destroyed) {
                WarUnit carrier = Battlefield.getInstance().findUnitOfType(side, 0);

                if (carrier == null) {
                    if (hasAnyAmmo()) {
                        final WarUnit newTarget = Battlefield.getInstance().findTargetOf(this);
                        if (newTarget != null) {
                            assignTarget(newTarget);
                        }
                    }

                    // Still in state 4 means assignTarget was not called, so the jet exits.
                    if (state.type == 4) {
                        exit();
                    }
                } else {
                    homeCarrier = carrier;
                }
            } else {
                // Tracks the moving carrier. On arrival the jet leaves the field and its round
                // goes back into the carrier's magazine.
                state.bounds.copyFrom(homeCarrier.position);

                if (advanceTo(homeCarrier.position)) {
                    state.type = 0;
                    Battlefield.getInstance().removeUnit(this);

                    homeCarrier.recover(this, true);
                }
            }
        } else if (state.type == 0 && type == 2) {
            // An idle supply ship keeps looking for a unit to serve.
            seekSupply(false);
        } else if (type == 6) {
            // An AWACS with no other order gets a fresh patrol point each time it falls through to
            // here.
            patrol(2);
        } else if (type == 5) {
            // An idle UAV with rounds either hunts a random enemy supply ship, AWACS or UAV (when
            // rollGuard succeeds) or patrols. Without rounds it flies off the map.
            if (hasAnyAmmo()) {
                if (Battlefield.getInstance().rollGuard(side)) {
                    final Vector vector = Battlefield.getInstance().getUnitsOfTypes(oppositeSide(side), patrolTypes);

                    if (vector.size() == 0) {
                        patrol(4);
                    } else {
                        final WarUnit candidate = (WarUnit) vector.elementAt(GameUtils.randomInt(vector.size()));
                        if (shouldEngage(candidate)) {
                            assignTarget(candidate);
                        } else {
                            // A candidate out of reach becomes a move target instead.
                            setDestination(candidate.position);
                        }
                    }
                } else {
                    patrol(4);
                }
            } else {
                exit();
            }
        } else if (isEnemy()) {
            // Other idle enemy units attack whatever findTargetOf returns, or else patrol. Idle
            // friendly units simply wait.
            final WarUnit candidate = Battlefield.getInstance().findTargetOf(this);

            if (candidate == null) {
                patrol(4);
            } else {
                assignTarget(candidate);
            }
        }

        // Friendly units sometimes report empty hardpoints while a supply ship exists.
        if (!isEnemy() && type != 2) {
            // A friendly unit with an empty slot complains at most once per 5000, and only while
            // its side has a supply ship.
            final WarUnit supplier = Battlefield.getInstance().findUnitOfType(side, 2);

            if (supplier != null) {
                if (GameCanvas.lastFrameTime - lastScanTime > 5000) {
                    // Keep warnings from firing too often.
                    lastScanTime = GameCanvas.lastFrameTime;

                    for (int l = 0; l < weapons.length; l++) {
                        if (weapons[l][1] == 0) {
                            MessagePanel.getInstance().enqueueRandom(this, 1, false);
                            break;
                        }
                    }
                }
            }
        }

        // Runs for every non-weapon unit at the end of its frame.
        position.clampInto(lastPosition, Battlefield.mapSize);
    }

    /**
     * Sets the position outright rather than adding to it.
     */
    public final void moveBy(final double x, final double y) {
        position.set(x, y);
    }

    protected boolean isEnemy() {
        return side == 1;
    }

    protected int getHighlightColor() {
        return isEnemy() ? 0xFFAA0000 : 0xFF55AA00;
    }

    protected int getOutlineColor() {
        return isEnemy() ? 0xFFFF0000 : 0xFFAAFF00;
    }

    /**
     * Points for this unit, scaled by health, plus its remaining rounds.
     */
    protected int getScore() {
        // Example: a full-health carrier holding 3 jets scores 666 + 3 * 66 = 864. A jet's own
        // rounds are not counted.
        int score = points[type] * getHealth() / 100;
        if (type != 4) {
            for (int i = 0; i < weapons.length; i++) {
                score += weapons[i][1] * points[weapons[i][0]];
            }
            return score;
        }
        return score;
    }

    protected final int getHealth() {
        return health;
    }

    /**
     * Whether a weapon that started with rounds is empty, or the unit is damaged.
     */
    protected boolean needsSupply() {
        // A slot that started with zero rounds never counts as empty. Otherwise the unit needs
        // supply when below 50 health.
        for (int i = 0; i < weapons.length; i++) {
            if (initialAmmo[i] > 0 && weapons[i][1] == 0) {
                return true;
            }
        }

        return isDamaged();
    }

    protected boolean isDamaged() {
        return health < 50;
    }

    /**
     * Returns the live array, so callers' changes affect this unit.
     */
    protected int[][] getWeapons() {
        return weapons;
    }

    protected int getPriority() {
        return priorities[type];
    }

    protected final int getSide() {
        return side;
    }

    /**
     * Surface ships and aircraft answer to sonar. Radar sees every non-aircraft type, including
     * submarines and torpedoes.
     */
    protected boolean isSonarTarget() {
        return isSurfaceShip() || isAircraft();
    }

    protected boolean isRadarTarget() {
        return !isAircraft();
    }

    protected final boolean isAircraft() {
        // Includes the missile type 7, while isSubmarine includes the torpedo type 8, so weapons
        // share the kind of their platform.
        return type == 4 || type == 7 || type == 5 || type == 6;
    }

    protected final boolean isSurfaceShip() {
        return type == 0 || type == 1 || type == 2;
    }

    protected final boolean isSubmarine() {
        return type == 3 || type == 8;
    }

    protected final boolean isCarrier() {
        return type == 0;
    }

    protected int getEscortRange() {
        // Hit strength used by attackTarget. A missile scores 40 when launched by a destroyer and
        // 15 otherwise; other launched types score 30 from a destroyer and 40 otherwise. A unit
        // with no homeCarrier scores 0.
        return homeCarrier == null ? 0 : getType() == 7 ? homeCarrier.getType() == 1 ? 40 : 15 : homeCarrier.getType() == 1 ? 30 : 40;
    }

    protected boolean isMissile() {
        return type == 7 || type == 8;
    }

    /**
     * Unlike attackTarget, this path sends no messages.
     */
    protected void destroy() {
        health = 0;
        destroyed = true;
        Battlefield.getInstance().spawnEffects(this, 20);
        Battlefield.getInstance().removeUnit(this);
    }

    /**
     * Like setDestination but from raw coordinates. Its first caller, exit, passes values far
     * outside the map.
     */
    protected final void setDestinationXY(final double x, final double y) {
        state.type = 1;
        state.bounds.set(x, y);
        homePoint.copyFrom(state.bounds);
    }

    protected final String getName() {
        return UNIT_NAMES[type];
    }

    protected final int getType() {
        return type;
    }

    /**
     * Square hit test of a screen point against sightCenter, which draw last set to the unit's
     * screen position.
     */
    protected final boolean isNearPoint(final int x, final int y, final int range) {
        return Math.abs(x - sightCenter.x) < range && Math.abs(y - sightCenter.y) < range;
    }

    protected final boolean isDestroyed() {
        return destroyed;
    }

    protected boolean isVisible() {
        return visible;
    }

    /**
     * Whether the other unit is in range of a weapon we still have rounds for.
     */
    protected boolean shouldEngage(final WarUnit other) {
        // Missiles are used when the target is in sonar range, and a carrier also uses jets there.
        // Torpedoes are used when the target is in radar range. A destroyed target is never
        // engaged.
        if (other.destroyed) {
            return false;
        }

        final double d = delta.distanceTo(lastPosition, other.lastPosition);

        if (inSonarRange(other, d)) {
            if (hasAmmo(7)) {
                return true;
            }
            if (type == 0 && hasAmmo(4)) {
                return true;
            }
        }

        return inRadarRange(other, d) && hasAmmo(8);
    }

    /**
     * Sonar first, then radar. A destroyed unit is never seen.
     */
    protected boolean canSee(final WarUnit other) {
        if (other.destroyed) {
            return false;
        }

        final double d = delta.distanceTo(lastPosition, other.lastPosition);
        return inSonarRange(other, d) ? true : inRadarRange(other, d);
    }

    protected final void assignSupply(final WarUnit target) {
        state.type = 2;
        state.owner = target;
    }

    /**
     * Weapons record their launch distance and a per-side chance to home every frame. The target's
     * side may then react, if the target is an enemy or is not busy moving, attacking or
     * supplying.
     */
    protected final void assignTarget(final WarUnit target) {
        state.type = 3;
        state.owner = target;

        if (isMissile()) {
            approachDistance = aimAtTarget();
            turning = Battlefield.getInstance().rollMove(side);

            // The target may react to the incoming weapon.
            if (Battlefield.getInstance().rollDefense(target.side) && (target.isEnemy() || target.state.type != 1 && target.state.type != 3 && target.state.type != 2)) {
                // The reaction is to counterattack the launcher if possible. Otherwise a UAV flees
                // to its side's base or patrols, a supply ship patrols, and any other unit runs to
                // a supply ship or patrols.
                if (target.state.owner != homeCarrier && target.shouldEngage(homeCarrier)) {
                    target.assignTarget(homeCarrier);
                } else if (target.type == 5) {
                    final WarUnit refuge = Battlefield.getInstance().findBase(target.side);
                    if (refuge == null) {
                        target.patrol(3);
                    } else {
                        target.setDestination(refuge.position);
                    }
                } else if (target.type == 2) {
                    target.patrol(4);
                } else {
                    final WarUnit supplier = target.findSupplier();
                    if (supplier == null) {
                        target.patrol(4);
                    } else {
                        target.setDestination(supplier.position);
                    }
                }
            }
        } else {
            // Non-weapons set the heading at which aircraft fire first (60 degrees on) and put
            // homePoint on a circle around the target.
            turnTarget = GameUtils.positiveMod(heading + 60, 360);
            steer(homePoint, target.position, false);
        }

        if (!target.isEnemy()) {
            // A friendly target posts a random message of kind 0.
            MessagePanel.getInstance().enqueueRandom(target, 0, false);
        }
    }

    /**
     * True when some slot has rounds of a type that canTarget accepts for other.
     */
    protected boolean hasWeaponFor(final WarUnit other) {
        for (int i = 0; i < weapons.length; i++) {
            if (weapons[i][1] > 0 && other.canTarget(weapons[i][0])) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        // Same side word and name as getLabel, built separately.
        return new StringBuilder(String.valueOf(isEnemy() ? "Enamy" : "Friend")).append(" ").append(getName()).toString();
    }

    /**
     * lastFrameTime of the last beam blink toggle.
     */
    private long lastBlinkTime;

    private boolean blinkOn;

    /**
     * Distance to the target at launch. Past this distance from the launcher, a weapon starts
     * slowing.
     */
    private double approachDistance;

    /**
     * Whether this weapon re-aims at its target every frame.
     */
    private boolean turning;

    /**
     * Destroyer gun target, chosen every update and drawn as the beam.
     */
    private WarUnit secondaryTarget;

    /**
     * Last unit this AWACS reported, passed back into findNearest.
     */
    private WarUnit detectedEnemy;

    /**
     * Time of the last empty-slot check, which limits that check to one per 5000.
     */
    private long lastScanTime;

    /**
     * Orbit angle in degrees, kept in 0 to 359 and changed in steps of 30 by steer.
     */
    private int heading;

    /**
     * Heading at which an attacking aircraft next fires a missile.
     */
    private int turnTarget;

    /**
     * When the current orbit started. update waits 5000 after it before ending the orbit.
     */
    private long lastMoveTime;

    private int turnDirection;

    /**
     * Whether the last draw found a copy on screen. An exiting unit is destroyed once it is false.
     */
    private boolean inRange;

    private int flashPhase;

    private int flashStep;

    /**
     * Index into every per-type table.
     */
    private final int type;

    /**
     * World position, which advanceTo and moveBy change.
     */
    protected final DoublePoint position;

    /**
     * Position passed to clampInto each frame and used by all range checks.
     */
    protected final DoublePoint lastPosition;

    /**
     * Counts the unit was built with; resetAmmo and needsSupply read them per slot.
     */
    private int[] initialAmmo;

    /**
     * One row per slot: column 0 holds the weapon type and column 1 the rounds left.
     */
    private final int[][] weapons;

    /**
     * Screen position computed in draw and read by offsetX, offsetY and isNearPoint.
     */
    private final DoublePoint sightCenter;

    /**
     * Offset of the wrapped copy being tried in draw.
     */
    private final DoublePoint scanOffset;

    /**
     * Screen position of the copy being drawn, also used as the start point of guides and beams.
     */
    private final DoublePoint screenPos;

    private final DoublePoint aimVector;

    private final DoublePoint firePoint;

    /**
     * Per-frame step. It is overwritten by advanceTo and aimAtTarget, and decayed for weapons in
     * update.
     */
    private final DoublePoint velocity;

    /**
     * Difference vector that distanceTo fills, which aimAtTarget and advanceTo then read.
     */
    private final DoublePoint delta;

    private final RingEffect radar;

    private final RotatingSpoke sonar;

    /**
     * Units launched by this one.
     */
    private final Vector launched;

    /**
     * Launcher of this weapon or home of this jet, and null for units built without one.
     */
    private WarUnit homeCarrier;

    /**
     * Time of the last launch, compared with the randomized reload time.
     */
    private long lastLaunchTime;

    private boolean visible;

    /**
     * 0 to 100. A unit is damaged below 50 and destroyed at 0.
     */
    private int health;

    private boolean destroyed;

    /**
     * Anchor point for orbits and aircraft approach. It is copied from each new move target.
     */
    private final DoublePoint homePoint;

    /**
     * 0 for friendly and 1 for enemy, matching turretImages' columns and isEnemy.
     */
    private final int side;

    /**
     * Enemy types a UAV hunts, set once in the constructor.
     */
    private int[] patrolTypes;
}
