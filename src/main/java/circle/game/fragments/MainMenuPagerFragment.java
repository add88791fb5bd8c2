/*
 * Hosts the main menu as an infinite-cycle horizontal pager and shows or hides a resume panel for
 * single-player games. A saved game exists when the activity's single-player resume preference is
 * not Prefs.EMPTY; only then is the fragment registered as the pager's transform listener, so the
 * panel follows whichever page settles. onViewCreated must run before onResume, because it sets
 * bead16Activity and cyclePager, which onResume reads. The panel buttons and the
 * GameSingleCallback hook all end in openSingleGame, which starts GameSingle with an isResume
 * extra.
 */
package circle.game.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import circle.game.bead16.Bead16;
import circle.game.bead16.GameSingle;
import circle.game.bead16.R;
import circle.game.interfaces.GameSingleCallback;
import circle.game.libraries.ui.infinitecycleviewpager.adapters.HorizontalPagerAdapter;
import circle.game.libraries.ui.infinitecycleviewpager.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import circle.game.libraries.ui.infinitecycleviewpager.infinitecycleviewpager.OnInfiniteCyclePageTransformListener;
import circle.game.utils.Prefs;

public class MainMenuPagerFragment extends Fragment implements View.OnClickListener, OnInfiniteCyclePageTransformListener, GameSingleCallback {

    HorizontalInfiniteCycleViewPager cyclePager;
    private ImageButton btnNew;
    private ImageButton btnRestart;
    private RelativeLayout resumePanel;
    private boolean isNewGame;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }

    @Override
    public void onPreTransform(View page, float offset) {

    }

    @Override
    public void onPostTransform(View page, float offset) {
        // Acts only when a page reports offset exactly 0, so the panel is updated for a settled
        // page and not on every frame of a swipe.
        if (offset == 0) {
            // Only real item 1 can show the panel, and only when a saved game exists. Settling on
            // any other page always hides it.
            if (cyclePager.getRealItem() == 1) {
                if (isNewGame) {
                    hideResumePanel();
                } else {
                    showResumePanel();
                }
            } else {
                hideResumePanel();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here as well as in onViewCreated covers a game saved after the view was
        // built. When the data becomes EMPTY the listener stays attached, but isNewGame is then
        // true, so onPostTransform only hides the panel.
        if (!bead16Activity.getPreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER).equals(Prefs.EMPTY)) {
            isNewGame = false;
            cyclePager.setOnInfiniteCyclePageTransformListener(this);
            showResumePanel();
        } else {
            isNewGame = true;
            hideResumePanel();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host context must be a Bead16 activity, or this cast throws ClassCastException.
        bead16Activity = (Bead16) getContext();
        if (bead16Activity.getPreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER).equals(Prefs.EMPTY)) {
            isNewGame = true;
        } else {
            isNewGame = false;
        }
        cyclePager = view.findViewById(R.id.hicvp);
        cyclePager.setAdapter(new HorizontalPagerAdapter(this, getContext()));
        cyclePager.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.overshoot_interpolator));//this indicates how to slide
        // Moves one page past the adapter's real item, so the pager opens on its neighbour rather
        // than on position 0.
        cyclePager.setCurrentItem(cyclePager.getRealItem() + 1);//start one page after the current real item
        // With no saved game, no transform listener is set, so swiping never shows the resume
        // panel.
        if (!isNewGame) {
            cyclePager.setOnInfiniteCyclePageTransformListener(this);
        }
        resumePanel = view.findViewById(R.id.panel_resume);
        btnNew = view.findViewById(R.id.btn_play);
        btnNew.setOnClickListener(this);
        btnRestart = view.findViewById(R.id.btn_restart);
        btnRestart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_play passes false and btn_restart passes true as the isResume extra.
            case R.id.btn_play: {
                openSingleGame(false);
                break;
            }
            case R.id.btn_restart: {
                openSingleGame(true);
                break;
            }
        }
    }

    @Override
    public void onGameSingleClicked() {
        // With no saved game the callback launches straight away. Otherwise it only reveals the
        // panel, so the user must choose one of its buttons.
        if (isNewGame) {
            openSingleGame(false);
        } else {
            showResumePanel();
        }
    }

    /**
     * The flag travels in the Intent under the key "isResume", and the activity is started from
     * the fragment's context.
     */
    private void openSingleGame(boolean isResume) {
        Intent intent = new Intent(getContext(), GameSingle.class);
        intent.putExtra("isResume", isResume);
        getContext().startActivity(intent);
    }

    public void showResumePanel(){
        resumePanel.setVisibility(View.VISIBLE);
    }

    public void hideResumePanel(){
        resumePanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Stays null until onViewCreated assigns it, so onResume and onPostTransform depend on that
     * call having run.
     */
    Bead16 bead16Activity;
}
