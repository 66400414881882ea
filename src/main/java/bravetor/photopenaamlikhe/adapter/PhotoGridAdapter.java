/*
 * Shows saved photos in a grid from a list of file paths, each cell with a thumbnail, a share
 * button and a delete button. getView binds the cell and installs three click handlers each time.
 * Tapping the thumbnail opens the photo in a fullscreen dialog, share sends it through a chooser,
 * and delete asks for confirmation before removing the file and its path. The path list is a
 * static field that each constructor replaces, so every instance and handler reads the list passed
 * most recently, and removals also change the caller's list.
 */
package bravetor.photopenaamlikhe.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import bravetor.photopenaamlikhe.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {
    /**
     * Static and shared across instances; the constructor overwrites it, and the handlers read it
     * when clicked rather than keeping a copy.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    Activity activity;

    private static class PhotoViewHolder {
        ImageView photoView;
        ImageView deleteView;
        ImageView shareView;

        PhotoViewHolder() {
        }
    }

    public PhotoGridAdapter(Activity activity, ArrayList<String> imagePaths) {
        this.activity = activity;
        PhotoGridAdapter.imagePaths = imagePaths;
    }

    public int getCount() {
        return imagePaths.size();
    }

    /**
     * Returns the position boxed as an Integer, not the path.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        PhotoViewHolder holder;
        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.gridphoto, viewGroup, false);
            holder = new PhotoViewHolder();
            // Cell size is set only when a new view is inflated: half the screen width by the
            // screen height over 2.3. On a 1080 by 1920 display a cell is 540 by 834 pixels, since
            // 1920 / 2.3 = 834.78 is truncated by the int cast.
            view.setLayoutParams(new AbsListView.LayoutParams(widthPixels / 2, (int) (heightPixels / 2.3d)));
            holder.photoView = view.findViewById(R.id.imgIcon);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setClipToOutline, available from Lollipop, clips the drawn image to the view's
                // outline, such as one given by a shaped background.
                holder.photoView.setClipToOutline(true);
            }
            holder.deleteView = view.findViewById(R.id.imgDelete);
            holder.shareView = view.findViewById(R.id.imgShare);
            view.setTag(holder);
        } else {
            holder = (PhotoViewHolder) view.getTag();
        }
        // Handlers are replaced on every bind because each one captures the final position i, and
        // a recycled cell must act on its new position.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(PhotoGridAdapter.this.activity, android.R.style.Theme_Translucent);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                PhotoGridAdapter.this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // The dialog fills the full screen size.
                int dialogHeight = displayMetrics.heightPixels;
                int dialogWidth = displayMetrics.widthPixels;
                // The title bar is removed before setContentView, as it must be.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dialog window is fullscreen, hiding the status bar.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.setContentView(R.layout.fullscreenimage);
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
                dialog.setCanceledOnTouchOutside(true);
                ImageView imageView = dialog.findViewById(R.id.imgDisplay);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageView.setClipToOutline(true);
                }
                // The stored path is parsed as a URI; ImageView loads a URI with no content,
                // resource or file scheme as a plain file path.
                imageView.setImageURI(Uri.parse(PhotoGridAdapter.imagePaths.get(i)));
                dialog.show();
            }
        });
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.TEXT", PhotoGridAdapter.this.activity.getResources().getString(R.string.app_name));
                // The stream is a file URI built from the path, and the TEXT extra sends the app
                // name along with the image.
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(PhotoGridAdapter.imagePaths.get(i))));
                PhotoGridAdapter.this.activity.startActivity(Intent.createChooser(intent, "Share Image using"));
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PhotoGridAdapter.this.activity);
                builder.setMessage("Do you want to delete this photo?");
                builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The File is built while the path at index i is still in the list, and it
                        // is reused after removal for the media scan broadcast.
                        File file = new File(PhotoGridAdapter.imagePaths.get(i));
                        if (file.exists()) {
                            file.delete();
                        }
                        // Removal uses the position captured at bind time. notifyDataSetChanged
                        // below rebinds the cells, so the handlers pick up the shifted positions.
                        // For example, deleting index 1 of three paths leaves two, and the cell
                        // that showed index 2 is rebound as index 1.
                        PhotoGridAdapter.imagePaths.remove(i);
                        // Scanning the now-missing file lets the media store drop its entry, so
                        // gallery apps stop listing the photo.
                        PhotoGridAdapter.this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                        PhotoGridAdapter.this.notifyDataSetChanged();
                        // An empty list after a delete only triggers this notice; the grid simply
                        // shows no cells.
                        if (PhotoGridAdapter.imagePaths.size() == 0) {
                            Toast.makeText(PhotoGridAdapter.this.activity, "No Image Found..", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Glide loads the thumbnail from the path string and cancels any earlier load still
        // running for this recycled ImageView.
        Glide.with(this.activity).load(imagePaths.get(i)).crossFade().into(holder.photoView);
        System.gc();
        return view;
    }
}
