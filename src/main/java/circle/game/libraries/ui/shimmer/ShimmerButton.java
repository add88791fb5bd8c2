package circle.game.libraries.ui.shimmer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A Button that Shimmer can run a light reflection over. Hands on to com.romainpiel.shimmer.
 */
public class ShimmerButton extends com.romainpiel.shimmer.ShimmerButton {

    public ShimmerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
