/*
 * Settings screen made of swipeable pages kept in step with a tab strip, plus a rate button. The
 * tab titles from Resources.getSettingsMainTabTitle set both the number of tabs and the number of
 * pages. Swiping selects the matching tab, and choosing a tab moves the pager. The adapter builds
 * the general settings page at position 0 and the theme page at position 1.
 */
package circle.game.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.fragments.settings.SettingsGeneral;
import circle.game.fragments.settings.SettingsTheme;
import circle.game.libraries.ui.materialtab.MaterialTab;
import circle.game.libraries.ui.materialtab.MaterialTabHost;
import circle.game.libraries.ui.materialtab.MaterialTabListener;
import circle.game.utils.FontName;
import circle.game.utils.Resources;

public class SettingsMain extends BaseActivity implements MaterialTabListener {
    private MaterialTabHost mTabHost;
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    private ImageButton btnRateUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.settings_main);
        setupTabs();
        setupButton();
    }

    private void setupButton(){
        btnRateUs = findViewById(R.id.btn_rate_us);
        btnRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });
    }

    private void setupTabs(){
        // Tabs and pager are linked both ways: the page listener selects the tab and onTabSelected
        // moves the pager.
        mTabHost = (MaterialTabHost ) this.findViewById(R.id.materialTabHost);
        mTabHost.setAccentColor(ContextCompat.getColor(this, R.color.pink));
        mViewPager = this.findViewById(R.id.viewPager);
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                mTabHost.setSelectedNavigationItem(position);
            }
        });

        // One tab per adapter page in the same order, so onTabSelected can use tab.getPosition()
        // directly as the pager index.
        for (int i = 0; i < mAdapter.getCount(); i++){
            mTabHost.addTab(
                    mTabHost.newTab()
                            .setText(getTitle(i))
                            .setTypeface(FontName.DESCRIPTION_TEXT)
                            .setTabListener(this)
            );
        }
    }

    public String getTitle(int position){
        // position must be below the title array length, or the array lookup throws.
        return Resources.getSettingsMainTabTitle(this)[position];
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {}

    @Override
    public void onTabUnselected(MaterialTab tab) {}




    private void size(){
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // WindowManager.LayoutParams sizes are in pixels, so this sets a fixed 550 by 100 pixel
        // window whatever the screen density.
        params.height = 100;
        params.width = 550;
        getWindow().setAttributes(params);
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Starts from the same title array as the tabs, so page and tab counts agree unless
         * setCount changes it.
         */
        int pageCount = Resources.getSettingsMainTabTitle(SettingsMain.this).length;
        FragmentManager fragmentManager;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Resources.getSettingsMainTabTitle(SettingsMain.this)[position];
        }

        public void setCount(int count) {
            pageCount = count;
            // notifyDataSetChanged makes the pager ask getCount again after the count changes.
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return SettingsGeneral .newInstance();
                case 1:
                    // The theme page gets its pager position as an argument; the general page
                    // takes none.
                    return SettingsTheme.newInstance(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
