/*
 * Shows a grid of twenty local gradient drawables and returns the one the user taps. Choosing an
 * item stores its image id in the public static selectedGradient and finishes with RESULT_OK, so
 * the choice is carried in that field rather than in the result Intent. The back arrow finishes
 * without setting a result.
 */
package bravetor.photopenaamlikhe.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.adapter.FrameListAdapter;
import bravetor.photopenaamlikhe.model.FrameItem;

import java.util.ArrayList;

public class GradientActivity extends Activity {

    /**
     * Keeps the last chosen id after the activity finishes. It is shared by all instances and is
     * not reset when the user backs out, so only a RESULT_OK result shows it was set by this run.
     */
    public static int selectedGradient;

    /*********************** Variable Decls ************************/
    private GridView gradientGrid;

    private FrameListAdapter gradientAdapter;
    private ImageView backButton;

    /**
     * Filled once by loadGradients during onCreate; grid positions index directly into it.
     */
    ArrayList<FrameItem> gradients = new ArrayList<>();

    /***************** variable decls end here **********************/

    /*******************************************************
     *                     Private methods
     ******************************************************/

    private void initViews() {

        backButton = findViewById(R.id.iv_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        gradientGrid = findViewById(R.id.gridView);

        setupGrid();

    }


    /**
     * Loads local color/gradient list and sets with adapter
     */
    private void setupGrid(){

        // fill list
        loadGradients();

        // instantiate adapter
        gradientAdapter = new FrameListAdapter(GradientActivity.this,gradients);

        // set adapter
        gradientGrid.setAdapter(gradientAdapter);
        gradientGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The field is set before setResult and finish, so it already holds the choice
                // when the result is delivered.
                selectedGradient = gradients.get(position).getImageId();
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    /**
     * Adds 20 entries in order, g1 to g20, each passing the same drawable for both FrameItem
     * arguments; grid position 0 is g1.
     */
    private void loadGradients() {
        gradients.add(new FrameItem(R.drawable.g1, R.drawable.g1));
        gradients.add(new FrameItem(R.drawable.g2, R.drawable.g2));
        gradients.add(new FrameItem(R.drawable.g3, R.drawable.g3));
        gradients.add(new FrameItem(R.drawable.g4, R.drawable.g4));
        gradients.add(new FrameItem(R.drawable.g5, R.drawable.g5));
        gradients.add(new FrameItem(R.drawable.g6, R.drawable.g6));
        gradients.add(new FrameItem(R.drawable.g7, R.drawable.g7));
        gradients.add(new FrameItem(R.drawable.g8, R.drawable.g8));
        gradients.add(new FrameItem(R.drawable.g9, R.drawable.g9));
        gradients.add(new FrameItem(R.drawable.g10, R.drawable.g10));
        gradients.add(new FrameItem(R.drawable.g11, R.drawable.g11));
        gradients.add(new FrameItem(R.drawable.g12, R.drawable.g12));
        gradients.add(new FrameItem(R.drawable.g13, R.drawable.g13));
        gradients.add(new FrameItem(R.drawable.g14, R.drawable.g14));
        gradients.add(new FrameItem(R.drawable.g15, R.drawable.g15));
        gradients.add(new FrameItem(R.drawable.g16, R.drawable.g16));
        gradients.add(new FrameItem(R.drawable.g17, R.drawable.g17));
        gradients.add(new FrameItem(R.drawable.g18, R.drawable.g18));
        gradients.add(new FrameItem(R.drawable.g19, R.drawable.g19));
        gradients.add(new FrameItem(R.drawable.g20, R.drawable.g20));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gradient);
        initViews();
    }
}
