/*
 * Lists fonts for selection, with each row previewing a typeface loaded from an asset path and
 * showing a subtitle below it. fontPaths and subtitles are parallel: row i uses fontPaths[i] and
 * subtitles.get(i), so subtitles needs at least as many entries as there are paths. Rows are
 * inflated through the context cast to Activity, so the adapter must be built with an Activity.
 */
package bravetor.photopenaamlikhe.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bravetor.photopenaamlikhe.R;

import java.util.ArrayList;

public class FontAdapter extends BaseAdapter {
    Context context;
    String[] fontPaths;
    private int selectedPosition = 0;
    private ArrayList<String> subtitles = new ArrayList<>();

    private LayoutInflater inflater;

    public FontAdapter(Context context, String[] fontpaths, ArrayList<String> subtitles) {
        this.context = context;
        this.fontPaths = fontpaths;
        this.subtitles = subtitles;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than a font path, so callers look the path up in fontPaths
        // by index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        FontViewHolder viewHolder;
        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing the parent with attachToRoot false gives the row layout params sized for the
            // parent without adding the row to it.
            view = inflater.inflate(R.layout.item_font_1, viewgroup, false);
            viewHolder = new FontViewHolder();
            viewHolder.previewText = view.findViewById(R.id.img_grid_item);
            viewHolder.subtitleView = view.findViewById(R.id.sub_font);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FontViewHolder) view.getTag();
        }
        // A new Typeface is built from the asset on every bind, so a recycled row always shows the
        // font for its current position.
        viewHolder.typeface = Typeface.createFromAsset(context.getAssets(), fontPaths[position]);
        viewHolder.previewText.setTypeface(viewHolder.typeface);
        viewHolder.subtitleView.setText(subtitles.get(position));
        return view;
    }

    /**
     * FontGridAdapter reuses this holder for its own rows, which is why it is package-visible
     * rather than private.
     */
    static class FontViewHolder {

        TextView previewText;
        TextView subtitleView;

        Typeface typeface;
    }
}
