package bravetor.photopenaamlikhe.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.appdata.AppConfig;

/**
 * Lets the user keep part of the picture in AppConfig.splashBitmap. Done puts the chosen part
 * back into AppConfig.splashBitmap and returns RESULT_OK; Cancel or back returns
 * RESULT_CANCELED and leaves the picture as it was.
 */
public class CropActivity extends Activity implements View.OnClickListener {

    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        if (AppConfig.splashBitmap == null) {
            finish();
            return;
        }
        cropView = findViewById(R.id.crop_view);
        cropView.setBitmap(AppConfig.splashBitmap);
        findViewById(R.id.btn_crop_done).setOnClickListener(this);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_crop_done) {
            AppConfig.splashBitmap = cropView.getCroppedBitmap();
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Shows a bitmap scaled to fit and centred, with a crop rectangle over it. The rectangle is
     * kept in bitmap pixels and starts as the whole bitmap. Dragging near one of its corners moves
     * that corner; dragging inside it moves the whole rectangle; both stay inside the bitmap.
     */
    public static class CropView extends View {

        private Bitmap bitmap;
        /** The part to keep, in bitmap pixels. */
        private final RectF crop = new RectF();
        private final float handleRadius;
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shadePaint = new Paint();
        /** Which corner is dragged (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), 4 for a move, -1 for none. */
        private int dragging = -1;
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            handleRadius = 16 * getResources().getDisplayMetrics().density;
            framePaint.setColor(Color.WHITE);
            framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            shadePaint.setColor(0x99000000);
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            invalidate();
        }

        /** View pixels per bitmap pixel when the bitmap is fitted into the view. */
        float scale() {
            if (getWidth() == 0 || getHeight() == 0) {
                return 1f;
            }
            return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        }

        float offsetX() {
            return (getWidth() - bitmap.getWidth() * scale()) / 2f;
        }

        float offsetY() {
            return (getHeight() - bitmap.getHeight() * scale()) / 2f;
        }

        /** The crop rectangle in bitmap pixels, rounded and kept inside the bitmap, at least 1x1. */
        Rect getCropRect() {
            int left = Math.max(0, Math.min(Math.round(crop.left), bitmap.getWidth() - 1));
            int top = Math.max(0, Math.min(Math.round(crop.top), bitmap.getHeight() - 1));
            int right = Math.max(left + 1, Math.min(Math.round(crop.right), bitmap.getWidth()));
            int bottom = Math.max(top + 1, Math.min(Math.round(crop.bottom), bitmap.getHeight()));
            return new Rect(left, top, right, bottom);
        }

        Bitmap getCroppedBitmap() {
            Rect r = getCropRect();
            return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            float s = scale(), ox = offsetX(), oy = offsetY();
            RectF image = new RectF(ox, oy, ox + bitmap.getWidth() * s, oy + bitmap.getHeight() * s);
            RectF c = new RectF(ox + crop.left * s, oy + crop.top * s, ox + crop.right * s, oy + crop.bottom * s);
            canvas.drawBitmap(bitmap, null, image, null);
            canvas.drawRect(image.left, image.top, image.right, c.top, shadePaint);
            canvas.drawRect(image.left, c.bottom, image.right, image.bottom, shadePaint);
            canvas.drawRect(image.left, c.top, c.left, c.bottom, shadePaint);
            canvas.drawRect(c.right, c.top, image.right, c.bottom, shadePaint);
            framePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(c, framePaint);
            framePaint.setStyle(Paint.Style.FILL);
            float r = handleRadius / 2;
            canvas.drawCircle(c.left, c.top, r, framePaint);
            canvas.drawCircle(c.right, c.top, r, framePaint);
            canvas.drawCircle(c.right, c.bottom, r, framePaint);
            canvas.drawCircle(c.left, c.bottom, r, framePaint);
        }

        /** Touch positions are turned into bitmap pixels before the rectangle is changed. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            float s = scale();
            float x = (event.getX() - offsetX()) / s, y = (event.getY() - offsetY()) / s;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float reach = handleRadius / s;
                    float[] corners = {crop.left, crop.top, crop.right, crop.top,
                            crop.right, crop.bottom, crop.left, crop.bottom};
                    dragging = -1;
                    for (int i = 0; i < 4 && dragging < 0; i++) {
                        if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= reach) {
                            dragging = i;
                        }
                    }
                    if (dragging < 0 && crop.contains(x, y)) {
                        dragging = 4;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging == 4) {
                        float dx = Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right));
                        float dy = Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom));
                        crop.offset(dx, dy);
                    } else if (dragging >= 0) {
                        moveCorner(dragging, x, y, Math.min(2 * handleRadius / s,
                                Math.min(bitmap.getWidth(), bitmap.getHeight())));
                    }
                    invalidate();
                    break;
                default:
                    dragging = -1;
                    break;
            }
            lastX = x;
            lastY = y;
            return true;
        }

        /** Moves one corner to (x, y), inside the bitmap and leaving the rectangle at least min wide and high. */
        private void moveCorner(int corner, float x, float y, float min) {
            if (corner == 0 || corner == 3) {
                crop.left = Math.max(0, Math.min(x, crop.right - min));
            } else {
                crop.right = Math.min(bitmap.getWidth(), Math.max(x, crop.left + min));
            }
            if (corner == 0 || corner == 1) {
                crop.top = Math.max(0, Math.min(y, crop.bottom - min));
            } else {
                crop.bottom = Math.min(bitmap.getHeight(), Math.max(y, crop.top + min));
            }
        }
    }
}
