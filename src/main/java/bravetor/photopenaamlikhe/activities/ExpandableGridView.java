package bravetor.photopenaamlikhe.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that can measure itself tall enough for all of its rows. The exit screen puts its
 * app grids inside one scrolling page, where a normal GridView would get a single row's height
 * and scroll on its own; expanded, the grid shows every item and the page does the scrolling.
 */
public class ExpandableGridView extends GridView {

    private boolean expanded = false;

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns full-height measuring on or off and asks for a new layout. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    /**
     * When expanded, the height limit is as large as a measure spec can carry, so GridView sums
     * the heights of all its rows instead of fitting into the height it was offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
