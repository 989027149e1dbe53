/*
 * Holds an active flag and x, y coordinates tied to one GameCanvas.
 */
package unnamed;

final class PointerState {
  boolean active;
  int x;
  int y;
  final GameCanvas owner;

  PointerState(GameCanvas owner) {
    this.owner = owner;
  }
}
