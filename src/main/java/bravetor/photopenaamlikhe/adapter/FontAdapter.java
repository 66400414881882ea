/*
 * Backs a grid or list of font previews: each entry in fontFiles is an asset path, loaded as a
 * Typeface and applied to the preview TextView in its cell. One position is marked as selected
 * with a different border drawable. The caller moves the mark with setSelectedPosition and must
 * then refresh the adapter, because the setter does not notify the view.
 */
package bravetor.photopenaamlikhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bravetor.photopenaamlikhe.R;

public class FontAdapter extends BaseAdapter {
    /**
     * Starts at 0, so the first font is highlighted until the caller picks another.
     */
    private int selectedPosition = 0;
    Context context;
    String[] fontFiles;
    private LayoutInflater inflater;

    static class FontViewHolder {
        LinearLayout container;
        TextView previewView;
        Typeface typeface;

        FontViewHolder() {
        }
    }

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int i) {
        // Only stores the index; cells already on screen keep their old border until getView runs
        // for them again, for example after notifyDataSetChanged.
        this.selectedPosition = i;
    }

    public int getCount() {
        return this.fontFiles.length;
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        FontViewHolder holder;
        if (view == null) {
            // The context is cast to Activity here, so the adapter must be built with an Activity
            // or this throws ClassCastException.
            view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.item_font, viewGroup, false);
            holder = new FontViewHolder();
            holder.previewView = view.findViewById(R.id.img_grid_item);
            holder.container = view.findViewById(R.id.ll_adapter);
            view.setTag(holder);
        } else {
            holder = (FontViewHolder) view.getTag();
        }
        // The Typeface is rebuilt from assets on every bind; createFromAsset throws if the path
        // names no existing font asset.
        holder.typeface = Typeface.createFromAsset(this.context.getAssets(), this.fontFiles[i]);
        // Both borders are set explicitly because a recycled cell still carries the background of
        // the position it showed before; below Jelly Bean, where View.setBackground does not
        // exist, no border is applied at all.
        if (this.selectedPosition == i) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.container.setBackground(this.context.getResources().getDrawable(R.drawable.border_2));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.container.setBackground(this.context.getResources().getDrawable(R.drawable.border_1));
        }
        holder.previewView.setTypeface(holder.typeface);
        return view;
    }
}
