/*
 * Feeds a grid of emoticon images whose cells are sized from the screen width. The two-argument
 * constructor stores the image ids and reads the display metrics. getView then builds square
 * ImageViews one sixth of the screen wide, or reuses recycled ones, and sets each cell's image
 * from the given ids and its background from Emoji.EMO at the same position.
 */
package circle.game.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import circle.game.utils.Emoji;

public class EmoticonAdapter extends BaseAdapter {
    private Context mContext;
    private Integer[] thumbIds;
    int screenWidth;
    int halfWidth;
    int screenHeight;
    int sixthWidth;
    int emoticonIndex = 0;

    public EmoticonAdapter(Context c) {
        this.mContext = c;
    }

    private void setScreenResolution() {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        screenWidth  = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        halfWidth    = screenWidth / 2;
        // Integer division: a 1080 px wide screen gives 180 px cells, so six cells span the width,
        // and any remainder pixels are dropped.
        sixthWidth   = screenWidth / 6;
    }

    public EmoticonAdapter(Context context, Integer[] emoticons) {
        this.mContext = context;
        this.thumbIds = emoticons;
        setScreenResolution();
    }

    @Override
    public int getCount() {
        return thumbIds.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Size and scale type are set only on new views. A recycled view already has them, so only
        // the image and background are replaced below.
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(sixthWidth, sixthWidth));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imageView = (ImageView) convertView;
        }

        // Position indexes both the given id array and Emoji.EMO, so both must hold at least
        // getCount() entries.
        imageView.setImageResource(thumbIds[position]);
        // Each cell's background is its own emoticon.
        imageView.setBackgroundResource(Emoji.EMO[position]);
        return imageView;
    }
}
