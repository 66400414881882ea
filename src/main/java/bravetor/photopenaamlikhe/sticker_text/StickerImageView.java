package bravetor.photopenaamlikhe.sticker_text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image sticker drawn through a Matrix on a view that covers the whole canvas. It starts
 * centred, scaled to fit half the view. Dragging the image moves it; in edit state a frame is
 * drawn around it, the top-left circle deletes it and the bottom-right circle scales and turns it
 * about its centre. Touches that miss the image and its controls are not consumed, so they reach
 * the views below.
 */
public class StickerImageView extends View {

    /** Tells the host about a tap on the delete control and about a touch on the image. */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerImageView sticker);

        void onTop(StickerImageView sticker);
    }

    private static final int NONE = 0, DRAG = 1, TRANSFORM = 2, DELETE = 3;

    private Drawable drawable;
    /** Maps the drawable's own rectangle (0, 0, width, height) to view coordinates. */
    private final Matrix matrix = new Matrix();
    /** The matrix when a handle drag began; each move is applied to it afresh. */
    private final Matrix downMatrix = new Matrix();
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;

    private final float controlRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mode = NONE;
    private float lastX, lastY;
    private float centreX, centreY, downDistance, downAngle;

    public StickerImageView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        controlRadius = 14 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        drawable = getContext().getDrawable(resId);
        placed = false;
        placeIfReady();
        invalidate();
    }

    /** In edit state the frame and both controls are drawn and the controls answer touches. */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    private float imageWidth() {
        int w = drawable == null ? -1 : drawable.getIntrinsicWidth();
        return w > 0 ? w : Math.max(1, Math.min(getWidth(), getHeight()) / 2f);
    }

    private float imageHeight() {
        int h = drawable == null ? -1 : drawable.getIntrinsicHeight();
        return h > 0 ? h : Math.max(1, Math.min(getWidth(), getHeight()) / 2f);
    }

    /** Centres the image at a scale that fits it into half the view's width and height. */
    private void placeIfReady() {
        if (placed || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float w = imageWidth(), h = imageHeight();
        float scale = Math.min(getWidth() / 2f / w, getHeight() / 2f / h);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeIfReady();
    }

    /** The image's corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    float[] getCorners() {
        float w = imageWidth(), h = imageHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    /** Whether the view point lies on the image, tested in the image's own coordinates. */
    boolean isOnImage(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= imageWidth() && p[1] <= imageHeight();
    }

    private boolean isNear(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= controlRadius * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        placeIfReady();
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, (int) imageWidth(), (int) imageHeight());
        drawable.draw(canvas);
        canvas.restore();
        if (!inEdit) {
            return;
        }
        float[] c = getCorners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        float r = controlRadius, m = controlRadius / 2;
        controlPaint.setColor(Color.rgb(220, 50, 50));
        canvas.drawCircle(c[0], c[1], r, controlPaint);
        canvas.drawLine(c[0] - m, c[1] - m, c[0] + m, c[1] + m, markPaint);
        canvas.drawLine(c[0] - m, c[1] + m, c[0] + m, c[1] - m, markPaint);
        controlPaint.setColor(Color.rgb(40, 120, 220));
        canvas.drawCircle(c[4], c[5], r, controlPaint);
        canvas.drawCircle(c[4], c[5], m, markPaint);
    }

    /**
     * DOWN picks the gesture: the delete control (deletes on UP if the finger is still on it), the
     * scale-and-turn handle, or the image (drag, and the host is told through onEdit and onTop).
     * A DOWN anywhere else returns false so the touch goes to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = getCorners();
                if (inEdit && isNear(x, y, c[0], c[1])) {
                    mode = DELETE;
                } else if (inEdit && isNear(x, y, c[4], c[5])) {
                    mode = TRANSFORM;
                    downMatrix.set(matrix);
                    centreX = (c[0] + c[4]) / 2f;
                    centreY = (c[1] + c[5]) / 2f;
                    downDistance = (float) Math.hypot(x - centreX, y - centreY);
                    downAngle = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX));
                } else if (drawable != null && isOnImage(x, y)) {
                    mode = DRAG;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    mode = NONE;
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TRANSFORM) {
                    float distance = (float) Math.hypot(x - centreX, y - centreY);
                    if (downDistance > 0 && distance > controlRadius) {
                        float angle = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX));
                        matrix.set(downMatrix);
                        matrix.postScale(distance / downDistance, distance / downDistance, centreX, centreY);
                        matrix.postRotate(angle - downAngle, centreX, centreY);
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return mode != NONE;
            case MotionEvent.ACTION_UP:
                float[] end = getCorners();
                if (mode == DELETE && isNear(x, y, end[0], end[1]) && operationListener != null) {
                    operationListener.onDeleteClick();
                }
                mode = NONE;
                return true;
            default:
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    mode = NONE;
                }
                return true;
        }
    }
}
