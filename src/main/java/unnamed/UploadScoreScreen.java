/*
 * A singleton dialog that collects a player name and country, uploads a score, then shows the
 * server's high score table. open fills the fields and picks Skip or Back as the second button.
 * onResult is the one callback shared by the soft keyboard, the buttons and the score service, and
 * tells them apart by source. While the country picker is selected and its list panel is open,
 * update and paint handle only that panel. onPress routes touches to the panel or keyboard before
 * any other widget.
 */
package unnamed;

public final class UploadScoreScreen extends Screen implements ResultListener {
  /**
   * Holds either skipButton or backButton. Both share one position, and only this one is updated,
   * painted and pressed.
   */
  private ToggleButton activeButton;
  private Screen returnScreen;
  private final int width = 200;
  private final int height = 180;
  private final int left = 140;
  private final int top = 70;
  private final TextBlock titleLabel = new TextBlock("Upload Highscore", 0xff17222c,
      0, 193, BitmapFont.SIZE, 1, 1);
  private final TextBlock scoreLabel = new TextBlock("Score:", 0xff273d52, 0);
  private final TextBlock scoreValue = new TextBlock("8888888", 0xff273d52, 1);
  private final TextBlock nameLabel = new TextBlock("Name:", 0xff273d52, 0);
  private final TextInput nameField = new TextInput("Lompos totya", 184);
  private final TextBlock countryLabel = new TextBlock("Country:", 0xff273d52, 0);
  private final ImageLabelButton countryPicker = new ImageLabelButton(184, this);
  private final int margin = 8;
  private final int buttonWidth = 50;
  /**
   * x argument = 140 + 8 = 148; y argument = 70 + 180 - buttonHeight - 8, the bottom row of the
   * panel.
   */
  private final ToggleButton skipButton = new ToggleButton("Skip", left + margin, top + height
      - ToggleButton.buttonHeight - margin, buttonWidth, this);
  private final ToggleButton backButton = new ToggleButton("Back", left + margin, top + height
      - ToggleButton.buttonHeight - margin, buttonWidth, this);
  private final ToggleButton okButton = new ToggleButton("OK", left + width - margin
      - buttonWidth, top + height - ToggleButton.buttonHeight - margin, buttonWidth, this);
  private static final char lowercaseLetters[] = "abcdefghijklmnopqrstuvwxyz".toCharArray();
  private static final char validNameChars[] = "abcdefghijklmnopqrstuvwxyz 0123456789-"
      .toCharArray();
  private static final UploadScoreScreen instance = new UploadScoreScreen();

  private boolean containsChar(char lookFor, char[] set) {
    for (int i = 0; i < set.length; i++) {
      if (lookFor == set[i]) {
        return true;
      }
    }
    return false;
  }

  private boolean hasOnlyChars(String param, char[] set) {
    for (int i = 0; i < param.length(); i++) {
      char ch = param.charAt(i);
      if (!containsChar(ch, set)) {
        // Logs the first offending character and its index before rejecting the name.
        DebugLog.warn(this, "isValidParam(" + param + "): invalid char[" + i + "]: " + ch);
        return false;
      }
    }
    return true;
  }

  private UploadScoreScreen() {
    super();
    // Centres the field in the panel: a field 184 wide gives x = (200 - 184) / 2 + 140 = 148.
    nameField.setPosition((width - nameField.getWidth()) / 2 + left, top + 70);
    countryPicker.setPosition(left + (width - countryPicker.getWidth()) / 2, top + 115);
  }

  protected static final UploadScoreScreen getInstance() {
    return instance;
  }

  protected void open(int score, String name, String countryCode, boolean canGoBack,
      Screen returnScreen) {
    // The width passed is what the label measures before the new text is set.
    scoreValue.setText(Integer.toString(score), scoreValue.getWidth());
    nameField.setText(name);
    if (canGoBack) {
      activeButton = backButton;
    } else {
      activeButton = skipButton;
    }
    this.returnScreen = returnScreen;
    Image flag = CountryRegistry.getInstance().getFlag(countryCode);
    String country = CountryRegistry.getInstance().getName(countryCode);
    countryPicker.setImageAndText(flag, country);
    // An empty name opens the keyboard at once, so the player types before anything else.
    if (name.length() == 0) {
      SoftKeyboard.getInstance().show(nameField);
      nameField.setFocused(true);
    }
  }

  @Override
  public void onResult(Object source, Object result) {
    if (source == SoftKeyboard.getInstance()) {
      nameField.setFocused(false);
    } else if (source == okButton) {
      String error = validateName(nameField.getText());
      if (error == null) {
        String sessionId = Database.getInstance().getString("sessionid_NavyStrat_15", null);
        String countryCode = CountryRegistry.getInstance().getCode(countryPicker.getText());
        // Sends the stored level minus one, never going below 1: 5 gives 4, and 1 stays 1.
        int level = Database.getInstance().getInt("level_NavyStrat_15", 1);
        if (level > 1) {
          level--;
        }
        String parameters[];
        int queryType;
        // Without a saved session id the request uses query type 1 with four parameters; with one,
        // it uses type 3 with the id first.
        if (sessionId == null) {
          parameters = new String[] { nameField.getText(), scoreValue.getString(),
              Integer.toString(level), countryCode };
          queryType = 1;
        } else {
          parameters = new String[] { sessionId, nameField.getText(), scoreValue.getString(),
              Integer.toString(level), countryCode };
          queryType = 3;
        }
        // The wait screen appears only if the service accepted the request, but the name and
        // country are stored and saved either way.
        boolean started = ScoreService.getInstance().start(queryType, parameters, this);
        if (started) {
          WaitScreen.getInstance().setMessage("Uploading high score");
          ScreenSwitcher.getInstance().setScreen(WaitScreen.getInstance());
        }
        Database.getInstance().putString("name_NavyStrat_15", nameField.getText());
        Database.getInstance().putString("country_NavyStrat_15", countryCode);
        Database.getInstance().save();
        CountryRegistry.getInstance().clear();
      } else {
        ErrorScreen.getInstance().setMessage("Invalid name", this);
        ScreenSwitcher.getInstance().setScreen(ErrorScreen.getInstance());
      }
    } else if (source == activeButton) {
      if (activeButton == skipButton) {
        // Skip continues to the stored level, forced up to 2 when the database holds a smaller
        // value.
        int level = Database.getInstance().getInt("level_NavyStrat_15", 0);
        if (level < 2) {
          DebugLog.warn(this, "Invalid level to continue: " + level + " (DB inconsistency)");
          level = 2;
        }
        LevelManager.getInstance().setMission(level, false);
        ScreenSwitcher.getInstance().setScreen(LevelManager.getInstance());
      } else {
        ScreenSwitcher.getInstance().setScreen(returnScreen);
      }
      CountryRegistry.getInstance().clear();
    } else if (source == ScoreService.getInstance()) {
      String errorMessage = null;
      // The service signals failure with null or a message string; anything else is cast to the
      // String[] reply below.
      if (result == null) {
        errorMessage = "Unable to connect to the server.";
      } else if (result == "Communication error.") {
        errorMessage = "Communication error.";
      } else {
        try {
          String[] response = (String[])result;
          // The first line is the summary. Five tokens carry a new session id in tokens[1]; four
          // carry none. Example: "r;abc;2;10;500" stores session abc with queryResult 2,
          // resultSize 10 and topScore 500. Token 0 is not read.
          String[] tokens = GameUtils.split(response[0], ";", true);
          int queryResult;
          int resultSize;
          int topScore;
          if (tokens.length == 5) {
            String sessionId = tokens[1];
            Database.getInstance().putString("sessionid_NavyStrat_15", sessionId);
            queryResult = Integer.parseInt(tokens[2]);
            resultSize = Integer.parseInt(tokens[3]);
            topScore = Integer.parseInt(tokens[4]);
          } else {
            if (tokens.length != 4) {
              DebugLog.logError(this, "Invalid response from the server. (tokens.length: "
                  + tokens.length + ")");
              // Caught below: the error screen shows a communication error.
              throw new IllegalArgumentException();
            }
            queryResult = Integer.parseInt(tokens[1]);
            resultSize = Integer.parseInt(tokens[2]);
            topScore = Integer.parseInt(tokens[3]);
          }
          // Each following line becomes one table row, split on the same separator.
          String dataRows[][] = new String[response.length - 1][];
          for (int i = 1; i < response.length; i++) {
            dataRows[i - 1] = GameUtils.split(response[i], ";", true);
          }
          // A top score of 0 or less leaves the stored highscore unchanged.
          if (topScore > 0) {
            Database.getInstance().setInt("highscore_NavyStrat_15", topScore);
          }
          HighScoreScreen.getInstance()
              .loadScores(null, dataRows, resultSize, queryResult, "0");
        } catch (Exception exception) {
          // Any cast, parse or index failure in the reply lands here and is shown as a
          // communication error.
          DebugLog.logException(this, "Invalid response from the server", exception);
          errorMessage = "Communication error.";
        }
      }
      if (errorMessage == null) {
        ScreenSwitcher.getInstance().setScreen(HighScoreScreen.getInstance());
      } else {
        DebugLog.logError(this, errorMessage);
        ErrorScreen.getInstance().setMessage(errorMessage, MainMenu.getInstance());
        ScreenSwitcher.getInstance().setScreen(ErrorScreen.getInstance());
        CountryRegistry.getInstance().clear();
      }
      // Saved after success and failure alike, so a session id received before a later parse error
      // still persists.
      Database.getInstance().save();
    }
  }

  @Override
  public void update() {
    super.update();
    ScrollingBackground.getInstance().scroll();
    // While the picker panel is open only the panel updates. Otherwise the widgets update, plus
    // the keyboard or the panel when they are active.
    if (countryPicker.isSelected() && LevelSelectPanel.getInstance().isOpened()) {
      LevelSelectPanel.getInstance().update();
    } else {
      nameField.update();
      countryPicker.update();
      activeButton.update();
      okButton.update();
      if (nameField.isFocused()) {
        SoftKeyboard.getInstance().update();
      }
      if (countryPicker.isSelected()) {
        LevelSelectPanel.getInstance().update();
      }
    }
  }

  @Override
  public void onPress(int pointerX, int pointerY) {
    super.onPress(pointerX, pointerY);
    // An open picker takes the touch first: inside the panel the touch is forwarded, and outside
    // it the picker is deselected. A focused name field does the same with the keyboard, calling
    // close for touches outside it.
    if (countryPicker.isSelected()) {
      if (LevelSelectPanel.getInstance().contains(pointerX, pointerY)) {
        LevelSelectPanel.getInstance().press(pointerX, pointerY);
      } else {
        countryPicker.setSelected(false);
      }
    } else if (nameField.isFocused()) {
      if (SoftKeyboard.getInstance().contains(pointerX, pointerY)) {
        SoftKeyboard.getInstance().press(pointerX, pointerY);
      } else {
        SoftKeyboard.getInstance().close();
      }
    } else if (nameField.contains(pointerX, pointerY)) {
      SoftKeyboard.getInstance().show(nameField);
      nameField.setFocused(true);
    } else if (countryPicker.contains(pointerX, pointerY)) {
      countryPicker.setSelected(true);
      // The panel opens on the country currently shown, looked up in the registry by its name.
      int selectedId = CountryRegistry.getInstance().indexOf(countryPicker.getText());
      LevelSelectPanel.getInstance().open("Country", countryPicker, CountryRegistry.getInstance(),
          selectedId);
    } else if (okButton.contains(pointerX, pointerY)) {
      okButton.press();
    } else if (activeButton.contains(pointerX, pointerY)) {
      activeButton.press();
    }
  }

  @Override
  public void onDrag(int x, int y) {
    super.onDrag(x, y);
    // Drags, like releases below, reach the panel only while the picker is selected and the point
    // lies inside it.
    if (countryPicker.isSelected() && LevelSelectPanel.getInstance().contains(x, y)) {
      LevelSelectPanel.getInstance().drag(x, y);
    }
  }

  @Override
  public void onRelease(int x, int y) {
    super.onRelease(x, y);
    if (countryPicker.isSelected() && LevelSelectPanel.getInstance().contains(x, y)) {
      LevelSelectPanel.getInstance().handleRelease(x, y);
    }
  }

  @Override
  public void paint(GraphicsContext g, int offsetX, int offsetY) {
    super.paint(g, offsetX, offsetY);
    ScrollingBackground.getInstance().paint(g, offsetX, offsetY);
    if (countryPicker.isSelected() && LevelSelectPanel.getInstance().isOpened()) {
      LevelSelectPanel.getInstance().paint(g);
    } else {
      // Labels are drawn relative to the panel corner. The name field, picker and buttons use the
      // absolute positions they were given at construction.
      offsetX += left;
      offsetY += top;
      DrawUtils.fillBorderedRect(g, offsetX, offsetY, width, height, 0xff273d52);
      DrawUtils.drawSpriteShadow(g, titleLabel, offsetX, offsetY);
      scoreLabel.paint(g, offsetX + 10, offsetY + 30);
      scoreValue.paint(g, offsetX + 10 + scoreLabel.getWidth() + 10, offsetY + 30);
      nameLabel.paint(g, offsetX + 10, offsetY + 50);
      nameField.paint(g);
      countryLabel.paint(g, offsetX + 10, offsetY + 95);
      countryPicker.paint(g);
      activeButton.paint(g);
      okButton.paint(g);
      if (nameField.isFocused()) {
        SoftKeyboard.getInstance().paint(g);
      }
      if (countryPicker.isSelected()) {
        LevelSelectPanel.getInstance().paint(g);
      }
    }
  }

  /**
   * Returns null for a valid name, otherwise an error text. A valid name has 2 to 64 characters,
   * starts with two letters a-z, and uses only a-z, digits, space and hyphen. The check runs after
   * lowercasing, so capitals pass. Example: "Jo-7" passes, "7Jo" fails the start check, and "Jo_7"
   * fails the character check.
   */
  public String validateName(String name) {
    String error;
    if (name == null) {
      error = "missing parameter: name";
    } else if (name.length() < 2 || name.length() > 64) {
      error = "invalid name (" + name + ") length: " + name.length();
    } else {
      String lowerName = name.toLowerCase();
      String nameStart = lowerName.substring(0, 2);
      if (!hasOnlyChars(nameStart, lowercaseLetters)) {
        error = "name (" + name + ") must start with valid letters";
      } else if (!hasOnlyChars(lowerName, validNameChars)) {
        error = "invalid characters in name: " + name;
      } else {
        error = null;
      }
    }
    return error;
  }
}
