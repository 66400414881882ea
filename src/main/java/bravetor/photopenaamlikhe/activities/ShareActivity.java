/*
 * Final screen after saving. It shows EditingActivity.shareBitmap, runs a progress animation that
 * ends with a saved message, and fills ll_Adview with a view built in loadBannerAd. Each share
 * button sends the file at EditingActivity.urlForShareImage with a link text, either through the
 * chooser or aimed at one app by its package. Home and back both finish with RESULT_OK.
 */
package bravetor.photopenaamlikhe.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.utils.CreationStore;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.i;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView homeButton;
    private ImageView previewImage;
    private ProgressBar progressBar;
    private TextView saveStatusText;
    private ImageView moreButton;
    private ImageView facebookButton;
    private ImageView twitterButton;
    private ImageView instaButton;
    private ImageView whatsappButton;
    private LinearLayout adLayout;

    /**
     * Raised by the worker thread one step at a time to 100 and read by the runnables it posts.
     */
    private int progress = 0;
    /**
     * Created with the activity on the main thread, so the runnables posted to it update the views
     * on the UI thread.
     */
    private Handler handler = new Handler();

    private void setupViews() {
        homeButton = findViewById(R.id.icHome);
        homeButton.setOnClickListener(this);

        previewImage = findViewById(R.id.main_share_image);
        progressBar = findViewById(R.id.progressBar);
        saveStatusText = findViewById(R.id.txt_save);
        moreButton = findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);

        facebookButton = findViewById(R.id.ivFacebook);
        facebookButton.setOnClickListener(this);

        twitterButton = findViewById(R.id.ivTwitter);
        twitterButton.setOnClickListener(this);

        instaButton = findViewById(R.id.ivInsta);
        instaButton.setOnClickListener(this);

        whatsappButton = findViewById(R.id.ivWhatsapp);
        whatsappButton.setOnClickListener(this);

        showPreviewImage();
        startProgressAnimation();
    }

    private void showPreviewImage() {
        // With no bitmap, the preview keeps whatever the layout defines.
        if (EditingActivity.shareBitmap != null) {
            previewImage.setImageBitmap(EditingActivity.shareBitmap);

        }

    }

    private void startProgressAnimation() {

        new Thread(new Runnable() {
            public void run() {
                // There are 100 steps of 30 ms each, so the bar fills in about 3 seconds. Each
                // posted runnable reads the current value, which may already be higher than when
                // it was posted, but the last ones see 100 and set the text.
                while (progress < 100) {

                    progress += 1;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            if (progress == 100) {

                                saveStatusText.setText(null);
                                saveStatusText.setText("Image Has Been Saved.");
                            }
                        }
                    });
                }
            }
        }).start();

    }

    public void loadBannerAd(Context context, LinearLayout ll_adView) {
        i adView = new i(context);
        // Fixed at 360 by 250, using the admob_native unit id from resources.
        adView.setAdSize(new d_2(360, 250));
        adView.setAdUnitId(context.getString(R.string.admob_native));
        c_2 adRequest = new c_2.a_2().a();
        adView.a(adRequest);
        if (ll_adView != null) {
            // Clearing first means a repeated call leaves a single view in the container.
            ll_adView.removeAllViews();
        }
        ll_adView.addView(adView);

    }

    @Override
    public void onBackPressed() {
        // MainActivity closes itself on RESULT_OK only for request 3, its
        // exit screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        // The intent is built for every click, home included, so EditingActivity.urlForShareImage
        // must be set before any button is tapped, because new File with a null path throws.
        Intent mShareIntent = new Intent(android.content.Intent.ACTION_SEND);
        mShareIntent.setType("image/*");
        mShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, CreationStore.Edit_Folder_name + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        mShareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(EditingActivity.urlForShareImage)));
        switch (view.getId()) {
            case R.id.icHome:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ivMore:
                startActivity(Intent.createChooser(mShareIntent, "Share Image using"));
                break;
            case R.id.ivFacebook:
                try {
                    // Setting the package aims the intent at one app; if it is not installed,
                    // startActivity throws and the catch shows a toast instead.
                    mShareIntent.setPackage("com.facebook.katana");
                    startActivity(mShareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivInsta:
                try {
                    mShareIntent.setPackage("com.instagram.android");
                    startActivity(mShareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivTwitter:
                try {
                    mShareIntent.setPackage("com.twitter.android");
                    startActivity(mShareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivWhatsapp:
                try {
                    mShareIntent.setPackage("com.whatsapp");
                    startActivity(mShareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        adLayout = findViewById(R.id.ll_Adview);
        // The ad container is filled before setupViews and does not depend on the buttons or the
        // preview.
        loadBannerAd(this, adLayout);
        setupViews();
    }
}
