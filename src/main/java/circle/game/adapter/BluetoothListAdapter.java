/*
 * Turns a list of Device entries into list rows whose look depends on each entry's type field.
 * getView inflates a fresh row every time, fills one of three text views, and hides the others.
 * Type 1 entries show the name in the middle item view with a selector background. Type 0 entries
 * show the name as a section header. Any other type hides both header and item, so only the footer
 * is left as the layout defines it.
 */
package circle.game.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.pojo.Device;
import circle.game.utils.FontName;

import java.util.List;

public class BluetoothListAdapter extends ArrayAdapter<Device> {
    private Context context;
    private int layoutID;
    private int itemBackground;
    private LayoutInflater mInflater;

    /**
     * Loaded once in the constructor and shared by every row, so the font asset is not read again
     * for each row.
     */
    private Typeface tf;
    public BluetoothListAdapter(Context context, int layoutID, List<Device> objects) {
        super(context, layoutID, objects);
        this.context = context;
        this.layoutID = layoutID;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tf        = Typeface.createFromAsset(context.getAssets(), FontName.DESCRIPTION_TEXT);
        itemBackground = R.drawable.bluetooth_item_selector;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Device row  = getItem(position);
        // convertView is ignored and a new row is inflated on every call, so each row starts from
        // the layout's default visibilities; that is why no branch has to make views visible
        // again.
        View rowView = mInflater.inflate(layoutID, null);
        ViewHolder holder  = new ViewHolder();
        holder.txtHeader = rowView.findViewById(R.id.header);
        holder.txtItem = rowView.findViewById(R.id.item);
        holder.txtFooter = rowView.findViewById(R.id.footer);
        // type 1: device row, type 0: section header
        if(row.type == 1) {
            // Type 1 entries are the device rows. Only the item view gets the font, text and
            // selector background, and the header and footer views are removed from the layout.
            holder.txtItem.setTypeface(tf);
            holder.txtItem.setText(row.getName());
            holder.txtItem.setBackgroundResource(itemBackground);
            holder.txtHeader.setVisibility(View.GONE);
            holder.txtFooter.setVisibility(View.GONE);

        } else if(row.type == 0) {
            holder.txtHeader.setTypeface(tf);
            holder.txtHeader.setText(row.getName());
            holder.txtItem.setVisibility(View.GONE);
            holder.txtFooter.setVisibility(View.GONE);
        } else {
            // For a type such as 2, header and item are hidden, the footer keeps its layout
            // visibility, and its text is never set from the Device.
            holder.txtHeader.setVisibility(View.GONE);
            holder.txtItem.setVisibility(View.GONE);
        }

        return rowView;
    }

   private class ViewHolder {
        TextView txtHeader;
        TextView txtItem;
        TextView txtFooter;
    }

}
