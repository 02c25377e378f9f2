/*
 * Bottom-anchored, screen-wide picker dialog that shows the titles of a LinkTypeData list on a
 * wheel and reports the chosen entry. The caller sets the list and the listener, then shows the
 * dialog. onCreate builds the wheel from whatever list is set at that moment, so a later
 * setTypeData call does not refresh a dialog that has already been created. On confirm, the
 * wheel's selected index is mapped back into the same list and that element is passed to the
 * listener.
 */
package com.jaldevo.contact.gov.company.addlink.selectlink;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldevo.contact.gov.R;
import com.jaldevo.lib.base.view.wheelview.CustomWheelView;

import java.util.ArrayList;
import java.util.List;

public class LinkTypePickDialog extends Dialog {

    private CustomWheelView wheelView;
    private OnSureLisener onSureLisener;
    private TextView sure, cancel, titleTv;
    /**
     * Starts empty so the wheel can still be built if setTypeData is never called; setTypeData
     * replaces this reference rather than copying the entries.
     */
    List<LinkTypeData> linkTypeDataList = new ArrayList<>();
    int indexPosition = 0;

    public LinkTypePickDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    public void setTypeData(List<LinkTypeData> typeList) {
        linkTypeDataList = typeList;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pick_linktype);
        initView();
        initParas();
    }

    /**
     * Titles are collected in list order, so wheel index i matches linkTypeDataList.get(i); an
     * empty list gives an empty wheel.
     */
    private ArrayList<String> getData(List<LinkTypeData> linkTypeDataList) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < linkTypeDataList.size(); i++) {
            list.add(linkTypeDataList.get(i).getTitle());
        }
        return list;
    }


    private void initView() {
        sure = (TextView) findViewById(R.id.pick_single_dialog_sure);
        cancel = (TextView) findViewById(R.id.pick_single_dialog_cancel);
        wheelView = (CustomWheelView) findViewById(R.id.picker_type);
        wheelView.setData(getData(linkTypeDataList));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs while the dialog is closing; no
                // callback fires when no listener is set.
                dismiss();
                if (onSureLisener != null) {
                    indexPosition = wheelView.getSelected();
                    // Guards the lookup: a selected index at or past the list size, such as 0 on
                    // an empty list, produces no callback.
                    if (indexPosition < linkTypeDataList.size()) {
                        onSureLisener.onSure(linkTypeDataList.get(indexPosition));
                    }
                }
            }
        });

    }


    private void initParas() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Anchors the window to the bottom edge and stretches it to the full pixel width returned
        // by getScreenWidth.
        params.gravity = Gravity.BOTTOM;
        params.width = getScreenWidth(getContext());
        getWindow().setAttributes(params);
    }




    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public interface OnSureLisener {
        void onSure(LinkTypeData linkTypeData);
    }
}
