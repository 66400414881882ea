/*
 * Lists AppItem entries as rows with the app's name, a Glide-loaded icon, a blinking install
 * label, and a rating text with a matching star image. The rating is not read from the item.
 * getView draws random values in a fixed range each time a row is bound, so the number shown for
 * an app can change whenever its row is rebound, for example after scrolling. Rows are recycled
 * through a holder stored in the view's tag.
 */
package bravetor.photopenaamlikhe.adapter;

import android.app.Activity;
import android.util.Log;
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
import java.util.Locale;
import java.util.Random;

public class StarRatingAdapter extends BaseAdapter {
    private ArrayList<AppItem> apps = new ArrayList<>();
    private Activity activity;
    private double currentRating;
    /**
     * Upper bound of the random range; Random.nextDouble stays below 1, so drawn values stay under
     * 4.9.
     */
    private double maxRating = 4.9d;
    /**
     * Lower bound of the random range, reached only when nextDouble returns 0.
     */
    private double minRating = 4.3d;

    static class RatingViewHolder {
        ImageView logoView;
        ImageView starView;
        TextView nameView;
        TextView ratingView;
        TextView installView;

        RatingViewHolder() {
        }
    }

    public StarRatingAdapter(Activity activity, ArrayList<AppItem> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    public int getCount() {
        return this.apps.size();
    }

    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        RatingViewHolder holder;
        this.activity.getResources().getDisplayMetrics();
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.list_appstore_exit2, viewGroup, false);
            holder = new RatingViewHolder();
            holder.logoView = view.findViewById(R.id.imglogo);
            holder.starView = view.findViewById(R.id.ivStar);
            holder.nameView = view.findViewById(R.id.txtname);
            holder.ratingView = view.findViewById(R.id.txtRating);
            holder.installView = view.findViewById(R.id.txtInstall);
            // The blink is attached once at inflation and stays with the view through recycling.
            holder.installView.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.blink));
            view.setTag(holder);
        } else {
            holder = (RatingViewHolder) view.getTag();
        }
        // Name and icon are read with the incoming position before the loop below reuses i as its
        // counter.
        holder.nameView.setText(this.apps.get(i).getApplicationName());
        Glide.with(this.activity).load(this.apps.get(i).getIconLink()).centerCrop().placeholder(R.mipmap.ic_launcher).dontAnimate().into(holder.logoView);
        // Shows a random rating between minRating and maxRating with its matching star image
        Random random = new Random();
        // The loop draws apps.size() values, and the row ends up with the text and star of the
        // last draw that matched a branch.
        for (i = 0; i < this.apps.size(); i++) {
            // Example: a nextDouble of 0.5 gives 4.3 + (4.9 - 4.3) * 0.5 = 4.6.
            this.currentRating = this.minRating + ((this.maxRating - this.minRating) * random.nextDouble());
            // Locale.US keeps the decimal separator a period, which the string comparisons below
            // depend on; %.1f rounds half up, so draws from about 4.85 upward format as "4.9".
            String format = String.format(Locale.US, "%.1f", Double.valueOf(this.currentRating));
            Log.d("GifHeaderParser", "getView: string " + format);
            // A "4.9" draw matches no branch and leaves the previous text and image. If no draw
            // matches, a new row keeps its layout defaults and a recycled row keeps the rating it
            // showed before.
            if (format.equals("4.8")) {
                holder.ratingView.setText("4.8");
                holder.starView.setImageResource(R.mipmap.fstar4_8);
            } else if (format.equals("4.7")) {
                holder.ratingView.setText("4.7");
                holder.starView.setImageResource(R.mipmap.fstar4_7);
            } else if (format.equals("4.6")) {
                holder.ratingView.setText("4.6");
                holder.starView.setImageResource(R.mipmap.fstar4_6);
            } else if (format.equals("4.5")) {
                holder.ratingView.setText("4.5");
                holder.starView.setImageResource(R.mipmap.fstar4_5);
            } else if (format.equals("4.4")) {
                holder.ratingView.setText("4.4");
                holder.starView.setImageResource(R.mipmap.fstar4_4);
            } else if (format.equals("4.3")) {
                holder.ratingView.setText("4.3");
                holder.starView.setImageResource(R.mipmap.fstar4_3);
            }
        }
        System.gc();
        return view;
    }
}
