/*
 * A dialog whose options are gathered into fields by chained setters and applied in one pass in
 * onCreate. That pass inflates the layout, hides every part left unset and wires the clicks.
 * initList builds the list only when both a dialog type and items are set. SINGLECHOICE keeps the
 * tapped row in checkedItem and reports it when the positive button is pressed, while
 * CENTERSINGLECHOICE reports a row as soon as it is tapped. onCreate reads the fields when the
 * dialog is first shown, so the setters should run before show(). Colors may be given as resource
 * ids or raw values; resolveColor handles both.
 */
package com.jaldevo.lib.base.view.panterdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnSingleCallbackConfirmListener;

import java.util.List;

/**
 * 通用提示对话框：标题、消息、单选列表和取消/确定两个按钮，链式设置后 show()。
 * 任一按钮或居中列表项被点击后对话框先关闭，再回调监听。
 */
public class PanterDialog extends Dialog {

    private String title;
    /**
     * 0 keeps the layout's text size; only positive values are applied.
     */
    private int titleSize;
    /**
     * Boxed so that null can mean unset, since any int may be a valid color.
     */
    private Integer titleColor;
    /**
     * 0 means no resource, so the layout's own header background is kept.
     */
    private int headerBackground;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * Set by setPositiveNull so the positive button stays hidden even when positiveText is set.
     */
    private boolean positiveHidden;
    private Integer positiveColor;
    private Integer negativeColor;
    private OnDialogClickListener positiveListener;
    private OnDialogClickListener negativeListener;
    private DialogType dialogType;
    private String[] items;
    private OnSingleCallbackConfirmListener singleCallbackListener;
    /**
     * Index of the checked row in SINGLECHOICE mode; it starts at the first row and taps update
     * it.
     */
    private int checkedItem = 0;
    private boolean bottomGravity;
    /**
     * Corner radius in dp, converted to pixels in onCreate.
     */
    private int radius = 8;
    private Animation animation;
    /**
     * Controls both the back key and touches outside the dialog.
     */
    private boolean cancelable = true;

    public PanterDialog(Context context) {
        super(context, R.style.PanterDialogStyle);
    }

    public PanterDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * @param size 标题字号，单位 sp
     */
    public PanterDialog setTitle(String title, int size) {
        this.title = title;
        this.titleSize = size;
        return this;
    }

    /**
     * 颜色值或颜色资源 id 都可以
     */
    public PanterDialog setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    /**
     * @param res 标题栏背景的颜色或图片资源
     */
    public PanterDialog setHeaderBackground(int res) {
        this.headerBackground = res;
        return this;
    }

    public PanterDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public PanterDialog setPositive(String text) {
        return setPositive(text, null);
    }

    public PanterDialog setPositive(String text, OnDialogClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        this.positiveHidden = false;
        return this;
    }

    /**
     * 不显示确定按钮（居中列表点击即确认时使用）
     */
    public PanterDialog setPositiveNull(String text) {
        this.positiveText = text;
        this.positiveListener = null;
        this.positiveHidden = true;
        return this;
    }

    public PanterDialog setNegative(String text) {
        return setNegative(text, null);
    }

    public PanterDialog setNegative(String text, OnDialogClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public PanterDialog setPositiveColor(int color) {
        this.positiveColor = color;
        return this;
    }

    public PanterDialog setNegativeColor(int color) {
        this.negativeColor = color;
        return this;
    }

    public PanterDialog setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
        return this;
    }

    /**
     * 单选列表，点确定时回传选中的一项（默认第一项）
     */
    public PanterDialog items(String[] items, OnSingleCallbackConfirmListener listener) {
        this.items = items;
        this.singleCallbackListener = listener;
        return this;
    }

    /**
     * 居中列表，点中一项即关闭并回传
     */
    public PanterDialog centeritems(List<String> items, OnSingleCallbackConfirmListener listener) {
        // The list is copied into an array, so later changes to the passed list are not seen.
        this.items = items.toArray(new String[0]);
        this.singleCallbackListener = listener;
        return this;
    }

    public PanterDialog setBottomGravity() {
        this.bottomGravity = true;
        return this;
    }

    /**
     * @param radius 圆角，单位 dp
     */
    public PanterDialog setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public PanterDialog withAnimation(Animation animation) {
        this.animation = animation;
        return this;
    }

    public PanterDialog isCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_panter);
        // Both flags come from one field, so a dialog that is not cancelable also ignores outside
        // touches.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        View root = findViewById(R.id.panter_root);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The rounded white background is built in code; radius 8 at density 2 gives 16 px
        // corners.
        bg.setCornerRadius(dp(radius));
        root.setBackground(bg);

        View header = findViewById(R.id.panter_header);
        TextView titleTv = findViewById(R.id.panter_title);
        // A null or empty title hides the whole header bar, not only the text.
        if (title == null || title.length() == 0) {
            header.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        if (titleSize > 0) {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
        if (titleColor != null) {
            titleTv.setTextColor(resolveColor(titleColor));
        }
        if (headerBackground != 0) {
            header.setBackgroundResource(headerBackground);
        }

        TextView messageTv = findViewById(R.id.panter_message);
        // Only null hides the message; an empty string still leaves the view shown.
        if (message == null) {
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setText(message);
        }

        initList();

        TextView positiveTv = findViewById(R.id.panter_positive);
        TextView negativeTv = findViewById(R.id.panter_negative);
        // The positive button needs text and no setPositiveNull call, while the negative button
        // needs only text.
        boolean showPositive = positiveText != null && !positiveHidden;
        boolean showNegative = negativeText != null;
        positiveTv.setVisibility(showPositive ? View.VISIBLE : View.GONE);
        negativeTv.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        // The divider between the buttons appears only when both are shown. The button row and its
        // top line disappear when neither is shown.
        findViewById(R.id.panter_button_divider).setVisibility(showPositive && showNegative ? View.VISIBLE : View.GONE);
        findViewById(R.id.panter_buttons).setVisibility(showPositive || showNegative ? View.VISIBLE : View.GONE);
        findViewById(R.id.panter_buttons_line).setVisibility(showPositive || showNegative ? View.VISIBLE : View.GONE);
        positiveTv.setText(positiveText);
        negativeTv.setText(negativeText);
        if (positiveColor != null) {
            positiveTv.setTextColor(resolveColor(positiveColor));
        }
        if (negativeColor != null) {
            negativeTv.setTextColor(resolveColor(negativeColor));
        }
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means every listener below runs after the dialog has closed.
                dismiss();
                // Only SINGLECHOICE reports on confirm, sending checkedItem and its text; tapping
                // the third row and then confirming sends 2 and items[2]. This item callback runs
                // before the positive button listener.
                if (dialogType == DialogType.SINGLECHOICE && items != null && items.length > 0
                        && singleCallbackListener != null) {
                    singleCallbackListener.onSingleCallbackConfirmed(PanterDialog.this, checkedItem, items[checkedItem]);
                }
                if (positiveListener != null) {
                    positiveListener.onDialogButtonClicked(PanterDialog.this);
                }
            }
        });
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onDialogButtonClicked(PanterDialog.this);
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both window widths are derived from the full screen width in pixels.
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            if (bottomGravity) {
                lp.gravity = Gravity.BOTTOM;
                // Bottom mode leaves 10 dp on each side and lifts the window 10 dp off the edge; a
                // 1080 px screen at density 3 gives a 1020 px wide window raised by 30 px.
                lp.width = screenWidth - (int) dp(20);
                lp.y = (int) dp(10);
            } else {
                lp.gravity = Gravity.CENTER;
                // Centered mode uses 80% of the screen width, for example 864 px on a 1080 px
                // screen.
                lp.width = (int) (screenWidth * 0.8f);
            }
            // Only SLIDE sets a window animation here; any other value keeps the style's default.
            if (animation == Animation.SLIDE) {
                lp.windowAnimations = R.style.DatePickerDialogAnim;
            }
            window.setAttributes(lp);
        }
    }

    private void initList() {
        ListView listView = findViewById(R.id.panter_list);
        // Both a type and items are needed; otherwise the list is hidden and gets no click
        // listener.
        if (dialogType == null || items == null) {
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        if (dialogType == DialogType.SINGLECHOICE) {
            // ArrayAdapter places each string into the panter_item_text view inside the row
            // layout.
            listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_panter_single, R.id.panter_item_text, items));
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Checks checkedItem in advance so the default first row shows as selected.
            if (items.length > 0) {
                listView.setItemChecked(checkedItem, true);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only records the row; nothing is reported until the positive button is
                    // pressed.
                    checkedItem = position;
                }
            });
        } else {
            listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_panter_center, R.id.panter_item_text, items));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Any type other than SINGLECHOICE takes this branch, which closes the dialog
                    // and reports the row on tap.
                    dismiss();
                    if (singleCallbackListener != null) {
                        singleCallbackListener.onSingleCallbackConfirmed(PanterDialog.this, position, items[position]);
                    }
                }
            });
        }
    }

    /**
     * The value is tried first as a color resource id. When that lookup throws NotFoundException,
     * the value itself is returned as a raw color.
     */
    private int resolveColor(int value) {
        try {
            return ContextCompat.getColor(getContext(), value);
        } catch (Resources.NotFoundException e) {
            return value;
        }
    }

    /**
     * Returns float pixels; callers that cast to int truncate the fraction.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
