/*
 * Lets the user pick a country from the list that Country.getCountryCodeList returns, shown in a
 * full-width, undimmed dialog that must be opened from the Profile activity. A tap reads the
 * country code, dial code and flag of the chosen entry, passes them to Profile.setDialCodeAndFlag,
 * and closes the dialog.
 */
package circle.game.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import circle.game.activities.Profile;
import circle.game.adapter.CountryCodeAdapter;
import circle.game.bead16.R;
import circle.game.pojo.CountryCode;
import circle.game.utils.Country;

import java.util.ArrayList;

public class CountryCodeDialog extends Dialog
{
	private ListView list;
	private ArrayList<CountryCode> listCountry;
	private CountryCodeAdapter listadapter;
	private Context context;
	Profile profileActivity;
	
	public CountryCodeDialog (Context context) {
		super(context);
		this.context = context;
		// Casting here makes a non-Profile context fail when the dialog is constructed, not on the
		// first tap.
		profileActivity = (Profile) context;
		
		// The same list backs the adapter and the click handler, so a row position maps straight
		// to the chosen entry.
		listCountry = Country.getCountryCodeList();
		listadapter = new CountryCodeAdapter(context, R.layout.item_country_code, listCountry);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.country_code_dialog);
		setLayoutParameter();
		
		super.onCreate(savedInstanceState);
		
		list = findViewById(R.id.list_code);
		list.setOnItemClickListener(new ListItemClick());
		list.setAdapter(listadapter);
	}
	
	public class ListItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String dialCode = listCountry.get(position).getDialCode();
			Integer flag = listCountry.get(position).getFlag();
			String countryCode = listCountry.get(position).getCountryCode();
			// The arguments go in the order country code, dial code, then flag, which differs from
			// the order they were read in.
			profileActivity.setDialCodeAndFlag(countryCode, dialCode, flag);
			dismiss();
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
		Params.dimAmount = 0f;
		this.getWindow().setAttributes(Params);
		
		// Adjust-resize shrinks the window when the soft keyboard opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
