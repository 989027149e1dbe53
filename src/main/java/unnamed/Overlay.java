package unnamed;

/**
 * Joins the input and output connection types and declares nothing of its own.
 */
public interface Overlay extends InputConnection, OutputConnection {
}
