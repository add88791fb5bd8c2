/*
 * Shows country rows, each made of a flag image and a label that joins the country name and dial
 * code. getView inflates a new row per position, decodes the flag from the drawable resource id
 * the CountryCode holds, and sets the label in the shared font.
 */
package circle.game.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.pojo.CountryCode;
import circle.game.utils.FontName;

import java.util.ArrayList;

public class CountryCodeAdapter extends ArrayAdapter<CountryCode> {
    Context context;
    LayoutInflater inflater;
    Typeface typeface;
    int layoutResId;
    int itemBackground;

    public CountryCodeAdapter(Context context, int layoutId, ArrayList<CountryCode> countryCodeLines) {
        super(context, layoutId, countryCodeLines);
        this.context = context;
        this.layoutResId = layoutId;
        inflater     = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This adapter uses the profile value font rather than the description font used by the
        // other list adapters.
        typeface     = Typeface.createFromAsset(context.getAssets(), FontName.PROFILE_ITEM_VALUE);
        itemBackground = R.drawable.bluetooth_item_selector;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CountryCode row  = getItem(position);
        View rowView = inflater.inflate(layoutResId, null);
        ViewHolder holder  = new ViewHolder();

        // For a name "Chile" with dial code "+56", the label reads "Chile ( +56 )", with spaces
        // inside the brackets.
        String label = row.getCountryNames() +" ( "+row.dialCode +" )";
        holder.imgFlag = rowView.findViewById(R.id.img_flag);
        // The flag is decoded into a new bitmap on every getView call, since rows are not reused
        // here.
        holder.imgFlag.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), row.getFlag()));
        holder.txtCode = rowView.findViewById(R.id.txt_code);
        holder.txtCode.setText(label);
        holder.txtCode.setTypeface(typeface);

        return rowView;
    }

    private class ViewHolder {
        ImageView imgFlag;
        TextView txtCode;
    }
}
