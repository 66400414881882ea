/*
 * Shows fonts as grid cells inflated from item_font_2. Each cell renders
 * EditingActivity.currentText in its own typeface, so the user sees their text in every font, with
 * a subtitle below it. Rows reuse FontAdapter.FontViewHolder. As in that adapter, fontPaths and
 * subtitles are read in parallel by position, and the context must be an Activity because
 * inflation goes through its layout inflater.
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
import bravetor.photopenaamlikhe.activities.EditingActivity;

import java.util.ArrayList;

public class FontGridAdapter extends BaseAdapter {
    Context context;
    String[] fontPaths;
    private int selectedPosition = 0;
    private ArrayList<String> subtitles = new ArrayList<>();

    private LayoutInflater inflater;

    public FontGridAdapter(Context context, String[] fontpaths, ArrayList<String> subtitles) {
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
        // Returns the position itself; the selected font path is fontPaths at that index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        FontAdapter.FontViewHolder viewHolder;
        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(R.layout.item_font_2, viewgroup, false);
            viewHolder = new FontAdapter.FontViewHolder();
            viewHolder.previewText = view.findViewById(R.id.img_grid_item);
            viewHolder.subtitleView = view.findViewById(R.id.sub_font);
            view.setTag(viewHolder);
        } else {
            // This cast relies on every recycled row having been tagged above with a
            // FontAdapter.FontViewHolder.
            viewHolder = (FontAdapter.FontViewHolder) view.getTag();
        }
        viewHolder.typeface = Typeface.createFromAsset(context.getAssets(), fontPaths[position]);

        // The static currentText is read at each bind, so an edit appears in a cell only after the
        // grid binds that cell again.
        viewHolder.previewText.setText(EditingActivity.currentText);
        viewHolder.previewText.setTypeface(viewHolder.typeface);
        viewHolder.subtitleView.setText(subtitles.get(position));
        return view;
    }
}
