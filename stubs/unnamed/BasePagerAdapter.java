// Stand-in for the support library's PagerAdapter: the page count, titles and page hooks that the
// screens' tab adapters implement.
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public abstract class BasePagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract CharSequence getPageTitle(int position);

    /** Page hooks that a pager with pages would call; this one builds none. */
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public void destroyItem(View container, int position, Object object) {
    }
}
