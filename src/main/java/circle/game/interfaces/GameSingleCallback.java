package circle.game.interfaces;

/**
 * Told when the single-player card of the main menu pager is tapped.
 */
public interface GameSingleCallback {
    void onGameSingleClicked();
}
