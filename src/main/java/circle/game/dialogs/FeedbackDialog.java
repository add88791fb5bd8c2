/*
 * Shows a panel of feedback messages kept in the local Database, lets the user type and send a new
 * one, delete one by swiping it left, or delete all after a confirmation. onCreate builds the
 * window, the text box and the RecyclerView, then prepareList opens the Database and loads the
 * stored rows into feedList, which the adapter displays. Sending first inserts the message as a
 * row, then posts it with that row id to the server through Volley, then appends it to the list.
 * The db field is only set in prepareList, so the swipe, send and clear handlers rely on onCreate
 * having run first.
 */
package circle.game.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import circle.game.adapter.FeedbackListAdapter;
import circle.game.bead16.Bead16;
import circle.game.bead16.R;
import circle.game.database.Database;
import circle.game.helper.FeedbackItemTouchHelper;
import circle.game.pojo.FeedbackItem;
import circle.game.utils.JSONBody;
import circle.game.utils.Prefs;
import circle.game.utils.Screen;
import circle.game.utils.URLs;
import circle.game.utils.Utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackDialog extends ParentDialog implements FeedbackItemTouchHelper.FeedbackItemTouchHelperListener, View.OnClickListener {
    private Context context;
    private Bead16 main;
    private int height;
    private Database db;
    private ImageButton btnSend;
    private EditText txtSend;
    private RecyclerView recyclerView;
    /**
     * List handed to mAdapter when it is created; the handlers edit it and then notify the
     * adapter.
     */
    private List<FeedbackItem> feedList;
    private FeedbackListAdapter mAdapter;
    private Screen screen;
    /**
     * Space kept free above the dialog: it is subtracted from the screen height and used as the
     * window's y position.
     */
    private int offsetY;

    /**
     * The context must be a Bead16, or the cast throws ClassCastException. The height is fixed
     * here as screen height minus offsetY; for example a 1920-pixel screen with offsetY 200 gives
     * a 1720-pixel window, whose y position setLayoutParameter then sets to 200.
     */
    public FeedbackDialog(Context context, int offsetY) {
        super(context);
        this.context = context;
        main = (Bead16) context;
        screen = new Screen(main);
        this.offsetY = offsetY;
        height = screen.getScreenHeight() - this.offsetY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_dialog);
        setLayoutParameter();
        configViews();
        // The RecyclerView is looked up before prepareList, which scrolls it or hides it.
        recyclerView = findViewById(R.id.recycler_view);
        feedList = new ArrayList<>();
        mAdapter = new FeedbackListAdapter(context, feedList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // Swipe-only callback with no drag directions and LEFT as the swipe direction, with this
        // dialog as listener, so a left swipe reaches onSwiped below and deletes the item.
        FeedbackItemTouchHelper itemTouchHelperCallback = new FeedbackItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
        // Runs after the adapter and layout manager are attached, so notifyDataSetChanged and
        // scrollToPosition act on a configured list.
        prepareList();
        // A second callback for left swipes; onMove returning false means dragging never reorders
        // items, and onChildDraw only draws the default swipe offset.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }
        };
        // attaching the item touch helper to recycler view
        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);
    }

    /**
     * Wires the clear-all text to onClick and ties the send button to the text box: no click
     * listener is set on the button here, so it only responds once the watcher has seen text.
     */
    private void configViews() {
        findViewById(R.id.txt_clear_all).setOnClickListener(this);
        btnSend = findViewById(R.id.btn_feedback_send);
        txtSend = findViewById(R.id.txt_feedback_send);
        txtSend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box, such as after the setText("") that follows sending, disables the
                // send button; any text enables it.
                if (s.length() == 0) {
                    btnSend.setBackgroundResource(R.drawable.ic_chat_send_gray);
                    btnSend.setOnClickListener(null);
                } else {
                    btnSend.setBackgroundResource(R.drawable.btn_chat_send);
                    btnSend.setOnClickListener(FeedbackDialog.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Has the same effect as recycleVisibility(false): list and clear-all hidden, empty message
     * shown.
     */
    private void hideRecycleView() {
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_clear_all).setVisibility(View.GONE);
    }

    /**
     * Opens the Database and loads every stored feedback row; with at least one row the list is
     * refilled and scrolled to its last item, and with none the empty message replaces the list.
     */
    private void prepareList() {
        db = new Database(context);
        List<FeedbackItem> feedback = db.selectAllFeedback();
        if (feedback.size() > 0) {
            feedList.clear();
            feedList.addAll(feedback);
            mAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(feedList.size() - 1);
        } else {
            recycleVisibility(false);
        }
    }

    /**
     * true shows the list and the clear-all control and hides the empty message; false does the
     * reverse. Called after sending, after the last swipe deletion and after clearing all.
     */
    private void recycleVisibility(boolean isVisible) {
        if (isVisible) {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.txt_empty).setVisibility(View.GONE);
            findViewById(R.id.txt_clear_all).setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_clear_all).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only MyViewHolder rows are deleted. The id is read from feedList before removeItem,
        // since afterwards that position would point at the next row or past the end. When the
        // count reaches zero the empty message is shown.
        if (viewHolder instanceof FeedbackListAdapter.MyViewHolder) {
            // get the id of the swiped item
            int id = feedList.get(viewHolder.getAdapterPosition()).getId();
            // remove the item from database and recycler view
            db.deleteFeedbackForID(id);
            mAdapter.removeItem(viewHolder.getAdapterPosition());
            if (mAdapter.getItemCount() == 0) {
                recycleVisibility(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback_send:
                // The text is read before the field is cleared. Clearing it fires onTextChanged
                // with an empty text, which disables the button again.
                sendAndStoreToDatabase(txtSend.getText().toString());
                txtSend.setText("");
                // Shows the list even if it was empty before this message.
                recycleVisibility(true);
                break;
            case R.id.txt_clear_all:
                showClearAllDialog();
                break;
        }
    }

    /**
     * Inserts the message first so its generated row id can go to the server with it, then adds a
     * FeedbackItem with the same fields to feedList so it appears without reloading from the
     * database.
     */
    private void sendAndStoreToDatabase(String body) {
        // store in database
        Long id = db.insertFeedback(body, "feedback", "", "", "", "", "", Utils.getTimeStamp(), "yes");
        // send to server
        sendFeedback(body, "" + id);
        FeedbackItem item = new FeedbackItem(id.intValue(), body, "feedback", "", "", "", "", "", Utils.getTimeStamp(), "yes");
        feedList.add(item);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Not cancelable, so the dialog closes only through YES or NO, and only YES runs clearAll.
     */
    private void showClearAllDialog() {
        new MaterialDialog.Builder(context)
                .title("CLEAR ALL")
                .content("Do you want to clear all message?")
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

    /**
     * Deletes every row before emptying the list so the database and the screen match, then shows
     * the empty message.
     */
    private void clearAll() {
        db.deleteAllFeedback();
        feedList.clear();
        mAdapter.notifyDataSetChanged();
        recycleVisibility(false);
    }

    /**
     * Posts one message as form parameters to URLs.RECORD_FEEDBACK. A new request queue is made
     * for each call and stopped in both the success and the error listener once the single request
     * finishes; errors are only logged, and the row stays in the database either way.
     */
    public void sendFeedback(String bodyToSend, String feedbackID) {
        final RequestQueue queue = Volley.newRequestQueue(context);
        // Eight values are added in a fixed order and handed to JSONBody.getFeedbackParams as one
        // list; reordering them changes which value it receives at each position.
        ArrayList<String> paramsFeedback = new ArrayList<>();
        paramsFeedback.add(main.getPreference(Prefs.PROFILE_ID));
        paramsFeedback.add(main.getPreference(Prefs.PERMANENT_ID_ONLINE));
        paramsFeedback.add(main.getPreference(Prefs.PLAYER_NAME));
        paramsFeedback.add(main.getPreference(Prefs.EMAIL_ADDRESS));
        paramsFeedback.add(bodyToSend);
        paramsFeedback.add(feedbackID);
        paramsFeedback.add(main.getPreference(Prefs.DEVICE_ID));
        paramsFeedback.add(main.getPreference(Prefs.FIREBASE_REGISTRATION_TOKEN));
        final Map<String, String> params = JSONBody.getFeedbackParams(paramsFeedback);
        StringRequest submitRequest = new StringRequest(Request.Method.POST, URLs.RECORD_FEEDBACK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                clearViews();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.e("send error", error.toString());
            }
        }) {
            // Volley sends the map returned here as the POST form body.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        queue.add(submitRequest);
    }

    private void clearViews() {
    }

    /**
     * First applies full width, the height from the constructor and the
     * NotificationDialogAnimation style, then re-reads the attributes to turn off dimming behind
     * the dialog and set y to offsetY; the transparent background lets the layout's own shape
     * show.
     */
    @Override
    public void setLayoutParameter() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        getWindow().getAttributes().windowAnimations = R.style.NotificationDialogAnimation;
        getWindow().setAttributes(layoutParams);
        layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0f;
        layoutParams.y = offsetY;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
