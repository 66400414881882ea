/*
 * Provides a movable, rotatable frame around a content view supplied by subclasses through
 * getMainView, with a border and four corner handle images layered on top. A single touchListener
 * serves both the frame and the handles and tells them apart by tag. Dragging the frame moves it
 * by the finger's raw delta and notifies the OnDragStartListener. Dragging any handle turns the
 * frame so it points from its centre toward the finger. The border and handles hide while the
 * frame is dragged and reappear on release. Every touch on the frame also stores its view id in
 * EditingActivity.selectedViewId.
 */
package bravetor.photopenaamlikhe.activities.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bravetor.photopenaamlikhe.R;
import bravetor.photopenaamlikhe.activities.EditingActivity;

public abstract class StickerView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    public static final String TAG = "com.stickerViewText";
    private ImageView bottomLeftHandle;
    private ImageView bottomRightHandle;
    private ImageView topLeftHandle;
    private ImageView topRightHandle;
    private BorderView borderView;

    {
        borderView = new BorderView(getContext());
        bottomRightHandle = new ImageView(getContext());
        topRightHandle = new ImageView(getContext());
        bottomLeftHandle = new ImageView(getContext());
        topLeftHandle = new ImageView(getContext());
    }

    private float downViewX = -1, downViewY = -1;
    private double downWidth = -1, downHeight = -1;

    private float prevRawX = -1, prevRawY = -1;
    private float rawX = -1, rawY = -1;

    OnDragStartListener listener;
    /**
     * The last raw screen point seen during a frame drag. Each move adds the difference since this
     * point and then replaces it, so the frame follows the finger without jumping.
     */
    private float dragRawX = -1;
    private float dragRawY = -1;

    /**
     * initViews runs before listener is assigned and before subclass fields are initialised, so
     * getMainView overrides must create their view lazily.
     */
    public StickerView(Context context, OnDragStartListener listener) {
        super(context);
        initViews(context);
        this.listener = listener;
    }

    private void initViews(Context context) {
        bottomRightHandle.setImageResource(R.mipmap.rotate4);
        topRightHandle.setImageResource(R.mipmap.rotate2);
        bottomLeftHandle.setImageResource(R.mipmap.rotate3);
        topLeftHandle.setImageResource(R.mipmap.rotate1);

        // These tags are what touchListener compares to choose between dragging and rotating.
        setTag("DraggableViewGroup");
        borderView.setTag("iv_border");
        bottomRightHandle.setTag("iv_scale");
        topRightHandle.setTag("iv_scale");
        bottomLeftHandle.setTag("iv_scale");
        topLeftHandle.setTag("iv_scale");

        // Converts 10 dp and halves it, giving a 5 dp inset that the border margins use below.
        int padding = dpToPx(10, getContext()) / 2;

        // The frame starts 100 by 70 dp and is centred in its parent.
        int width = dpToPx(100, getContext());
        int height = dpToPx(70, getContext());


        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(width, height);
        containerParams.gravity = Gravity.CENTER;


        // The content view fills the frame.
        FrameLayout.LayoutParams rltParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rltParam.gravity = Gravity.CENTER;


        FrameLayout.LayoutParams imghideparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        imghideparams.gravity = Gravity.CENTER;
        imghideparams.setMargins(padding, padding, padding, padding);

        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).gravity = Gravity.CENTER;

        FrameLayout.LayoutParams rightBottomParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightBottomParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        FrameLayout.LayoutParams rightTopParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightTopParam.gravity = Gravity.RIGHT | Gravity.TOP;
        FrameLayout.LayoutParams leftBottomParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams leftTopParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        leftBottomParam.gravity = Gravity.LEFT | Gravity.BOTTOM;

        setLayoutParams(containerParams);

        // Children are drawn in the order they are added: the content first, then the border, then
        // the handles. The handles therefore sit on top and get touches before the content.
        addView(getMainView(), rltParam);

        addView(borderView, imghideparams);
        addView(bottomRightHandle, rightBottomParam);
        addView(topRightHandle, rightTopParam);
        addView(bottomLeftHandle, leftBottomParam);
        addView(topLeftHandle, leftTopParam);

        // The frame and all four handles share one listener, and the tags set above decide which
        // branch handles each event.
        this.setOnTouchListener(touchListener);
        this.setOnClickListener(this);

        bottomRightHandle.setOnTouchListener(touchListener);
        topRightHandle.setOnTouchListener(touchListener);
        bottomLeftHandle.setOnTouchListener(touchListener);
        topLeftHandle.setOnTouchListener(touchListener);


    }


    /**
     * Multiplies dp by densityDpi over 160 and truncates. For example, densityDpi 480 turns 10 dp
     * into 30 px, which the padding step halves to 15 px.
     */
    private static int dpToPx(float dp, Context context) {
        return (int) (context.getResources().getDisplayMetrics().densityDpi / 160.0F * dp);
    }

    /**
     * The frame's centre in screen pixels, computed when a handle is pressed and used for every
     * following move.
     */
    private double pivotX;
    private double pivotY;

    // called after the sticker has been rotated
    protected void onStickerChanged() {
    }

    /**
     * Returning true claims the whole gesture, so the later MOVE and UP events reach this
     * listener.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The handle branch acts on the enclosing StickerView itself, not on the handle image
            // that was touched.
            if (view.getTag().equals("DraggableViewGroup")) {
                EditingActivity.selectedViewId = view.getId();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setControlItemsHidden(true);
                        listener.onDragStart();
                        dragRawX = motionEvent.getRawX();
                        dragRawY = motionEvent.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Raw deltas are added to the current position. For example, if the finger
                        // moves from (200, 300) to (210, 295), the frame shifts 10 px right and 5
                        // px up.
                        final float xDiff = (motionEvent.getRawX() - dragRawX);
                        final float yDiff = (motionEvent.getRawY() - dragRawY);
                        StickerView.this.setX(xDiff + StickerView.this.getX());
                        StickerView.this.setY(yDiff + StickerView.this.getY());
                        dragRawX = motionEvent.getRawX();
                        dragRawY = motionEvent.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        setControlItemsHidden(false);
                        break;

                }

            } else if (view.getTag().equals("iv_scale")) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.v(TAG, "iv_scale action down");
                        //saving the initial state
                        downViewX = StickerView.this.getX();
                        downViewY = StickerView.this.getY();
                        downWidth = StickerView.this.getLayoutParams().width;
                        downHeight = StickerView.this.getLayoutParams().height;

                        prevRawX = motionEvent.getRawX();
                        prevRawY = motionEvent.getRawY();

                        // rotation pivot: the sticker's centre in screen coordinates
                        pivotX = StickerView.this.getX() + ((View) StickerView.this.getParent()).getX() + (StickerView.this.getWidth()) / 2.0f;

                        // Raw touch y counts from the top of the screen, so the platform's
                        // status_bar_height dimension is added to the pivot; it counts as 0 when
                        // the resource is not found.
                        int resID = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        int result = 0;
                        if (resID > 0) {
                            result = getResources().getDimensionPixelSize(resID);
                        }
                        double statusBarHeight = result;
                        pivotY = statusBarHeight
                                + (((View) StickerView.this.getParent()).getY() + StickerView.this.getY()) + (StickerView.this.getHeight()) / 2.0f;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.v(TAG, "iv_scale action move");

                        rawX = motionEvent.getRawX();
                        rawY = motionEvent.getRawY();

                        double minVal = dpToPx(100, getContext());

                        // The angle is absolute, depending only on where the finger sits relative
                        // to the pivot. A finger 100 px right and 100 px below gives atan2(100,
                        // 100) = 45 degrees, a clockwise turn; a finger directly left gives 180.
                        // The first move can therefore snap the frame to face the finger, whatever
                        // its earlier rotation was.
                        double angle = Math.atan2(motionEvent.getRawY() - pivotY, motionEvent.getRawX() - pivotX) * 180 / Math.PI;
                        Log.v(TAG, "log angle: " + angle);
                        StickerView.this.setRotation((float) angle);
                        Log.v(TAG, "getRotation(): " + StickerView.this.getRotation());
                        // A hook for subclasses, called after every rotation update.
                        onStickerChanged();

                        prevRawX = rawX;
                        prevRawY = rawY;

                        StickerView.this.postInvalidate();
                        StickerView.this.requestLayout();

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.v(TAG, "iv_scale action up");
                        break;
                    default:
                        break;
                }
            }


            return true;
        }
    };

    protected abstract View getMainView();

    /**
     * INVISIBLE keeps the border and handles in the layout, so hiding them does not change the
     * frame's size or move its content.
     */
    public void setControlItemsHidden(boolean isHidden) {
        if (isHidden) {
            borderView.setVisibility(INVISIBLE);
            bottomRightHandle.setVisibility(INVISIBLE);
            topRightHandle.setVisibility(INVISIBLE);
            bottomLeftHandle.setVisibility(INVISIBLE);
            topLeftHandle.setVisibility(INVISIBLE);
        } else {
            borderView.setVisibility(VISIBLE);
            bottomRightHandle.setVisibility(VISIBLE);
            topRightHandle.setVisibility(VISIBLE);
            bottomLeftHandle.setVisibility(VISIBLE);
            topLeftHandle.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        setControlItemsHidden(false);
    }

    /**
     * This class does not register itself as a touch listener; the frame and handles use the
     * touchListener field instead.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The border layer, added inside the frame with a 5 dp margin on every side.
     */
    private class BorderView extends View {
        public BorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            LayoutParams params = (LayoutParams) getLayoutParams();


            Log.v(TAG, "params.leftMargin: " + params.leftMargin);

            Rect newReact = new Rect();
            newReact.left = getLeft() - params.leftMargin;
            newReact.top = getTop() - params.topMargin;
            newReact.right = getRight() - params.rightMargin;
            newReact.bottom = getBottom() - params.bottomMargin;

            Paint rectPaint = new Paint();
            rectPaint.setStrokeWidth(7);

            rectPaint.setColor(getResources().getColor(R.color.white_trans));

            rectPaint.setStyle(Paint.Style.STROKE);

        }
    }

    /**
     * Called on every press on the frame, before any movement is applied, with the border and
     * handles already hidden.
     */
    public interface OnDragStartListener {
        void onDragStart();
    }
}
