/*
 * Shows online players and filters them by name prefix. Two list references share state:
 * mOriginalValues holds the full set, and mDisplayedValues holds what getCount and getView use.
 * Both start as the same list passed in. getFilter's performFiltering builds a new list of matches
 * from the originals, and publishResults swaps it into mDisplayedValues and refreshes the list. An
 * empty constraint restores the full list.
 */
package circle.game.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.pojo.OnlinePlayer;
import circle.game.utils.FontName;

import java.util.ArrayList;

public class OnlinePlayerListAdapter extends BaseAdapter implements Filterable {
    /**
     * Replaced by each filter result, so its size can shrink or grow between calls while
     * mOriginalValues keeps every player.
     */
    private ArrayList<OnlinePlayer> mDisplayedValues;    // Values to be displayed
    private ArrayList<OnlinePlayer> mOriginalValues;     // Original Values
    LayoutInflater inflater;
    Typeface typeface;

    public OnlinePlayerListAdapter(Context context, ArrayList<OnlinePlayer> dataSet) {
        this.mOriginalValues = dataSet;
        this.mDisplayedValues = dataSet;
        inflater = LayoutInflater.from(context);
        typeface = Typeface.createFromAsset(context.getAssets(), FontName.DESCRIPTION_TEXT);
    }

    @Override
    public int getCount() {
        return mDisplayedValues.size();
    }

    /**
     * Returns the position itself, not the OnlinePlayer; callers wanting the player must look it
     * up another way.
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
        TextView txtName;
        TextView txtPoints;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder;

        // Views are recycled: the holder is created and the font set only for new rows, and later
        // calls get the holder back from the view's tag.
        if (convertView == null) {
            itemHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_online_player, null);

            itemHolder.txtName = convertView.findViewById(R.id.txt_name);
            itemHolder.txtPoints = convertView.findViewById(R.id.txt_points);

            itemHolder.txtName.setTypeface(typeface);
            itemHolder.txtPoints.setTypeface(typeface);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }

        itemHolder.txtName.setText(mDisplayedValues.get(position).name);
        // The second text view shows the player's country, not points.
        itemHolder.txtPoints.setText(mDisplayedValues.get(position).country);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it keeps no state of its own and works only through
        // the adapter's two lists.
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Runs on the UI thread after performFiltering, which Filter runs on a worker
                // thread, so the displayed list is only replaced here.
                mDisplayedValues = (ArrayList<OnlinePlayer>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                //
                // If there's nothing to filter on, return the original data for your list
                //
                FilterResults results = new FilterResults();
                ArrayList<OnlinePlayer> filterResultsData = new ArrayList<>();

                // If the originals were ever null, a copy of the current display list becomes the
                // full set before filtering.
                if (mOriginalValues == null)
                    mOriginalValues = new ArrayList<>(mDisplayedValues);

                // A null or empty constraint returns the original list object itself, so the
                // display again shares it with the caller.
                if ((constraint == null) || (constraint.length() == 0)) {

                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // Both constraint and names are lowercased with the default locale, so
                    // matching ignores case.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        String name = mOriginalValues.get(i).name;
                        // Prefix match only: "al" keeps "Alice" and "ALAN" but not "Sal". A null
                        // name would throw here.
                        if (name.toLowerCase().startsWith(constraint.toString())) {
                            // Matches are new OnlinePlayer objects built from name, playerID and
                            // country, so the filtered list does not share entries with the
                            // originals.
                            OnlinePlayer player = new OnlinePlayer(mOriginalValues.get(i).name, mOriginalValues.get(i).playerID, mOriginalValues.get(i).country);
                            filterResultsData.add(player);
                        }
                    }
                    results.count = filterResultsData.size();
                    results.values = filterResultsData;
                }
                return results;
            }
        };
    }
}
