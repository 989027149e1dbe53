package unnamed;

import java.util.Vector;

/**
 * Holds the current screen and a stack of dialogs. While a dialog is open it gets updates and
 * presses, and it is painted over a tiled shadow.
 */
public final class ScreenManager2 {
	
	private static final ScreenManager2 instance= new ScreenManager2();

	public final static ScreenManager2 getInstance() { return instance; }

	private ScreenManager2() {}
	
	private TouchListener currentScreen;
	private MenuEntry currentDialog;
	private final Vector dialogStack= new Vector();
	
	/**
	 * Calls onHide on the old screen and onDetach on the new one before switching.
	 */
	public final void setScreen( TouchListener screen ) {
		if ( currentScreen!=null ) currentScreen.onHide();
		screen.onDetach();
		currentScreen= screen;
		}
	
	/**
	 * Shows the dialog stacked most recently and discards the current one; with an empty stack
	 * dialogs close.
	 */
	public void popDialog() { if ( dialogStack.size()>0 ) {
			currentDialog= (MenuEntry) dialogStack.elementAt( dialogStack.size()-1 );
			dialogStack.removeElement( currentDialog );
			MessageDialog.getInstance().setContent( currentDialog );
			} else currentDialog=null;
		}

	public void clearDialogs() {
		dialogStack.removeAllElements();
		currentDialog= null;
	}

	public void update() {
		// Screens do their per-frame work in onAttach.
		if ( currentDialog==null ) currentScreen.onAttach();
			else MessageDialog.getInstance().update();
		}

	public void showDialog( int unitType , boolean okayToStart ) {
		Image img= WarUnit.getTypeImage( unitType );
		String name= WarUnit.getName( unitType );
		Image img2= WarUnit.getIcon( unitType );
		String mainText= WarUnit.getDescription( unitType );
		String[] allowedUnits= WarUnit.getTargets( unitType );
		pushDialog( new MenuEntry( img , name , img2 , mainText , allowedUnits , okayToStart ) );
		}
	
	public void onPointerPressed( int x , int y ) {
		if ( currentDialog==null ) currentScreen.onPress( x , y );
			else MessageDialog.getInstance().press( x , y );
		}
	
	public void onPointerDragged( int x , int y ) {
		// Drags are dropped while a dialog is open, but releases always reach the screen.
		if ( currentDialog==null )
			currentScreen.onDrag( x , y );
		}

	public void onPointerReleased( int x , int y ) {
		currentScreen.onRelease( x , y );
		}

 	public void pushDialog( MenuEntry newDialog ) { // makes newDialog the current dialog
 		if ( currentDialog!=null ) dialogStack.addElement( currentDialog ); // push
		MessageDialog.getInstance().setContent( newDialog );
 		currentDialog= newDialog;
 		}

    public final void fillTiled( GraphicsContext g , int ofsx , int ofsy , int width , int height ) {
        // The last tile in a row or column may reach past width or height.
        for (int x=0; x<width; x+=Images.shadow.getWidth())
            for (int y=0; y<height; y+=Images.shadow.getHeight())
                g.drawImage( Images.shadow , ofsx+x , ofsy+y , 20 );
        }
    
	public void paint( GraphicsContext g ) {
		DrawUtils.setFullClip( g );
		currentScreen.paint( g, 0 , 0 ) ;
		if (currentDialog != null) {
			DrawUtils.setFullClip( g );
			fillTiled( g , 0 , 0 , 480 , 320 );
			MessageDialog.getInstance().paint( g ) ;
			}
		}

	}
