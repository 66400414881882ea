// Stand-in for the pikolo library's HSLColorPicker, for use in layouts: a strip of hues; touching
// it picks the hue under the finger (full saturation and value) and tells the listener.
package com.madrapps.pikolo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.madrapps.pikolo.b.b;

public class HSLColorPicker extends View {
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private b listener;
    private float markerX = -1;

    public HSLColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setColor(Color.BLACK);
    }

    public void setColorSelectionListener(b listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{(i * 60f) % 360f, 1f, 1f});
        }
        huePaint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        if (markerX >= 0) {
            canvas.drawRect(markerX - 2, 0, markerX + 2, getHeight(), markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            return false;
        }
        markerX = Math.max(0, Math.min(event.getX(), getWidth()));
        invalidate();
        // Saturation and value stay fixed at full in this stub, so only hues can be picked, unlike
        // pikolo's HSLColorPicker, which also lets the user set saturation and lightness.
        float hue = Math.min(360f * markerX / getWidth(), 359.9f);
        if (listener != null) {
            listener.a(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }
}
