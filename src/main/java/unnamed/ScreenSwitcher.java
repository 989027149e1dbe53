/*
 * Routes the game loop to one current Screen, or to MessageDialog while a dialog is open. Dialogs
 * form a stack: pushDialog saves the open one, and popDialog restores the most recent one or
 * closes dialogs when none is saved. While a dialog is open, updates and presses go to the dialog,
 * drags are dropped and releases still reach the screen, and paint shades the screen with tiles
 * before it draws the dialog.
 */
package unnamed;

import java.util.Vector;

public final class ScreenSwitcher {
	
	private static final ScreenSwitcher instance= new ScreenSwitcher();

	public final static ScreenSwitcher getInstance() { return instance; }

	private ScreenSwitcher() {}
	
	private Screen currentScreen;
	private DialogContent currentDialog;
	private final Vector dialogStack= new Vector();
	
	/**
	 * Calls onHide on the old screen and onShow on the new one before switching.
	 */
	public final void setScreen( Screen screen ) {
		// screen must be non-null, and update, paint and the pointer methods also need setScreen
		// to have been called once.
		if ( currentScreen!=null ) currentScreen.onHide();
		screen.onShow();
		currentScreen= screen;
		}
	
	public void popDialog() { if ( dialogStack.size()>0 ) {
			currentDialog= (DialogContent) dialogStack.elementAt( dialogStack.size()-1 );
			dialogStack.removeElement( currentDialog );
			MessageDialog.getInstance().setContent( currentDialog );
			} else currentDialog=null;
		}

	public void clearDialogs() {
		dialogStack.removeAllElements();
		currentDialog= null;
	}

	public void update() {
		if ( currentDialog==null ) currentScreen.update();
			else MessageDialog.getInstance().update();
		}

	/**
	 * Builds a dialog from the WarUnit data for unitType and pushes it over any dialog that is
	 * already open.
	 */
	public void showDialog( int unitType , boolean hasBackButton ) {
		Image typeImage= WarUnit.getTypeImage( unitType );
		String name= WarUnit.getName( unitType );
		Image icon= WarUnit.getIcon( unitType );
		String mainText= WarUnit.getDescription( unitType );
		String[] allowedUnits= WarUnit.getTargets( unitType );
		pushDialog( new DialogContent( typeImage , name , icon , mainText , allowedUnits , hasBackButton ) );
		}
	
	public void onPointerPressed( int x , int y ) {
		if ( currentDialog==null ) currentScreen.onPress( x , y );
			else MessageDialog.getInstance().press( x , y );
		}
	
	public void onPointerDragged( int x , int y ) {
		if ( currentDialog==null )
			currentScreen.onDrag( x , y );
		}

	public void onPointerReleased( int x , int y ) {
		currentScreen.onRelease( x , y );
		}

 	public void pushDialog( DialogContent newDialog ) { // makes newDialog the current dialog
 		if ( currentDialog!=null ) dialogStack.addElement( currentDialog ); // push
		MessageDialog.getInstance().setContent( newDialog );
 		currentDialog= newDialog;
 		}

    public final void fillTiled( GraphicsContext g , int ofsx , int ofsy , int width , int height ) {
        // Tiles Images.shadow from the origin in whole steps, so the last row and column of tiles
        // may run past width and height.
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
