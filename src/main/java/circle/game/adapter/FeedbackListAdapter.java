/*
 * Binds feedback messages to RecyclerView rows, where each item is shown either as the user's
 * feedback or as a reply. onCreateViewHolder inflates item_feedback and the holder caches its
 * views. onBindViewHolder switches visibility between the two text views by the item's type
 * string. removeItem and restoreItem change the list given to the constructor in place and notify
 * the RecyclerView, so the caller's list changes with them.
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
import circle.game.pojo.FeedbackItem;
import circle.game.utils.FontName;

import java.util.List;

public class FeedbackListAdapter extends RecyclerView.Adapter<FeedbackListAdapter.MyViewHolder> {

    private Context context;
    private List<FeedbackItem> feedbackList;
    Typeface typeface;

    /**
     * Caches the row's views once per inflated row. The background and foreground layouts are
     * exposed for code outside the adapter, and timestamp is declared but not looked up here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView timestamp, txtFeedback, txtReply;
        public RelativeLayout viewBackground, viewForeground;

        public MyViewHolder(View view) {
            super(view);
            txtFeedback = view.findViewById(R.id.txt_feedback);
            txtReply = view.findViewById(R.id.txt_reply);
            viewBackground = view.findViewById(R.id.view_background);
            viewForeground = view.findViewById(R.id.view_foreground);
        }


    }


    public FeedbackListAdapter(Context context, List<FeedbackItem> feedbackList) {
        this.context = context;
        this.feedbackList = feedbackList;
        typeface     = Typeface.createFromAsset(context.getAssets(), FontName.DESCRIPTION_TEXT);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false attaches nothing yet; RecyclerView adds the view itself, while the
            // parent still supplies layout parameters.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_feedback, parent, false);

            return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final FeedbackItem item = feedbackList.get(position);

        // Both visibilities are set in each branch because holders are recycled: a row that last
        // showed a reply must hide its reply view when it is bound to feedback.
        if(item.getType().equals("feedback")) {
            holder.txtReply.setTypeface(typeface);
            holder.txtFeedback.setVisibility(View.VISIBLE);
            holder.txtReply.setVisibility(View.GONE);
            holder.txtFeedback.setText(item.getMessage());
        } else if(item.getType().equals("reply")) {
            holder.txtReply.setTypeface(typeface);
            holder.txtFeedback.setVisibility(View.GONE);
            holder.txtReply.setVisibility(View.VISIBLE);
            holder.txtReply.setText(item.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return feedbackList.size();
    }

    /**
     * Position must be a valid index into the list. The same list object is shared with the
     * caller, so the item disappears from their list too.
     */
    public void removeItem(int position) {
        feedbackList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Putting the item back at the position it had when removed restores it to its original slot;
     * position may range from 0 to the current size.
     */
    public void restoreItem(FeedbackItem item, int position) {
        feedbackList.add(position, item);
        notifyItemInserted(position);
    }
}
