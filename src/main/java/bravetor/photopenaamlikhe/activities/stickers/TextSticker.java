/*
 * Provides a draggable sticker whose content is a single TextView, and every setter passes
 * straight through to that view. The view is created the first time getMainView is called, which
 * happens inside StickerView's constructor. The setters and getText therefore rely on construction
 * having finished.
 */
package bravetor.photopenaamlikhe.activities.stickers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class TextSticker extends StickerView {

    /**
     * Must have no initializer: an initializer would run after the superclass constructor and
     * overwrite the view that getMainView already created.
     */
    private TextView textView;

    public TextSticker(Context context, OnDragStartListener listener) {
        super(context, listener);
    }

    @Override
    public View getMainView() {
        if (textView == null)
            textView = new TextView(getContext());
        return textView;
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setTextColor(ColorStateList color) {
        textView.setTextColor(color);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextShadow(float radius, float dx, float dy, int color) {
        textView.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * The size is in the TextView's default unit, scaled pixels.
     */
    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
