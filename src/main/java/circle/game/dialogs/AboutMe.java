/*
 * Shows the about_me_dialog layout in a dialog whose OK button only dismisses it. The window setup
 * comes from the ParentDialog helpers that onCreate calls around the layout inflation.
 */
package circle.game.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import circle.game.bead16.R;

import java.util.List;

public class AboutMe extends ParentDialog 
{
	private Button btn_ok;
	private Context context;
	
	public AboutMe(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setFullScreen();
		setContentView(R.layout.about_me_dialog);
		
		setLayoutParameter();
		
		// The button is looked up only after setContentView, because findViewById searches the
		// inflated layout.
		btn_ok = findViewById(R.id.btnOk_view_info_dialog);
		btn_ok.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			}
		);
	}
	
	public AboutMe(Context context, List<String> list) {
		super(context);
		this.context = context;
	}
}
