package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Lock9View (com.takwolf.android.lock9), which is not served here: a 3x3 pattern
 * view. Nodes are numbered 1..9 row by row. A touch connects each node it passes, once each (a
 * node lying between two connected nodes joins too), reports every join to onNodeConnected and the
 * whole gesture to onGestureFinished when the finger lifts, then clears. Nodes are drawn with the
 * drawables given to setNode, or as circles when there are none.
 */
public class Lock9View extends View {

    public interface GestureCallback {

        void onNodeConnected(int[] numbers);

        void onGestureFinished(int[] numbers);
    }

    private final List<Integer> connected = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable nodeNormal;
    private Drawable nodeActive;
    private GestureCallback gestureCallback;
    private float touchX;
    private float touchY;

    public Lock9View(Context context, AttributeSet attrs) {
        // The attrs only go to View; unlike the library, no node drawables, line colour or line
        // width are read from XML attributes, so the line paint stays fixed here.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.argb(160, 255, 255, 255));
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        nodePaint.setColor(Color.WHITE);
        nodePaint.setStrokeWidth(2 * density);
    }

    public void setNode(Drawable normal, Drawable active) {
        nodeNormal = normal;
        nodeActive = active;
        invalidate();
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Unless the height is fixed, the view is as tall as it is wide.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(width, height) : width;
        }
        setMeasuredDimension(width, height);
    }

    /** The side of one of the nine cells, in the largest centred square. */
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int number) {
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - 3 * cellSize()) / 2;
        return left + ((number - 1) % 3 + 0.5f) * cellSize();
    }

    private float centerY(int number) {
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - 3 * cellSize()) / 2;
        return top + ((number - 1) / 3 + 0.5f) * cellSize();
    }

    private float nodeRadius() {
        return cellSize() * 0.3f;
    }

    /** The node under (x, y), or 0. */
    private int nodeAt(float x, float y) {
        for (int number = 1; number <= 9; number++) {
            float dx = x - centerX(number);
            float dy = y - centerY(number);
            if (dx * dx + dy * dy <= nodeRadius() * nodeRadius()) {
                return number;
            }
        }
        return 0;
    }

    private void connect(int number) {
        if (connected.contains(number)) {
            return;
        }
        if (!connected.isEmpty()) {
            // A straight line from the last node over a middle node (e.g. 1 -> 3 over 2) passes it.
            int last = connected.get(connected.size() - 1) - 1;
            int rowSum = last / 3 + (number - 1) / 3;
            int colSum = last % 3 + (number - 1) % 3;
            if (rowSum % 2 == 0 && colSum % 2 == 0) {
                int middle = rowSum / 2 * 3 + colSum / 2 + 1;
                if (!connected.contains(middle)) {
                    connected.add(middle);
                    notifyConnected();
                }
            }
        }
        connected.add(number);
        notifyConnected();
    }

    private int[] numbers() {
        int[] numbers = new int[connected.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = connected.get(i);
        }
        return numbers;
    }

    private void notifyConnected() {
        if (gestureCallback != null) {
            gestureCallback.onNodeConnected(numbers());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                connected.clear();
                // fall through: the touch point may already be on a node
            case MotionEvent.ACTION_MOVE:
                int number = nodeAt(touchX, touchY);
                if (number != 0) {
                    connect(number);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!connected.isEmpty() && gestureCallback != null) {
                    gestureCallback.onGestureFinished(numbers());
                }
                connected.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                connected.clear();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < connected.size(); i++) {
            int from = connected.get(i - 1);
            int to = connected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        if (!connected.isEmpty()) {
            int last = connected.get(connected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        int radius = (int) nodeRadius();
        for (int number = 1; number <= 9; number++) {
            boolean active = connected.contains(number);
            Drawable drawable = active ? nodeActive : nodeNormal;
            int x = (int) centerX(number);
            int y = (int) centerY(number);
            if (drawable != null) {
                drawable.setBounds(x - radius, y - radius, x + radius, y + radius);
                drawable.draw(canvas);
            } else {
                nodePaint.setStyle(active ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(x, y, radius, nodePaint);
            }
        }
    }
}
