/*
 * Shows frame thumbnails with one of them marked as selected. Each FrameItem's drawable resource
 * fills the cell's ImageView. The cell container gets one border for the selected index and
 * another for all other cells. The caller sets the index through setSelectedPosition and must
 * refresh the adapter for the change to appear; cells are recycled through a holder kept in each
 * view's tag.
 */
package bravetor.photopenaamlikhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.model.FrameItem;

import java.util.ArrayList;

public class SelectableFrameAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    ArrayList<FrameItem> frames = new ArrayList<>();
    int screenWidth;
    /**
     * Defaults to 0, so the first frame shows as selected until changed; an index outside the list
     * leaves every cell with the plain border.
     */
    private int selectedPosition = 0;
    private Activity activity;

    static class SelectableFrameViewHolder {
        ImageView frameView;
        LinearLayout container;
        SelectableFrameViewHolder() {
        }
    }

    public SelectableFrameAdapter(Activity activity, ArrayList<FrameItem> frames) {
        this.activity = activity;
        this.frames = frames;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int i) {
        // Does not notify the adapter, so visible cells change border only on their next getView.
        this.selectedPosition = i;
    }

    public int getCount() {
        return this.frames.size();
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        SelectableFrameViewHolder holder;
        this.screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.item_frame_selection, viewGroup, false);
            holder =  new SelectableFrameViewHolder();
            holder.frameView = view.findViewById(R.id.iv_frame);
            holder.container = view.findViewById(R.id.ll_main_ityem);
            view.setTag(holder);
        } else {
            holder = (SelectableFrameViewHolder) view.getTag();
        }
        // Each branch sets a background so that a recycled cell loses the border of its previous
        // position; before Jelly Bean neither is set.
        if (this.selectedPosition == i) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.container.setBackground(this.activity.getResources().getDrawable(R.drawable.border_2));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.container.setBackground(this.activity.getResources().getDrawable(R.drawable.border_1));
        }
        // The frame's resource id is decoded into the ImageView on every bind, after the border is
        // chosen.
        holder.frameView.setImageResource(this.frames.get(i).getFrameResource());
        System.gc();
        return view;
    }
}
