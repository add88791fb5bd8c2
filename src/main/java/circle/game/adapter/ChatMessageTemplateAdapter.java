/*
 * Lists the fixed set of canned chat messages from ChatMessage.MESSAGE, one per row. The count
 * comes from that array rather than from the adapter's own item list, which the constructor leaves
 * empty. Each row is newly inflated and its text view gets the shared font and the message at the
 * same index.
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
import circle.game.utils.ChatMessage;
import circle.game.utils.FontName;

public class ChatMessageTemplateAdapter extends ArrayAdapter {
    Context context;
    LayoutInflater inflater;
    Typeface typeface;
    int layoutResId;
    int itemBackground;
    String[]   messages;

    public ChatMessageTemplateAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
        this.layoutResId = layoutId;
        // The array is referenced, not copied, and getCount and getView both index it, so its
        // length sets how many rows appear.
        this.messages  = ChatMessage.MESSAGE;
        inflater     = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface     = Typeface.createFromAsset(context.getAssets(), FontName.DESCRIPTION_TEXT);
        itemBackground = R.drawable.bluetooth_item_selector;
    }

    @Override
    public int getCount() {
        return messages.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = inflater.inflate(layoutResId, null);
        ViewHolder holder  = new ViewHolder();

        holder.txtMessage = rowView.findViewById(R.id.txt_message);
        holder.txtMessage.setTypeface(typeface);
        // Position runs from 0 to messages.length - 1 because getCount returns that length.
        holder.txtMessage.setText(messages[position]);

        return rowView;
    }

    private class ViewHolder {
        TextView txtMessage;
    }
}
