/*
 * Shows the general settings as a list of checkbox rows and writes each toggle straight to
 * preferences. Row i pairs the i-th title and description from Resources with the i-th value in
 * the boolean array. A tap saves to the key at index i of Prefs.getSettingGeneral(), so the
 * titles, descriptions, values and key array must stay in the same order. baseActivity is captured
 * in onCreate and used in onCreateView, so the host must be a BaseActivity.
 */
package circle.game.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import circle.game.adapter.SettingsGeneralAdapter;
import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.pojo.SettingRow;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class SettingsGeneral extends Fragment {

    private ListView listView;
    private List<SettingRow> rowItems;
    BaseActivity baseActivity;

    public static SettingsGeneral newInstance() {
        return new SettingsGeneral();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_general, container, false);
        rowItems = new ArrayList<SettingRow>();
        String[] settingItemTitle = Resources.getSettingsGeneralItemTitle(getActivity());
        String[] settingItemDescription = Resources.getSettingsGeneralItemDescription(getActivity());
        // The six values are read in list order. The two vibration entries use
        // getPreferenceBooleanFalse, and the other four use getPreferenceBoolean. The loop below
        // runs over the titles, so more than six titles would index past this array.
        boolean[] settings = new boolean[]{
                baseActivity.getPreferenceBoolean(Prefs.IS_SOUND),
                baseActivity.getPreferenceBoolean(Prefs.IS_SCREEN_ON),
                baseActivity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT),
                baseActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED),
                baseActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED),
                baseActivity.getPreferenceBoolean(Prefs.IS_TURN_ON_TIMER_FOR_SINGLE_PLAY)
        };
        for (int i = 0; i < settingItemTitle.length; i++) {
            SettingRow item = new SettingRow(settingItemTitle[i], settingItemDescription[i], settings[i]);
            rowItems.add(item);
        }

        listView = v.findViewById(R.id.list);
        SettingsGeneralAdapter adapter = new SettingsGeneralAdapter(getActivity(),
                R.layout.list_settings, rowItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped row's own checkbox is flipped and the new state is saved at the same
                // position, so the view and the stored preference change together. No adapter
                // refresh is needed.
                CheckBox chk = view.findViewById(R.id.check);
                if (chk.isChecked()) {
                    chk.setChecked(false);
                    saveValue(position, false);
                } else {
                    chk.setChecked(true);
                    saveValue(position, true);
                }
            }
        });

        return v;
    }

    /**
     * Position doubles as the index into the key array. Tapping row 3, for example, saves under
     * Prefs.getSettingGeneral()[3].
     */
    public void saveValue(int position, Boolean value) {
        baseActivity.savePreference(Prefs.getSettingGeneral()[position], value.booleanValue());
    }
}
