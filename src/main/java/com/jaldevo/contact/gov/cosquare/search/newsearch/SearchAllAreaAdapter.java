/*
 * Builds a two-column province and city picker inside a popup from a JSON raw resource, with
 * provinces on the left and the cities of one province on the right. getView restores the
 * selection named by index. A left click then rebuilds both columns for the tapped province, and a
 * right click writes the tapped city's name into the target TextView and dismisses the popup. The
 * field rightIndex links the two clicks by naming the province whose cities are shown.
 */
package com.jaldevo.contact.gov.cosquare.search.newsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.cosquare.search.filter.data.CityData;
import com.jaldevo.contact.gov.cosquare.search.filter.data.ProvinceData;
import com.jaldevo.lib.base.view.rightmenu.CustomPopWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public class SearchAllAreaAdapter extends BaseAdapter {
    private Context context;
    private List<ProvinceData> list;
    private SearchLeftAreaAdapter searchLeftAreaAdapter;
    private SearchRightAreaAdapter searchRightAreaAdapter;
    private String index;
    CustomPopWindow mListPopWindow;
    TextView tv;

    /**
     * The list argument is not stored; the provinces always come from getCity, which re-reads and
     * re-parses the raw resource on every construction.
     */
    public SearchAllAreaAdapter(Context context, List<ProvinceData> list, String index, CustomPopWindow mListPopWindow, TextView tv) {
        this.context = context;
        this.list = SearchAllAreaAdapter.getCity(context);
        this.index = index;
        this.mListPopWindow = mListPopWindow;
        this.tv = tv;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Read by the right click handler to find the tapped city; set by the selection scan and by
     * each left click.
     */
    private int rightIndex;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new two-column layout is inflated on each call and convertView is ignored, so every
        // call also builds fresh left and right adapters.
        View view = LayoutInflater.from(context).inflate(R.layout.new_search_all_area, parent, false);
        final ListView leftLv = (ListView) view.findViewById(R.id.left_area);
        final ListView rightLv = (ListView) view.findViewById(R.id.right_area);

        // Restore the current selection: either a whole province or a city inside one
        searchLeftAreaAdapter = new SearchLeftAreaAdapter(context, list, index);
        leftLv.setAdapter(searchLeftAreaAdapter);
        // A province match stops the scan and shows its cities with "不限" marked. A city match
        // keeps scanning, so the last province that holds that city name wins. If nothing matches,
        // only the left column gets an adapter.
        for (ProvinceData data : list) {
            if (data.getName().equals(index)) {
                searchLeftAreaAdapter = new SearchLeftAreaAdapter(context, list, index);
                searchRightAreaAdapter = new SearchRightAreaAdapter(context, data.getArea(), "不限");
                rightIndex = list.indexOf(data);
                leftLv.setAdapter(searchLeftAreaAdapter);
                rightLv.setAdapter(searchRightAreaAdapter);
                break;
            } else {
                for (CityData cityData : data.getArea()) {
                    if (cityData.getName().equals(index)) {
                        searchLeftAreaAdapter = new SearchLeftAreaAdapter(context, list, data.getName());
                        // Example: if index names a city in the third province, the left column
                        // marks that province by name, the right column marks the city, and
                        // rightIndex becomes 2.
                        searchRightAreaAdapter = new SearchRightAreaAdapter(context, data.getArea(), index);
                        rightIndex = list.indexOf(data);
                        leftLv.setAdapter(searchLeftAreaAdapter);
                        rightLv.setAdapter(searchRightAreaAdapter);
                    }
                }
            }
        }


        leftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped province becomes the left selection, but the right column still
                // matches the original index, so the earlier city stays checked only if this
                // province has a city of that name.
                searchLeftAreaAdapter = new SearchLeftAreaAdapter(context, list, list.get(position).getName());
                searchLeftAreaAdapter.notifyDataSetChanged();
                // rightIndex must follow the tapped position here, or the right click handler
                // would look up cities in the previously shown province.
                rightIndex = position;
                searchRightAreaAdapter = new SearchRightAreaAdapter(context, list.get(position).getArea(), index);
                searchRightAreaAdapter.notifyDataSetChanged();
                leftLv.setAdapter(searchLeftAreaAdapter);
                rightLv.setAdapter(searchRightAreaAdapter);
            }
        });

        rightLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same area list the right adapter was built from.
                tv.setText(list.get(rightIndex).getArea().get(position).getName());
                mListPopWindow.dissmiss();
            }
        });

        return view;
    }

    public static List<ProvinceData> getCity(Context context) {
        List<ProvinceData> list;
        // Returns null when the resource cannot be read; otherwise the JSON array becomes a list
        // of provinces, each with its own city list.
        String city = SearchAllAreaAdapter.readFileFromRaw(context, R.raw.city);
        if (city != null) {
            Gson gson = new Gson();
            list = gson.fromJson(city, new TypeToken<List<ProvinceData>>() {
            }.getType());
            return list;
        }
        return null;
    }

    public static String readFileFromRaw(Context context, int resId) {
        // A null context or a negative id yields null without touching resources.
        if (context == null || resId < 0) {
            return null;
        }
        try {
            InputStream is = context.getResources().openRawResource(resId);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.close();
            is.close();
            // toString decodes the bytes with the platform default charset.
            String result = baos.toString();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }
}
