/*
 * Builds a LinearLayout that holds a text view built from XML attributes and an optional image
 * after it, both added as child views only when first needed. The constructor reads attributes
 * through initAttr and then creates the text view only if text was given. The image is never made
 * in the constructor; it appears on the first setRightImg or setLeftTv call. Clicks on the whole
 * layout go to OnTextViewClick, and clicks on the image go to OnRightImgClick, through one shared
 * listener field.
 */
package com.jaldevo.lib.base.view.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.R;

public class LeftTextView extends LinearLayout {

    /**
     * Kept so that views built later by the lazy init methods use the same context as the layout.
     */
    private Context mContext;

    /**
     * Stays null until initLeftTv runs, so every setter checks it before touching the view.
     */
    private TextView leftTv;
    private ImageView rightIV;

    private Drawable rightImgRes;
    private String leftTvString;

    private int leftTvColor;
    private int leftTvSize;
    private int leftTvGravity;
    /**
     * Width, height and margin values of 0 mean the attribute was not set, and initRightImg then
     * treats width and height as WRAP_CONTENT.
     */
    private int rightImgWidht;
    private int rightImgHeight;
    private int rightImgMarginright;
    private int defaultTvColor = 0xff373737;
    /**
     * Read only in initLeftTv, so a value set after the text view exists has no effect on that
     * view.
     */
    private int maxLines = 0;

    /**
     * A class with empty bodies rather than an interface, so callers override only the callback
     * they need.
     */
    public static class OnTextViewClickListener {

        /**
         * 优先右边图片点击，其次文字点击
         */
        public  void  OnTextViewClick(){};
        /**
         * 右边图标点击
         */
        public void OnRightImgClick(){};
    }

    /**
     * Read when a click happens, not when the click handlers are made, so a listener set after
     * construction still gets clicks.
     */
    private OnTextViewClickListener OnTextViewClickListener;

    /**
     * Returns this so it can be chained with the other setters.
     */
    public LeftTextView setOnTextViewClickListener(OnTextViewClickListener OnTextViewClickListener){
        this.OnTextViewClickListener=OnTextViewClickListener;
        return this;
    }


    public LeftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttr(attrs);
        initLayout();

        // Clicks on the image are taken by the image's own listener and reach OnRightImgClick
        // instead of this handler.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OnTextViewClickListener!=null){
                    OnTextViewClickListener.OnTextViewClick();
                }
            }
        });
    }


    private void initAttr(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.LeftTextView);
        leftTvString = typedArray.getString(R.styleable.LeftTextView_leftTvString);
        // Text size falls back to 16 pixels, not scaled units, because initLeftTv applies it with
        // COMPLEX_UNIT_PX.
        leftTvSize = typedArray.getDimensionPixelOffset(R.styleable.LeftTextView_leftTvSize, 16);
        // Any value other than 0 selects left alignment in initLeftTv, and 0 selects right
        // alignment.
        leftTvGravity = typedArray.getInt(R.styleable.LeftTextView_tv_gravity, 0);
        rightImgRes = typedArray.getDrawable(R.styleable.LeftTextView_rightImg);
        leftTvColor = typedArray.getColor(R.styleable.LeftTextView_leftTvColor, defaultTvColor);

        rightImgWidht = typedArray.getDimensionPixelOffset(R.styleable.LeftTextView_rightImgWidht, 0);
        rightImgHeight = typedArray.getDimensionPixelOffset(R.styleable.LeftTextView_rightImgHeight, 0);
        // The value read from the rightImgMarginleft attribute is applied as the image's right
        // margin in initRightImg.
        rightImgMarginright = typedArray.getDimensionPixelOffset(R.styleable.LeftTextView_rightImgMarginleft, 0);
        // Recycled only after every value is copied into fields, since the array can't be read
        // afterwards.
        typedArray.recycle();
    }

    private void initLayout() {
        if (!TextUtils.isEmpty(leftTvString)) {
            initLeftTv();
        }

    }


    /**
     * 设置文字和颜色，颜色为空时保留原颜色
     */
    public LeftTextView setLeftTv(String left, String leftTvColor) {
        this.leftTvString = left;
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, so only
        // null or empty keeps the old color.
        this.leftTvColor = TextUtils.isEmpty(leftTvColor) ? this.leftTvColor : Color.parseColor(leftTvColor);

        if (leftTv == null) {
            initLeftTv();
            // The image is shown only when it already exists and the text is non-empty. Otherwise
            // initRightImg makes it if it is missing, and it is hidden only for empty text. For
            // example, with no image yet and text "abc", the image is created and stays visible.
            if (rightIV != null && !StringUtils.isEmpty(leftTvString)) {
                rightIV.setVisibility(VISIBLE);
            } else {
                initRightImg();
                if (rightIV != null && StringUtils.isEmpty(left)) {
                    rightIV.setVisibility(GONE);
                }
            }
        } else {
            leftTv.setText(leftTvString);
            leftTv.setTextColor(this.leftTvColor);
            if (rightIV != null && !StringUtils.isEmpty(leftTvString)) {
                rightIV.setVisibility(VISIBLE);
            } else {
                initRightImg();
                if (rightIV != null && StringUtils.isEmpty(left)) {
                    rightIV.setVisibility(GONE);
                }
            }
        }

        return this;
    }

    /**
     * Same flow as the two-argument overload, but maxLines reaches the view only when this call is
     * what creates the text view.
     */
    public LeftTextView setLeftTv(String left, String leftTvColor,int maxLines) {
        this.maxLines=maxLines;
        this.leftTvString = left;
        this.leftTvColor = TextUtils.isEmpty(leftTvColor) ? this.leftTvColor : Color.parseColor(leftTvColor);

        if (leftTv == null) {
            initLeftTv();
            if (rightIV != null && !StringUtils.isEmpty(leftTvString)) {
                rightIV.setVisibility(VISIBLE);
            } else {
                initRightImg();
                if (rightIV != null && StringUtils.isEmpty(left)) {
                    rightIV.setVisibility(GONE);
                }
            }
        } else {
            leftTv.setText(leftTvString);
            leftTv.setTextColor(this.leftTvColor);
            if (rightIV != null && !StringUtils.isEmpty(leftTvString)) {
                rightIV.setVisibility(VISIBLE);
            } else {
                initRightImg();
                if (rightIV != null && StringUtils.isEmpty(left)) {
                    rightIV.setVisibility(GONE);
                }
            }
        }

        return this;
    }

    /**
     * 设置提示文字，并隐藏右边图片
     */
    public LeftTextView setHintTv(String left, String leftTvColor) {
        this.leftTvString = left;
        // The color is parsed with no empty check, so null or empty input throws instead of
        // keeping the old color.
        this.leftTvColor = Color.parseColor(leftTvColor);

        if (leftTv == null) {
            initLeftTv();
            if (rightIV != null) {
                rightIV.setVisibility(GONE);
            }
        } else {
            leftTv.setText(leftTvString);
            leftTv.setTextColor(this.leftTvColor);
            if (rightIV != null) {
                rightIV.setVisibility(GONE);
            }
        }

        return this;
    }


    public LeftTextView setRightImg(Drawable right) {
        this.rightImgRes = right;
        // The image view is created on the first call and only has its drawable replaced after
        // that.
        if (rightIV == null) {
            initRightImg();
        } else {
            rightIV.setImageDrawable(rightImgRes);
        }

        return this;
    }

    /**
     * 左边textview
     */
    private void initLeftTv() {
        // Views are appended in call order, so the text ends up after the image if setRightImg ran
        // first.
        leftTv = new TextView(mContext);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        // Both branches give the text weight 1, so it takes the spare width and pushes the image
        // to the far end.
        if (leftTvGravity == 0) {
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.weight = 1.0f;
            leftTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else{
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.weight = 1.0f;
            leftTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        leftTv.setLayoutParams(layoutParams);
        leftTv.setTextColor(leftTvColor);
        leftTv.setId(R.id.leftTv);
        leftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTvSize);
        leftTv.setText(leftTvString);
        // A value of 1 also turns on single-line mode so the ellipsis cuts the line at the end. A
        // value of 0 or less leaves line count and ellipsizing alone.
        if(maxLines>0){
            if(maxLines==1){
                leftTv.setSingleLine(true);
                leftTv.setMaxLines(maxLines);
                leftTv.setEllipsize(TextUtils.TruncateAt.END);
            }else {
                leftTv.setMaxLines(maxLines);
                leftTv.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        addView(leftTv);
    }



    private void initRightImg() {
        // This guard makes repeated calls from the setters harmless after the first one.
        if (rightIV == null) {
            rightIV = new ImageView(mContext);
            int rightImgW = rightImgWidht == 0 ? LayoutParams.WRAP_CONTENT : rightImgWidht;
            int rightImgH = rightImgHeight == 0 ? LayoutParams.WRAP_CONTENT : rightImgHeight;
            LayoutParams rightivlp = new LayoutParams(rightImgW, rightImgH);
            rightivlp.setMargins(0, 0, rightImgMarginright, 0);
            rightivlp.gravity = Gravity.CENTER_VERTICAL;
            rightIV.setScaleType(ImageView.ScaleType.FIT_XY);
            rightIV.setId(R.id.rightImg);
            rightIV.setLayoutParams(rightivlp);
            rightIV.setImageDrawable(rightImgRes);
            rightIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (OnTextViewClickListener!=null){
                        OnTextViewClickListener.OnRightImgClick();
                    }
                }
            });
            addView(rightIV);

        }

    }

    public String getLeftTvString() {
        return leftTvString;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    /**
     * Only the field is replaced; the child view shown in the layout is neither removed nor added.
     */
    public void setLeftTv(TextView leftTv) {
        this.leftTv = leftTv;
    }
}
