// Stand-in for the colour picker library's dialog builder (obfuscated name b), as the app calls
// it; built on AlertDialog.Builder. The dialog shows a grid of colour swatches (each a View whose
// tag is its colour as an Integer); tapping one selects it, and ok hands the selection on.
package com.c.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.c.a.c_2;
import com.c.a.d;
import com.c.a.e;

import java.util.ArrayList;
import java.util.List;

public class b {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int initialColor = Color.WHITE;
    private int density = 8;
    private d changedListener;
    private e selectedListener;
    private boolean showHex;
    private int hexTextColor = Color.BLACK;

    private int selected;
    private View selectedSwatch;
    private TextView hexText;

    private b(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    public b a(String title) {
        builder.setTitle(title);
        return this;
    }

    public b b(int color) {
        initialColor = color;
        return this;
    }

    /**
     * The wheel type is ignored in this stub, which always shows the same swatch grid, whereas the
     * library's builder uses it to choose how its picker is drawn.
     */
    public b a(c_2.a_2 wheelType) {
        return this;
    }

    /** How many hues (and greys) the palette offers. */
    public b c(int density) {
        this.density = density;
        return this;
    }

    public b a(d listener) {
        changedListener = listener;
        return this;
    }

    public b a(e listener) {
        selectedListener = listener;
        return this;
    }

    public b a(String text, final a_2 listener) {
        builder.setPositiveButton(text, (dialog, which) ->
                listener.onClick(dialog, selected, new Integer[]{selected}));
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** Shows the selected colour's hex value under the swatches. */
    public b a(boolean show) {
        showHex = show;
        return this;
    }

    /** Colour of the hex value text. */
    public b d(int color) {
        hexTextColor = color;
        return this;
    }

    public AlertDialog a() {
        float dp = context.getResources().getDisplayMetrics().density;
        int n = Math.max(2, density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(n > 8 ? (n + 1) / 2 : n);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * dp);
        root.setPadding(pad, pad, pad, 0);
        ScrollView scroller = new ScrollView(context);
        scroller.addView(grid);
        root.addView(scroller);
        if (showHex) {
            hexText = new TextView(context);
            hexText.setTextColor(hexTextColor);
            root.addView(hexText);
        }
        selected = initialColor;
        for (int color : palette(n)) {
            View swatch = new View(context);
            swatch.setTag(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = params.height = (int) (36 * dp);
            params.setMargins((int) (3 * dp), (int) (3 * dp), (int) (3 * dp), (int) (3 * dp));
            swatch.setLayoutParams(params);
            mark(swatch, false);
            swatch.setOnClickListener(v -> {
                select(v);
                if (changedListener != null) {
                    changedListener.a(selected);
                }
                if (selectedListener != null) {
                    selectedListener.a(selected);
                }
            });
            grid.addView(swatch);
            if (color == initialColor && selectedSwatch == null) {
                select(swatch);
            }
        }
        builder.setView(root);
        return builder.create();
    }

    /** n greys from white to black, then n hues light, full and dark; the initial colour last if missing. */
    private List<Integer> palette(int n) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            colors.add(Color.HSVToColor(new float[]{0f, 0f, 1f - i / (float) (n - 1)}));
        }
        float[][] shades = {{0.4f, 1f}, {1f, 1f}, {1f, 0.6f}};
        for (float[] shade : shades) {
            for (int i = 0; i < n; i++) {
                colors.add(Color.HSVToColor(new float[]{360f * i / n, shade[0], shade[1]}));
            }
        }
        if (!colors.contains(initialColor)) {
            colors.add(initialColor);
        }
        return colors;
    }

    private void select(View swatch) {
        if (selectedSwatch != null) {
            mark(selectedSwatch, false);
        }
        selectedSwatch = swatch;
        selected = (Integer) swatch.getTag();
        mark(swatch, true);
        if (hexText != null) {
            hexText.setText(String.format("#%08X", selected));
        }
    }

    private void mark(View swatch, boolean isSelected) {
        float dp = context.getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor((Integer) swatch.getTag());
        shape.setStroke((int) ((isSelected ? 3 : 1) * dp), isSelected ? Color.BLACK : Color.LTGRAY);
        swatch.setBackground(shape);
        swatch.setSelected(isSelected);
    }
}
