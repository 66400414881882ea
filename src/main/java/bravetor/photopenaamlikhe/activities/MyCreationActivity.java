/*
 * Lists saved images in a grid. setupViews checks storage read access, and when granted it clears
 * CreationStore.creations and refills it from the edit folder on external storage, then sorts the
 * shared list, reverses it and hands it to a PhotoGridAdapter. The grid or the empty-state image
 * is shown depending on whether the list has items. When access must first be requested,
 * onRequestPermissionsResult runs setupViews again on a grant.
 */
package bravetor.photopenaamlikhe.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.utils.CreationStore;
import bravetor.photopenaamlikhe.adapter.PhotoGridAdapter;

import java.io.File;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

        private GridView photoGrid;
        private ImageView backButton;
        ImageView noVideoImage;

        private void setupViews() {
            noVideoImage = findViewById(R.id.novideoimage);
            backButton = findViewById(R.id.icBack);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            photoGrid = findViewById(R.id.photosGridView);
            checkStoragePermission();
            // When permission is still pending, no fresh scan has run, so this choice uses
            // whatever the static list held from an earlier load.
            if (CreationStore.creations.size() > 0) {
                noVideoImage.setVisibility(View.GONE);
                photoGrid.setVisibility(View.VISIBLE);
            } else {
                noVideoImage.setVisibility(View.VISIBLE);
                photoGrid.setVisibility(View.GONE);
            }

            // Sort then reverse gives descending natural order of the elements; for example, a, c,
            // b sorts to a, b, c and reverses to c, b, a.
            Collections.sort(CreationStore.creations);
            Collections.reverse(CreationStore.creations);
            PhotoGridAdapter myFilesAdapter = new PhotoGridAdapter(this, CreationStore.creations);
            photoGrid.setAdapter(myFilesAdapter);
        }

        private void checkStoragePermission() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    loadCreatedFiles();
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Asks with request code 0, which onRequestPermissionsResult handles.
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            0);
                }
            } else {
                loadCreatedFiles();
            }
        }


        private void loadCreatedFiles() {
            // Clearing first keeps repeated calls, such as onCreate followed by a grant, from
            // doubling the entries.
            CreationStore.creations.clear();
            // The folder is the external storage root plus CreationStore.Edit_Folder_name.
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + CreationStore.Edit_Folder_name + "/");
            CreationStore.loadFolder(folder);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_creation);
            setupViews();


        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        }

        @TargetApi(23)
        @Override
        public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
            switch (requestCode) {
                case 0:
                    // grantResults is empty when the request is cancelled. A grant shows the files
                    // at once; a denial is asked again under code 5, which is not handled, so once.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setupViews();
                        return;
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                5);
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }
