package circle.game.libraries.ui.infinitecycleviewpager.infinitecycleviewpager;

import android.view.View;

/**
 * Told about each page the cycle pager lays out: offset is the page's distance from the centre in
 * page widths (0 for the centred page).
 */
public interface OnInfiniteCyclePageTransformListener {
    void onPreTransform(View page, float offset);

    void onPostTransform(View page, float offset);
}
