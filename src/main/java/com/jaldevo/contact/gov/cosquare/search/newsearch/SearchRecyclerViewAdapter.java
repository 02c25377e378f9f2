/*
 * Feeds a RecyclerView of company search results, binding the name, legal person, address,
 * registration date and status of each CompanyData into a SmartViewHolder row. The adapter keeps
 * the caller's list object itself, so addData appends to that list and clear empties it.
 */
package com.jaldevo.contact.gov.cosquare.search.newsearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.cosquare.data.CompanyData;

import java.util.List;

public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<SmartViewHolder>  {
    private List<CompanyData> companyDataList;

    public SearchRecyclerViewAdapter(List<CompanyData> companyDataList) {
        this.companyDataList = companyDataList;
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_company_info_act, parent, false);

        SmartViewHolder smartViewHolder = new SmartViewHolder(inflate);

        return smartViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        holder.fristLineCompanyName.setText(companyDataList.get(position).getCompany_name_s());
        holder.nameTv.setText(companyDataList.get(position).getLegal_person_s());
        holder.thirdLineCompanyAddress.setText(companyDataList.get(position).getCompany_adress_s());
        holder.buildYearTv.setText(companyDataList.get(position).getRegister_date_s());
        holder.typeTv.setText(companyDataList.get(position).getCompany_status_s());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (companyDataList != null) {
            return companyDataList.size();
        }
        return 0;
    }

    /**
     * Appends each item in order but sends no change notification, so the caller must notify the
     * adapter before the new rows appear.
     */
    public void addData(List<CompanyData> companyDataList) {
        for (CompanyData companyData:companyDataList){
            this.companyDataList.add(companyData);
        }
    }

    public void clear() {
        // Because the held list is the object given to the constructor, the caller's list is
        // emptied too; the full refresh that follows makes the view drop all rows.
        this.companyDataList.clear();
        notifyDataSetChanged();
    }
}
