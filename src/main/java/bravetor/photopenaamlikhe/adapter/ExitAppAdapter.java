/*
 * Supplies list rows for an AdapterView, one per AppItem, each showing the app's name, its icon
 * loaded by Glide, and a blinking install label. getView follows the view-holder pattern. A row is
 * inflated and its child views looked up only when the list offers no recycled view. Otherwise the
 * holder kept in the view's tag is reused and only the data is rebound.
 */
package bravetor.photopenaamlikhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.appdata.AppItem;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ExitAppAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    ArrayList<AppItem> items = new ArrayList<>();
    int screenWidth;
    private Activity activity;

    static class ExitViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView installView;

        ExitViewHolder() {
        }
    }

    public ExitAppAdapter(Activity activity, ArrayList<AppItem> items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the position itself boxed as an Integer, not the AppItem; callers who want the item
     * must index into the list.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ExitViewHolder holder;
        this.screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.list_appstore_exit, viewGroup, false);
            holder =  new ExitViewHolder();
            holder.logoView = view.findViewById(R.id.imglogo);
            holder.nameView = view.findViewById(R.id.txtname);
            holder.installView = view.findViewById(R.id.txtInstall);
            // The blink animation is attached once, when the row is first inflated, and stays with
            // the view when it is recycled.
            holder.installView.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.blink));
            view.setTag(holder);
        } else {
            holder = (ExitViewHolder) view.getTag();
        }
        holder.nameView.setText(this.items.get(i).getApplicationName());
        // Icons appear without a fade, with the launcher icon shown until loading ends; Glide
        // cancels any earlier load on this ImageView when a recycled row is rebound.
        Glide.with(this.activity).load(this.items.get(i).getIconLink()).centerCrop().placeholder(R.mipmap.ic_launcher).dontAnimate().into(holder.logoView);
        System.gc();
        return view;
    }
}
