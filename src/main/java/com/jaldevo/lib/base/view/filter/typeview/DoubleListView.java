/*
 * Shows two equal-width single-choice lists side by side. A click on the left list asks a listener
 * for the right list's data, and a click on the right list reports the right item together with
 * the last left item chosen. leftAdapter and rightAdapter must be set before setLeftList,
 * setRightList or any click, because those paths call into the adapters directly. mLeftLastChecked
 * links the two columns; left clicks update it, and so does setLeftList when given a valid
 * position.
 */
package com.jaldevo.lib.base.view.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevo.lib.base.view.filter.adapter.BaseBaseAdapter;
import com.jaldevo.lib.base.view.filter.util.CommonUtil;

import java.util.List;

/**
 * 左右两列联动的筛选列表：点左列一项时由 OnLeftItemClickListener 提供右列数据（为空时不换右列），
 * 点右列一项时回调 OnRightItemClickListener（带上当前的左列项）。
 */
public class DoubleListView<LEFTD, RIGHTD> extends LinearLayout {

    private final ListView lvLeft;
    private final ListView lvRight;
    private BaseBaseAdapter<LEFTD> mLeftAdapter;
    private BaseBaseAdapter<RIGHTD> mRightAdapter;
    private OnLeftItemClickListener<LEFTD, RIGHTD> mOnLeftItemClickListener;
    private OnRightItemClickListener<LEFTD, RIGHTD> mOnRightItemClickListener;
    /**
     * Lets right-column clicks report which left item they belong to; it stays null until a left
     * item is clicked or preset.
     */
    private LEFTD mLeftLastChecked;

    public interface OnLeftItemClickListener<LEFTD, RIGHTD> {
        List<RIGHTD> provideRightList(LEFTD leftAdapter, int position);
    }

    public interface OnRightItemClickListener<LEFTD, RIGHTD> {
        void onRightItemClick(LEFTD item, RIGHTD rightAdapter);
    }

    public DoubleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        lvLeft = createListView(context);
        lvRight = createListView(context);
        // Width 0 with weight 1 on each list splits the horizontal space evenly.
        addView(lvLeft, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(lvRight, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LEFTD item = mLeftAdapter.getItem(position);
                // Recorded before asking for right data, so it changes even when the listener
                // returns nothing.
                mLeftLastChecked = item;
                if (mOnLeftItemClickListener != null) {
                    List<RIGHTD> rightList = mOnLeftItemClickListener.provideRightList(item, position);
                    // A null or empty result leaves the current right list untouched, so a left
                    // item with no children keeps the old right column on screen.
                    if (!CommonUtil.isEmpty(rightList)) {
                        // -1 clears the right-column check so no old selection carries over to the
                        // new data.
                        setRightList(rightList, -1);
                    }
                }
            }
        });
        lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RIGHTD rightItem = mRightAdapter.getItem(position);
                if (mOnRightItemClickListener != null) {
                    // If no left item was ever chosen or preset, null is passed as the left item.
                    mOnRightItemClickListener.onRightItemClick(mLeftLastChecked, rightItem);
                }
            }
        });
    }

    private static ListView createListView(Context context) {
        ListView listView = new ListView(context);
        // Single-choice mode lets the checked state drive each row's checked text color. The
        // transparent selector hides the default press highlight.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(new ColorDrawable(Color.parseColor("#EEEEEE")));
        listView.setDividerHeight(1);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return listView;
    }

    /**
     * Returns this so the setup calls can be chained.
     */
    public DoubleListView<LEFTD, RIGHTD> leftAdapter(BaseBaseAdapter<LEFTD> leftAdapter) {
        mLeftAdapter = leftAdapter;
        lvLeft.setAdapter(leftAdapter);
        return this;
    }

    public DoubleListView<LEFTD, RIGHTD> rightAdapter(BaseBaseAdapter<RIGHTD> rightAdapter) {
        mRightAdapter = rightAdapter;
        lvRight.setAdapter(rightAdapter);
        return this;
    }

    public DoubleListView<LEFTD, RIGHTD> onLeftItemClickListener(OnLeftItemClickListener<LEFTD, RIGHTD> listener) {
        mOnLeftItemClickListener = listener;
        return this;
    }

    public DoubleListView<LEFTD, RIGHTD> onRightItemClickListener(OnRightItemClickListener<LEFTD, RIGHTD> listener) {
        mOnRightItemClickListener = listener;
        return this;
    }

    /**
     * @param checkedPosition 左列选中的位置，-1 表示不选
     */
    public void setLeftList(List<LEFTD> list, int checkedPosition) {
        mLeftAdapter.setList(list);
        // Clearing choices first drops the previous checked row, which would otherwise stay
        // checked by position in the new data.
        lvLeft.clearChoices();
        // The position is applied only when it lies inside the new list. For example, 3 on a
        // 3-item list is ignored: nothing is checked and mLeftLastChecked keeps its earlier value.
        if (checkedPosition >= 0 && list != null && checkedPosition < list.size()) {
            lvLeft.setItemChecked(checkedPosition, true);
            mLeftLastChecked = list.get(checkedPosition);
        }
    }

    /**
     * @param checkedPosition 右列选中的位置，-1 表示不选
     */
    public void setRightList(List<RIGHTD> list, int checkedPosition) {
        mRightAdapter.setList(list);
        lvRight.clearChoices();
        // Any non-negative position is passed on to the list view; -1 leaves nothing checked.
        if (checkedPosition >= 0) {
            lvRight.setItemChecked(checkedPosition, true);
        }
    }

    /**
     * Exposes the left ListView so callers can adjust it directly.
     */
    public ListView getLeftListView() {
        return lvLeft;
    }
}
