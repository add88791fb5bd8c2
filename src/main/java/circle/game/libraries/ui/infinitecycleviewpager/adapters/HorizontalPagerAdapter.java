/*
 * Supplies the main menu's game cards to the pager. The three parallel arrays give, by position,
 * each card's title, colour and target screen. The card's click listener picks the action by the
 * captured position. Cards are inflated per position, added to the container, and removed again in
 * destroyItem.
 */
package circle.game.libraries.ui.infinitecycleviewpager.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import circle.game.bead16.GameBluetooth;
import circle.game.bead16.GameOnline;
import circle.game.bead16.GameTwo;
import circle.game.bead16.R;
import circle.game.help.Help;
import circle.game.interfaces.GameSingleCallback;

/**
 * The game cards of the main menu's cycle pager. Real item 1 is the single-player card, whose tap
 * goes to the GameSingleCallback; every other card starts its own screen.
 */
public class HorizontalPagerAdapter extends PagerAdapter {

    /**
     * Must match the index of the null entry in SCREENS, since that card never starts an activity.
     */
    private static final int SINGLE_CARD = 1;

    /** The cards in pager order: title, colour and the screen each opens (none for the single card). */
    private static final String[] TITLES = {"Help", "Single player", "Two players", "Bluetooth", "Online"};
    private static final int[] COLORS = {0xFF6D4C41, 0xFF1E88E5, 0xFF43A047, 0xFF8E24AA, 0xFFFB8C00};
    /**
     * TITLES, COLORS and SCREENS must keep the same length and order, because one position indexes
     * all three.
     */
    private static final Class<?>[] SCREENS = {Help.class, null, GameTwo.class, GameBluetooth.class, GameOnline.class};

    private GameSingleCallback gameSingleCallback;
    private Context context;

    public HorizontalPagerAdapter(GameSingleCallback gameSingleCallback, Context context) {
        this.gameSingleCallback = gameSingleCallback;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The card count comes from TITLES alone, so a shorter COLORS or SCREENS would throw on
        // the missing index.
        return TITLES.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // attachToRoot is false because the card is added to the container by hand below.
        View card = LayoutInflater.from(context).inflate(R.layout.item_main_menu_card, container, false);
        TextView title = (TextView) card.findViewById(R.id.txt_card);
        title.setText(TITLES[position]);
        title.setBackgroundColor(COLORS[position]);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single card is checked first, so the null in SCREENS[1] never reaches new
                // Intent.
                if (position == SINGLE_CARD) {
                    gameSingleCallback.onGameSingleClicked();
                } else {
                    // Position 3, for example, starts GameBluetooth with the adapter's context.
                    context.startActivity(new Intent(context, SCREENS[position]));
                }
            }
        });
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the addView from instantiateItem for a page the pager drops.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the card view itself as the page key, so identity is enough
        // here.
        return view == object;
    }
}
