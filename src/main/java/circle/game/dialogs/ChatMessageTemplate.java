/*
 * Lists canned chat messages in a full-width, undimmed dialog that must be created from a
 * GameOnline activity. A tap sends the message at that row to the activity in two ways: as a local
 * chat line from "Me", and through sendChat with a "mychat_" prefix. It then closes the dialog. A
 * long press copies the same message to the clipboard and leaves the dialog open. Both list
 * handlers read ChatMessage.MESSAGE by row position, so the adapter rows and that array must stay
 * in the same order.
 */
package circle.game.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import circle.game.adapter.ChatMessageTemplateAdapter;
import circle.game.bead16.GameOnline;
import circle.game.bead16.R;
import circle.game.utils.ChatMessage;

public class ChatMessageTemplate extends Dialog implements View.OnClickListener
{
	private ListView list;
	private ChatMessageTemplateAdapter listadapter;
	private Context context;
	GameOnline gameActivity;
	
	public ChatMessageTemplate (Context context) {
		super(context);
		this.context = context;
		// The cast throws ClassCastException if the dialog is constructed with any other kind of
		// context.
		gameActivity = (GameOnline) context;
		listadapter = new ChatMessageTemplateAdapter(context, R.layout.item_chat_template);
	}
	
	private void copyToClipBoard(String msg){
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("label", msg);
		clipboard.setPrimaryClip(clip);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_message_template);
		setLayoutParameter();
		
		super.onCreate(savedInstanceState);
		findViewById(R.id.exit).setOnClickListener(this);
		
		list = findViewById(R.id.list_chat);
		list.setOnItemClickListener(new ListItemClick());
		list.setOnItemLongClickListener(new ListItemLongClick());
		list.setAdapter(listadapter);
	}
	
	public class ListItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String message = ChatMessage.MESSAGE[position];
			gameActivity.addChatMessage("Me", message);
			// The "mychat_" prefix goes only on the outgoing copy; the local chat line shows the
			// bare text.
			gameActivity.sendChat("mychat_"+message);
			dismiss();
		}
	}
	
	public class ListItemLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			String message = ChatMessage.MESSAGE[position];
			copyToClipBoard(message);
			Toast.makeText(context, "Copied to Clipboard", Toast.LENGTH_LONG).show();
			// Returning true consumes the long press, so the tap handler does not also send the
			// message.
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
		// A dim amount of 0 keeps the game screen behind the dialog fully visible.
		Params.dimAmount = 0f;
		this.getWindow().setAttributes(Params);
		
		// Adjust-resize lets the window shrink when the soft keyboard opens, instead of being
		// covered by it.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
