// Stand-in for the design library's TabLayout: a row of equal tabs made from a pager's count and
// titles; a tap selects a tab and tells the listeners.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePagerAdapter;

public class TabLayout extends LinearLayout {

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Makes one tab per page of the pager's adapter, titled with its page title; tab 0 is selected. */
    public void setupWithViewPager(ViewPager pager) {
        removeAllViews();
        tabs.clear();
        selected = 0;
        // This stub only reads the adapter's page count and titles. Unlike the design library,
        // selecting a tab here never changes the pager's current page.
        BasePagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = new Tab(i, adapter.getPageTitle(i));
            tabs.add(tab);
            addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            mark(tab, i == 0);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        // An index outside 0..getTabCount()-1 throws here, unlike the design library, which
        // returns null.
        return tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    /** Adds a listener for tab selection. */
    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void select(Tab tab) {
        if (tab.position == selected) {
            for (OnTabSelectedListener l : listeners) l.onTabReselected(tab);
            return;
        }
        Tab old = tabs.get(selected);
        selected = tab.position;
        mark(old, false);
        mark(tab, true);
        for (OnTabSelectedListener l : listeners) l.onTabUnselected(old);
        for (OnTabSelectedListener l : listeners) l.onTabSelected(tab);
    }

    private void mark(Tab tab, boolean on) {
        tab.view.setSelected(on);
        tab.view.setBackgroundColor(on ? 0x40FF4081 : Color.TRANSPARENT);
    }

    public final class Tab {
        final int position;
        final FrameLayout view;

        Tab(int position, CharSequence title) {
            this.position = position;
            view = new FrameLayout(getContext());
            TextView label = new TextView(getContext());
            label.setText(title);
            label.setGravity(Gravity.CENTER);
            view.addView(label);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(Tab.this);
                }
            });
        }

        /** Replaces the tab's content with the given view. */
        public Tab setCustomView(View custom) {
            view.removeAllViews();
            view.addView(custom);
            return this;
        }

        /** The tab's position. */
        public int getPosition() {
            return position;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
