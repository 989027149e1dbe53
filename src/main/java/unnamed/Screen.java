package unnamed;

/**
 * Base of the game's screens: ScreenSwitcher calls update every frame and onShow when the
 * screen becomes current. All callbacks do nothing, so subclasses override only the events they
 * need.
 */
public class Screen {
    public void update() {}
    
    public void onPress(int x,int y) {}
    public void onDrag(int x,int y) {}
    public void onRelease(int x,int y) {}
    
    public void paint(GraphicsContext g,int w,int h) {}    
    public void onHide() {}
    public void onShow() {}
}
