package circle.game.libraries.ui.materialtab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equally wide tabs. A tap selects a tab and tells its listener; the selected tab is
 * underlined in the accent colour.
 */
public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<>();
    private int accentColor = Color.WHITE;
    private int selected = -1;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAccentColor(int color) {
        accentColor = color;
        setSelectedNavigationItem(selected);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    /** Adds tab at the right end; the first tab added is selected. */
    public void addTab(final MaterialTab tab) {
        tab.setPosition(tabs.size());
        tabs.add(tab);
        tab.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabTapped(tab);
            }
        });
        addView(tab.getView(), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        setSelectedNavigationItem(selected < 0 ? 0 : selected);
    }

    /** Marks the tab at position as selected without telling any listener. */
    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (MaterialTab tab : tabs) {
            tab.select(tab.getPosition() == position, accentColor);
        }
    }

    private void onTabTapped(MaterialTab tab) {
        MaterialTabListener listener = tab.getTabListener();
        if (tab.getPosition() == selected) {
            listener.onTabReselected(tab);
            return;
        }
        MaterialTab previous = selected < 0 ? null : tabs.get(selected);
        setSelectedNavigationItem(tab.getPosition());
        if (previous != null) {
            previous.getTabListener().onTabUnselected(previous);
        }
        listener.onTabSelected(tab);
    }
}
