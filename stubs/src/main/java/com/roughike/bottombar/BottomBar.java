/*
 * Stand-in for the BottomBar library's BottomBar view (com.roughike:bottom-bar), which no registry
 * serves: a plain row of text tabs.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A row of tabs read from the xml resource given by the layout attribute bb_tabXmlResource:
 * {@code <tabs><tab id="@+id/..." title="..."/>...</tabs>}. The first tab starts selected. Setting
 * the listener tells it the selected tab at once; a tap on another tab selects that one and tells
 * the listener again.
 */
public class BottomBar extends LinearLayout {
    private static final int SELECTED = Color.WHITE;
    private static final int UNSELECTED = Color.parseColor("#9E9E9E");

    private OnTabSelectListener listener;
    private int selectedId = View.NO_ID;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#37474F"));
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("bb_tabXmlResource")) {
                addTabs(attrs.getAttributeResourceValue(i, 0));
            }
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        listener.onTabSelected(selectedId);
    }

    private void addTabs(int xmlRes) {
        try (XmlResourceParser parser = getResources().getXml(xmlRes)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("tab")) {
                    int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                    addTab(parser.getAttributeResourceValue(null, "id", View.NO_ID),
                            titleRes != 0 ? getResources().getString(titleRes) : parser.getAttributeValue(null, "title"));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("bad BottomBar tab xml", e);
        }
    }

    private void addTab(final int id, String title) {
        TextView tab = new TextView(getContext());
        tab.setId(id);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id != selectedId) {
                    select(id);
                    if (listener != null) {
                        listener.onTabSelected(id);
                    }
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selectedId == View.NO_ID) {
            select(id);
        } else {
            tab.setTextColor(UNSELECTED);
        }
    }

    private void select(int id) {
        selectedId = id;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(tab.getId() == id ? SELECTED : UNSELECTED);
        }
    }
}
