package unnamed;

/**
 * Win panel animation runs in phases. Phase 0 grows the panel, 1 counts the score up and adds star
 * slots, 2 reveals earned stars one per update, and 3 enables the OK button.
 */
public final class WinScreen extends Widget implements ResultListener
{
    /**
     * Maximum number of stars.
     */
    private final int maxStars = 5;
    /**
     * Singleton instance.
     */
    private static final WinScreen instance = new WinScreen();
    /**
     * Title message.
     */
    private final TextBlock titleLabel;
    /**
     * Score label.
     */
    private final TextBlock scoreLabel = new TextBlock("Score:", -14205614, 1);
    /**
     * Width size.
     */
    private int width;
    /**
     * Height size.
     */
    private int height;
    /**
     * Target score.
     */
    private int targetScore;
    /**
     * Shown score.
     */
    private int shownScore;
    /**
     * Number of star slots shown so far.
     */
    private int shownStars = 0;
    /**
     * Number of stars to be earned for current level.
     */
    private int maxLevel;
    /**
     * Index of the last revealed star.
     */
    private int revealIndex;
    /**
     * Phase of this message screen.
     */
    private int phase = 0;
    /**
     * True if the earned score is a new record.
     */
    private boolean isNewHighScore;
    /**
     * Star icon
     */
    private final SpriteSheet starIcons = new SpriteSheet(Images.stars, 3);
    /**
     * OK button.
     */
    private final ToggleButton okButton;

    /**
     * Private constructor for singleton pattern.
     */
    private WinScreen()
    {
        // getWidth returns a constant, so calling it here, before the subclass has state, is fine.
        this.titleLabel = new TextBlock("Mission Success", -15261140,
                                        0,
                                        this.getWidth() - 7, BitmapFont.SIZE,
                                        1, 1);
        // Set standard position of this UI
        int left = (480 - this.getWidth()) / 2;
        // Centres the panel in the 480x320 buffer: (480 - 160) / 2 = 160 and (320 - 106) / 2 =
        // 107.
        int top = (320 - this.getHeight()) / 2;
        this.setPosition(left, top);
        // The button is centred in the panel at left + 55. This screen is its listener, so a press
        // ends up in onResult.
        this.okButton = new ToggleButton("OK", left + (this.getWidth() - 50) / 2, top + 70, 50, this);
    }

    /**
     * Draw star icons.
     * @param g Graphics object.
     * @param y Y position.
     */
    private void drawStars(GraphicsContext g, int y)
    {
        // Halve free space
        int x = (this.starIcons.width + 5 /* some padding */) * this.maxStars;
        // Centres a row of five stars, each star width + 5 wide, inside the panel.
        x = (this.getWidth() - x) / 2;
        x += this.left;

        for (int i = 0; i < this.shownStars; i++)
        {
            // Find frame
            int frame;
            // Frame 0 is an empty slot, 1 is the star being revealed and 2 is a full star.
            // revealIndex starts at 0, so the first star always ends up full.
            if (this.phase < 2)
            {
                // No star
                frame = 0;
            }
            else if ((this.phase == 2) && (i == this.revealIndex))
            {
                // Star animation
                frame = 1;
            }
            else
            {
                if (i <= this.revealIndex)
                {
                    // Full star
                    frame = 2;
                }
                else
                {
                    // No star
                    frame = 0;
                }
            }

            this.starIcons.drawFrame(g, x, y, frame);

            x += this.starIcons.width + 5; /* some padding */
        }
    }

    /**
     * Get singleton instance.
     * 
     * @return Singleton instance.
     */
    protected static final WinScreen getInstance()
    {
        return instance;
    }
    
    private void startMission(String countryCode)
    {
        // A missing name is passed on as an empty string.
        String playerName = Database.getInstance().getString("name_NavyStrat_15", "");
        UploadScoreScreen.getInstance().open(this.targetScore, playerName, countryCode, false, GameView.getInstance());
        ScreenSwitcher.getInstance().setScreen(UploadScoreScreen.getInstance());
    }

    /**
     * Test if this message UI has not started animation.
     * @return True if not started, false otherwise.
     */
    protected boolean isStarting()
    {
        return this.phase == 0;
    }

    @Override
    public void onResult(Object requester, Object data)
    {
        // Country code lookup finished. A null result or a code that is not two characters long
        // keeps "US".
        if (requester == ScoreService.getInstance())
        {
            String countryCode = "US";
            
            if (data != null)
            {
                String code = (String) data;
                if (code.length() != 2)
                {
                    DebugLog.logError(this, "Invalid length of country code: " + code);
                }
                else
                {
                    countryCode = code;
                }
            }
            
            // A code unknown to the registry also falls back to "US".
            int countryId = CountryRegistry.getInstance().getIndex(countryCode);
            if (countryId < 0)
            {
                DebugLog.warn(this, "Invalid country index: " + countryId);
                countryCode = "US";
            }
            
            startMission(countryCode);
            
            // Storing the code lets later high scores skip the lookup and go straight to
            // startMission.
            Database.getInstance().putString("country_NavyStrat_15", countryCode);
            Database.getInstance().save();
        }
        else
        {
            // Advise player of a new highscore and let him submit it.
            if (this.isNewHighScore)
            {
                String countryCode = Database.getInstance().getString("country_NavyStrat_15", null);
                if (countryCode == null)
                {
                    // The wait screen is shown only if the request actually started. Otherwise
                    // this screen stays up.
                    if (ScoreService.getInstance().start(0, null, this))
                    {
                        WaitScreen.getInstance().setMessage("Please wait");
                        ScreenSwitcher.getInstance().setScreen(WaitScreen.getInstance());
                    }
                }
                else
                {
                    startMission(countryCode);
                }
            }
            // Move on to next mission
            else
            {
                // A missing level, or one below 2, continues from mission 2.
                int nextMission = Database.getInstance().getInt("level_NavyStrat_15", 0);
                if (nextMission < 2)
                {
                    DebugLog.warn(this, "Invalid level to continue: " + nextMission + " (DB inconsistency)");
                    nextMission = 2;
                }
                LevelManager.getInstance().setMission(nextMission, false);
                ScreenSwitcher.getInstance().setScreen(LevelManager.getInstance());
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see unnamed.Widget#update()
     */
    @Override
    public void update()
    {
        super.update();

        if (this.phase == 0)
        {
            // The panel grows from 2x2 toward 160x106. The phase ends only once both sizes match
            // exactly.
            this.width = (int) GameUtils.approachWithThreshold(this.width, this.getWidth(), 3.0, 1.0);
            this.height = (int) GameUtils.approachWithThreshold(this.height, this.getHeight(), 3.0, 1.0);

            // Build completed?
            if ((this.width == this.getWidth()) && (this.height == this.getHeight()))
            {
                this.phase++;
            }
        }
        else if (this.phase == 1)
        {
            this.shownScore = (int) GameUtils.approachWithThreshold(this.shownScore, this.targetScore, 9.0, 1.0);
            // Adds one star slot per update until all five are shown. The phase ends only when the
            // slots are complete and the score has reached its target.
            if (this.shownStars < this.maxStars)
            {
                this.shownStars++;
            }
            else
            {
                // Score animation finished?
                if (this.shownScore == this.targetScore)
                {
                    this.phase++;
                }
            }
        }
        else if (this.phase == 2)
        {
            // Reveals one more star per update until revealIndex reaches maxLevel.
            if (this.revealIndex < this.maxLevel)
            {
                this.revealIndex++;
            }
            else
            {
                this.phase++;
            }
        }
        else if (this.phase == 3)
        {
            this.okButton.update();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see unnamed.Widget#press(int, int)
     */
    @Override
    public void press(int x, int y)
    {
        super.press(x, y);

        // The button takes presses only in phase 3, the same phase in which update drives it.
        if ((this.phase == 3) && this.okButton.contains(x, y))
        {
            this.okButton.press();
        }
    }

    /**
     * Establish dimension and other attributes of the screen based on given parameters.
     * 
     * @param startScore Score shown when the animation starts.
     * @param bonus Score added to the start score.
     * @param maxBonus Bonus that earns all stars.
     */
    protected void setUp(int startScore, int bonus, int maxBonus)
    {
        this.width = 2;
        this.height = 2;
        this.phase = 0;
        this.targetScore = startScore + bonus;
        this.shownScore = startScore;
        this.shownStars = 0;
        // Integer division maps the bonus onto star indexes 0 to 4. For example, bonus 150 with
        // maxBonus 200 gives 600 / 200 = 3, and any bonus of maxBonus or more caps at 4. maxBonus
        // 0 throws ArithmeticException.
        this.maxLevel = Math.min(4, (bonus * 4) / maxBonus);
        this.revealIndex = 0;

        int highscore = Database.getInstance().getInt("highscore_NavyStrat_15", 0);
        // Strictly greater, so matching the stored record is not a new record. With no stored
        // record, any positive score counts.
        this.isNewHighScore = this.targetScore > highscore;
    }

    /*
     * (non-Javadoc)
     * 
     * @see unnamed.Widget#getHeight()
     */
    @Override
    protected int getHeight()
    {
        return 106;
    }

    /*
     * (non-Javadoc)
     * 
     * @see unnamed.Widget#getWidth()
     */
    @Override
    protected int getWidth()
    {
        return 160;
    }

    /*
     * (non-Javadoc)
     * 
     * @see unnamed.Widget#paint(unnamed.GraphicsContext)
     */
    @Override
    public void paint(GraphicsContext g)
    {
        super.paint(g);

        // Keeps the growing panel centred on its final area.
        int left = this.left + (this.getWidth() - this.width) / 2;
        int top = this.top + (this.getHeight() - this.height) / 2;

        DrawUtils.fillBorderedRect(g, left, top, this.width, this.height, -14205614);

        if (this.phase != 0)
        {
            DrawUtils.drawSpriteShadow(g, this.titleLabel, left, top);

            this.scoreLabel.paint(g, left + 40, top + 30);

            // Record scores switch to digit bitmap 2 once the count-up phase is over.
            int digitBitmap = (this.isNewHighScore && (this.phase > 1)) ? 2 : 0;
            String text = Integer.toString(this.shownScore);
            BitmapFont.drawString(g, text, digitBitmap, left + 90, top + 30);

            DrawUtils.setFullClip(g);

            this.drawStars(g, top + 50);

            if (this.phase == 3)
            {
                this.okButton.paint(g);
            }
        }
    }
}
