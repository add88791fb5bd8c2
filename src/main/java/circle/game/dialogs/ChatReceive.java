/*
 * Pops up a received chat message as a transparent, undimmed bubble placed from the top-right
 * corner at the offsets given to the constructor. It dismisses itself two seconds after onCreate.
 */
package circle.game.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import circle.game.bead16.R;

public class ChatReceive extends ParentDialog 
{
	private String message;
	private Context context;
	public TextView txtMessage;
	CountDownTimer timer;
	int posX, posY;
	
	public ChatReceive(Context context, String msg, int x, int y) {
		super(context);
		this.context = context;
		message = msg;
		posX = x;
		posY = y;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_receive);
		setLayoutParameter();
		
		txtMessage = findViewById(R.id.message);
		txtMessage.setText(message);
		
		// The timer runs 2000 ms in total with 1000 ms ticks; onTick does nothing, and onFinish
		// dismisses the bubble after two seconds.
		timer = new CountDownTimer(2000, 1000) {
			
    	    @Override
    	    public void onTick(long millisUntilFinished) {
    	       
    	    }
    	    
    	    @Override
    	    public void onFinish() {
    	    	dismiss();
    	    }
    	}.start();
	}
	
	@Override
	public void setLayoutParameter()
	{
		WindowManager.LayoutParams Params = this.getWindow().getAttributes();
		Params.dimAmount = 0f;
		Params.x = posX;
		Params.y = posY;
		// With TOP|RIGHT gravity, x and y are offsets from the right and top edges, so a larger
		// posX moves the bubble further left.
		Params.gravity = Gravity.TOP | Gravity.RIGHT;
		this.getWindow().getAttributes().windowAnimations = R.style.EmoticonReceiveAnimation;
		this.getWindow().setAttributes(Params);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	public void setMessage(String msg){
		// txtMessage is assigned only in onCreate, so call this only after the dialog has been
		// shown.
		txtMessage.setText(msg);
	}
}
