// Stand-in for WScratchView (com.winsontan520): a scratch layer that draws its drawable over
// what lies beneath; the finger clears it and the cleared share is reported in percent.
package com.winsontan520;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WScratchView extends View {

    public interface OnScratchCallback {
        void onScratch(float percentage);

        void onDetach(boolean fingerDetach);
    }

    /** The cleared share is counted on a GRID x GRID lattice of sample points. */
    private static final int GRID = 20;

    private final float radius;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final boolean[] cleared = new boolean[GRID * GRID];
    private Drawable scratchDrawable;
    private OnScratchCallback callback;
    private boolean scratchAll;
    /** Opaque where the layer still covers, transparent where it has been scratched away. */
    private Bitmap mask;
    private Canvas maskCanvas;
    private float lastX;
    private float lastY;

    public WScratchView(Context context) {
        this(context, null);
    }

    public WScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is fixed at 20 dp and attrs goes only to View, while the library's
        // WScratchView reads its own XML attributes such as overlayColor and revealSize.
        radius = 20 * context.getResources().getDisplayMetrics().density;
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(2 * radius);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        invalidate();
    }

    public void setOnScratchCallback(OnScratchCallback callback) {
        this.callback = callback;
    }

    /** true clears the whole layer (100 %); false covers it all again. */
    public void setScratchAll(boolean all) {
        scratchAll = all;
        for (int i = 0; i < cleared.length; i++) {
            cleared[i] = all;
        }
        if (mask != null) {
            mask.eraseColor(all ? Color.TRANSPARENT : Color.BLACK);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            mask = null;
            maskCanvas = null;
            return;
        }
        mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(mask);
        setScratchAll(scratchAll);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scratchAll || scratchDrawable == null || mask == null) {
            return;
        }
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        scratchDrawable.setBounds(0, 0, getWidth(), getHeight());
        scratchDrawable.draw(canvas);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scratch(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    callback.onDetach(true);
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Clears a finger-wide stroke from (x1, y1) to (x2, y2) and reports the cleared share. */
    private void scratch(float x1, float y1, float x2, float y2) {
        if (mask == null) {
            return;
        }
        if (!scratchAll) {
            if (x1 == x2 && y1 == y2) {
                maskCanvas.drawPoint(x2, y2, erasePaint);
            } else {
                maskCanvas.drawLine(x1, y1, x2, y2, erasePaint);
            }
            for (int row = 0; row < GRID; row++) {
                for (int col = 0; col < GRID; col++) {
                    float px = (col + 0.5f) * getWidth() / GRID;
                    float py = (row + 0.5f) * getHeight() / GRID;
                    if (distance(px, py, x1, y1, x2, y2) <= radius) {
                        cleared[row * GRID + col] = true;
                    }
                }
            }
            invalidate();
        }
        if (callback != null) {
            callback.onScratch(percentage());
        }
    }

    private float percentage() {
        int count = 0;
        for (boolean c : cleared) {
            if (c) {
                count++;
            }
        }
        return 100f * count / cleared.length;
    }

    /** Distance from point p to the segment a-b. */
    private static float distance(float px, float py, float ax, float ay, float bx, float by) {
        float dx = bx - ax;
        float dy = by - ay;
        float t = 0;
        float len = dx * dx + dy * dy;
        if (len > 0) {
            t = Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / len));
        }
        return (float) Math.hypot(px - (ax + t * dx), py - (ay + t * dy));
    }
}
