/*
 * Combines the input and output connection types into a single type.
 */
package unnamed;

public interface StreamConnection extends InputConnection, OutputConnection {
}
