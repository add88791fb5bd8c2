/*
 * Shows general settings as rows with a title, description and checkbox, and saves each checkbox
 * change as a preference. Rows are recycled through a ViewHolder in the view's tag. On each bind
 * the checkbox is set from the SettingRow, and then a listener is attached that calls saveValue
 * with the row's position. saveValue maps that position to a key in Prefs.getSettingGeneral() and
 * passes the key and new state to the hosting BaseActivity.
 */
package circle.game.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.pojo.SettingRow;
import circle.game.utils.FontName;
import circle.game.utils.Prefs;

import java.util.List;

public class SettingsGeneralAdapter extends ArrayAdapter<SettingRow> {
    Context context;
    BaseActivity activity;
    Typeface typeface;
    int layoutResId;

    public SettingsGeneralAdapter(Context context, int layoutId, List<SettingRow> rows) {
        super(context, layoutId, rows);
        this.context = context;
        this.layoutResId = layoutId;
        // The context must be a BaseActivity, or this cast throws ClassCastException. It is kept
        // so saveValue can call savePreference.
        activity = (BaseActivity) context;
        typeface = Typeface.createFromAsset(context.getAssets(), FontName.DESCRIPTION_TEXT);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SettingRow row  = getItem(position);
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder  = null;

        // The font is applied only to new rows; recycled rows reuse the views stored in their tag.
        if(convertView == null) {
            convertView = inflater.inflate(layoutResId, null);

            holder = new ViewHolder();
            holder.txtTitle = convertView.findViewById(R.id.title);
            holder.txtDescription = convertView.findViewById(R.id.description);
            holder.checkBox = convertView.findViewById(R.id.check);

            holder.txtTitle.setTypeface(typeface);
            holder.txtDescription.setTypeface(typeface);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row still holds the listener of the row it showed before: it is taken off
        // while the state is set, then bound again with this row's position.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Because the listener is null at this point, setting the box from the row does not call
        // saveValue or write a preference.
        holder.checkBox.setChecked(row.getIsCheck());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                saveValue(position, isChecked);
            }
        });
        holder.txtTitle.setText(row.getTitle());
        holder.txtDescription.setText(row.getDescription());

        return convertView;
    }

    public void saveValue(int position, boolean isChecked) {
        // Row order must match the key array: row 2 saves under the third key. A position past the
        // array's end throws.
        String key = Prefs.getSettingGeneral()[position];
        activity.savePreference(key, isChecked);
    }

    private class ViewHolder {
        TextView txtTitle;
        TextView txtDescription;
        CheckBox checkBox;
    }
}
