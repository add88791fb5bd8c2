/*
 * Shows stored notifications in a dialog that sits below a given top offset and fills the rest of
 * the screen height. onCreate builds the list, and prepareList then opens the Database and loads
 * every notification into the list shared with the adapter. A left swipe deletes one entry, and
 * the Clear All text deletes them all after a confirmation. Each delete removes rows from the
 * database first and then updates the list, and when the list becomes empty hideRecycleView swaps
 * it for the empty message. The database field is only set in prepareList, so swipes and clear all
 * depend on onCreate having run it.
 */
package circle.game.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import circle.game.adapter.NotificationListAdapter;
import circle.game.bead16.Bead16;
import circle.game.bead16.R;
import circle.game.database.Database;
import circle.game.helper.NotificationItemTouchHelper;
import circle.game.pojo.NotificationItem;
import circle.game.utils.Screen;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class NotificationDialog extends ParentDialog implements NotificationItemTouchHelper.NotificationItemTouchHelperListener {
    String dialogName = "Notification Dialog";
    Screen screen;
    int topOffset,dialogHeight;
    private Context context;
    private TextView txtClearAll;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; it is filled and cleared in place so the adapter keeps
     * seeing the same instance.
     */
    private List<NotificationItem> notificationList;
    private NotificationListAdapter mAdapter;
    private Database database;
    private static final String URL = "https://api.androidhive.info/json/menu.json";

    /**
     * The context must be the Bead16 activity, since it is cast to one for Screen; the height is
     * what remains below the offset, so a 1920 pixel screen with topOffset 200 gives 1720.
     */
    public NotificationDialog(Context context, int topOffset) {
        super(context);
        this.context = context;
        screen = new Screen((Bead16)context);
        this.topOffset=topOffset;
        dialogHeight=screen.getScreenHeight()-this.topOffset;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title removal has to be requested before setContentView for it to take effect.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_dialog);

        setLayoutParameter();

        txtClearAll=findViewById(R.id.txt_clear_all);
        txtClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showClearAllDialog();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        notificationList = new ArrayList<>();
        mAdapter = new NotificationListAdapter(context, notificationList);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // left swipe deletes a notification
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new NotificationItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);

        // Loading happens after the adapter is attached, so notifyDataSetChanged redraws the
        // filled list; it also creates the database used by the delete paths.
        prepareList();

        // second left swipe callback that takes no action of its own
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            }
        };

        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);
    }


    /**
     * Called through NotificationItemTouchHelper when a row is swiped left. The row's id is read
     * at its current adapter position and deleted from the database, and the row is then removed
     * through the adapter for that same position.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof NotificationListAdapter.MyViewHolder) {

            String name = notificationList.get(viewHolder.getAdapterPosition()).getTitle();


            final NotificationItem notificationItem = notificationList.get(viewHolder.getAdapterPosition());
            final int notificationIndex = viewHolder.getAdapterPosition();

            final int id = notificationList.get(viewHolder.getAdapterPosition()).getId();
            database.deleteNotificationForID(id);

            mAdapter.removeItem(viewHolder.getAdapterPosition());
            // Once the last row is gone, the empty message replaces the list.
            if(mAdapter.getItemCount()==0){
                hideRecycleView();
            }
        }
    }

    /**
     * Runs only after the user confirms with YES; the database is emptied first, then the shared
     * list, and the adapter is told to redraw everything.
     */
    private void clearAll(){
        database.deleteAllNotification();
        notificationList.clear();
        mAdapter.notifyDataSetChanged();
        hideRecycleView();
    }

    /**
     * Also hides Clear All, since there is nothing left to clear.
     */
    private void hideRecycleView(){
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
        txtClearAll.setVisibility(View.GONE);
    }

    private void prepareList() {
        database=new Database(context);
        List<NotificationItem> items=database.selectAllNotification();
        // With no stored rows the list stays empty and the empty message shows at once.
        if(items.size()>0){
            notificationList.clear();
            notificationList.addAll(items);
            mAdapter.notifyDataSetChanged();
        }else{
            hideRecycleView();
        }
    }

    private void showClearAllDialog(){
        int count=notificationList.size();
        String msg="";
        // Counts below two get the singular text; three items give "Do you want to clear 3
        // notifications?".
        if(count<2){
            msg="Do you want to clear this notification?";
        }else{
            msg="Do you want to clear "+count+" notifications?";
        }


        new MaterialDialog.Builder(context)
                .title("Clear Notification")
                .content(msg)
                .cancelable(false)
                .icon(context.getResources().getDrawable(R.drawable.ic_alert_red))
                .titleColor(context.getResources().getColor(R.color.red_sweet))
                .contentColor(context.getResources().getColor(R.color.black))
                .positiveText("YES")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                         clearAll();
                    }
                })
                .negativeText("NO")
                .show();
    }

    @Override
    public void setLayoutParameter(){

        // Full width, with the height worked out in the constructor.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=dialogHeight;
        getWindow().getAttributes().windowAnimations = R.style.NotificationDialogAnimation;
        getWindow().setAttributes(lp);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Second pass: nothing is dimmed behind the dialog, and y shifts it down by topOffset so
        // it starts right below that offset.
        layoutParams.dimAmount = 0.0f;
        layoutParams.y= topOffset;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }


}
