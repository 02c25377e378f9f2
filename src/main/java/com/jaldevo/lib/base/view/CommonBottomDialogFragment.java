/*
 * Shows a dialog anchored to the bottom of the screen with a title row, left and right text
 * buttons, and a single-choice list of strings, or a caller-supplied view in place of that list.
 * Callers configure it through chained setters before it is shown, because onCreateDialog and
 * onCreateView read those fields only when the dialog is built. The position-to-state map and the
 * checked string are shared by refreshData, the list adapter and the right button. A row click
 * updates both, and the right button hands the checked string to the listener.
 */
package com.jaldevo.lib.base.view;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonBottomDialogFragment extends DialogFragment{

    private String titleLeft = "取消";
    private String titleRight = "完成";
    private String title = "";
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvTitle;
    private ListView lv;
    private View lineTop;
    private LinearLayout llContainer;
    private View customView;
    /**
     * Dialog height in dp; 0 means the window wraps its content.
     */
    private int height;
    private boolean cancelable= false;
    private boolean cancelableOutside= false;
    private boolean showTitle= true;
    private Listeners listeners;
    /**
     * Checked state per list position, filled by refreshData; its size also bounds the loop that
     * moves the selection on a row click.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    /**
     * Text of the selected row, passed to onRightClick; it starts empty, so pressing the right
     * button before any selection reports "".
     */
    private String checked = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment's cancelable flag is set to the same value onCreateDialog gives the dialog.
        setCancelable(cancelable);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_bottom_dialogfragment, container);
        tvLeft =  view.findViewById(R.id.tv_cancel);
        tvRight =  view.findViewById(R.id.tv_ok);
        tvTitle =  view.findViewById(R.id.tv_title);
        lv =  view.findViewById(R.id.lv);
        lineTop =  view.findViewById(R.id.line_top);
        llContainer =  view.findViewById(R.id.ll_container);
        // Hides the whole row that holds the title, not just the title text, along with the
        // divider under it.
        if (!showTitle) {
            View parent = (View) tvTitle.getParent();
            parent.setVisibility(View.GONE);
            lineTop.setVisibility(View.GONE);
        }
        tvLeft.setText(titleLeft);
        tvRight.setText(titleRight);
        tvTitle.setText(title);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listeners != null) {
                    // The left button always reports an empty string, whatever is selected.
                    listeners.onLeftClick("");
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listeners != null) {
                    listeners.onRightClick(checked);
                }
            }
        });
        // The adapter is attached even when a custom view is set, but removeAllViews below takes
        // the list out of the container, so the custom view fully replaces it.
        lv.setAdapter(adapter);

        //用自定义View替换列表区域
        if (customView != null) {
            llContainer.removeAllViews();
            llContainer.addView(customView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        return view;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DatePickerBottomDialog);
        //去掉Dialog的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_bottom_dialogfragment);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        //获取Dialog的窗体
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            //设置Dialog的动画
            dialogWindow.getAttributes().windowAnimations = R.style.DatePickerDialogAnim;
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // A height of 0 keeps WRAP_CONTENT; otherwise dp becomes pixels, e.g. 300 dp at
            // density 2.0 gives 600 px.
            if (height == 0) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//或者固定高度
            } else {
                lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
            }
            lp.dimAmount = 0.35f;//背景黑暗度

            //将属性设置给窗体
            dialogWindow.setAttributes(lp);
            // dimAmount only darkens the screen behind the dialog while FLAG_DIM_BEHIND is set.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//设置窗口外变暗


        }
        return dialog;
    }


    public CommonBottomDialogFragment setTitleLeft(String titleLeft) {
        this.titleLeft = titleLeft;
        return this;
    }

    public CommonBottomDialogFragment setTitleRight(String titleRight) {
        this.titleRight = titleRight;
        return this;
    }

    public CommonBottomDialogFragment setTitleCenter(String title) {
        this.title = title;
        return this;
    }

    public CommonBottomDialogFragment setDialogHeight(int height) {
        this.height = height;
        return this;
    }

    public CommonBottomDialogFragment setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    public CommonBottomDialogFragment setCancelabl(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CommonBottomDialogFragment setCancelableOutside(boolean cancelableOutside) {
        this.cancelableOutside = cancelableOutside;
        return this;
    }
    public CommonBottomDialogFragment setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;

    }

    /**
     * Created with no data; rows appear only after refreshData supplies the list.
     */
    private CommonLvAdapter<String> adapter = new CommonLvAdapter<String>(null, R.layout.item_common_bottom_dialogfragment) {
        @Override
        public void convert(CommonLvViewHolder holder, final int position, final String s) {
            RadioButton view = holder.getView(R.id.rb);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets true for the clicked position only and false for every other tracked
                    // position, recording the clicked row's string as the selection;
                    // notifyDataSetChanged then rebinds every row so the old selection loses its
                    // styling.
                    for (int i = 0;i < map.size(); i++) {
                        map.put(i,(position == i));
                        if (position == i && s != null) {
                            checked = s;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // A position with no map entry keeps the radio button's current checked state.
            if(map.get(position) != null){
                view.setChecked(map.get(position));
            }

            if(null != s){
                view.setText(s);
            }
            // The selected row gets 18 dp black text; the others get 16 dp grey text.
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,map.get(position)? 18: 16);
            view.setTextColor(map.get(position)? getResources().getColor(R.color.colorBlackText): getResources().getColor(R.color.colorGreyText));

        }
    };

    /**
     * Marks as selected each position whose string equals the current checked value, e.g.
     * ["A","B"] with checked "B" gives {0: false, 1: true}, then hands the list to the adapter.
     */
    public void refreshData(List<String>datas){
        for(int i = 0; i < datas.size(); i++){
            map.put(i, datas.get(i).equals(checked));
        }
        adapter.setDatas(datas,true);
    }

    /**
     * Only affects the list marks if called before refreshData, since refreshData is what copies
     * it into the map.
     */
    public CommonBottomDialogFragment setChecked(String checked){
        this.checked =checked;
        return this;
    }

    public CommonBottomDialogFragment setListeners(Listeners listeners) {
        this.listeners = listeners;
        return this;
    }

    /**
     * Click callbacks for the two buttons; neither button dismisses the dialog here, so closing it
     * on a click must happen in these methods.
     */
    public interface Listeners {
        void onLeftClick(String result);

        void onRightClick(String result);
    }

}
