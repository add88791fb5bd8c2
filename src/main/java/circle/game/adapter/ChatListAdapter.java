/*
 * Shows chat lines, placing each message in one of two text views of the same row layout,
 * depending on the sender. getView inflates a new row for every position and fills in only the
 * view that matches the line's sender, with the shared font.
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
import circle.game.pojo.Chat;
import circle.game.utils.FontName;

import java.util.ArrayList;

public class ChatListAdapter extends ArrayAdapter<Chat> {
    Context context;
    LayoutInflater inflater;
    Typeface typeface;
    int layoutResId;
    int itemBackground;

    public ChatListAdapter(Context context, int layoutId, ArrayList<Chat> chatLines) {
        super(context, layoutId, chatLines);
        this.context = context;
        this.layoutResId = layoutId;
        inflater     = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface     = Typeface.createFromAsset(context.getAssets(), FontName.DESCRIPTION_TEXT);
        itemBackground = R.drawable.bluetooth_item_selector;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Chat row  = getItem(position);
        // With a fresh inflate on each call, the text view that is not filled in keeps whatever
        // visibility the layout gives it, so nothing from an earlier message carries over.
        View rowView = inflater.inflate(layoutResId, null);
        ViewHolder holder  = new ViewHolder();
        // The match is exact and case-sensitive: only a sender of exactly "Me" goes to the "me"
        // view, and "me" or any other name is shown in the opponent view.
        if(row.getWho().equals("Me")) {
            holder.txtMessageMe = rowView.findViewById(R.id.txt_message_me);
            holder.txtMessageMe.setVisibility(View.VISIBLE);
            holder.txtMessageMe.setTypeface(typeface);
            holder.txtMessageMe.setText(row.getMessage());
        } else {
            holder.txtMessageOpp = rowView.findViewById(R.id.txt_message_opp);
            holder.txtMessageOpp.setVisibility(View.VISIBLE);
            holder.txtMessageOpp.setTypeface(typeface);
            holder.txtMessageOpp.setText(row.getMessage());
        }

        return rowView;
    }

    private class ViewHolder {
        TextView txtMessageMe;
        TextView txtMessageOpp;
    }
}
