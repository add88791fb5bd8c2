/*
 * Stand-in for the BottomBar library's OnTabSelectListener (com.roughike:bottom-bar), which no
 * registry serves.
 */
package com.roughike.bottombar;

/**
 * Told the id of the tab that became selected.
 */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
