/*
 * Lists frame thumbnails by setting each FrameItem's drawable resource on an ImageView in a row.
 * Rows are recycled through a holder stored in the view tag, so inflation and view lookup happen
 * only for new rows. No row is highlighted as selected.
 */
package bravetor.photopenaamlikhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.model.FrameItem;

import java.util.ArrayList;

public class FrameListAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    ArrayList<FrameItem> frames = new ArrayList<>();
    int screenWidth;
    private Activity activity;

    static class FrameListViewHolder {
        public LinearLayout container;
        ImageView frameView;
        FrameListViewHolder() {
        }
    }

    public FrameListAdapter(Activity activity, ArrayList<FrameItem> frames) {
        this.activity = activity;
        this.frames = frames;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.frames.size();
    }

    /**
     * Returns the position boxed as an Integer, not the FrameItem.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        FrameListViewHolder holder;
        this.screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.item_frame_selection1, viewGroup, false);
            holder =  new FrameListViewHolder();
            holder.frameView = view.findViewById(R.id.iv_frame);
            holder.container = view.findViewById(R.id.ll_img);
            view.setTag(holder);
        } else {
            holder = (FrameListViewHolder) view.getTag();
        }
        // getFrameResource is used as a drawable resource id, and setImageResource decodes it on
        // the UI thread during each bind.
        holder.frameView.setImageResource(this.frames.get(i).getFrameResource());
        System.gc();
        return view;
    }
}
