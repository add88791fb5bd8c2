/*
 * Turns row swipes into listener calls while blocking drags. Each drag or swipe draws, selects and
 * clears only the row's view_foreground through the default UI util, so view_background stays
 * still underneath. A finished swipe reaches the listener with the row's adapter position.
 */
package circle.game.helper;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import circle.game.bead16.R;

/**
 * Swipe helper of a list whose rows hold a view_foreground over a view_background: only the
 * foreground slides, uncovering the background, and a finished swipe is handed to the listener.
 */
public class FeedbackItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private FeedbackItemTouchHelperListener listener;

    public FeedbackItemTouchHelper(int dragDirs, int swipeDirs, FeedbackItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper the item did not move, so rows are never reordered
        // even when dragDirs is non-zero.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition gives RecyclerView.NO_POSITION (-1) if the row left the adapter, so
        // the listener must handle -1.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A null holder means the selection ended; clearView handles that row instead.
        if (viewHolder != null) {
            getDefaultUIUtil().onSelected(foreground(viewHolder));
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only the foreground takes the dX offset, which uncovers the background as the finger
        // moves.
        getDefaultUIUtil().onDraw(c, recyclerView, foreground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Resets the foreground's offset after a swipe or cancel, so a recycled row starts
        // unshifted.
        getDefaultUIUtil().clearView(foreground(viewHolder));
    }

    private View foreground(RecyclerView.ViewHolder viewHolder) {
        // Every row layout used with this helper must contain a view with this id.
        return viewHolder.itemView.findViewById(R.id.view_foreground);
    }

    public interface FeedbackItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
