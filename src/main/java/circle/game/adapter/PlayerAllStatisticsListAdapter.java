/*
 * Shows a ranked list of player statistics with rank, name, points and a country flag per row.
 * Rows are recycled through a ViewHolder kept in the view's tag. The font is set once when a row
 * is created, and every call rewrites the four values from the player at that position.
 */
package circle.game.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.pojo.PlayerStatistics;
import circle.game.utils.Country;
import circle.game.utils.FontName;

import java.util.ArrayList;

public class PlayerAllStatisticsListAdapter extends BaseAdapter {
    /**
     * Both fields point at the same list given to the constructor; getCount and getView read only
     * mDisplayedValues.
     */
    private ArrayList<PlayerStatistics> mDisplayedValues;    // Values to be displayed
    private ArrayList<PlayerStatistics> mOriginalValues;     // Original Values
    LayoutInflater inflater;
    Typeface typeface;

    public PlayerAllStatisticsListAdapter(Context context, ArrayList<PlayerStatistics> dataSet) {
        this.mOriginalValues = dataSet;
        this.mDisplayedValues = dataSet;
        inflater = LayoutInflater.from(context);
        typeface = Typeface.createFromAsset(context.getAssets(), FontName.NOTIFICATION_FONT);
    }

    @Override
    public int getCount() {
        return mDisplayedValues.size();
    }

    /**
     * Returns the position rather than the PlayerStatistics object, and getItemId does the same.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView txtRank;
        TextView txtName;
        TextView txtPoints;
        ImageView  ivFlag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder;

        // The font is applied only when a new row is inflated. A recycled row already has it, and
        // its holder comes back from the tag.
        if (convertView == null) {
            itemHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_all_player_statistics, null);

            itemHolder.txtRank = convertView.findViewById(R.id.txt_rank);
            itemHolder.txtName = convertView.findViewById(R.id.txt_name);
            itemHolder.txtPoints = convertView.findViewById(R.id.txt_points);
            itemHolder.ivFlag = convertView.findViewById(R.id.iv_flag);
            itemHolder.txtRank.setTypeface(typeface);
            itemHolder.txtName.setTypeface(typeface);
            itemHolder.txtPoints.setTypeface(typeface);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        // Rank comes from list order, not from the points value: position 0 shows "1" and position
        // 9 shows "10", so the list must already be sorted.
        itemHolder.txtRank.setText((position+1)+"");
        itemHolder.txtName.setText(mDisplayedValues.get(position).playerName);
        itemHolder.txtPoints.setText(mDisplayedValues.get(position).points);
        // The flag is looked up from the country code by Country.getFlagID and set as the image
        // view's background, on every call, so recycled rows get the right flag.
        itemHolder.ivFlag.setBackgroundResource(Country.getFlagID(mDisplayedValues.get(position).countryCode));
        return convertView;
    }
}
