/*
 * Binds notification items to RecyclerView rows that show title, message and timestamp.
 * onCreateViewHolder inflates list_item_notification, and the holder finds the views once.
 * onBindViewHolder copies the three strings from the item at each position. removeItem and
 * restoreItem edit the list passed to the constructor in place and send the matching notify call.
 */
package circle.game.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import circle.game.bead16.R;
import circle.game.pojo.NotificationItem;
import circle.game.utils.FontName;

import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {

    private Context context;
    private List<NotificationItem> notificationList;
    Typeface typeface;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, message, timestamp;
        public RelativeLayout viewBackground, viewForeground;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            message = view.findViewById(R.id.message);
            timestamp = view.findViewById(R.id.timestamp);
            viewBackground = view.findViewById(R.id.view_background);
            viewForeground = view.findViewById(R.id.view_foreground);
        }
    }


    public NotificationListAdapter(Context context, List<NotificationItem> notificationList) {
        this.context = context;
        this.notificationList = notificationList;
        typeface     = Typeface.createFromAsset(context.getAssets(), FontName.DESCRIPTION_TEXT);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the parent only provides layout parameters, and RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_notification, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the message view gets the shared font; title and timestamp keep the layout's font.
        final NotificationItem item = notificationList.get(position);
        holder.message.setTypeface(typeface);
        holder.title.setText(item.getTitle());
        holder.message.setText(item.getMessage());
        holder.timestamp.setText(item.getTimestamp());
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    /**
     * The list is the caller's own object, not a copy, so removal is visible to them.
     * notifyItemRemoved lets the RecyclerView animate just this row away.
     */
    public void removeItem(int position) {
        notificationList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * A valid position is 0 to the current size; reinserting at the removal index puts the row
     * back where it was.
     */
    public void restoreItem(NotificationItem item, int position) {
        notificationList.add(position, item);
        notifyItemInserted(position);
    }
}
