/*
 * Shows a scrolling table of online high scores. requestScores asks ScoreService for rows and
 * shows a wait screen, and onResult parses the reply, hands it to loadScores and switches to this
 * screen or to an error screen. update then reveals rows one at a time and applies fling and
 * target scrolling, while paint draws rows from images cached in rowBuffers. Touch handlers drive
 * dragging, flings, the Back or Continue button, the player-score shortcut and the link label.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class HighScoreScreen extends Screen implements ResultListener {
	
	private static final HighScoreScreen instance= new HighScoreScreen();
	private static final Calendar calendar= Calendar.getInstance();
	
	private final TextBlock titleLabel= new TextBlock( "High Scores" , 0xFF17222C , 0 , 466 , BitmapFont.SIZE , 1 , 1 );
	private final TextBlock yourScoreLabel= new TextBlock( "Your high score:" , 0xFF17222C , 1 );
	private int playerScore;
	private int playerRow;
	private TextBlock playerScoreLabel;
	private String playerScoreText= "";
	private final TextBlock[] linkLabels= { new TextBlock( "visit" , 0xFF001030 , 0 ) , new TextBlock( "www.highscores.example" , 0xFF001030 , 1 ) , new TextBlock( "for more highscores" , 0xFF001030 , 0 ) };
	private Screen parentScreen;
	private final ToggleButton backButton= new ToggleButton( "Back" , 3 , 320-ToggleButton.buttonHeight-3-1 , 50 , this );
	private final ToggleButton continueButton= new ToggleButton( "Continue" , 416 , 320-ToggleButton.buttonHeight-3-1 , 60 , this );
	
	private static String twoDigits( int n ) {
		return ( n < 10 ) ? ( '0' + Integer.toString(n) ) : Integer.toString( n );
		}
	
	public static String formatDate( long time ) {
		calendar.setTime( new Date(time) );
		int year= calendar.get( Calendar.YEAR );
		String month= twoDigits( calendar.get(Calendar.MONTH)+1 );
		String day= twoDigits( calendar.get(Calendar.DAY_OF_MONTH) );
		return month + '-' + day + '-' + year; // mm-dd-yyyy
		}
	
	/**
	 * One String[] per table row, indexed by the COL_ constants; it is rewritten in place by
	 * loadScores and set to null by clearCaches.
	 */
	private String[][] scores;
	private static final String[] columnTitles= { "#" , "Name" , "Score" , "Level" , "Date" , "Country" , "Platform" };
	private static final int COL_NUMBER=0, COL_NAME=1, COL_SCORE=2, COL_LEVEL=3, COL_DATE=4 , COL_COUNTRY=5, COL_PLATFORM=6;
	private static final TextBlock[] headerLabels= new TextBlock[ columnTitles.length ];
	/**
	 * Pixel width of each column, indexed like columnTitles; drawRow and paint both advance x by
	 * these so that headers and cells line up.
	 */
	private static final int[] columnWidths= { 35 , 110 , 50 , 40 , 85 , 55 , 85 , 80 };
	private static final int rowHeight= BitmapFont.SIZE+4;
	private static final int headerY= BitmapFont.SIZE+3+10;
	private static final int footerY;
	private static final int margin= 7;
	private static final int listHeight= 320-BitmapFont.SIZE-margin-ToggleButton.buttonHeight-3-7-2;
	private static final int panelWidth= 473;
	private static final int clipWidth= 473;
	private static final int listTop= BitmapFont.SIZE*2+20 ;
	private static final int listViewHeight= listHeight-BitmapFont.SIZE*3+2 ;
	private static final int listBottom= listTop+listViewHeight;
	/**
	 * Rows needed to cover the view plus one, because a scrolled view shows part of an extra row;
	 * rowBuffers adds one more slot on top of that.
	 */
	private static final int lines= listViewHeight / rowHeight +1;
	/**
	 * Pre-rendered row images; rowNumbers[i] holds the table row drawn in rowBuffers[i], or -1 for
	 * a blank or undrawn slot.
	 */
	private static final Image[] rowBuffers= new Image[lines+1];
	private static final int[] rowNumbers= new int[ rowBuffers.length ];
	static {
		for (int i=0; i<columnTitles.length; i++) headerLabels[i]= new TextBlock( columnTitles[i] , 0xFF17222C , 1 );
		for (int i=0; i<rowBuffers.length; i++) rowBuffers[i]= Image.createImage( 466 , rowHeight );
		footerY= headerY+listHeight-rowHeight-3;
		}
	private String mode= "1";
	
	/**
	 * Renders one table row into the buffer of slot row and records rowNum for that slot; a null
	 * texts paints a blank filler and marks the slot -1. The player's row is highlighted and the
	 * other even rows get a lighter shade.
	 */
	private void drawRow( int row , Image buf , int rowNum , String[] texts ) {
		GraphicsContext g= buf.getGraphics();
		DrawUtils.setFullClip( g );
		if ( texts==null ) {
			rowNumbers[row]= -1;
			g.setColor( 0xFF273D52 );
			g.fillRect( 0 , 0 , buf.getWidth() , buf.getHeight() );
			} else {
			rowNumbers[row]= rowNum;
			int c= 0xFF172D42;
			if ( rowNum==playerRow ) c=0xFF1F6EB5;
			else if ( rowNum%2==0 ) c=0xFF374D62;
			g.setColor( c );
			g.fillRect( 0 , 0 , buf.getWidth() , buf.getHeight() );
			int y= ( buf.getHeight()-BitmapFont.SIZE )/2 ;
			int x=15 ;
			for (int i=0; i<texts.length; i++) {
				int width= columnWidths[i];
				// The rank column is drawn right-aligned so that it ends 22 px into its cell.
				if ( i==COL_NUMBER ) {
					drawRightAligned( g , texts[i] , x+22 , y , 1 ); x+=width;
					continue;
					}
				if ( i==COL_COUNTRY ) { DrawUtils.setFullClip( g );
					Image img= CountryRegistry.getInstance().getFlag( texts[i] );
					if ( img!=null ) {
						g.drawImage( img , x , ( rowHeight-img.getHeight() )/2 , 20 );
						// The icon's width is added to x and taken away from width, so after the
						// text x still ends at the start of the next column.
						x+= img.getWidth()+5; width-=img.getWidth()+5;
						}
					} else
				if ( i==COL_PLATFORM ) { DrawUtils.setFullClip( g );
					Image img= PlatformIcons.getInstance().getPlatformIcon( texts[i] );
					if ( img!=null ) {
						g.drawImage( img , x , ( rowHeight-img.getHeight() )/2 , 20 );
						x+= img.getWidth()+5; width-=img.getWidth()+5;
						}
					}
				BitmapFont.drawString( g , texts[i] , 0 , x , y ); x+=width;
				} // for i
			}
		}

	protected final static HighScoreScreen getInstance() { return instance; }

	private HighScoreScreen() {
		}
	
	private long scrollStartTime;
	/**
	 * Takes the scores array and rewrites it in place. Long names are cut and date fields are
	 * formatted. needsInit makes the next update reset the scroll.
	 */
	protected void loadScores( Screen parentScreen , String[][] scores , int playerScore , int playerRow , String mode ) {
		// parentScreen decides which button is shown: null gives Continue, anything else gives
		// Back.
		this.parentScreen= parentScreen;
		this.scores= scores; this.playerScore= playerScore; this.playerRow= playerRow;
		this.mode= mode;
		// Total table height minus the visible height, e.g. 100 rows of 16 px in a 120 px view
		// give 1480; a table shorter than the view gives 0.
		maxScroll= Math.max( 0 , scores.length*rowHeight-listViewHeight );
		// Names wider than 100 px (the 110 px Name column minus 10) are cut at
		// BitmapFont.breakIndex for that width.
		int maxLen= columnWidths[COL_NAME]-10;
		for (int i=0; i<scores.length; i++) { // truncate names if too long
			String name= scores[i][COL_NAME];
			if ( BitmapFont.stringWidth( name )>maxLen ) {
				name= name.substring( 0 , BitmapFont.breakIndex(name,maxLen,false) ) + "...";
				scores[i][COL_NAME]= name;
				}
			String date= scores[i][COL_DATE];
			// Dates are parsed as milliseconds for formatDate; text that fails to parse, or a
			// value that is not positive, becomes an empty cell.
			long time= -1;
			try {
				time= Long.parseLong( date );
				} catch (Exception e) { }
			date= ( time>0 ) ? formatDate(time) : "";
			scores[i][COL_DATE]= date;
			}
		int highscore= Database.getInstance().getInt( "highscore_NavyStrat_15" , -1 );
		// Footer text: the stored highscore entry from Database (-1 when it is missing), two
		// spaces, then "#" and playerScore.
		playerScoreText= Integer.toString(highscore)+"  #"+playerScore;
		CountryRegistry.getInstance().reset();
		// Forgetting every slot and the last top row forces the next syncRows to redraw all
		// buffers from the new table.
		for (int i=0; i<rowNumbers.length; i++) rowNumbers[i]=-1;
		lastCachePos= Integer.MIN_VALUE;
		scrollStartTime= GameCanvas.lastFrameTime;
		revealedRows= 0;
		needsInit= true;
		}
	private boolean needsInit;
	
	/**
	 * Handles three sources: the ScoreService reply, the Back button and the Continue button; a
	 * button counts only when it is the one shown for the current parentScreen.
	 */
	public void onResult( Object source , Object result ) { // called by ScoreService
		if ( source==ScoreService.getInstance() ) {
			String error= null;
			if ( result==null ) {
				error= "Unable to connect to the server.";
				} else
			if ( result=="Communication error." ) {
				error= "Communication error.";
				} else {
				try {
					// In the reply, results[0] is the player's line, whose fields 1 and 2 give the
					// row and the score, and each later string is one ';'-separated table row; any
					// cast, index or parse failure lands in the catch and is reported as a
					// communication error.
					String[] results= (String[]) result;
					String[] playerFields= GameUtils.split( results[0] , ";", true );
					int playerRow= Integer.parseInt( playerFields[1] ) ;
					int playerScore= Integer.parseInt( playerFields[2] );
					scores= new String[ results.length-1 ][];
					for (int i=1; i<results.length; i++) {
						scores[i-1]= GameUtils.split( results[i] , ";", true );
						}
					// Passing this as parentScreen means a table fetched here always shows Back
					// rather than Continue.
					loadScores( this , scores , playerScore , playerRow, mode );
					} catch (Exception e) {
					DebugLog.logException( this , "callBack" , e );
					error= "Communication error.";
					}
				}
			if ( error==null ) {
				ScreenSwitcher.getInstance().setScreen( this ); // display high scores
				} else {
				DebugLog.logError( this , error );
				ErrorScreen.getInstance().setMessage( error , MainMenu.getInstance() );
				ScreenSwitcher.getInstance().setScreen( ErrorScreen.getInstance() );
				}
			} else
		if ( parentScreen!=null && source==backButton ) { // Back - to main menu
			ScreenSwitcher.getInstance().setScreen( MainMenu.getInstance() );
			clearCaches();
			} else
		if ( parentScreen==null && source==continueButton ) { // Continue
			int defaultValue = 0 ;
			int mission = Database.getInstance().getInt( "level_NavyStrat_15" , defaultValue );
			// Any stored level below 2, including the default 0 for a missing key, is raised to 2
			// before the mission starts.
			if ( mission<2 ) {
				DebugLog.warn( this , "Invalid level to continue: "+mission+" (DB inconsistency)" );
				mission= 2;
				}
			LevelManager.getInstance().setMission( mission , false );
			ScreenSwitcher.getInstance().setScreen( LevelManager.getInstance() );
			clearCaches();
			}
		}
	
	// Releases the flag and platform icon caches and the score table.
	private void clearCaches() {
		CountryRegistry.getInstance().clear();
		PlatformIcons.getInstance().clear();
		scores= null;
		}
	
	/**
	 * Starts an asynchronous fetch of 100 rows; the answer arrives in onResult. Without a session
	 * id an empty id is sent and mode "0" falls back to "1". If start returns false, the wait
	 * screen is not shown and the table stays.
	 */
	protected void requestScores( String message , Screen parentScreen , String mode ) {
		this.parentScreen= parentScreen;
		String sessionid= Database.getInstance().getString( "sessionid_NavyStrat_15" , null );
		if ( sessionid==null ) {
			sessionid= "";
			if ( mode=="0" ) {
				DebugLog.warn( this , "load: ennek nem szabadna megtortennie" );
			 	mode= "1";
			 	}
			}
		this.mode= mode;
		final String COUNT= "100";
		// Parameters go to ScoreService in the order session id, mode, row count.
		String[] params= { sessionid , mode , COUNT };
		if ( ScoreService.getInstance().start( 2 , params , this ) ) {
			scores= null;
			WaitScreen.getInstance().setMessage( message );
			ScreenSwitcher.getInstance().setScreen( WaitScreen.getInstance() );
			}
		}
	
	private void drawRightAligned( GraphicsContext g , String text , int x , int y , int color ) {
		BitmapFont.drawString( g , text , color , x-BitmapFont.stringWidth(text) , y );
		}
	
	/**
	 * lastCachePos is the top row index that was last synced (MIN_VALUE forces a full redraw), and
	 * cachePos is the pixel offset into that row, which paint subtracts.
	 */
	private int lastCachePos= Integer.MIN_VALUE, cachePos;
	
	private int maxScroll;
	private int revealedRows; // should initially be 0
	public void update() { super.update();
		if ( needsInit ) { needsInit= false; setScroll( 0 ); } // this is necessary between loading two score tables
		// One more row is revealed for every 133 ms since loadScores, so after 400 ms 3 rows show.
		// This block stops once all buffers are revealed, so the jump to the player's row in mode
		// "0" is set up only once.
		if ( revealedRows<rowBuffers.length ) { revealedRows= (int)( (GameCanvas.lastFrameTime-scrollStartTime) / 133L );
			if ( revealedRows>=rowBuffers.length )
				if ( mode=="0" ) scrollToPlayerRow();
			}
		if ( scrollVelocity!=0 ) {
			setScroll( scrollPos+scrollVelocity );
			// Each frame the fling keeps about nine tenths of its speed (33 becomes 29) and stops
			// once the speed is below 9.9, where the step falls under the 1 px threshold.
			scrollVelocity= (int) GameUtils.approachWithThreshold( scrollVelocity , 0 , 9.9 , 1 );
			}
		if ( targetScroll>=0 ) if ( scrollPos!=targetScroll ) {
			// now try to scroll to make the player's high score visible
			scrollPos= (int) GameUtils.approachWithThreshold( scrollPos , targetScroll , 3.3 , 1 );
			setScroll( scrollPos );
			if ( scrollPos==targetScroll ) targetScroll=-1;
			}
		if ( parentScreen==null ) continueButton.update(); else backButton.update();
		}
	
	private int scrollPos;
	private int targetScroll= -1;
	private int scrollVelocity;
	
	private void scrollToPlayerRow() {
		// With 16 px rows and a 120 px view, row 20 gives 320-40 = 280, which is then clamped to
		// 0..maxScroll so update can land on it exactly.
		targetScroll= rowHeight*playerRow-listViewHeight/3 ; // bring the player's row into view
		if ( targetScroll<0 ) targetScroll=0; else if ( targetScroll>maxScroll ) targetScroll= maxScroll;
		}
	
	private int dragX=-1, dragY= -1;
	private int touchStartX= -1, touchStartY= -1; // set upon pointer press inside the list, reset to -1 otherwise
	private long touchTime; // time of the pointer press
	public void onPress( int x , int y ) { super.onPress( x , y );
		// A press inside the list starts a possible drag or fling. Any other press cancels the
		// gesture and is tested against the shown button, then the score labels (mode "0" reload
		// when playerRow is negative, otherwise a scroll to the player's row), then the middle
		// link label.
		if ( x>margin && x<473 && y>listTop && y<listBottom ) {
			touchTime= GameCanvas.lastFrameTime;
			touchStartX= x; touchStartY= y; dragX= x; dragY= y;
			} else {
			touchTime= 0;
			touchStartX= -1; touchStartY= -1; dragX= -1; dragY= -1;
			if ( parentScreen!=null && backButton.contains(x,y) ) backButton.press();
			else if ( parentScreen==null && continueButton.contains(x,y) ) continueButton.press();
			else if ( ( playerScore>0 && yourScoreLabel.contains(x,y) ) || ( playerScoreLabel!=null && playerScoreLabel.contains(x,y) ) )
				if ( playerRow<0 ) requestScores( "High Scores" , parentScreen , "0" );
				else scrollToPlayerRow();
			else if ( linkLabels[1].contains(x,y) ) UrlLauncher.getInstance().openLink( 1 );
			}
		}
	
	public void onDrag(int x, int y) { super.onDrag(x, y);
        // Ignored unless the gesture began inside the list and the pointer is still inside it;
        // content follows the finger, so moving up 10 px raises scrollPos by 10.
        if ( ( dragX==-1 && dragY==-1 ) || x<=margin || x>=473 || y<=listTop || y>=listBottom ) return;
        setScroll( scrollPos+dragY-y );
        dragX= x; dragY= y;
        }

    public void onRelease(int x, int y) { super.onRelease(x, y);
		if ( ( dragX==-1 && dragY==-1 ) ) return;
		dragX= -1; dragY= -1;
		if ( ( touchStartX==-1 && touchStartY==-1 ) ) return;
        long time= GameCanvas.lastFrameTime-touchTime;
        // A release within 666 ms of the press counts as a fling: the velocity is the whole
        // vertical travel times 33 divided by the elapsed ms, so 200 px up in 200 ms gives 33 px
        // per update. The elapsed time is kept at 1 or more to avoid dividing by zero.
        if ( time< 333*2 ) { // fling
        	if ( time<1 ) time=1;
        	scrollVelocity= (touchStartY-y)*33/(int)time ;
        	}
        touchStartX= -1; touchStartY= -1;
	}
	
    private void setScroll( int p ) {
    	if ( p<0 ) p=0; else if ( p>maxScroll ) p= maxScroll;
		scrollPos= p;
		cachePos= syncRows( p );
    	}

    /**
     * Makes slot i hold table row top+i, where top = pos/rowHeight, and returns pos%rowHeight, so
     * pos 37 with 16 px rows gives top row 2 and offset 5. It does the work only when the top row
     * changes: rows already drawn in another slot are swapped into place, rows past the end become
     * blanks, and the rest are redrawn.
     */
    private int syncRows( final int pos ) {
    	final int cachePos= pos%rowHeight;
		int currentRow= pos/rowHeight;
		if ( currentRow!=lastCachePos ) {
			lastCachePos= currentRow;
		    for (int i=0; i<rowBuffers.length; i++) {
		    	int row= currentRow+i;
		    	String[] texts= null; if ( row < scores.length ) texts= scores[row];
		    	if ( texts==null ) drawRow( i , rowBuffers[i] , row , texts );
		    	else {
			    	int found= findRowSlot(row);
			    	if ( found<0 ) {
						if ( i==0 && row==rowNumbers[0]-1 ) { // we can work cheaper in this case: shift the cache by one row
							// Moving every slot down by one leaves later rows where the following
							// iterations expect them, and the freed last buffer is reused for slot
							// 0.
							System.arraycopy( rowNumbers , 0 , rowNumbers , 1 , rowNumbers.length-1 );
							Image tmp= rowBuffers[ rowBuffers.length-1 ];
							System.arraycopy( rowBuffers , 0 , rowBuffers , 1 , rowBuffers.length-1 );
							rowBuffers[i]= tmp;
							}
			    		drawRow( i , rowBuffers[i] , row , texts );
		    			} else
					if ( found!=i ) {
						Image tmp= rowBuffers[i]; rowBuffers[i]= rowBuffers[found]; rowBuffers[found]= tmp;
						int swapped= rowNumbers[ i ]; rowNumbers[i]= row; rowNumbers[found]= swapped;
						}
		    		} // else
		    	} // for i
			} // if
		return cachePos;
    	}

    /**
     * Linear search over rowNumbers; returns -1 when the row is in no slot.
     */
    private int findRowSlot( int rowNo ) {
		for (int i=0; i<rowNumbers.length; i++) if ( rowNumbers[i]==rowNo ) return i;
		return -1;
		}
	
    /**
     * Rows are drawn only up to revealedRows for the reveal. They are shifted up by cachePos and
     * clipped to the list view. Headers and footer are painted afterwards over them.
     */
    public void paint( GraphicsContext g , int x , int y ) { super.paint(g, x, y);
		g.setColor( 0xFF001030 ); g.fillRect( x , y , 480 , 320 );
		x+=3; y+=3;
		DrawUtils.fillPanel( g , x , y , panelWidth , BitmapFont.SIZE+8 );
		titleLabel.paint( g , x+4 , y+4 );
		y+= BitmapFont.SIZE+10; // now for the list and the column headers
		DrawUtils.fillBorderedRect( g , x , y , panelWidth , listHeight , 0xFF273D52 ); // list background
		x+= 4; y+= BitmapFont.SIZE+7-cachePos;
	    g.setClip( margin , listTop , clipWidth , listViewHeight );
		for (int i=0; i<revealedRows && i<rowBuffers.length; i++) {
		    g.drawImage( rowBuffers[i] , x , y , 20 );
		    y+= rowBuffers[i].getHeight();
		    }
	    DrawUtils.setFullClip( g );
		x= x-4 ;
		g.setColor( 0xFF17222C ); g.fillRect( x+4 , headerY+4 , 466 , BitmapFont.SIZE+3 ); // column headers
		g.setColor( 0xFF090D11 );
		g.drawLine( x+4 , BitmapFont.SIZE+headerY+6 , x+4+panelWidth-margin-1 , BitmapFont.SIZE+headerY+6 );
		int actualY= headerY+4;
		int colX= x+19;
		// The rank header is right-aligned near the end of its column, and the others are
		// left-aligned at their column start.
		for (int i=0; i<headerLabels.length; i++) {
			if ( i==COL_NUMBER ) { colX+=columnWidths[i];
				headerLabels[i].paint( g , colX-headerLabels[i].getWidth()-13 , actualY );
				} else {
				headerLabels[i].paint( g , colX , actualY );
				colX+=columnWidths[i];
				}
			}
		DrawUtils.setFullClip( g );
		g.setColor( 0xFF17222C ); g.fillRect( margin , footerY , 466 , rowHeight ); // footer background
		g.setColor( 0xFF090D11 );
		g.drawLine( margin , footerY , 472 , footerY ); // footer line

		if ( playerScore>0 ) {
			if ( playerScoreLabel==null || !playerScoreLabel.getString().equals( playerScoreText ) )
				playerScoreLabel= new TextBlock( playerScoreText , 0xFF17222C , 0 );
			// The pair ends 5 px short of panelWidth: 20 px of slack minus the 15 px gap between
			// the two labels.
			int left= panelWidth-( yourScoreLabel.getWidth()+playerScoreLabel.getWidth()+20 );
			yourScoreLabel.paint( g , left , footerY+2 );
			playerScoreLabel.paint( g , left+yourScoreLabel.getWidth()+15 , footerY+2 );
			}
		
		int space= BitmapFont.stringWidth(" ");
		// Centres the three link labels, joined by single spaces, across the 480 px width on the
		// Back button's line; Continue sits at the same height.
		x= ( 480-TextBlock.totalWidth( linkLabels , space ) )/2 + x-3 ;
		y= backButton.getTop()+5;
		for (int i=0; i<linkLabels.length; i++) {
			linkLabels[i].paint( g , x , y );
			x+= linkLabels[i].getWidth()+space;
			}
		if ( parentScreen==null ) continueButton.paint( g );
		else backButton.paint( g );

		}

	}
