/*
 * Holds the chat history of an online match and shows it in a full-width, undimmed dialog that
 * must be created from a GameOnline activity. The history list is owned here and shared with the
 * adapter. addMessage, clearHistory and the send button each change it and then notify the
 * adapter, and getChatList hands out the same list. The send button does two jobs: with an empty
 * text field it opens the ChatMessageTemplate picker, and otherwise it sends the typed text with a
 * "mychat_" prefix and appends it as a line from "Me". Opponent name and country must be set
 * before the dialog is first created, because onCreate reads them.
 */
package circle.game.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.adapter.ChatListAdapter;
import circle.game.bead16.GameOnline;
import circle.game.bead16.R;
import circle.game.pojo.Chat;
import circle.game.utils.FontName;

import java.util.ArrayList;

public class ChatPanel extends Dialog implements View.OnClickListener
{
	private EditText txtSend;
	private ImageButton btnSend;
	private TextView txtOppCountry;
	private ImageView ivDeveloperIcon;
	private ListView list;
	private ChatListAdapter listadapter;
	/**
	 * These defaults apply if the setters are not called before onCreate: an empty name and the
	 * country "Unknown".
	 */
	private String opponentName = "", country = "Unknown";
	private ArrayList<Chat> listChat = new ArrayList<Chat>();
	
	private Context context;
	GameOnline gameActivity;
	
	public ChatPanel (Context context) {
		super(context);
		this.context = context;
		gameActivity = (GameOnline) context;
		// The adapter wraps listChat itself, so changes to the list appear once
		// notifyDataSetChanged is called.
		listadapter = new ChatListAdapter(context, R.layout.item_chat, listChat);
	}
	
	private void copyToClipBoard(String msg){
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("label", msg);
		clipboard.setPrimaryClip(clip);
	}
	
	public void addMessage(String sender, String message){
		listChat.add(new Chat(sender, message));
		listadapter.notifyDataSetChanged();
	}
	
	public void clearHistory(){
		listChat.clear();
		listadapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chat_send:
			String message = txtSend.getText().toString();
			// Example: an empty field sends nothing and opens the template picker. Typing "hi"
			// sends "mychat_hi", clears the field and appends ("Me", "hi").
			if(message.length()==0){
				ChatMessageTemplate dialog = new ChatMessageTemplate(context);
				dialog.show();
			}
			else{
				gameActivity.sendChat("mychat_"+message);
				txtSend.setText("");
				listChat.add(new Chat("Me", message));
				listadapter.notifyDataSetChanged();
			}
			break;
		case R.id.exit:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_panel);
		setLayoutParameter();
		
		super.onCreate(savedInstanceState);
		btnSend = findViewById(R.id.btn_chat_send);
		btnSend.setOnClickListener(this);
		txtSend = findViewById(R.id.txt_chat_send);
		
		txtOppCountry = findViewById(R.id.txt_opp_country);
		// The typeface is loaded from the asset path each time onCreate runs.
		txtOppCountry.setTypeface(Typeface.createFromAsset(context.getAssets(), FontName.NOTIFICATION_FONT));
		txtOppCountry.setText("From " +country);
		
		ivDeveloperIcon = findViewById(R.id.iv_developer_icon);
		// For three fixed opponent names the developer badge replaces the country line; every
		// other name keeps the country text.
		if(opponentName.equals("DevPlayerOne") || opponentName.equals("DevPlayerTwo") || opponentName.equals("DevPlayerThree")){
			ivDeveloperIcon.setVisibility(View.VISIBLE);
			txtOppCountry.setVisibility(View.GONE);
		}
		txtSend.addTextChangedListener(new TextWatcher() 
		{
	        public void afterTextChanged(Editable s) {}
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	        public void onTextChanged(CharSequence s, int start, int before, int count) 
	        {
	        	// An empty field shows the template icon, and any text shows the send icon.
	        	if(s.length() == 0)
	        		btnSend.setBackgroundResource(R.drawable.btn_chat_template);
				else
					btnSend.setBackgroundResource(R.drawable.btn_chat_send);
			}
	    });
		
		findViewById(R.id.exit).setOnClickListener(this);
		
		list = findViewById(R.id.list_chat);
		list.setOnItemLongClickListener(new ListItemLongClick());
		list.setAdapter(listadapter);
	}
	
	public class ListItemLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			// The long-pressed row position indexes listChat, which the adapter displays in the
			// same order.
			copyToClipBoard(listChat.get(position).getMessage());
			Toast.makeText(context, "Copied to Clipboard", Toast.LENGTH_LONG).show();
			return true;
		}
	}
	
	public void setFullScreen()
	{
		this.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public void setLayoutParameter()
	{
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(layoutParams);
		
		this.getWindow().getAttributes().windowAnimations = R.style.ChatPanelAnimation;
		
		WindowManager.LayoutParams Params = this.getWindow().getAttributes();
		// A dim amount of 0 leaves the board behind the panel undarkened.
		Params.dimAmount = 0f;
		this.getWindow().setAttributes(Params);
		
		// Adjust-resize shrinks the window so the input field stays above the soft keyboard.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	public ArrayList<Chat> getChatList(){
		// Returns the live list rather than a copy. Changes made through it show only after
		// addMessage, clearHistory or a send notifies the adapter.
		return listChat;
	}
	
	public void setOpponentCountry(String country){
		// This value is read only in onCreate, so a later call does not update a panel that has
		// already been created.
		this.country = country;
	}
	
	public void setOpponentName(String opponentName){
		this.opponentName = opponentName;
	}
}
