/*
 * Singleton tooltip: show builds a text label boxed around a point and kept on screen, and paint
 * draws it for 1500 ms after the last show unless hide ends it early.
 */
package unnamed;

public final class Tooltip {

	private static final Tooltip instance= new Tooltip();
	private Tooltip() { }

	private static void drawFrame( GraphicsContext g , int x , int y , int w , int h ) {
		g.setColor( 0xFF092339 ); g.drawRect( x , y , w , h );
		g.setColor( 0xFF005886 ); g.drawRect( x-1 , y-1 , w+2 , h+2 );
		g.setColor( 0xFF000000 ); g.drawRect( x-2 , y-2 , w+4 , h+4 );
		}

	protected final static Tooltip getInstance() { return instance; }

	private TextBlock label;
	private long time;
	private int left, top, width, height;

    protected void show( String string , int centerx , int centery ) {
		label= new TextBlock( string , 0xFF0099DD , 0 );
        time= GameCanvas.lastFrameTime;
        // The box is the text width plus 3 px per side and the text height plus 1 px per side,
        // centred on the point and clamped to 5..475 across and 5..315 down; after the clamp left
        // is moved a further 3 px left.
        left= centerx-( width= label.getWidth() )/2; width+= 3*2;
        top= centery-( height= label.getHeight()+1*2 )/2;
    	if ( left<5 ) left= 5; else if ( left+width>475 ) left= 475-width;
    	left-= 3;
    	if ( top<5 ) top= 5; else if ( top+height>315 ) top= 315-height;
    	}

    protected void hide() { time=0; }

	protected void paint( GraphicsContext g ) {
		if ( label==null || GameCanvas.lastFrameTime-time >= 1500L ) return;
		DrawUtils.setFullClip( g );
		g.setColor( 0xFF0099DD );
		g.fillRect( left , top , width , height );
    	label.paintCentered( g , left , top-2 , width , height );
		drawFrame( g , left , top-1 , width-1 , height-2 );
		}

	}
