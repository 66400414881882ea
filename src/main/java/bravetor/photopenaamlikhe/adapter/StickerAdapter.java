/*
 * Shows stickers from a list of drawable resource ids, each in a cell sized to a quarter of the
 * screen width. New cells are inflated and given their layout parameters once. Recycled cells
 * reuse the holder stored in their tag. Each bind only sets the image for the position.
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

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Each Integer is used directly as a drawable resource id in getView.
     */
    ArrayList<Integer> stickers = new ArrayList<>();
    int screenWidth;
    private Activity activity;

    static class StickerViewHolder {
        LinearLayout effectContainer;
        ImageView stickerView;
        StickerViewHolder() {
        }
    }

    public StickerAdapter(Activity activity, ArrayList<Integer> stickers) {
        this.activity = activity;
        this.stickers = stickers;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.stickers.size();
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        StickerViewHolder holder;
        this.screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.item_sticker, viewGroup, false);
            // Width is a quarter of the screen, so 1080 pixels gives 270-pixel cells, and height
            // wraps the content. It is applied only at inflation, so recycled cells keep the width
            // computed when they were made.
            view.setLayoutParams(new ViewGroup.LayoutParams(this.screenWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new StickerViewHolder();
            holder.stickerView = view.findViewById(R.id.item_sticker);
            holder.effectContainer = view.findViewById(R.id.ll_effect);
            view.setTag(holder);
        } else {
            holder = (StickerViewHolder) view.getTag();
        }
        // The stored Integer is unboxed and passed as the resource id, which is decoded on each
        // bind.
        holder.stickerView.setImageResource(this.stickers.get(i));
        System.gc();
        return view;
    }
}
