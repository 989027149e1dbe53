package unnamed;

/**
 * All callbacks do nothing, so subclasses override only the events they need.
 */
public class TouchListener {
    public void onAttach() {}
    
    public void onPress(int x,int y) {}
    public void onDrag(int x,int y) {}
    public void onRelease(int x,int y) {}
    
    public void paint(GraphicsContext g,int w,int h) {}    
    public void onHide() {}
    public void onDetach() {}
}
