/*
 * Feeds colour swatches from a list of ColorItem values to a list view, reusing row views through
 * a ColorViewHolder stored in each view's tag. The caller marks one position with
 * setSelectedPosition. getView then draws that swatch taller and shows its more icon, while
 * position 0 gets a drawable background instead of a solid colour. setSelectedPosition does not
 * refresh any views itself, so a new selection appears only when rows are bound again.
 */
package bravetor.photopenaamlikhe.activities.adapters;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.activities.editor.items.ColorItem;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {
    /**
     * Holds the two child views looked up once per inflated row, so recycled rows skip
     * findViewById.
     */
    public static class ColorViewHolder {
        LinearLayout layout;
        ImageView moreIcon;
    }

    Context context;
    ArrayList<ColorItem> colors;
    /**
     * Starts at 1, so index 1 is drawn as selected until setSelectedPosition is called.
     */
    private int selectedPosition = 1;
    private LayoutInflater inflater;


    public ColorAdapter(Context context, ArrayList<ColorItem> colors) {
        this.context = context;
        this.colors = colors;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Scales dp by the screen's density bucket in dots per inch over 160 and rounds the result.
     * For example, with a densityDpi of 320, 50 dp becomes round(50 * 2) = 100 px.
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return Math.round(dp * (density / 160));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ColorViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_color, null);
            holder = new ColorViewHolder();
            holder.layout = view.findViewById(R.id.ll_color);
            holder.moreIcon = view.findViewById(R.id.iv_more);

            view.setTag(holder);
        } else
            holder = (ColorViewHolder) view.getTag();


        // the selected swatch is drawn taller and shows the "more" icon
        if (position == selectedPosition) {
            // Size and icon visibility are set only on API 16 and above, so on older devices a row
            // keeps its inflated size and icon state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The selected swatch is 50 by 80 dp, compared with 50 by 70 dp for the others in
                // the branch below.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(80), 17);
                holder.layout.setGravity(Gravity.CENTER);
                holder.layout.setLayoutParams(layoutParams);
                holder.moreIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(50), dpToPx(70), 17);
                holder.layout.setGravity(Gravity.CENTER);
                holder.layout.setLayoutParams(layoutParams);
                holder.moreIcon.setVisibility(View.GONE);
            }
        }

        // Position 0 shows the transparrent mipmap, so its ColorItem colour is never read here;
        // every other position is filled with its own item's colour.
        if (position == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.layout.setBackground(context.getResources().getDrawable(R.mipmap.transparrent));
            }
        } else
            holder.layout.setBackgroundColor(colors.get(position).getColor());

        System.gc();
        return view;
    }
}
