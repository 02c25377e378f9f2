/*
 * Draws a text view with an optional rounded filled background under the text and a rounded stroke
 * border over it. The constructor resolves stroke width, corner radius and colors from XML
 * attributes over density-scaled defaults, and replaces zero padding on any side with a default.
 * onDraw recomputes the rounded rectangle from the measured size on each pass, and the two setters
 * change a color and call invalidate to trigger a redraw.
 */
package com.jaldevo.lib.base.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.jaldevo.lib.base.R;

public class BorderTextView extends AppCompatTextView {
    // 圆角
    // 默认圆角值
    public static final float DEFAULT_CORNER_RADIUS = 2f;
    // 内边距
    public static final float DEFAULT_LR_PADDING = 6f;
    public static final float DEFAULT_TB_PADDING = 2f;
    // 外边框的宽度
    public static final float DEFAULT_STROKE_WIDTH = 1f;
    /**
     * Stroke paint for the border; it is configured in onDraw and in setStrokeColor.
     */
    private Paint mPaint = new Paint();
    /**
     * Fill paint for the background; it is only used when mFollowTextColor is true.
     */
    private Paint mPaint1 = new Paint();
    private RectF mRectF;
    private int strokeWidth;
    private int strokeColor;
    private int cornerRadius;
    private int bgColor;
    /**
     * Read from the hasBgColor attribute (default true); it decides whether the background fill is
     * drawn.
     */
    private boolean mFollowTextColor;
    public BorderTextView(Context context) {
        this(context,null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // 默认的宽度和圆角大小
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_STROKE_WIDTH, metrics);
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_CORNER_RADIUS, metrics);

        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.BorderTextView);

        // Pixel defaults computed above are the fallbacks, so missing attributes keep the
        // dp-scaled values.
        strokeWidth = a.getDimensionPixelSize(R.styleable.BorderTextView_strokeWidth,strokeWidth);
        cornerRadius = a.getDimensionPixelSize(R.styleable.BorderTextView_cornerRadius,cornerRadius);
        strokeColor = a.getColor(R.styleable.BorderTextView_strokeColor, Color.TRANSPARENT);
        bgColor = a.getColor(R.styleable.BorderTextView_borderbgColor, Color.WHITE);
        mFollowTextColor = a.getBoolean(R.styleable.BorderTextView_hasBgColor,true);
        a.recycle();
        mRectF = new RectF();
        // Only a side with zero padding gets the default; for example, at density 2 a zero left
        // padding becomes 12px from 6dp.
        int left = getPaddingLeft() == 0 ? (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,  DEFAULT_LR_PADDING, metrics) : getPaddingLeft();

        int right = getPaddingRight() == 0 ? (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,  DEFAULT_LR_PADDING, metrics) : getPaddingRight();
        int top = getPaddingTop() == 0 ? (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,  DEFAULT_TB_PADDING, metrics) : getPaddingTop();
        int bottom = getPaddingBottom() == 0 ? (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,  DEFAULT_TB_PADDING, metrics) : getPaddingBottom();
        setPadding(left,top,right,bottom);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // The half-stroke inset on every side keeps the stroke from being clipped at the edges.
        mRectF.left = mRectF.top = strokeWidth * 0.5f; // 这样写线才能准备画在边缘
        // At density 2, the 1dp stroke is 2px, so for a width of 100 the rectangle spans 1 to 99.
        mRectF.right = getMeasuredWidth() - strokeWidth * 0.5f;
        mRectF.bottom = getMeasuredHeight() - strokeWidth * 0.5f;
        if(mFollowTextColor){
            mPaint1.setStyle(Paint.Style.FILL);
            mPaint1.setAntiAlias(true);
            mPaint1.setColor(bgColor);
            canvas.drawRoundRect(mRectF,cornerRadius,cornerRadius,mPaint1);
        }
        // Order matters: the fill goes under the text and the border is drawn over it.
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(strokeWidth); // 设置画笔宽度
        // 如果用户没有设置颜色，就默认使用字体颜色
        if(strokeColor == Color.TRANSPARENT){
            // The text color is written into strokeColor, so later draws reuse that value rather
            // than reading the text color again.
            strokeColor = getCurrentTextColor();
        }
        mPaint.setColor(strokeColor);
        canvas.drawRoundRect(mRectF,cornerRadius,cornerRadius,mPaint);
    }
    /**
     * Updates the fill color, but the fill is still skipped when mFollowTextColor is false.
     */
    public void setBackgroungColor(int color){
        bgColor = color;
        mPaint1.setColor(bgColor);
        invalidate(); // 刷新
    }
    public void setStrokeColor(int color){
        strokeColor = color;
        mPaint.setColor(strokeColor);
        invalidate(); // 刷新
    }

}
