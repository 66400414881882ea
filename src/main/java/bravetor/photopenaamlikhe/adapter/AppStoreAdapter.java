/*
 * Feeds a RecyclerView with cards for a list of AppItem entries, each showing an app name and an
 * icon, and opening the entry's link when the card is tapped. onCreateViewHolder inflates a card
 * and wires its click handler once per holder. onBindViewHolder only fills in the text and image
 * for a position. The list passed to the constructor is held by reference, so later changes to it
 * appear after the caller notifies the adapter.
 */
package bravetor.photopenaamlikhe.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.appdata.AppItem;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppStoreAdapter extends RecyclerView.Adapter {
    /**
     * Replaced by the constructor's list, so its own initial empty list is never read.
     */
    ArrayList<AppItem> apps = new ArrayList<>();
    Context context;
    /**
     * Holds the most recently inflated card view; every createHolder call overwrites it.
     */
    View currentView;
    LayoutInflater inflater;

    public AppStoreAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type argument is passed on, but createHolder inflates the same layout for every
        // type.
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder is the only place this adapter makes holders.
        bindApp((AppCardHolder) viewHolder, i);
    }

    /**
     * The name comes from the list at bind time; the icon is loaded through Glide with the launcher
     * icon as the placeholder image.
     */
    public void bindApp(AppCardHolder holder, int position) {
        holder.nameView.setText(this.apps.get(position).getApplicationName());
        Glide.with(this.context).load(this.apps.get(position).getIconLink()).crossFade().centerCrop().placeholder(R.mipmap.ic_launcher).into(holder.logoView);
    }

    public AppCardHolder createHolder(ViewGroup group, int i) {
        this.currentView = this.inflater.inflate(R.layout.list_appstore_splash, group, false);
        return new AppCardHolder(this.currentView);
    }

    class AppCardHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView logoView;
        CardView cardView;

        public AppCardHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.txtName);
            // The selected state lets the name scroll when the layout gives it marquee
            // ellipsizing.
            this.nameView.setSelected(true);
            this.logoView = view.findViewById(R.id.imgLogo);
            this.cardView = view.findViewById(R.id.card_view);
            this.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is read when the card is clicked, not captured at bind
                        // time, so the link belongs to the item the card shows now. The link goes
                        // out as a generic VIEW intent, and the system picks the handler.
                        AppStoreAdapter.this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppStoreAdapter.this.apps.get(AppCardHolder.this.getAdapterPosition()).getApplicationLink())));
                    } catch (ActivityNotFoundException e) {
                        // Thrown when no installed activity can handle the link's URI; the toast
                        // is shown instead of the exception propagating.
                        Toast.makeText(AppStoreAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
