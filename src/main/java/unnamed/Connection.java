/*
 * Declares a single-method contract for closing something; implementers decide what closing
 * releases.
 */
package unnamed;

public interface Connection {
    void close();
}
