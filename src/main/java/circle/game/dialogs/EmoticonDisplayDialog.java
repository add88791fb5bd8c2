package circle.game.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import circle.game.bead16.R;
import circle.game.utils.Emoji;

import java.util.Arrays;

/**
 * Shows one emoticon, width by height pixels, at the top of the screen: on the left for "me",
 * on the right for "opp", the sides of the two players' name plates. It closes itself after two
 * seconds.
 */
public class EmoticonDisplayDialog extends ParentDialog {
    private final String meOrOpp;
    private final String emoticonName;
    private final int width, height;

    public EmoticonDisplayDialog(Context context, String meOrOpp, String emoticonName, int width, int height) {
        super(context);
        this.meOrOpp = meOrOpp;
        this.emoticonName = emoticonName;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Emoji.NAME[i] names the image Emoji.EMO[i]; an unknown name shows nothing.
        int index = Arrays.asList(Emoji.NAME).indexOf(emoticonName);
        if (index >= 0)
            image.setImageResource(Emoji.EMO[index]);
        setContentView(image, new ViewGroup.LayoutParams(width, height));
        setLayoutParameter();
        image.postDelayed(this::dismiss, 2000);
    }

    @Override
    public void setLayoutParameter() {
        super.setLayoutParameter();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0f;
        params.gravity = Gravity.TOP | (meOrOpp.equals("me") ? Gravity.LEFT : Gravity.RIGHT);
        params.windowAnimations = meOrOpp.equals("me") ? R.style.EmoticonDialogAnimation : R.style.EmoticonReceiveAnimation;
        getWindow().setAttributes(params);
    }
}
