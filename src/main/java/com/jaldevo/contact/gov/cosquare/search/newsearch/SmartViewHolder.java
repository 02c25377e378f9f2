/*
 * Holds one company result row and looks up its five text views once, when the holder is created,
 * so SearchRecyclerViewAdapter can fill them on each bind without repeated findViewById calls; the
 * fields are package-private for that adapter's use.
 */
package com.jaldevo.contact.gov.cosquare.search.newsearch;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.gov.R;

public class SmartViewHolder extends RecyclerView.ViewHolder {
    TextView fristLineCompanyName;
    TextView nameTv;
    TextView typeTv;
    TextView thirdLineCompanyAddress;
    TextView buildYearTv;

    public SmartViewHolder(View itemView) {
        super(itemView);
        fristLineCompanyName = (TextView) itemView.findViewById(R.id.frist_line_company_name);
        typeTv = (TextView) itemView.findViewById(R.id.type_tv);
        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        thirdLineCompanyAddress = (TextView) itemView.findViewById(R.id.third_line_company_address);
        buildYearTv = (TextView) itemView.findViewById(R.id.build_year_tv);
    }
}
