/*
 * Builds list rows for an AdapterView from AppItem entries in the same way as the other exit-list
 * adapter, but inflates a different row layout. Each row shows a name, a Glide-loaded icon and a
 * blinking install label. A row view and its holder are created only when no recycled view is
 * supplied. Otherwise the holder is fetched from the view's tag and rebound to the new position.
 */
package bravetor.photopenaamlikhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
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

public class ExitAppAdapterAlt extends BaseAdapter {
    private static LayoutInflater inflater = null;
    ArrayList<AppItem> items = new ArrayList<>();
    int screenWidth;
    private Activity activity;

    static class ExitAltViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView installView;

        ExitAltViewHolder() {
        }
    }

    public ExitAppAdapterAlt(Activity activity, ArrayList<AppItem> items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Yields the position boxed as an Integer rather than the AppItem stored there.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ExitAltViewHolder holder;
        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.list_appstore_exit1, viewGroup, false);
            holder = new ExitAltViewHolder();
            holder.logoView = view.findViewById(R.id.imglogo);
            holder.nameView = view.findViewById(R.id.txtname);
            holder.installView = view.findViewById(R.id.txtInstall);
            // The animation is attached only at inflation time, so a recycled row keeps the blink
            // it was given then.
            holder.installView.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.blink));
            view.setTag(holder);
        } else {
            // The tag set at inflation always holds an ExitAltViewHolder, so the cast holds for
            // every view this adapter made.
            holder = (ExitAltViewHolder) view.getTag();
        }
        // Text and image are set on every call because a recycled row still shows the item it held
        // before.
        holder.nameView.setText(this.items.get(i).getApplicationName());
        Glide.with(this.activity).load(this.items.get(i).getIconLink()).centerCrop().placeholder(R.mipmap.ic_launcher).dontAnimate().into(holder.logoView);
        System.gc();
        return view;
    }
}
