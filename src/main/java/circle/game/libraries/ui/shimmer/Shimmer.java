package circle.game.libraries.ui.shimmer;

/**
 * The shimmer animation. Hands on to the served Shimmer-android library (com.romainpiel.shimmer).
 */
public class Shimmer extends com.romainpiel.shimmer.Shimmer {
}
