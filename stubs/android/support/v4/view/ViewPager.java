// Stand-in for the support library's ViewPager: holds the adapter whose page count and titles
// TabLayout shows; the screens' adapters build no pages, so none are shown.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.BasePagerAdapter;

public class ViewPager extends FrameLayout {

    private BasePagerAdapter adapter;
    private int offscreenPageLimit = 1;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BasePagerAdapter adapter) {
        this.adapter = adapter;
    }

    public BasePagerAdapter getAdapter() {
        return adapter;
    }

    /** Records how many pages on each side would be kept alive. */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
    }
}
