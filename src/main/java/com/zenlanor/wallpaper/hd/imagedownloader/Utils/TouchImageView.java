/*
 * An image view that fits its drawable to the view and lets the user pan with one finger and pinch
 * to zoom, all by editing one Matrix that is set as the image matrix. onMeasure sets the fitted
 * content size at zoom 1. Each touch event goes to the scale detector first and then drives
 * panning. After every pan or scale, fixTranslation clamps the offset so the image edges stay in
 * bounds. A release that barely moves from the down point becomes a click.
 */
package com.zenlanor.wallpaper.hd.imagedownloader.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    /**
     * Holds NONE, PAN or ZOOM. The scale listener sets ZOOM, which blocks panning until the next
     * first-finger down.
     */
    int touchMode = NONE;
    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();
    Context context;
    Matrix matrix;
    float minZoom = 1.0f, maxZoom = 3.0f, currentZoom = 1.0f;
    /**
     * Size of the drawable as fitted at zoom 1; multiplying by currentZoom gives its size on
     * screen.
     */
    protected float contentWidth, contentHeight;
    float[] matrixValues;
    int viewWidth, viewHeight, savedHeight, savedWidth;
    static final int NONE = 0;
    static final int PAN = 1;
    static final int ZOOM = 2;
    ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

            setOnTouchListener(new OnTouchListener() {


                public boolean onTouch(View v, MotionEvent rawEvent) {
                    // The detector sees every event first, so onScaleBegin can switch to ZOOM
                    // before the move handling below runs.
                    scaleDetector.onTouchEvent(rawEvent);
                    PointF currentPoint = new PointF(rawEvent.getX(), rawEvent.getY());

                    switch (rawEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            lastTouch.set(currentPoint);
                            startTouch.set(lastTouch);
                            touchMode = PAN;
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            if (touchMode == PAN) {
                                float deltaX = currentPoint.x - lastTouch.x;
                                float deltaY = currentPoint.y - lastTouch.y;
                                // On an axis where the zoomed image fits inside the view, the pan
                                // step is zero.
                                float fixTransX = getAllowedTranslation(deltaX, viewWidth, contentWidth * currentZoom);
                                float fixTransY = getAllowedTranslation(deltaY, viewHeight, contentHeight * currentZoom);
                                matrix.postTranslate(fixTransX, fixTransY);
                                fixTranslation();
                                lastTouch.set(currentPoint.x, currentPoint.y);
                            }
                            break;
                        }

                        case MotionEvent.ACTION_POINTER_UP: {
                            touchMode = NONE;
                            break;
                        }

                        case MotionEvent.ACTION_UP: {
                            touchMode = NONE;
                            int touchX = (int) Math.abs(currentPoint.x - startTouch.x);
                            int touchY = (int) Math.abs(currentPoint.y - startTouch.y);
                            // Lifting within 3 pixels of the down point on both axes counts as a
                            // tap; the constructor made the view clickable.
                            if (touchX < 3 && touchY < 3) {
                                performClick();
                            }
                            break;
                        }
                    }
                    setImageMatrix(matrix);
                    invalidate();
                    // Returning true for ACTION_DOWN is what makes this listener receive the rest
                    // of the gesture.
                    return true;
                }
            });

    }

    /**
     * This only bounds later pinches; a current zoom above the new maximum is left as it is.
     */
    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = currentZoom;
            // Clamps to minZoom..maxZoom and shrinks the step to match: at zoom 2.8 a factor of
            // 1.2 would give 3.36, so the zoom becomes 3 and the factor becomes 3/2.8, about 1.07.
            currentZoom *= mScaleFactor;
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                mScaleFactor = maxZoom / origScale;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                mScaleFactor = minZoom / origScale;
            }

            // If the zoomed image fits the view on either axis, it scales about the view center;
            // otherwise it scales about the fingers' focus point. fixTranslation runs after either
            // branch.
            if (contentWidth * currentZoom <= viewWidth
                    || contentHeight * currentZoom <= viewHeight)
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2,
                        viewHeight / 2);
            else
                matrix.postScale(mScaleFactor, mScaleFactor,
                        detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }

    }

    /**
     * Reads the current offset from the matrix and shifts it back into the range getCorrection
     * allows, so every pan and zoom ends with the image in bounds.
     */
    final void fixTranslation() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        float fixTransX = getCorrection(transX, viewWidth, contentWidth * currentZoom);
        float fixTransY = getCorrection(transY, viewHeight, contentHeight * currentZoom);
        if (fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
    }

    static float getAllowedTranslation(float distance, float view, float content) {
        if (content <= view)
            return 0;
        else
            return distance;
    }

    /**
     * Returns the shift that brings trans into range. Content larger than the view must cover it:
     * with view 1000 and content 1500 the range is -500 to 0, so trans 100 returns -100. Smaller
     * content must stay inside: content 800 allows 0 to 200, so trans -20 returns 20.
     */
    private static float getCorrection(float trans, float view, float content) {
        float minTrans, maxTrans;
        if (content <= view) {
            minTrans = 0;
            maxTrans = view - content;
        } else {
            minTrans = view - content;
            maxTrans = 0;
        }
        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if ((savedHeight != viewWidth  || savedHeight != viewHeight)
                && viewWidth != 0 && viewHeight != 0) {
            savedHeight = viewHeight;
            savedWidth = viewWidth;
            // Refits only at zoom 1, so a resize leaves a zoomed image's scale alone.
            if (currentZoom == 1) {
                Drawable drawable = getDrawable();
                // Without a drawable size there is nothing to fit, and this returns before
                // fixTranslation.
                if (drawable == null || drawable.getIntrinsicWidth() == 0
                        || drawable.getIntrinsicHeight() == 0)
                    return;
                int bmWidth = drawable.getIntrinsicWidth();
                int bmHeight = drawable.getIntrinsicHeight();
                float scaleX = (float) viewWidth / bmWidth;
                float scaleY = (float) viewHeight / bmHeight;
                // Fit-center: the smaller ratio keeps the whole image visible. A 2000x1000
                // drawable in a 1080x1920 view gets scale 0.54 and a size of 1080x540, with 690
                // pixels of space above and below.
                float scale = Math.min(scaleX, scaleY);

                matrix.setScale(scale, scale);
                float redundantYSpace = viewHeight - scale * bmHeight;
                float redundantXSpace = viewWidth - scale * bmWidth;
                redundantYSpace /= 2;
                redundantXSpace /= 2;
                matrix.postTranslate(redundantXSpace, redundantYSpace);
                contentWidth = viewWidth - (2 * redundantXSpace);
                contentHeight = viewHeight - (2 * redundantYSpace);
                setImageMatrix(matrix);
            }
            fixTranslation();
        }
    }
}
