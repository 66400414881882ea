// Stand-in for the support library's LinearLayoutManager, as the app calls it: items in lines
// along the orientation, `perLine` items across each line, in a scroll view.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class LinearLayoutManager extends RecyclerView.h {
    public static final int HORIZONTAL = 0;

    private final int orientation;
    private final boolean reverse;
    private final int perLine;

    LinearLayoutManager(int orientation, boolean reverse, int perLine) {
        this.orientation = orientation;
        this.reverse = reverse;
        this.perLine = Math.max(1, perLine);
    }

    @Override
    View build(RecyclerView parent, RecyclerView.Adapter adapter) {
        Context context = parent.getContext();
        boolean horizontal = orientation == HORIZONTAL;
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        LinearLayout line = null;
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            if (i % perLine == 0) {
                // A horizontal list fills column by column, a vertical one row by row.
                line = new LinearLayout(context);
                line.setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                lines.addView(line, reverse ? 0 : lines.getChildCount());
            }
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(line, 0);
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            line.addView(holder.itemView);
        }
        FrameLayout scroller = horizontal ? new HorizontalScrollView(context) : new ScrollView(context);
        scroller.addView(lines);
        return scroller;
    }
}
