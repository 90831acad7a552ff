// Stand-in for the support library's LinearLayoutManager: every caller asks for a horizontal row
// in order, which is how RecyclerView lays out its rows.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    public static final int HORIZONTAL = 0;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
