/*
 * Autocomplete field that suggests whole email addresses. Once the text holds one '@' after a
 * name, the filter joins that name with each fixed domain that starts with what was typed after
 * the '@'. The adapter keeps its own result list; performFiltering builds a new list, and
 * publishResults copies it into the adapter.
 */
package com.jaldevo.lib.base.view.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱输入框：输入 “名字@” 后在下拉框里补全常用邮箱后缀，选中即填入。
 */
public class AutoFillEmailEditText extends AppCompatAutoCompleteTextView {

    private static final String[] EMAIL_SUFFIXES = {"qq.com", "163.com", "126.com", "sina.com",
            "sohu.com", "139.com", "aliyun.com", "foxmail.com", "gmail.com", "outlook.com", "hotmail.com"};

    public AutoFillEmailEditText(Context context) {
        this(context, null);
    }

    public AutoFillEmailEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public AutoFillEmailEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Threshold 1 starts filtering from the first character, but the filter returns nothing
        // until an '@' is present.
        setThreshold(1);
        setAdapter(new EmailAdapter(context));
    }

    private static class EmailAdapter extends ArrayAdapter<String> {
        /**
         * Replaces ArrayAdapter's own storage, since getCount and getItem read only this list.
         */
        private final List<String> results = new ArrayList<>();

        EmailAdapter(Context context) {
            super(context, android.R.layout.simple_dropdown_item_1line);
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public String getItem(int position) {
            return results.get(position);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> list = new ArrayList<>();
                    String input = constraint == null ? "" : constraint.toString();
                    int at = input.indexOf('@');
                    // Requires a non-empty name and exactly one '@'. For example, "@q" (at index
                    // 0) and "a@b@" give no suggestions.
                    if (at > 0 && input.indexOf('@', at + 1) < 0) {
                        String name = input.substring(0, at);
                        String typed = input.substring(at + 1);
                        for (String suffix : EMAIL_SUFFIXES) {
                            // An empty part after '@' matches every domain, so "tom@" lists tom@
                            // plus each suffix. A part equal to a whole domain is excluded, so the
                            // list empties once the address is complete.
                            if (suffix.startsWith(typed) && !suffix.equals(typed)) {
                                list.add(name + "@" + suffix);
                            }
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = list;
                    filterResults.count = list.size();
                    return filterResults;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                    // Runs on the main thread, so the adapter's list is changed only there;
                    // performFiltering runs on a worker thread and builds a separate list instead.
                    results.clear();
                    if (filterResults.values != null) {
                        results.addAll((List<String>) filterResults.values);
                    }
                    notifyDataSetChanged();
                }
            };
        }
    }
}
