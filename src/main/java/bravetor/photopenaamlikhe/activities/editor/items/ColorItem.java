package bravetor.photopenaamlikhe.activities.editor.items;

import android.graphics.drawable.Drawable;

/**
 * One palette swatch: what the swatch shows (a drawable or a colour) and the colour it applies.
 */
public class ColorItem {
    private Drawable drawable;
    private int swatch;
    private int color;

    public ColorItem(Drawable drawable, int color) {
        this.drawable = drawable;
        this.color = color;
    }

    public ColorItem(int swatch, int color) {
        this.swatch = swatch;
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
