// Stand-in for the support library's RecyclerView, as the app calls it. It lays out every item
// of the adapter at once, arranged by the layout manager, inside a scrolling view.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RecyclerView extends FrameLayout {
    private h layoutManager;
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every item is laid out at once, so the size hint changes nothing. */
    public void setHasFixedSize(boolean fixedSize) {
    }

    public void setLayoutManager(h layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (layoutManager != null && adapter != null) {
            addView(layoutManager.build(this, adapter));
        }
    }

    public abstract static class Adapter {
        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);
    }

    public abstract static class ViewHolder {
        final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The item's adapter position. */
        public final int e() {
            return position;
        }
    }

    /** Layout manager: builds the view that shows the adapter's items. */
    public abstract static class h {
        abstract View build(RecyclerView parent, Adapter adapter);
    }
}
