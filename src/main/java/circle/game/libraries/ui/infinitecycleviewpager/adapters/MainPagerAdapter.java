package circle.game.libraries.ui.infinitecycleviewpager.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import circle.game.fragments.MainMenuPagerFragment;

/**
 * The main screen's pager (vp_main): its one page is the menu of game cards.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return new MainMenuPagerFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }
}
