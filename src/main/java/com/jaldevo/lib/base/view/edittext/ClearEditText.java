/*
 * EditText that shows a clear icon in the right compound-drawable slot only while it is focused
 * and non-empty, and empties the text when that icon area is tapped. Focus and text callbacks both
 * call updateClearIcon, which puts the stored drawable into the slot or removes it.
 */
package com.jaldevo.lib.base.view.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.jaldevo.lib.base.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点图标清空内容。
 * 布局里设置了 drawableRight 时用它作清除图标。
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Kept separately because the right slot is set to null whenever the icon is hidden.
     */
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable, so a drawableRight from XML takes priority over the
        // default clear icon.
        Drawable clear = getCompoundDrawables()[2];
        if (clear == null) {
            clear = ContextCompat.getDrawable(context, R.drawable.ic_edit_clear);
        }
        // Sized to 1.1 times the text size; for example, 16 px text gives a 17 px square.
        // setCompoundDrawables uses these bounds as they are.
        int size = (int) (getTextSize() * 1.1f);
        clear.setBounds(0, 0, size, size);
        mClearDrawable = clear;
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit column runs from where the right padding plus drawable starts to where the
            // plain right padding starts. Only x is checked, so any height in that column counts.
            int left = getWidth() - getTotalPaddingRight();
            int right = getWidth() - getPaddingRight();
            if (event.getX() >= left && event.getX() <= right) {
                // Clearing fires onTextChanged, which hides the icon. Returning true consumes the
                // up event so the base EditText does not handle it.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            // 父类构造过程中 setText 会先回调到这里
            return;
        }
        // The icon is wanted only when both conditions hold, so losing focus hides it even if text
        // remains.
        boolean visible = isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Drawables are replaced only when the shown state differs from the wanted state, and the
        // other three slots are passed through unchanged.
        if ((drawables[2] != null) != visible) {
            setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
        }
    }
}
