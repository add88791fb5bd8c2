/*
 * Lets the user pick a background and a bead set from two galleries of image thumbnails and saves
 * each choice to preferences. onCreateView first reads the saved indexes, then builds each gallery
 * with one ImageView per resource entry, overlaying a tick image on the selected one. Clicking a
 * thumbnail saves its index, updates the matching field and rebuilds that whole gallery so the
 * tick moves. The host activity must be SettingsMain, because onCreate casts to it.
 */
package circle.game.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import circle.game.activities.SettingsMain;
import circle.game.bead16.R;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;

public class SettingsTheme extends Fragment {

    private LinearLayout backgroundGallery;
    private LinearLayout beadGallery;
    SettingsMain settingsActivity;
    /**
     * Indexes into Resources.BACKGROUND and Resources.BEAD_SET, read with getPreferenceIntZero. A
     * stored index outside the array's range simply leaves no thumbnail ticked.
     */
    int backgroundTick, beadTick;

    public static SettingsTheme newInstance(int position) {
        return new SettingsTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsActivity = (SettingsMain) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_theme, container, false);
        backgroundGallery = v.findViewById(R.id.background_gallery);
        beadGallery = v.findViewById(R.id.bead_gallery);
        // The ticks must be loaded before the galleries are built, because the build loops compare
        // each index with them.
        getSetting();
        configBackgroundGallery();
        configBeadGallery();
        return v;
    }

    private void getSetting() {
        backgroundTick = settingsActivity.getPreferenceIntZero(Prefs.BACKGROUND_TICK);
        beadTick = settingsActivity.getPreferenceIntZero(Prefs.BEAD_TICK);
    }

    public void configBackgroundGallery() {
        for (int count = 0; count < Resources.BACKGROUND.length; count++) {
            ImageView img = new ImageView(getActivity());
            // LayoutParams sizes and margins are raw pixels, so each 174 by 280 thumbnail looks
            // smaller on denser screens.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(174, 280);
            linearLayoutParams.setMargins(1, 1, 1, 1);
            img.setLayoutParams(linearLayoutParams);
            img.setBackgroundResource(Resources.BACKGROUND[count]);
            // The background resource remains the thumbnail, and the tick goes in the image layer
            // on top of it, on this index only.
            if (count == backgroundTick)
                img.setImageResource(R.drawable.ic_background_tick);
            // The index travels in the view tag, so the shared listener recovers which thumbnail
            // was tapped without capturing the loop variable.
            img.setTag(count);
            img.setAdjustViewBounds(true);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof Integer) {
                        int pos = (Integer) v.getTag();
                        setBackgroundSetting(pos);
                    }
                }
            });
            backgroundGallery.addView(img);
        }
    }

    public void configBeadGallery() {
        for (int count = 0; count < Resources.BEAD_SET.length; count++) {
            ImageView img = new ImageView(getActivity());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(158, 92);
            linearLayoutParams.setMargins(3, 2, 3, 2);
            img.setLayoutParams(linearLayoutParams);
            img.setBackgroundResource(Resources.BEAD_SET[count]);
            if (count == beadTick)
                img.setImageResource(R.drawable.ic_bead_set_tick);
            // Same tagging and tick scheme as the background gallery, but with 158 by 92 pixel
            // cells and the bead tick drawable.
            img.setTag(count);
            img.setAdjustViewBounds(true);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof Integer) {
                        int pos = (Integer) v.getTag();
                        setBeadSetting(pos);
                    }
                }
            });
            beadGallery.addView(img);
        }
    }

    /**
     * The one chosen index is written to three keys, so BEAD_1_TICK and BEAD_2_TICK always match
     * the set picked here.
     */
    public void setBeadSetting(int pos) {
        settingsActivity.savePreference(Prefs.BEAD_TICK, pos);
        settingsActivity.savePreference(Prefs.BEAD_1_TICK, pos);
        settingsActivity.savePreference(Prefs.BEAD_2_TICK, pos);
        beadTick = pos;
        // The old thumbnails must be removed first. Otherwise the rebuild appends a second full
        // row after the first.
        beadGallery.removeAllViews();
        configBeadGallery();
    }

    /**
     * Saves the index, then rebuilds the gallery so only the new position carries the tick.
     */
    public void setBackgroundSetting(int pos) {
        settingsActivity.savePreference(Prefs.BACKGROUND_TICK, pos);
        backgroundTick = pos;
        backgroundGallery.removeAllViews();
        configBackgroundGallery();
    }

}
