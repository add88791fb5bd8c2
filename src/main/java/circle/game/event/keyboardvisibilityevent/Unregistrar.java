package circle.game.event.keyboardvisibilityevent;

/**
 * Removes a keyboard visibility listener that was set.
 */
public interface Unregistrar {
    void unregister();
}
