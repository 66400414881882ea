// Stand-in for the support library's GridLayoutManager, as the app calls it: `spans` items
// across each line of a LinearLayoutManager.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spans, int orientation, boolean reverse) {
        super(orientation, reverse, spans);
    }
}
