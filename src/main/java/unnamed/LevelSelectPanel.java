/*
 * Shows a modal level list that grows into a centred 220 by 287 box, pauses, reveals its rows one
 * at a time, and then lets the user drag, fling or tap a row to choose a level. open() resets all
 * state and must come before updates, and update() steps a status value from 0 to 3 through these
 * phases. Rows are pre-rendered into a small pool of images that scrollTo() recycles as the view
 * moves. A tap queues a callback that copies the chosen level to the calling button.
 */
package unnamed;

public final class LevelSelectPanel extends Widget implements ResultListener {
	private static final int listSlotSize = BitmapFont.SIZE + 1;
	private static final int listHeight = 320-9-33-BitmapFont.SIZE;
	/**
	 * One row more than fits whole, because a partly scrolled view also shows part of an extra
	 * row; the constructor's pool adds one more.
	 */
	private static final int visibleRows = listHeight / listSlotSize + 1;
	private static final LevelSelectPanel instance = new LevelSelectPanel();
	
	private final Image[] images;
	private final int[] slotLevels;

	private int status = 0;
	private TextBlock titleLabel;
	private int height;
	private int width;
	private int flingVelocity;
	private int scrollPos;
	private int scrollOffset;
	private int maxScroll;
	private int targetScroll;
	private int firstIndex;
	private int loadedCount;
	private int lastX, lastY, pressX, pressY;
	private long pressTime;
	
	private String titleText;
	private ItemSource levels;
	private int selectedLevel;
	private ImageLabelButton listener;
	private int contentBottom;
	private int contentTop;
	private long statusTime;
	
	private LevelSelectPanel() {
		targetScroll = -1;
		contentTop = contentBottom = loadedCount = 0;
		// No scroll position gives this first row, so the first scrollTo redraws every slot.
		firstIndex = Integer.MIN_VALUE;
		lastX = lastY = pressX = pressY = -1;
		statusTime = 0;
		images = new Image[visibleRows + 1];
		slotLevels = new int[images.length]; 
		
		for (int i = 0; i < images.length; i++) {
			images[i] = Image.createImage(213, listSlotSize);
		}
	}
	
	public static final LevelSelectPanel getInstance() {
		return instance;
	}
	
	private void setStatus(int newStatus) {
		status = newStatus;
		statusTime = GameCanvas.lastFrameTime;
	}

	/**
	 * Renders one slot and records which level it holds; level -1 is a blank row past the end of
	 * the list. The selected level gets the highlight colour, and other rows alternate by parity
	 * so that neighbours differ.
	 */
	private void updateSlot(int slotIdx, int level) {
		if (level == -1) {
			drawSlot(images[slotIdx], null, null, 0xff0000, 0);
		} else {
			Image levelImage = levels.getItem(level);
			String levelName = levels.getLabel(level);
			final int bgColor;
			
			if (selectedLevel == level) {
				bgColor = 0xff1f6eb5;
			} else {
				bgColor = (level % 2 == 0) ? 0xff374d62 : 0xff172d42;
			}
			
			drawSlot(images[slotIdx], levelImage, levelName, bgColor, 0);
		}
		
		slotLevels[slotIdx] = level;
	}

	private void drawSlot(Image image, Image levelIcon, String levelText, int bgColor, int bgGradient) {
		GraphicsContext g = image.getGraphics();
		DrawUtils.setFullClip(g);
		g.setColor(bgColor);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		
		if (levelIcon != null && levelText != null) {
			g.drawImage(levelIcon, 3, (image.getHeight() - levelIcon.getHeight()) / 2, 20);
			BitmapFont.drawString(g, levelText, bgGradient, levelIcon.getWidth() + 3 + 3,
					(image.getHeight() - BitmapFont.SIZE) / 2);
		}
	}

	/**
	 * Clamping to 0..maxScroll stops drags and flings at either end; the offset kept here is the
	 * pixel shift into the first row that paint uses.
	 */
	private void setScroll(int newScrollPos) {
		if (newScrollPos < 0) {
			newScrollPos = 0;
		} else if (newScrollPos > maxScroll) {
			newScrollPos = maxScroll;
		}
		
		scrollPos = newScrollPos;
		scrollOffset = scrollTo(newScrollPos);
	}

	/**
	 * Linear search over the slot pool that gives -1 when no slot holds the level.
	 */
	private int indexOfLevel(int level) {
		int idx = -1;
		
		for (int i = 0; i < slotLevels.length; i++) {
			if (slotLevels[i] == level) {
				idx = i;
				break;
			}
		}
		
		return idx;
	}
	
	@Override
	public void onResult(Object sender, Object result) {
		try {
			Thread.sleep(333);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		final int level = selectedLevel;
		Image levelImage = levels.getItem(level);
		String levelName = levels.getLabel(level);
		listener.setImageAndText(levelImage, levelName);
		listener.setSelected(false);
	}
	
	public void open(String selectText, ImageLabelButton listener,
			ItemSource levels, int selectedIndex) {
		titleText = selectText;
		this.listener = listener;
		this.levels = levels;
		this.selectedLevel = selectedIndex;
		setStatus(0);
		width = height = 10;

		final int maxVisibleSlots = listHeight / listSlotSize;
		// A list shorter than the view does not scroll.
		maxScroll = Math.max(0, listSlotSize * (levels.getSize() - maxVisibleSlots) - 7);

		for (int i = 0; i < slotLevels.length; i++) {
			slotLevels[i] = -1;
		}
		// Clearing the slots and the first index makes setScroll(0) redraw every row from the new
		// item source.
		firstIndex = Integer.MIN_VALUE;

		setScroll(0);
		// Aims the animated scroll so that the selected row sits about a third of the way down the
		// view; update moves there once every row has loaded.
		targetScroll = listSlotSize * selectedIndex - listHeight / 3;
		
		if (targetScroll < 0) {
			targetScroll = 0;
		} else if (targetScroll > maxScroll) {
			targetScroll = maxScroll;
		}
	}

	@Override
	public void update() {
		super.update();
		
		if (status == 0) {
			// Status 0 grows the box while keeping it centred on a 480 by 320 screen.
			width = (int) GameUtils.approachWithThreshold(width, 220, 3, 1);
			height = (int) GameUtils.approachWithThreshold(height, 320 - 33, 2, 1);
			left = (480 - width) / 2;
			top = (320 - height) / 2;

			// The title and the list bounds used by press and drag exist only from this point on.
			if (width == 220 && height == 320 - 33) {
				setStatus(1);
				titleLabel = new TextBlock(titleText, 0xff17222c, 0, width - 7, BitmapFont.SIZE, 1, 1);
				contentTop = top + BitmapFont.SIZE + 6;
				contentBottom = contentTop + listHeight;
			}
		} else if (status == 1) {
			if (GameCanvas.lastFrameTime - statusTime > 333) {
				loadedCount = 0;
				setStatus(2);
			}
		} else if (status == 2) {
			if (loadedCount < images.length) {
				// One more row appears every 66 ms after status 2 begins, and paint draws only the
				// first loadedCount rows.
				loadedCount = (int) ((GameCanvas.lastFrameTime - statusTime) / 66);
			} else {
				setStatus(3);
			}
		} else if (status == 3) {
			if (flingVelocity != 0) {
				setScroll(scrollPos + flingVelocity);
				flingVelocity = (int) GameUtils.approachWithThreshold(flingVelocity, 0, 9.9, 1);
			}

			// A targetScroll of -1 means no scroll is pending, and it is reset to -1 once the
			// target is reached.
			if (targetScroll >= 0 && scrollPos != targetScroll) {
				scrollPos = (int) GameUtils.approachWithThreshold(scrollPos, targetScroll, 3.3, 1);
				setScroll(scrollPos);
				if (scrollPos == targetScroll) {
					targetScroll = -1;
				}
			}
		}
	}
	
	@Override
	public void press(int x, int y) {
		super.press(x, y);
		
		// Only presses strictly inside the list are tracked; any other press sets the -1 markers,
		// so drag and handleRelease ignore that gesture.
		if (y > contentTop && y < contentBottom) {
			pressTime = GameCanvas.lastFrameTime;
			pressX = lastX = x;
			pressY = lastY = y;
		} else {
			pressX = pressY = lastX = lastY = -1;
			pressTime = 0;
		}
	}

	/**
	 * Splits a pixel position into the first visible level and the offset into that row: with a
	 * slot size of 16, position 37 gives level 2 and offset 5. The slots are rebuilt only when the
	 * first level changes, and afterwards slot i holds level firstLevel + i.
	 */
	protected int scrollTo(int newPosition) {
		int scrollOffset = newPosition % listSlotSize;
		int firstLevel = newPosition / listSlotSize;

		if (firstLevel != firstIndex) {
			firstIndex = firstLevel;

			for (int i = 0; i < images.length; i++) {
				int level = firstLevel + i;

				if (level >= levels.getSize()) {
					updateSlot(i, -1);
				} else {
					int idx = indexOfLevel(level);

					if (idx < 0) {
						// level is in no slot yet, render it
						if (i == 0 && level == slotLevels[0] - 1) {
							// scrolled up by one row: shift the slots down and reuse the last image
							System.arraycopy(slotLevels, 0, slotLevels, 1, slotLevels.length - 1);
							// The last image, which has just scrolled out of view, moves to the
							// front. slotLevels[0] keeps its stale value until updateSlot below
							// overwrites it, and the later slots then find their levels already in
							// place.
							Image oldImage = images[images.length - 1];
							System.arraycopy(images, 0, images, 1, images.length - 1);							
							images[i] = oldImage;
						}
						
						updateSlot(i, level);
					} else if (idx != i) {
						// level was rendered in another slot, swap it
						Image tmpImg = images[i];
						// When scrolling down, each level sits one slot later, so swapping moves
						// it up without redrawing, and only the last slot is drawn fresh.
						images[i] = images[idx];
						images[idx] = tmpImg;

						int tmpLvl = slotLevels[i];
						slotLevels[i] = level;
						slotLevels[idx] = tmpLvl;
					}
				}
			}
		}

		return scrollOffset;
	}

	@Override
	public void drag(int x, int y) {
		super.drag(x, y);
		
		if (lastX != -1 || lastY != -1) {
			if (y > contentTop && y < contentBottom) {
				// Moving the finger up, to a smaller y, scrolls further down the list.
				setScroll(scrollPos + lastY - y);
				lastX = x;
				lastY = y;
			}
		}
	}
	
	public void handleRelease(int x, int y) {
		if (lastX == -1 && lastY == -1) {
			return;
		}
		
		lastX = lastY = -1;

		if (pressX == -1 && pressY == -1) {
			return;
		}

		if (Math.abs(pressY - y) < listSlotSize / 2) {
			int oldLevel = selectedLevel;
			// The scroll position plus the tap's depth in the list picks the row: at scroll 40, a
			// tap 30 pixels below contentTop with a slot size of 16 gives (40+30)/16 = level 4.
			selectedLevel = (scrollPos + (y - contentTop)) / listSlotSize;
			// A tap below the last level keeps the selection.
			if (selectedLevel >= levels.getSize()) {
				selectedLevel = oldLevel;
				return;
			}

			int idx = indexOfLevel(oldLevel);
			if (idx >= 0) {
				updateSlot(idx, oldLevel);
			}
			
			updateSlot(indexOfLevel(selectedLevel), selectedLevel);
			CallbackQueue.getInstance().enqueue(this, null);
		} else {
			long dt = GameCanvas.lastFrameTime - pressTime;
			
			if (dt < 1) {
				dt = 1;
			}
			
			if (dt < 666) {
				// Scales the swipe to pixels per 33 ms, so 200 pixels in 100 ms gives 66, and an
				// upward swipe scrolls down.
				flingVelocity =  (int)((pressY - y) * 33 / dt);
			}
			
			pressX = pressY = -1;
		}
	}

	@Override
	protected int getHeight() {
		return height;
	}
	
	@Override
	protected int getWidth() {
		return width;
	}

	public boolean isOpened() {
		// False during the opening growth and true from its end onward.
		return status > 0;
	}

	@Override
	public void paint(GraphicsContext g) {
		super.paint(g);
		DrawUtils.fillBorderedRect(g, left, top,
				width, height, 0xff273d52);

		if (status > 0) {
			DrawUtils.drawSpriteShadow(g, titleLabel, left, top);

			if (status >= 2) {
				int visibleListWidth = 213;
				int x = left + 4;
				int y = top + titleLabel.getHeight() + 6;
				g.setClip(x, y, visibleListWidth, listHeight);
				// Rows stack from the top of the clip, shifted up by the offset into the first
				// row, so the clip hides the part above it.
				int offset = y - scrollOffset;
				for (int i = 0; i < loadedCount && i < images.length; i++) {
					g.drawImage(images[i], x, offset, 20);
					offset += images[i].getHeight();
				}
			}
		}
	}
}
