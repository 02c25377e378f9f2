/*
 * A bottom-anchored dialog that shows the titles of a list of beans on a single non-cyclic wheel
 * and, on confirm, hands the bean at the selected row to a listener. The setters only store values
 * in fields, and onCreate reads them once while building the views. Because onCreate runs when the
 * dialog is first shown, data, button texts, row count and line visibility must be set before
 * then. Confirm dismisses the dialog, then reports the chosen bean only if the wheel index lies
 * inside the list.
 */
package com.jaldevo.lib.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.view.wheelview.BaseWheelViewBean;
import com.jaldevo.lib.base.view.wheelview.CustomWheelView;

import java.util.ArrayList;
import java.util.List;

public class StringPickDialog<T> extends Dialog {
    private TextView cancel, sure;
    public CustomWheelView wheelView;
    private View line;
    private OnSureLisener onSureLisener;
    private boolean lineVisible = true;
    private String titleLeft ="取消" ,titleRight ="确定";
    /**
     * Starts empty so an unconfigured dialog shows an empty wheel; setTypeData swaps in the
     * caller's list, and a null list would fail in getData.
     */
    List<BaseWheelViewBean<T>> dataList = new ArrayList<>();
    int indexPosition = 0 ;
    /**
     * Passed to the wheel as its visible row count.
     */
    private int maxNum = 5;
    public StringPickDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    public StringPickDialog<T> setTypeData(List<BaseWheelViewBean<T>> datas) {
        this.dataList = datas;
        return this;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    public interface OnSureLisener {
        /**
         * Receives the selected item's bean field, typed only as Object.
         */
        void onSure(Object object);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pick_string);
        initView();
        // Runs after setContentView, so the window already holds the dialog layout when its
        // attributes change.
        initParas();
    }


    /**
     * 取出各项的标题
     *
     * @param beans
     */
    private ArrayList<String> getData(List<BaseWheelViewBean<T>> beans) {
        // Titles keep the list order, so a wheel index maps straight back to the same entry in
        // dataList.
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            data.add(beans.get(i).title);
        }
        return data;
    }

    private void initView() {
        sure = (TextView) this.findViewById(R.id.pick_single_dialog_sure);
        cancel = (TextView) this.findViewById(R.id.pick_single_dialog_cancel);
        wheelView = (CustomWheelView) this.findViewById(R.id.picker_type);
        line  = this.findViewById(R.id.line);
        cancel.setText(titleLeft);
        sure.setText(titleRight);
        line.setVisibility(lineVisible?View.VISIBLE:View.INVISIBLE);
        wheelView.setData(getData(dataList));
        wheelView.setCyclic(false);
        wheelView.setItemNumber(maxNum);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSureLisener != null) {
                    indexPosition = wheelView.getSelected();
                    // Guards an index with no entry; for an empty list, index 0 against size 0
                    // sends no callback.
                    if(indexPosition < dataList.size()){
                        onSureLisener.onSure(dataList.get(indexPosition).bean);
                    }
                }
            }
        });
    }

    private void initParas() {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;
        // Stretches the dialog to the full display width in pixels, such as 1080 on a
        // 1080-pixel-wide screen.
        p.width = getScreenWidth(getContext());
        getWindow().setAttributes(p);
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Takes effect only if called before the dialog is first shown.
     */
    public StringPickDialog<T> setTitleLeft(String titleLeft) {
        this.titleLeft = titleLeft;
        return this;
    }

    public StringPickDialog<T> setTitleRight(String titleRight) {
        this.titleRight = titleRight;
        return this;
    }

    public StringPickDialog<T>  setItemNum(int itemNum) {
        this.maxNum = itemNum;
        return this;
    }

    public StringPickDialog<T>  setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
        return this;
    }
}
