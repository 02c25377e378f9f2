/*
 * Shows a list of filter groups, each holding selectable children, with a reset and a confirm
 * button beneath it. Callers chain setmTopGridData, setOnFilterDoneListener and build. The data
 * must be set before build, because build hands that list to the adapter and both button handlers
 * read it. Reset clears every child's selected flag in place and redraws the list. Confirm scans
 * the same shared list for selected children and reports their ids through the listener.
 */
package com.jaldevo.contact.gov.cosquare.search.filter.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.cosquare.search.filter.adapter.MoreAdapter;
import com.jaldevo.contact.gov.cosquare.search.filter.data.MultiData;
import com.jaldevo.lib.base.view.filter.interfaces.OnFilterDoneListener;

import java.util.List;

public class MultiListView extends LinearLayout {

    ListView recyclerView;
    Button resetBtn;
    Button sureBtn;
    /**
     * The same list object goes to MoreAdapter in build, so reset changes the data the adapter
     * shows and notifyDataSetChanged redraws it.
     */
    private List<MultiData> mTopGridData;
    private OnFilterDoneListener mOnFilterDoneListener;

    public MultiListView(Context context) {
        this(context, null);
    }

    public MultiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MultiListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here. The popup_more layout is inflated into this view itself, so the
     * list and the two buttons are looked up on this view.
     */
    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.popup_more, this);
        recyclerView = findViewById(R.id.popup_more_listview);
        resetBtn = findViewById(R.id.popup_more_reset);
        sureBtn = findViewById(R.id.popup_more_sure);
    }

    /**
     * Only stores the reference. Nothing is shown until build creates the adapter from it.
     */
    public MultiListView setmTopGridData(List<MultiData> mTopGridData) {
        this.mTopGridData = mTopGridData;
        return this;
    }

    public MultiListView build() {
        final MoreAdapter adapter = new MoreAdapter(getContext(), mTopGridData);
        recyclerView.setAdapter(adapter);
        resetBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks every child of every group and clears its selected flag; children that are
                // already unselected are left untouched.
                for (int i = 0; i < mTopGridData.size(); i++) {
                    List<MultiData.Children> childrenList = mTopGridData.get(i).getChildren();
                    for (int j = 0; j < childrenList.size(); j++) {
                        if (childrenList.get(j).isSelected()) {
                            childrenList.get(j).setSelected(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        sureBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four values stays "0" unless a selected child is found in its group.
                // A group is matched by a substring of its type name, and a group matching none of
                // the four is ignored. If several children in one group are selected, the last one
                // in list order wins: with ids 3 and 5 both selected, the value becomes 5.
                String status = "0";
                String capital = "0";
                String year = "0";
                String world = "0";
                for (MultiData multiData : mTopGridData) {
                    List<MultiData.Children> childrenList = multiData.getChildren();
                    for (int i = 0; i < childrenList.size(); i++) {
                        MultiData.Children child = childrenList.get(i);
                        if (child.isSelected()) {
                            if (multiData.getTypeName().contains("企业状态")) {
                                status = child.getId();
                            } else if (multiData.getTypeName().contains("注册资本")) {
                                capital = child.getId();
                            } else if (multiData.getTypeName().contains("成立日期")) {
                                year = child.getId();
                            } else if (multiData.getTypeName().contains("排序")) {
                                world = child.getId();
                            }
                        }
                    }
                }
                // Without a listener, confirm collects the values but reports nothing.
                if (mOnFilterDoneListener!=null)
                {
                    // The leading 2 and the three empty strings are passed as given. The four ids
                    // follow in the order status, capital, year, world.
                    mOnFilterDoneListener.onFilterDone(2,"","","",status,capital,year,world);
                }
            }
        });
        return this;
    }

    public MultiListView setOnFilterDoneListener(OnFilterDoneListener onFilterDoneListener)
    {

        this.mOnFilterDoneListener = onFilterDoneListener;

        return this;
    }

}
