/*
 * Loads the game's pictures once, as static fields filled in declaration order when the class is
 * first used, for example when GameCanvas.start builds its tap effect from Images.tap. Each field
 * goes through loadImage, which turns a bare name into a PNG resource path. If the load fails,
 * loadImage logs the error and returns null. Any field may therefore be null, and code that draws
 * with these images must allow for that.
 */
package unnamed;

/**
 * Store images.
 * 
 */
public final class Images {
    /**
     * Images.
     */
	public static final Image fontWhite = loadImage("font_white");
	/**
	 * Fonts and shared interface pieces; tap feeds the tap effect SpriteSheet that GameCanvas
	 * draws after each press.
	 */
	public static final Image fontBlue = loadImage("font_blue");
	public static final Image fontRed = loadImage("font_red");
	public static final Image enemyFrame = loadImage("enemy_frame");
	public static final Image zoom = loadImage("zoom");
	public static final Image tap = loadImage("tap");
	public static final Image center = loadImage("center");
	public static final Image nums = loadImage("nums");

	/**
	 * Each unit type loads up to five resources whose names share a stem with the suffixes none,
	 * _enemy, _photo, _move and _icon.
	 */
	public static final Image destroyer = loadImage("destroyer");
	public static final Image destroyerEnemy = loadImage("destroyer_enemy");
	public static final Image destroyerPhoto = loadImage("destroyer_photo");
	public static final Image destroyerMove = loadImage("destroyer_move");
	public static final Image destroyerIcon = loadImage("destroyer_icon");
	
	public static final Image supply = loadImage("supply");
	public static final Image supplyEnemy = loadImage("supply_enemy");
	public static final Image supplyPhoto = loadImage("supply_photo");
	public static final Image supplyMove = loadImage("supply_move");
	public static final Image supplyIcon = loadImage("supply_icon");
	
	public static final Image carrier = loadImage("carrier");
	public static final Image carrierEnemy = loadImage("carrier_enemy");
	public static final Image carrierPhoto = loadImage("carrier_photo");
	public static final Image carrierMove = loadImage("carrier_move");
	public static final Image carrierIcon = loadImage("carrier_icon");
	
	public static final Image jet = loadImage("jet");
	public static final Image jetEnemy = loadImage("jet_enemy");
	public static final Image jetPhoto = loadImage("jet_photo");
	public static final Image jetMove = loadImage("jet_move");
	public static final Image jetIcon = loadImage("jet_icon");
	
	public static final Image uav = loadImage("uav");
	public static final Image uavEnemy = loadImage("uav_enemy");
	public static final Image uavPhoto = loadImage("uav_photo");
	public static final Image uavMove = loadImage("uav_move");
	public static final Image uavIcon = loadImage("uav_icon");
	
	public static final Image awacs = loadImage("awacs");
	public static final Image awacsEnemy = loadImage("awacs_enemy");
	public static final Image awacsPhoto = loadImage("awacs_photo");
	public static final Image awacsMove = loadImage("awacs_move");
	public static final Image awacsIcon = loadImage("awacs_icon");
	
	public static final Image submarine = loadImage("submarine");
	public static final Image submarineEnemy = loadImage("submarine_enemy");
	public static final Image submarinePhoto = loadImage("submarine_photo");
	public static final Image submarineMove = loadImage("submarine_move");
	public static final Image submarineIcon = loadImage("submarine_icon");

	/**
	 * Resource names here are spelled "missle", so the files must carry that spelling; missiles
	 * and torpedoes load no _move picture.
	 */
	public static final Image missile = loadImage("missle");
	public static final Image missileEnemy = loadImage("missle_enemy");
	public static final Image missilePhoto = loadImage("missle_photo");
	public static final Image missileIcon = loadImage("missle_icon");

	public static final Image torpedo = loadImage("torpedo");
	public static final Image torpedoEnemy = loadImage("torpedo_enemy");
	public static final Image torpedoPhoto = loadImage("torpedo_photo");
	public static final Image torpedoIcon = loadImage("torpedo_icon");

	public static final Image radar = loadImage("radar");
	public static final Image sonar = loadImage("sonar");
	public static final Image speed = loadImage("speed");
	public static final Image shield = loadImage("shield");
	public static final Image health = loadImage("health");

	/**
	 * Controls for the game view; speed_slow, speed_normal and speed_fast are separate images, one
	 * per speed setting.
	 */
	public static final Image button = loadImage("button");
	public static final Image pause = loadImage("pause");
	public static final Image speedSlow = loadImage("speed_slow");
	public static final Image speedNormal = loadImage("speed_normal");
	public static final Image speedFast = loadImage("speed_fast");

	public static final Image pentagon = loadImage("pentagon");
	public static final Image pentagonPhoto = loadImage("pentagon_photo");
	/**
	 * WinScreen cuts stars and WaitScreen cuts wait_points into 3-column SpriteSheets; wait is the
	 * icon WaitScreen draws over those dots.
	 */
	public static final Image stars = loadImage("stars");
	public static final Image wait = loadImage("wait");
	public static final Image waitPoints = loadImage("wait_points");

	/**
	 * menu_bg is the tile that ScrollingBackground shifts and repeats behind the wait screen.
	 */
	public static final Image menuBg = loadImage("menu_bg");
	public static final Image shadow = loadImage("shadow");
	public static final Image title = loadImage("title");
	public static final Image missionMap = loadImage("mission_map");

    // No instance
    private Images()
    {
    }

    /**
     * Load image from resources.
     * 
     * @param name
     *            Image name.
     * @return Image object.
     */
    public static Image loadImage(String name)
    {
    	Image image = null;
    	try
    	{
    		// createImage then adds the /res/raw prefix, so "tap" is read from "/res/raw/tap.png".
    		image = Image.createImage("/" + name + ".png");
    	}
		catch (Exception e)
		{
		    // Catching every exception, whether from a missing resource or undecodable data,
		    // leaves only that one field null instead of failing the whole class initialisation.
		    DebugLog.logException("ImageLoader", "Unable to load image: " + name, e);
		}

        return image;
    }
}
