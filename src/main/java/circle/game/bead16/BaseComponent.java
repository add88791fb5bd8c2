/*
 * Declares an empty abstract base type with no fields or methods.
 */
package circle.game.bead16;

public abstract class BaseComponent {}
