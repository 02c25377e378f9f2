/*
 * Draws a list of strings as stacked rows around the selected index and lets the user change that
 * index by dragging or tapping. The touch handler adds finger movement to offsetY. Each time the
 * offset passes half a row, moveBy shifts the selection one step and takes a row back out of the
 * offset. onDraw draws the rows from the selected index and offsetY together, so the text follows
 * the finger. On release or cancel the offset is dropped and the listener receives the selection.
 * In cyclic mode indexAt and moveBy wrap past both ends, and otherwise they stop at the ends.
 */
package com.jaldevo.lib.base.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 自定义滚轮选择控件：上下拖动或点击上下行切换选中项，中间一行为选中项。
 */
public class CustomWheelView extends View {

    private ArrayList<String> data = new ArrayList<>();
    /**
     * Index into data, kept in range by setData, setSelected and moveBy; it is 0 while data is
     * empty.
     */
    private int selected;
    private boolean cyclic;
    /**
     * The measured height is itemHeight × itemNumber, so this also sets how tall the view asks to
     * be.
     */
    private int itemNumber = 5;
    private final float itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final float selectedTextSize;
    private float downY;
    private float lastY;
    /**
     * Pixel shift of all rows from their rest positions during a drag, normally kept within half a
     * row of zero.
     */
    private float offsetY;
    /**
     * Becomes true once the finger is more than a quarter row from the down point, which marks the
     * gesture as a drag and not a tap.
     */
    private boolean dragged;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(int position, String text);
    }

    public CustomWheelView(Context context) {
        this(context, null);
    }

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = dp(40);
        textSize = sp(15);
        selectedTextSize = sp(17);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(dp(1));
    }

    public void setData(ArrayList<String> data) {
        // Null is replaced by an empty list. An out-of-range selection drops to the last item, so
        // 30 with 28 new items becomes 27, and an empty list gives 0.
        this.data = data == null ? new ArrayList<String>() : data;
        if (selected >= this.data.size()) {
            selected = Math.max(0, this.data.size() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * @param itemNumber 可见的行数，取奇数时选中行居中
     */
    public void setItemNumber(int itemNumber) {
        this.itemNumber = Math.max(1, itemNumber);
        requestLayout();
        invalidate();
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int position) {
        // Out-of-range positions, including any position while data is empty, are ignored without
        // notice and without calling the listener.
        if (position >= 0 && position < data.size()) {
            selected = position;
            invalidate();
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is rows × row height plus padding, for example 5 × 40dp = 200dp, and
        // the wanted width is 80dp. resolveSize lets the parent's measure spec override both.
        int height = resolveSize((int) (itemHeight * itemNumber) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize((int) dp(80), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two divider lines bound the middle row, which is the selected one.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (data.isEmpty()) {
            return;
        }
        // One extra row is drawn beyond each visible edge so rows sliding in during a drag are
        // already painted; itemNumber 5 gives i from -3 to 3.
        int half = itemNumber / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(selected + i);
            // Only in non-cyclic mode can a row fall before the first item or after the last, and
            // such rows are left blank.
            if (index < 0) {
                continue;
            }
            boolean isSelected = i == 0;
            textPaint.setTextSize(isSelected ? selectedTextSize : textSize);
            textPaint.setColor(isSelected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            float y = centerY + i * itemHeight + offsetY;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Moving the baseline by half of ascent plus descent centres the text's height on y.
            canvas.drawText(data.get(index), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                // Stops the parent from taking over the gesture, so vertical drags stay with the
                // wheel even inside a scrolling container.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                // Compares the total distance from the down point, not this step's distance, so
                // slow drags still count.
                if (Math.abs(event.getY() - downY) > itemHeight / 4) {
                    dragged = true;
                }
                offsetY += dy;
                // With itemHeight 120px, an offset of 70 selects the previous item and becomes
                // -50. At the first item of a non-cyclic list moveBy returns false, so the offset
                // keeps growing until release.
                while (offsetY > itemHeight / 2 && moveBy(-1)) {
                    offsetY -= itemHeight;
                }
                while (offsetY < -itemHeight / 2 && moveBy(1)) {
                    offsetY += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // 点击上方/下方的行，直接选中那一行
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    moveBy(rows);
                }
                // The leftover offset is dropped, so the rows snap to the selection with no
                // animation.
                offsetY = 0;
                invalidate();
                // The listener fires on every release, even when the selection did not change.
                notifySelected();
                return true;
            case MotionEvent.ACTION_CANCEL:
                offsetY = 0;
                invalidate();
                notifySelected();
                return true;
            default:
                return true;
        }
    }

    private boolean moveBy(int rows) {
        int target = selected + rows;
        if (cyclic) {
            // A double modulo wraps negatives too; -1 with 12 items gives 11.
            target = ((target % data.size()) + data.size()) % data.size();
        } else {
            target = Math.max(0, Math.min(data.size() - 1, target));
        }
        // The result tells the drag loops whether a step really happened, so they stop at the ends
        // of a non-cyclic list.
        boolean changed = target != selected;
        selected = target;
        return changed;
    }

    private int indexAt(int position) {
        if (cyclic) {
            return ((position % data.size()) + data.size()) % data.size();
        }
        // Returns -1 for positions outside the list, which onDraw skips.
        return position >= 0 && position < data.size() ? position : -1;
    }

    private void notifySelected() {
        if (onSelectListener != null) {
            // Reads data.get(selected), so it depends on onTouchEvent returning early when data is
            // empty.
            onSelectListener.onSelect(selected, data.get(selected));
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
