/*
 * Builds one tab's view as a vertical stack: a title that takes all the height the bar leaves, and
 * a colour bar beneath it. The host sets the position and calls select to change the bar's colour
 * and the title's opacity. The public setters return the tab, so calls can be chained.
 */
package circle.game.libraries.ui.materialtab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a MaterialTabHost: a title with a bar in the host's accent colour under it while
 * selected.
 */
public class MaterialTab {
    private final LinearLayout view;
    private final TextView text;
    private final View bar;
    private MaterialTabListener listener;
    private int position;

    MaterialTab(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setAllCaps(true);
        bar = new View(context);
        // Height 0 with weight 1 makes the title fill whatever height the fixed bar leaves over.
        view.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // 3 dp is converted to pixels by the screen density, and the int cast drops any fraction:
        // density 2.0 gives a 6 px bar, and density 1.5 gives 4 px (4.5 cut down).
        view.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density)));
    }

    public MaterialTab setText(CharSequence title) {
        text.setText(title);
        return this;
    }

    /** Sets the title's font from a font file in the assets. */
    public MaterialTab setTypeface(String assetPath) {
        text.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), assetPath));
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    MaterialTabListener getTabListener() {
        return listener;
    }

    View getView() {
        return view;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /**
     * The bar turns transparent but stays in place, so the title keeps the same height whether the
     * tab is selected or not. An unselected title is drawn at 60% opacity.
     */
    void select(boolean selected, int accentColor) {
        bar.setBackgroundColor(selected ? accentColor : Color.TRANSPARENT);
        text.setAlpha(selected ? 1f : 0.6f);
    }
}
