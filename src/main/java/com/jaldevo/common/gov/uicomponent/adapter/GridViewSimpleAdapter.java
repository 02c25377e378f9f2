/*
 * Backs a grid of filter choices, filling its list from one of three fixed label arrays chosen by
 * the constructor index. Each cell is inflated fresh and highlighted when its position, as a
 * decimal string, equals the StatusEntity field that the entity's flag selects. The flag and the
 * index are separate inputs, so the caller must pass an entity whose flag matches the list shown.
 * setStatusEntity swaps the entity used by later getView calls.
 */
package com.jaldevo.common.gov.uicomponent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevo.common.gov.R;
import com.jaldevo.common.gov.uicomponent.entity.StatusEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridViewSimpleAdapter extends BaseAdapter {
    private Context context;
    private List<String> list = new ArrayList<>();
    private StatusEntity statusEntity;
    /**
     * A label's array position is the value compared against the StatusEntity fields, so
     * reordering or inserting labels changes which stored value selects which option.
     */
    String[] statusList = new String[]{"不限", "在业", "开业经营异常","吊销","注销", "清算中", "迁入", "撤销", "停业", "筹建", "经营期限届满", "拟注销", "其他"};
    String[] capitalList = new String[]{"不限", "0万-10万", "100万-200万", "200万-500万", "500万-1000万", "1000万以上"};
    String[] yearList = new String[]{"不限", "成立1年内", "成立1-5年", "成立5-10年", "成立10-15年", "成立15年以上"};

    public GridViewSimpleAdapter(Context context, int index, StatusEntity statusEntity) {
        this.context = context;
        this.statusEntity = statusEntity;
        list.clear();

        // Index 0 loads the status labels, 1 the capital labels and 2 the year labels; any other
        // index fails construction with a RuntimeException.
        switch (index) {
            case 0:
                Collections.addAll(list,statusList);
                break;
            case 1:
                Collections.addAll(list,capitalList);
                break;
            case 2:
                Collections.addAll(list,yearList);
                break;
            default:
                throw new RuntimeException("index only ==> 0 1 2");
        }

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entity fails only when the first cell is drawn, because the constructor accepts
        // null.
        if (statusEntity == null) {
            throw new RuntimeException("statusEntity value can not null");
        }
        // convertView is ignored and a new view is inflated on each call, so no highlight carries
        // over from a recycled cell; unselected cells keep the layout's default colour and
        // background.
        convertView = LayoutInflater.from(context).inflate(R.layout.my_new_grid_item, parent, false);
        TextView textView = convertView.findViewById(R.id.text);
        textView.setText(list.get(position));
        // Example: the third cell has position 2, so valueStr is "2" and the cell is highlighted
        // when the selected field equals "2".
        String valueStr = position + "";

        // Flag 1 compares company_status, flag 2 register_money, and any other flag build_year; a
        // null field just leaves every cell unhighlighted.
        if(statusEntity.flag == 1){
            //注册状态
            if (valueStr.equals(statusEntity.company_status)) {
                // 选中状态
                textView.setTextColor(Color.parseColor("#488DF9"));
                textView.setBackgroundResource(R.drawable.grid_item_bg);
            }

        }else if(statusEntity.flag == 2){
            //注册资金
            if (valueStr.equals(statusEntity.register_money)) {
                textView.setTextColor(Color.parseColor("#488DF9"));
                textView.setBackgroundResource(R.drawable.grid_item_bg);
            }

        }else{
            //成立年限
            if (valueStr.equals(statusEntity.build_year)) {
                textView.setTextColor(Color.parseColor("#488DF9"));
                textView.setBackgroundResource(R.drawable.grid_item_bg);
            }

        }
        return convertView;
    }

    /**
     * The new entity shows only once the grid redraws its views, since this method does not call
     * notifyDataSetChanged.
     */
    public void setStatusEntity(StatusEntity statusEntity) {
        this.statusEntity = statusEntity;
    }
}
